/*
 * Tests the late-cows list, whose data comes from ApiEvolutionService calling a local FarmBackend
 * that is built fresh before each test and stopped after it. store writes the settings the service
 * reads, bindList and showRows repeat the widget host's steps to get rows as real views, and text
 * reads a view's text. HomeScreen and WidgetsTest reuse these helpers. The tests check the count
 * in the titles, each row's label, age text and colour, the intent a tap starts, how herds and
 * races narrow the request, and that failures give an empty list.
 */
package net.drarimex.evolution.commandeia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import farm.FarmBackend;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.R;
import net.drarimex.evolution.commandeia.service.vm.RaceVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LateFemalesTest {

    /**
     * A relative path, so tests must run from the folder that holds stubs.
     */
    static final String FARM = "stubs/backend/farm.json";

    private final Application context = RuntimeEnvironment.getApplication();
    private JsonObject farm;
    private FarmBackend backend;
    private SharedPreferences preferences;

    /** Writes the farm's settings into CapacitorStorage as the web app does, api_url at the backend. */
    static SharedPreferences store(Context context, JsonObject farm, String apiUrl) {
        SharedPreferences preferences = context.getSharedPreferences(ApiEvolutionService.PREFERENCE_FOLDER, Context.MODE_PRIVATE);
        // api_url is stored wrapped in double quotes, as a JSON string value. Every farm setting
        // follows as its string value, so calling store again overwrites the same keys.
        SharedPreferences.Editor editor = preferences.edit().putString("api_url", "\"" + apiUrl + "\"");
        for (Map.Entry<String, JsonElement> setting : farm.getAsJsonObject("settings").entrySet()) {
            editor.putString(setting.getKey(), setting.getValue().getAsString());
        }
        // commit writes at once, so the service reads the new values in the same test.
        editor.commit();
        return preferences;
    }

    /** Binds IALateCowsService's list as the widget host does: onCreate, onDataSetChanged. */
    static RemoteViewsFactory bindList(Context context) {
        IALateCowsService service = Robolectric.setupService(IALateCowsService.class);
        RemoteViewsFactory factory = service.onGetViewFactory(new Intent(context, IALateCowsService.class));
        factory.onCreate();
        factory.onDataSetChanged();
        // Runs work the load posted to the main looper before the factory is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return factory;
    }

    /** Shows the factory's rows in the widget's list as the widget host does, and lays them out. */
    static List<View> showRows(View widget, RemoteViewsFactory factory) {
        ListView list = widget.findViewById(R.id.list_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // Marks each row as an item of a collection, as the host does for list children,
            // before it is inflated into the list.
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.add(row.apply(widget.getContext(), list));
        }
        // The adapter hands back the rows already built and ignores convertView, so a click on a
        // position reaches the same view the test checks.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int position) { return rows.get(position); }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
        });
        // Measures and lays out the list at an exact 600 by 2000 pixels, as a host would before
        // showing it.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return rows;
    }

    /**
     * Casts to TextView, so the id must name a TextView inside the given view.
     */
    static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    @Before
    public void startBackend() throws Exception {
        farm = FarmBackend.read(FARM);
        backend = new FarmBackend(farm);
        // Each test starts with settings that point at its own backend's port.
        preferences = store(context, farm, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void listLoadsTheLateFemalesAndTheTitleShowsTheirCount() {
        // Two instances of the same provider, to check that a single bind updates both titles.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View first = widgets.getViewFor(WidgetsTest.place(context, widgets, IALateCowsProvider.class, 1));
        View second = widgets.getViewFor(WidgetsTest.place(context, widgets, IALateCowsProvider.class, 2));

        // The stored herds give 6 late females, and both titles are expected to show 6 after that
        // one bind.
        assertEquals(6, bindList(context).getCount());
        assertEquals("Retards IA : 6", text(first, R.id.appwidget_title).toString());
        assertEquals("Retards IA : 6", text(second, R.id.appwidget_title).toString());
    }

    /**
     * Checks that the colour span covers exactly the number inside the age text, and compares the
     * colour with the resolved resource value.
     */
    private void assertRow(View row, String label, String age, String number, int colour) {
        assertEquals(label, text(row, R.id.tv_name).toString());
        Spanned ageText = (Spanned) text(row, R.id.tv_age);
        assertEquals(age, ageText.toString());
        ForegroundColorSpan span = ageText.getSpans(0, ageText.length(), ForegroundColorSpan.class)[0];
        assertEquals(number, ageText.subSequence(ageText.getSpanStart(span), ageText.getSpanEnd(span)).toString());
        assertEquals(context.getColor(colour), span.getForegroundColor());
    }

    @Test
    public void rowsShowLabelAgeAndColourAndATapOpensTheFemale() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View widget = widgets.getViewFor(WidgetsTest.place(context, widgets, IALateCowsProvider.class, 1));
        List<View> rows = showRows(widget, bindList(context));

        // Cows: nbjvel 40, seuil 90, pink at or below the min. Heifers: agemin 15, seuil 24, green at the min.
        assertRow(rows.get(0), "1201 - Belle - PH", "Vêlée depuis 40 jours", "40", R.color.pink);
        assertRow(rows.get(1), "1202 - Cannelle - MO", "Vêlée depuis 65 jours", "65", R.color.green);
        assertRow(rows.get(2), "1205 - Etoile - PH", "Âge 15 mois", "15", R.color.green);
        assertRow(rows.get(3), "3401 - Fleur - NO", "Vêlée depuis 90 jours", "90", R.color.pink);
        assertRow(rows.get(4), "3402 - Gaia - PH", "Âge 24 mois", "24", R.color.pink);
        // A female with no name shows only her working number and race, joined by " - ".
        assertRow(rows.get(5), "3403 - NO", "Âge 23 mois", "23", R.color.green);
        Spanned label = (Spanned) text(rows.get(0), R.id.tv_name);
        // The underline must span the whole label, from its first to its last character.
        UnderlineSpan underline = label.getSpans(0, label.length(), UnderlineSpan.class)[0];
        assertEquals(label.length(), label.getSpanEnd(underline) - label.getSpanStart(underline));

        ((ListView) widget.findViewById(R.id.list_view)).performItemClick(rows.get(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FR3401", started.getStringExtra(MainActivity.FEMALE_ID));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void racesByHerdsGivesEveryStoredHerdsRaces() {
        // Herds 12 and 34 are the stored herds, and each maps to its races in the order the
        // backend serves them.
        Map<String, RaceVM[]> races = ApiEvolutionService.getRacesByHerds(preferences);

        assertEquals(2, races.size());
        // The third race of herd 12 is kept in the array even though it is disabled.
        assertEquals("JE", races.get("12")[2].getCode());
        assertFalse(races.get("12")[2].isEnable());
        assertEquals("NO", races.get("34")[1].getCode());
        assertTrue(races.get("34")[1].isEnable());
    }

    @Test
    public void herdsAndRacesChooseTheFemales() {
        preferences.edit().remove("evolution_herds").commit();
        // No herds: farmingIds and raceList are left out, so every herd's late females come back.
        RemoteViewsFactory everyHerd = bindList(context);
        // Without a herd filter, 9 females come back: 3 more than the 6 from the stored herds.
        assertEquals(9, everyHerd.getCount());
        // FR5601 has no working number, name or race: its id is its label.
        assertEquals("FR5601", text(everyHerd.getViewAt(7).apply(context, null), R.id.tv_name).toString());

        // Herds are stored as the text of a JSON array of id strings.
        preferences.edit().putString("evolution_herds", "[\"56\"]").commit();
        // Herd 56's only race is disabled: raceList is empty and no female comes back.
        assertEquals(0, ApiEvolutionService.getAILateFemaleList(preferences).length);
    }

    @Test
    public void failuresGiveAnEmptyList() throws Exception {
        // Without api_url, the service is expected to return an empty list without sending any
        // request.
        preferences.edit().remove("api_url").commit();
        assertEquals(0, ApiEvolutionService.getAILateFemaleList(preferences).length);
        assertEquals(0, backend.requests());

        // Port 0 lets the system pick a free port; the handler answers 200 with no body (length
        // -1), and such an empty reply must also give an empty list.
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        blank.start();
        // store rewrites every setting, not only api_url, now pointing at the blank server.
        store(context, farm, "http://127.0.0.1:" + blank.getAddress().getPort());
        assertEquals(0, ApiEvolutionService.getAILateFemaleList(preferences).length);
        blank.stop(0);

        store(context, farm, backend.url());
        // With api_url still set but the backend stopped, a refused connection must also give an
        // empty list.
        backend.stop();
        assertEquals(0, ApiEvolutionService.getAILateFemaleList(preferences).length);
    }
}
