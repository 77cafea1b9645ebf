// Stand-in for the apps backend (http://apps-backend.example/api/), which can't be reached here: a
// loopback HTTP server that answers ApiList's GET apps?account=..&screen=.. with the rows of
// stubs/backend/apps.tsv (account, screen, app name, link) for that account and screen.
// Run from the project's folder: java stubs/backend/AppsBackend.java PORT
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class AppsBackend {
    public static void main(String[] args) throws IOException {
        List<String> rows = Files.readAllLines(Paths.get("stubs/backend/apps.tsv"));
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/api/apps", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            StringJoiner apps = new StringJoiner(",", "{\"application\":[", "]}");
            for (String row : rows) {
                String[] f = row.split("\t");
                if (f.length == 4 && f[0].equals(query.get("account")) && f[1].equals(query.get("screen"))) {
                    apps.add("{\"appName\":" + json(f[2]) + ",\"appLink\":" + json(f[3]) + "}");
                }
            }
            byte[] body = apps.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
