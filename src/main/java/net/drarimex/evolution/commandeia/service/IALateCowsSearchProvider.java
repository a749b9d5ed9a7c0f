/*
 * Builds the search home-screen widget, whose button opens MainActivity with the SEARCH_FEMALE
 * extra so that MainActivity loads its search page. onReceive only defers to the base class, so
 * the standard update broadcast is the only path that builds the views, and it does so through
 * onUpdate.
 */
package net.drarimex.evolution.commandeia.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;

public class IALateCowsSearchProvider extends AppWidgetProvider {

    public static final String CLICK_SEARCH_FEMALE = "clickSearchFemale";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    private void update(Context context, AppWidgetManager appWidgetManager,
                        int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.ia_late_cows_search);
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity checks only whether this extra is present, so its value does not matter.
        intent.putExtra(MainActivity.SEARCH_FEMALE, Boolean.TRUE);
        // The action is not read by MainActivity. What MainActivity acts on is the extra.
        intent.setAction(CLICK_SEARCH_FEMALE);
        // From Android S on, a pending intent must declare its mutability, and the launch intent
        // needs no changes, so it is immutable. Earlier versions use no flag.
        int flag_activity = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag_activity = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag_activity);
        rv.setOnClickPendingIntent(R.id.btnSearch, pendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            update(context, appWidgetManager, appWidgetIds[i]);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
