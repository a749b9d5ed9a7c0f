/*
 * Drives the app and both widgets end to end against a local FarmBackend and prints each result
 * instead of asserting it. The order matters: settings are stored before the activity is built and
 * the list is bound, so the list load finds the backend URL. Each tap leaves a started intent that
 * is handed to the running activity with newIntent. After destroy, a new activity is built from
 * the search tap's intent. It reuses the helpers of LateFemalesTest and WidgetsTest.
 */
package net.drarimex.evolution.commandeia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import farm.FarmBackend;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The start, not a test: under Robolectric, with the farm backend replacement, it does the home
 * screen's part (places both widgets, binds the list, passes on the taps) and prints what the app
 * and its widgets show. The farm data file is -Dfarm=PATH, stubs/backend/farm.json by default.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    @Test
    public void start() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The farm system property picks another data file; without it, LateFemalesTest's default
        // path is read.
        JsonObject farm = FarmBackend.read(System.getProperty("farm", LateFemalesTest.FARM));
        FarmBackend backend = new FarmBackend(farm);
        // api_url must name this run's port, which the backend only picks when it starts.
        LateFemalesTest.store(context, farm, backend.url());
        System.out.println("Farm backend: " + backend.url());

        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = app.get().findViewById(R.id.webview);
        System.out.println("App opens: " + shadowOf(webView).getLastLoadedUrl());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View lateCows = widgets.getViewFor(WidgetsTest.place(context, widgets, IALateCowsProvider.class, 1));
        View search = widgets.getViewFor(WidgetsTest.place(context, widgets, IALateCowsSearchProvider.class, 2));
        // bindList loads the rows through the backend, and showRows puts them into the placed
        // widget's list so that they can be tapped.
        List<View> rows = LateFemalesTest.showRows(lateCows, LateFemalesTest.bindList(context));
        System.out.println("Late-cows widget: " + LateFemalesTest.text(lateCows, R.id.appwidget_title));
        for (View row : rows) {
            Spanned age = (Spanned) LateFemalesTest.text(row, R.id.tv_age);
            // Only the first colour span is looked at: no span prints nothing extra, and any
            // colour other than green prints as pink.
            ForegroundColorSpan[] colour = age.getSpans(0, age.length(), ForegroundColorSpan.class);
            System.out.println("  " + LateFemalesTest.text(row, R.id.tv_name) + " | " + age + (colour.length == 0 ? ""
                    : colour[0].getForegroundColor() == context.getColor(R.color.green) ? " (green)" : " (pink)"));
        }

        // With no late females there is no row to tap, so this step is skipped.
        if (!rows.isEmpty()) {
            ((ListView) lateCows.findViewById(R.id.list_view)).performItemClick(rows.get(0), 0, 0);
            // Idling runs the click work posted to the main looper, so the started intent is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue, so each tap's intent is read
            // once.
            app.newIntent(shadowOf(context).getNextStartedActivity());
            System.out.println("Tap on the first row: toast \"" + ShadowToast.getTextOfLatestToast()
                    + "\", app shows " + shadowOf(webView).getLastLoadedUrl());
        }

        search.findViewById(R.id.btnSearch).performClick();
        app.newIntent(shadowOf(context).getNextStartedActivity());
        System.out.println("Tap on search: app shows " + shadowOf(webView).getLastLoadedUrl());

        app.pause();
        System.out.println("App left (paused)");

        // Once destroyed, the activity can't take newIntent, so the search tap's intent builds a
        // new activity instead.
        app.stop().destroy();
        search.findViewById(R.id.btnSearch).performClick();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(context).getNextStartedActivity())
                .setup().get();
        System.out.println("App closed, tap on search: app opens "
                + shadowOf((WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());
        // Frees the backend's port once all output is printed.
        backend.stop();
    }
}
