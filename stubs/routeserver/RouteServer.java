/*
 * Stand-in for the app's route server (the paths API and the paths' KML files), which can't be had here.
 * A small server on this machine that computes its answers from the wat's places (src/main/assets/places.json):
 *   GET /paths?source=A&destination=B  the paths from place A to place B: [{"name": "path_i_j.kml"}], or [] for an unknown place
 *   GET /kml/path_i_j.kml              that path's KML: a LineString from place i to place j
 * The app finds it through api_base_url and kml_base_url in strings.xml. Start it from the project's root:
 *   mvn -q compile exec:java -Dexec.mainClass=routeserver.RouteServer [-Dexec.args="PORT PLACES_JSON"]
 */
package routeserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the places array once in the constructor, binds to the loopback address only, and is
 * already serving when start returns, so callers must end it with stop. Both handlers work from
 * that one loaded list: paths maps each name to the index of its first match, and kml maps those
 * indices back to places, so any name pair paths answers gives a KML name that kml accepts in the
 * same run.
 */
public class RouteServer {

    private static final Pattern KML_NAME = Pattern.compile("/kml/path_(\\d+)_(\\d+)\\.kml");

    private final List<JsonObject> places = new ArrayList<>();
    private final HttpServer server;

    private RouteServer(int port, Path placesFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(placesFile, StandardCharsets.UTF_8)) {
            for (JsonElement place : JsonParser.parseReader(reader).getAsJsonArray()) {
                places.add(place.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/paths", this::paths);
        server.createContext("/kml/", this::kml);
        server.start();
    }

    public static RouteServer start(int port, Path placesFile) throws IOException {
        return new RouteServer(port, placesFile);
    }

    public void stop() {
        server.stop(0);
    }

    private void paths(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        int source = indexOf(query.get("source"));
        int destination = indexOf(query.get("destination"));
        List<Map<String, String>> paths = source < 0 || destination < 0 ? Collections.emptyList()
                : Collections.singletonList(Collections.singletonMap("name", "path_" + source + "_" + destination + ".kml"));
        send(exchange, 200, "application/json", new Gson().toJson(paths));
    }

    private void kml(HttpExchange exchange) throws IOException {
        Matcher matcher = KML_NAME.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches() || Integer.parseInt(matcher.group(1)) >= places.size()
                || Integer.parseInt(matcher.group(2)) >= places.size()) {
            send(exchange, 404, "text/plain", "no such path");
            return;
        }
        JsonObject from = places.get(Integer.parseInt(matcher.group(1)));
        JsonObject to = places.get(Integer.parseInt(matcher.group(2)));
        send(exchange, 200, "application/vnd.google-earth.kml+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark>"
                        + "<name>" + from.get("name").getAsString() + " - " + to.get("name").getAsString() + "</name>"
                        + "<LineString><coordinates>" + coordinates(from) + " " + coordinates(to) + "</coordinates></LineString>"
                        + "</Placemark></Document></kml>\n");
    }

    private int indexOf(String name) {
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).get("name").getAsString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String coordinates(JsonObject place) {
        return place.get("longitude").getAsDouble() + "," + place.get("latitude").getAsDouble();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, Paths.get(args.length > 1 ? args[1] : "src/main/assets/places.json"));
        System.out.println("Route server on http://127.0.0.1:" + port + "/");
    }
}
