/*
 * Replaces the farm backend, which can't be had here: an HTTP server on 127.0.0.1, on a port
 * chosen at start, that answers the two calls that ApiEvolutionService makes, computed from the
 * herds of a farm data file (farm.json beside this folder shows the format). The Authorization
 * header is not checked: the sign-in service is not rebuilt.
 */
package farm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FarmBackend {

    private final JsonObject herds;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves the herds of a farm data file: {"herds": {id: {"races": [...], "females": [...]}}}. */
    public FarmBackend(JsonObject farm) throws IOException {
        herds = farm.getAsJsonObject("herds");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/farming/racesByHerds", this::racesByHerds);
        server.createContext("/api/dashboard/latefemales", this::lateFemales);
        server.start();
    }

    public static JsonObject read(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many calls it has answered. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** GET ?herd=ID1,ID2: each asked herd that it knows, mapped to its races. */
    private void racesByHerds(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JsonObject answer = new JsonObject();
        for (String id : (query == null ? "" : query.replaceFirst("^herd=", "")).split(",")) {
            if (herds.has(id)) {
                answer.add(id, herds.getAsJsonObject(id).get("races"));
            }
        }
        reply(exchange, answer);
    }

    /**
     * POST {farmingIds?, femaleType, afterDate, age, raceList?}: the late females of the asked herds
     * (all when farmingIds is absent) and types, of the listed races when raceList is there. A cow
     * is late when lastCalvingAge >= afterDate, a heifer when age >= age.
     */
    private void lateFemales(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String femaleType = request.get("femaleType").getAsString();
        int afterDate = request.get("afterDate").getAsInt();
        int age = request.get("age").getAsInt();
        JsonArray raceList = request.getAsJsonArray("raceList");
        List<String> herdIds = new ArrayList<>(herds.keySet());
        if (request.has("farmingIds")) {
            herdIds.clear();
            request.getAsJsonArray("farmingIds").forEach(id -> herdIds.add(id.getAsString()));
        }
        JsonArray answer = new JsonArray();
        for (String herdId : herdIds) {
            if (!herds.has(herdId)) {
                continue;
            }
            for (JsonElement element : herds.getAsJsonObject(herdId).getAsJsonArray("females")) {
                JsonObject female = element.getAsJsonObject().deepCopy();
                String type = female.get("type").getAsString();
                boolean late = "COW".equals(type)
                        ? female.get("lastCalvingAge").getAsInt() >= afterDate
                        : female.get("age").getAsInt() >= age;
                JsonElement race = female.remove("race");
                if (late && ("ALL".equals(femaleType) || type.equals(femaleType))
                        && (raceList == null || (race != null && raceList.contains(race)))) {
                    if (race != null) {
                        JsonObject code = new JsonObject();
                        code.add("code", race);
                        female.add("race", code);
                    }
                    answer.add(female);
                }
            }
        }
        reply(exchange, answer);
    }

    private void reply(HttpExchange exchange, JsonElement answer) throws IOException {
        requests.incrementAndGet();
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
