/*
 * Queries the dashboard API for late females using settings the web layer saved in shared
 * preferences: session id, API base URL, the herd id list and the age and day thresholds.
 * getAILateFemaleList first calls getRacesByHerds, a GET for the races of the chosen herds, so
 * that it can send only the codes of enabled races in the JSON body of its POST. Both calls block
 * the calling thread while they run with OkHttp. Each one logs I/O and JSON errors raised inside
 * its request block. After such an error getAILateFemaleList returns an empty array and
 * getRacesByHerds returns null.
 */
package net.drarimex.evolution.commandeia.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;

import net.drarimex.evolution.commandeia.MainActivity;
import net.drarimex.evolution.commandeia.service.vm.FemaleVM;
import net.drarimex.evolution.commandeia.service.vm.RaceVM;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiEvolutionService {

    public final static String PREFERENCE_FOLDER = "CapacitorStorage";

    private final static String PREFERENCE_KEY_SESSIONID = "evolution_sessid";

    /**
     * The _min, _max and _seuil keys are built by adding a suffix to the base key, e.g.
     * "evolution_agemin_min". Within this class only the base keys are read.
     */
    public final static String PREFERENCE_KEY_AGEMIN = "evolution_agemin";
    public final static String PREFERENCE_KEY_AGEMIN_MIN = PREFERENCE_KEY_AGEMIN + "_min";
    public final static String PREFERENCE_KEY_AGEMIN_MAX = PREFERENCE_KEY_AGEMIN + "_max";
    public final static String PREFERENCE_KEY_AGEMIN_SEUIL = PREFERENCE_KEY_AGEMIN + "_seuil";

    public final static String PREFERENCE_KEY_NBJVEL = "evolution_nbjvel";
    public final static String PREFERENCE_KEY_NBJVEL_MIN = PREFERENCE_KEY_NBJVEL + "_min";
    public final static String PREFERENCE_KEY_NBJVEL_MAX = PREFERENCE_KEY_NBJVEL + "_max";
    public final static String PREFERENCE_KEY_NBJVEL_SEUIL = PREFERENCE_KEY_NBJVEL + "_seuil";

    private final static String PREFERENCE_KEY_HERDS = "evolution_herds";

    private final static String PREFERENCE_KEY_APIURL = "api_url";

    private static final String WEBSERVICE = "/api/dashboard/latefemales";
    private static final String HEADER_SESSIONID = "Authorization";
    private static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    // Parametres de la requete
    private static final int DEFAULT_NBJVEL = 80;
    /**
     * The request falls back to these values when the matching preference is absent: afterDate 80
     * and age 18.
     */
    private static final int DEFAULT_AGEMIN = 18;
    private static final String VALUE_FEMALETYPE = "ALL";
    private static final String PARAM_FARMINGIDS = "farmingIds";
    private static final String PARAM_FEMALETYPE = "femaleType";
    private static final String PARAM_AFTERDATE = "afterDate";
    private static final String PARAM_AGE = "age";
    private static final String PARAM_RACELIST = "raceList";

    private static final String WEBSERVICE_RACES_BY_HERDS = "/api/farming/racesByHerds";


    /**
     * Builds a JSON body from the stored settings and the enabled race codes, POSTs it, and maps
     * the reply onto a FemaleVM array. The result is empty when no API URL is stored, when the
     * reply is blank or when a caught error occurs.
     */
    public static FemaleVM[] getAILateFemaleList(SharedPreferences preferences) {
        // récupérer le sessionid, l'api url, les troupeaux, agemin, et nbjvel dans les préférences
        String sessionId = preferences.getString(PREFERENCE_KEY_SESSIONID, "");
        // Stored values can carry JSON quotes. Removing every double quote turns a stored "abc"
        // into abc.
        if (sessionId != null) {
            sessionId = sessionId.replaceAll("\"", "");
        }
        String apiUrl = preferences.getString(PREFERENCE_KEY_APIURL, "");
        if (apiUrl != null) {
            apiUrl = apiUrl.replaceAll("\"", "");
        }
        String herds = preferences.getString(PREFERENCE_KEY_HERDS, "");
        String[] farmingIds = new String[0];
        if (herds != null) {
            // Only one leading quote and one trailing quote are removed, so the array text inside
            // can still be parsed. An empty stored string makes Gson return null, and the null
            // check further down then leaves out farmingIds.
            herds = herds.startsWith("\"") ? herds.substring(1) : herds;
            herds = herds.endsWith("\"") ? herds.substring(0, herds.length()-1) : herds;
            farmingIds = new Gson().fromJson(herds, String[].class);
        }
        // A missing key gives null here, and the defaults are then used in its place.
        String nbjvel = preferences.getString(PREFERENCE_KEY_NBJVEL, null);
        String agemin = preferences.getString(PREFERENCE_KEY_AGEMIN, null);
        try {
            OkHttpClient client = new OkHttpClient();

            JSONObject json = new JSONObject();

            // Création du paramètre farmingIds
            // s'il n'y a pas de troupeaux => aucun paramètre
            // s'il y a des troupeaux => un tableau de String dans le paramètre
            if (farmingIds != null) {
                JSONArray jsonArray = new JSONArray();
                for (String farmingId : farmingIds) {
                    jsonArray.put(farmingId);
                }
                json.put(PARAM_FARMINGIDS, jsonArray);
            }

            json.put(PARAM_FEMALETYPE, VALUE_FEMALETYPE);
            // A stored nbjvel of "60" sends afterDate 60. If nothing is stored, 80 is sent.
            json.put(PARAM_AFTERDATE, nbjvel == null ? DEFAULT_NBJVEL : Integer.valueOf(nbjvel));
            json.put(PARAM_AGE, agemin == null ? DEFAULT_AGEMIN : Integer.valueOf(agemin));

            // The races request runs first, on the same thread. A null or empty map leaves
            // raceList out of the body.
            Map<String, RaceVM[]> racesByHerds = getRacesByHerds(preferences);
            if (racesByHerds != null && racesByHerds.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, RaceVM[]> entry : racesByHerds.entrySet()) {
                    RaceVM[] value = entry.getValue();
                    if (value != null && value.length > 0) {
                       for (int i = 0; i < value.length; i++) {
                           RaceVM raceVM = value[i];
                           // Disabled races are skipped. Codes are collected from all herds into
                           // one flat array.
                           if (raceVM.isEnable()) {
                               jsonArray.put(raceVM.getCode());
                           }
                       }
                    }
                }
                json.put(PARAM_RACELIST, jsonArray);
            }

            // No request is sent without an API URL.
            if (apiUrl != null && !apiUrl.isEmpty()) {
                RequestBody body = RequestBody.create(MEDIATYPE_JSON, json.toString());
                Request request = new Request.Builder()
                        .url(apiUrl + WEBSERVICE)
                        .addHeader(HEADER_SESSIONID, sessionId)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();

                // An empty or whitespace-only reply is treated as "no late females".
                if (responseBody == null || responseBody.trim().length() == 0) {
                    return new FemaleVM[0];
                }
                return new Gson().fromJson(responseBody, FemaleVM[].class);
            }

            return new FemaleVM[0];
        } catch (JSONException | IOException | JsonParseException e) {
            Log.e(MainActivity.TAG, e.getMessage());
            return new FemaleVM[0];
        }

    }

    /**
     * Fetches a map from herd id to that herd's races. It returns null when no API URL is stored,
     * when the reply is blank or when an I/O or JSON parse error is caught.
     */
    public static Map<String, RaceVM[]> getRacesByHerds(SharedPreferences preferences) {
        String sessionId = preferences.getString(PREFERENCE_KEY_SESSIONID, "");
        if (sessionId != null) {
            sessionId = sessionId.replaceAll("\"", "");
        }
        String apiUrl = preferences.getString(PREFERENCE_KEY_APIURL, "");
        if (apiUrl != null) {
            apiUrl = apiUrl.replaceAll("\"", "");
        }
        String herds = preferences.getString(PREFERENCE_KEY_HERDS, "");
        String[] farmingIds = new String[0];
        if (herds != null) {
            herds = herds.startsWith("\"") ? herds.substring(1) : herds;
            herds = herds.endsWith("\"") ? herds.substring(0, herds.length()-1) : herds;
            farmingIds = new Gson().fromJson(herds, String[].class);
        }


        try {
            OkHttpClient client = new OkHttpClient();

            // The herd ids are joined with commas: ["12","34"] gives "?herd=12,34", and no herds
            // give just "?herd=".
            String params = "?herd=";
            if (farmingIds != null) {
                int idx = 0;
                for (String farmingId : farmingIds) {
                    // The counter keeps the comma off the first id.
                    params = idx > 0 ? params + "," + farmingId : params + farmingId;
                    idx++;
                }
            }

            if (apiUrl != null && !apiUrl.isEmpty() && params != null) {
                Request request = new Request.Builder()
                        .url(apiUrl + WEBSERVICE_RACES_BY_HERDS +params)
                        .addHeader(HEADER_SESSIONID, sessionId)
                        .build();
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();

                if (responseBody == null || responseBody.trim().length() == 0) {
                    return null;
                }
                // The TypeToken keeps the generic Map<String, RaceVM[]> type, which a plain class
                // literal would lose.
                return new Gson().fromJson(responseBody, new TypeToken<Map<String, RaceVM[]>>(){}.getType());
            }

            return null;
        } catch (IOException | JsonParseException e) {
            Log.e(MainActivity.TAG, e.getMessage());
            return null;
        }

    }
}
