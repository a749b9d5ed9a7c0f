/*
 * Checks, under Robolectric, which URL MainActivity's WebView loads for each kind of launch
 * intent, which toast it shows, and how often leaving the app asks the widget host to reload the
 * late-cows list. The @Config swaps in RecordingAppWidgetManager, so each
 * notifyAppWidgetViewDataChanged call lands in its list for the lifecycle test to count. The url
 * helper reads the WebView shadow's last loaded URL, so each check sees only the latest load.
 */
package net.drarimex.evolution.commandeia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import net.drarimex.evolution.commandeia.service.IALateCowsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingAppWidgetManager.class)
public class MainActivityTest {

    /** Records what the app asks the widget host to reload, which Robolectric drops. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * One entry per reload call, in call order, each holding the id array passed in that call.
         */
        final List<int[]> reloaded = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // A reload aimed at any view other than the widget's list fails the test inside the
            // call itself.
            assertEquals(R.id.list_view, viewId);
            reloaded.add(appWidgetIds);
        }
    }

    private static String url(MainActivity activity) {
        // Only the last load is kept, so a launch that loads nothing leaves the earlier URL in
        // place.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void opensOnTheStartPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A plain launch with no extras is expected to show the start page, with no path.
        assertEquals("https://localhost", url(activity));
    }

    @Test
    public void widgetIntentsLoadTheirPage() {
        // FEMALE_ID on the first launch is expected to give the toast "Femelle " plus the id and
        // the goto page with female=FR7.
        MainActivity started = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FEMALE_ID, "FR7")).setup().get();
        assertEquals("Femelle FR7", ShadowToast.getTextOfLatestToast());
        assertEquals("https://localhost/goto?female=FR7", url(started));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // newIntent delivers to the running activity; SEARCH_FEMALE alone is expected to give the
        // focus URL with a 2500 timeout.
        controller.newIntent(new Intent().putExtra(MainActivity.SEARCH_FEMALE, true));
        assertEquals("https://localhost/goto?shouldFocus=true&timeout=2500", url(activity));

        // With both extras set, the female id wins and no search URL is loaded.
        controller.newIntent(new Intent().putExtra(MainActivity.FEMALE_ID, "FR42")
                .putExtra(MainActivity.SEARCH_FEMALE, true));
        assertEquals("Femelle FR42", ShadowToast.getTextOfLatestToast());
        assertEquals("https://localhost/goto?female=FR42", url(activity));

        // An intent with neither extra is expected to load nothing, so the FR42 URL is still the
        // last one.
        controller.newIntent(new Intent());
        assertEquals("https://localhost/goto?female=FR42", url(activity));
    }

    @Test
    public void leavingTheAppReloadsEveryLateCowsWidget() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingAppWidgetManager widgets = (RecordingAppWidgetManager) shadowOf(AppWidgetManager.getInstance(context));
        // Binds id 7 to the late-cows provider so that the app has exactly one widget to reload.
        widgets.bindAppWidgetId(7, new ComponentName(context, IALateCowsProvider.class));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Across pause, stop and destroy the test expects exactly two reload calls, each naming
        // only id 7.
        controller.pause();
        controller.stop().destroy();

        assertEquals(2, widgets.reloaded.size());
        assertArrayEquals(new int[] {7}, widgets.reloaded.get(0));
        assertArrayEquals(new int[] {7}, widgets.reloaded.get(1));
    }
}
