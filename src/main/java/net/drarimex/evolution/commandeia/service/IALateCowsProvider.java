/*
 * Builds the late-females home-screen widget, a list whose adapter is IALateCowsService and whose
 * title shows a count. onReceive handles two custom actions. UPDATE_FEMALES rebuilds every
 * instance with the count taken from the "females" extra. GOTO_FEMALE is sent when a list row is
 * tapped, through the template set in update, and opens MainActivity on that female. onUpdate
 * rebuilds each instance with a count of 0 until an UPDATE_FEMALES broadcast arrives.
 */
package net.drarimex.evolution.commandeia.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;

public class IALateCowsProvider extends AppWidgetProvider {

    public static final String UPDATE_FEMALES = "net.drarimex.evolution.commandeia.UPDATE_FEMALES";

    public static final String GOTO_FEMALE = "net.drarimex.evolution.commandeia.GOTO_FEMALE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UPDATE_FEMALES.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
            ComponentName appWidget = new ComponentName(context, IALateCowsProvider.class);
            // The count is 0 when the sender leaves out the "females" extra.
            int nbFemales = intent.getIntExtra("females", 0);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
            for (int appWidgetId : appWidgetIds) {
                update(context, appWidgetManager, appWidgetId, nbFemales);
            }
        } else if (GOTO_FEMALE.equals(intent.getAction())) {
            // The template carries no id. The id comes in as an extra merged from the fill-in
            // intent of the tapped row.
            String femaleId = intent.getStringExtra(MainActivity.FEMALE_ID);
            final Intent femaleIntent = new Intent(context, MainActivity.class);
            femaleIntent.putExtra(MainActivity.FEMALE_ID, femaleId);
            // A broadcast receiver has no task of its own, so it must set NEW_TASK to start an
            // activity.
            femaleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(femaleIntent);
        }
        // The base class still dispatches the standard widget broadcasts, such as the update that
        // leads to onUpdate.
        super.onReceive(context, intent);
    }

    private void update(Context context, AppWidgetManager appWidgetManager,
                        int appWidgetId, int nbFemales) {

        Intent intent = new Intent(context, IALateCowsService.class);
        // Use the intent's own URI as its data.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Construct the RemoteViews object.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.ia_late_cows);
        rv.setRemoteAdapter(R.id.list_view, intent);
        // The title resource is formatted with the count, e.g. 3 gives the title text with 3
        // filled in.
        String title = context.getResources().getString(R.string.title, nbFemales);
        rv.setTextViewText(R.id.appwidget_title, title);
        // The empty view is displayed when the collection has no items.
        // It should be in the same layout used to instantiate the RemoteViews
        // object above.
        rv.setEmptyView(R.id.list_view, R.id.empty_view);

        Intent launchIntent = new Intent(context, MainActivity.class);
        // On Android S and later a pending intent must state its mutability. The list template
        // must be mutable so that row fill-in extras can be merged into it, while the logo's
        // launch intent can stay immutable.
        int flag_mutable = PendingIntent.FLAG_UPDATE_CURRENT;
        int flag_activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag_mutable |= PendingIntent.FLAG_MUTABLE;
            flag_activity = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag_activity = 0;
        }
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, flag_activity);
        rv.setOnClickPendingIntent(R.id.btnLogo, launchPendingIntent);
        Intent replyIntent = new Intent(context, IALateCowsProvider.class);
        replyIntent.setAction(IALateCowsProvider.GOTO_FEMALE);
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, 0, replyIntent, flag_mutable);
        rv.setPendingIntentTemplate(R.id.list_view, replyPendingIntent);


        // Tell the AppWidgetManager to perform an update on the current app widget.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The count is 0 here because onUpdate has no count to show yet.
        for (int i = 0; i < appWidgetIds.length; i++) {
            update(context, appWidgetManager, appWidgetIds[i], 0);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
