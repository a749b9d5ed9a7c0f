/*
 * Hosts the app's web view, turns widget-launch extras into page loads inside it, and tells the
 * late-females widget to reload its list whenever the activity pauses or is destroyed. The
 * navigation reads only the intent's extras, so the same handler serves both a cold start and an
 * already-running activity.
 */
package net.drarimex.evolution.commandeia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.getcapacitor.BridgeActivity;

import net.drarimex.evolution.commandeia.service.IALateCowsProvider;

/**
 * Capacitor host activity. Widget taps reach it with FEMALE_ID or SEARCH_FEMALE extras, read in
 * onNewIntent, to which onCreate also hands the intent that starts the app.
 */
public class MainActivity extends BridgeActivity {

    public final static String TAG = "IALATE";

    public static final String FEMALE_ID = "net.drarimex.evolution.commandeia.FEMALE_ID";

    public static final String SEARCH_FEMALE = "net.drarimex.evolution.commandeia.SEARCH_FEMALE";

    private static final String launchUrl = "https://localhost";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system hands the starting intent to onCreate, not onNewIntent, so it is passed on
        // here to make a widget tap that launches the app navigate too.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WebView myWebView = findViewById(R.id.webview);
        if (intent.hasExtra(FEMALE_ID)) {
            String idFemale = intent.getStringExtra(FEMALE_ID);
            String message = getResources().getText(R.string.toastFemale).toString();
            // The toastFemale text is used as a format string whose placeholder receives the
            // female id.
            Toast.makeText(this, String.format(message, idFemale), Toast.LENGTH_SHORT).show();
            myWebView.loadUrl(launchUrl + "/goto?female="+idFemale);
        } else if (intent.hasExtra(SEARCH_FEMALE)) {
            // afficher la page de search female
            myWebView.loadUrl(launchUrl + "/goto?shouldFocus=true&timeout=2500");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyWidget();
    }

    @Override
    public void onDestroy() {
        notifyWidget();
        super.onDestroy();
    }

    /**
     * Looks up every placed IALateCowsProvider widget and marks the data of its list_view as
     * changed, which makes the widget host ask the list's adapter to load its rows again.
     */
    private void notifyWidget() {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        ComponentName appWidget = new ComponentName(getApplicationContext(), IALateCowsProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view);
    }

}
