/*
 * Each request rereads and parses the data file, then handle picks a response by path. Feed,
 * section and search replies are built by filtering that fresh parse in place, so no filtering
 * carries over to the next request; a "_veg" id such as "12_veg" loses its last four characters to
 * look up "12". keep selects objects whose field, read as a string, equals the value, and params
 * decodes both query strings and the debug POST body.
 */
package com.beltatra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's API server, which can't be had here. It serves the stores, the static
 * feeds (plain or gzip, and veg only), a section's feed, search and the debug report from one data
 * file: {"stores": [...], "feeds": {"<business id>": feed document}}, read again on each request.
 * Run: StubApiServer <port> <data file>.
 */
public class StubApiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    /** Starts serving the data file on the port (0 picks a free one). */
    public static HttpServer start(int port, final String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataFile);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "{}");
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String dataFile) throws IOException {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        JsonObject feeds = data.getAsJsonObject("feeds");
        if (path.equals("/stores")) {
            send(exchange, 200, data.get("stores").toString());
        } else if (path.startsWith("/feed/") && path.endsWith(".json")) {
            String id = path.substring("/feed/".length(), path.length() - ".json".length());
            boolean veg = id.endsWith("_veg");
            JsonObject feed = feeds.getAsJsonObject(veg ? id.substring(0, id.length() - 4) : id);
            if (feed == null) {
                send(exchange, 404, "{}");
                return;
            }
            if (veg && feed.has("rows")) {
                JsonObject rows = feed.getAsJsonObject("rows");
                for (JsonElement section : rows.getAsJsonArray("menu")) {
                    section.getAsJsonObject().add("items", keep(section.getAsJsonObject().getAsJsonArray("items"), "is_veg", "1"));
                }
                if (rows.has("popular")) {
                    rows.add("popular", keep(rows.getAsJsonArray("popular"), "is_veg", "1"));
                }
            }
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                    gzip.write(feed.toString().getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                send(exchange, 200, bytes.toByteArray());
            } else {
                send(exchange, 200, feed.toString());
            }
        } else if (path.equals("/section_variant_feed") && feeds.has(query.get("business_id"))) {
            JsonObject feed = feeds.getAsJsonObject(query.get("business_id"));
            JsonObject rows = feed.getAsJsonObject("rows");
            rows.add("menu", keep(rows.getAsJsonArray("menu"), "sectionId", query.get("section_id")));
            send(exchange, 200, feed.toString());
        } else if (path.equals("/search") && feeds.has(query.get("business_id"))) {
            String q = query.get("q").toLowerCase();
            JsonArray sections = new JsonArray();
            for (JsonElement section : feeds.getAsJsonObject(query.get("business_id")).getAsJsonObject("rows").getAsJsonArray("menu")) {
                JsonArray items = new JsonArray();
                for (JsonElement item : section.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("name").getAsString().toLowerCase().contains(q)) {
                        items.add(item);
                    }
                }
                if (items.size() > 0) {
                    section.getAsJsonObject().add("items", items);
                    sections.add(section);
                }
            }
            JsonObject result = new JsonObject();
            result.add("items", sections);
            send(exchange, 200, result.toString());
        } else if (path.equals("/debug") && exchange.getRequestMethod().equals("POST")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            System.out.println("debug report: " + params(body.toString(StandardCharsets.UTF_8.name())));
            send(exchange, 200, "{\"status\":1}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    /** The elements of the array whose field has the value. */
    private static JsonArray keep(JsonArray array, String field, String value) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : array) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                kept.add(element);
            }
        }
        return kept;
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
