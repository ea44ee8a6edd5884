/*
 * Stand-in for the app's server (the wifilocator API), which can't be had here: a small working
 * replacement on this machine. GET {base}/api/hotspot serves the hotspots of a data file,
 * POST {base}/api/hotspot/connection keeps the posted connection record under a new id, and
 * GET {base}/api/hotspot/connection gives the kept records as a JSON array.
 */
package wifilocator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WifilocatorServer {

    private final HttpServer server;
    private final File hotspotFile;
    private final JSONArray connections = new JSONArray();

    /**
     * @param baseUrl     the app's base URL, e.g. http://127.0.0.1:18080/wifilocator
     * @param hotspotFile a JSON array of hotspots: id, name, location, address, latitude,
     *                    longitude, mac, signals
     */
    public WifilocatorServer(String baseUrl, File hotspotFile) throws IOException {
        URI base = URI.create(baseUrl);
        this.hotspotFile = hotspotFile;
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "/api/hotspot", this::hotspots);
        server.createContext(base.getPath() + "/api/hotspot/connection", this::connection);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void hotspots(HttpExchange exchange) throws IOException {
        try {
            JSONArray location = new JSONArray(new String(Files.readAllBytes(hotspotFile.toPath()), StandardCharsets.UTF_8));
            answer(exchange, 200, new JSONObject().put("status", "Success").put("location", location).toString());
        } catch (JSONException e) {
            answer(exchange, 500, "{\"status\":\"failed\"}");
        }
    }

    private synchronized void connection(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            try {
                JSONObject record = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String connectionId = String.valueOf(connections.length() + 1);
                connections.put(record.put("connectionId", connectionId));
                answer(exchange, 200, new JSONObject().put("status", "success").put("connectionId", connectionId).toString());
            } catch (JSONException e) {
                answer(exchange, 400, "{\"status\":\"failed\"}");
            }
        } else {
            answer(exchange, 200, connections.toString());
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
