/*
 * Tests what each widget shows and starts right after it is placed. place binds an id and sends
 * APPWIDGET_UPDATE only to receivers of the given provider class. getViewFor then returns the
 * host's view for that id, which the tests click, reading the started intent from the
 * application's shadow.
 */
package net.drarimex.evolution.commandeia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * Places a widget as the home screen does: binds an id, then hands APPWIDGET_UPDATE to the
     * provider that the manifest registers (Robolectric would also deliver it to the other one).
     */
    static int place(Application context, ShadowAppWidgetManager widgets, Class<?> provider, int id) {
        widgets.bindAppWidgetId(id, new ComponentName(context, provider));
        // Checks every registered receiver; the isInstance filter keeps the other provider from
        // handling this id.
        for (ShadowApplication.Wrapper registered : shadowOf(context).getRegisteredReceivers()) {
            if (provider.isInstance(registered.getBroadcastReceiver())) {
                registered.getBroadcastReceiver().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            }
        }
        // Returns the id so that callers can pass it straight to getViewFor.
        return id;
    }

    private View placed(Class<?> provider) {
        // Always uses id 1; each test runs with a new application, so ids don't collide.
        return widgets.getViewFor(place(context, widgets, provider, 1));
    }

    @Test
    public void lateCowsWidgetShowsNoCountYetAndItsLogoOpensTheApp() {
        View widget = placed(IALateCowsProvider.class);
        // With no list bound yet, the title is expected to show a count of 0.
        assertEquals("Retards IA : 0", LateFemalesTest.text(widget, R.id.appwidget_title).toString());

        widget.findViewById(R.id.btnLogo).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void searchWidgetOpensTheSearchPage() {
        // The click goes to the placed widget's root view, and only the presence of SEARCH_FEMALE
        // is checked, not its value.
        placed(IALateCowsSearchProvider.class).performClick();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(MainActivity.SEARCH_FEMALE));
    }
}
