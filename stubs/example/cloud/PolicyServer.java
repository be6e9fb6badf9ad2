/*
 * Stand-in for the policy part of the cloud server (the policy server that the app's
 * parser/PolicyServerClient talks to). Mounted by CloudServer at /policy. Every answer is computed
 * from the data files in dataDir, read at each request:
 *   server.properties  syncperiod (hours)
 *   categories.csv     categoryid,title
 *   items.csv          itemid,categoryid,name,version
 *   contents/NAME.csv  the CSV content of policy NAME (header line first)
 * While the system property cloud.policy.data names a folder (a test's own copy of the data, changed
 * between syncs), that folder is read instead.
 */
package example.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PolicyServer implements HttpHandler {
    private static final String PREFIX = "/policy/v1/";

    private final File dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public PolicyServer(File dataDir) {
        this.dataDir = dataDir;
    }

    private File dataDir() {
        String dir = System.getProperty("cloud.policy.data");
        return dir == null ? dataDir : new File(dir);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            boolean known = rest.equals("categories") || rest.equals("items")
                    || rest.startsWith("items/") || rest.startsWith("contents/") && !rest.contains("..");
            if (rest.equals("token") && "POST".equals(exchange.getRequestMethod())) {
                token(exchange);
            } else if (!known) {
                error(exchange, 404, 40400000, "not found: " + path);
            } else if (!tokens.contains(bearer(exchange))) {
                error(exchange, 401, 40100000, "invalid access token");
            } else if (rest.equals("categories")) {
                categories(exchange);
            } else if (rest.equals("items")) {
                items(exchange, param(exchange, "categoryid"));
            } else if (rest.startsWith("items/")) {
                item(exchange, rest.substring("items/".length()));
            } else {
                content(exchange, new File(dataDir(), rest));
            }
        } finally {
            exchange.close();
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("x-sc-dvc-id") == null) {
            error(exchange, 400, 40000000, "no device id");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void categories(HttpExchange exchange) throws IOException {
        JsonArray categories = new JsonArray();
        for (String[] row : csv("categories.csv")) {
            JsonObject category = new JsonObject();
            category.addProperty("categoryid", Integer.parseInt(row[0]));
            category.add("title", title(row[1]));
            categories.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", categories.size());
        answer.add("categories", categories);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void items(HttpExchange exchange, String categoryId) throws IOException {
        JsonArray items = new JsonArray();
        for (String[] row : csv("items.csv")) {
            if (categoryId == null || categoryId.equals(row[1])) {
                items.add(item(row));
            }
        }
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(dataDir(), "server.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.addProperty("syncperiod", properties.getProperty("syncperiod"));
        answer.add("items", items);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void item(HttpExchange exchange, String itemId) throws IOException {
        for (String[] row : csv("items.csv")) {
            if (row[0].equals(itemId)) {
                JsonObject item = item(row);
                String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
                item.addProperty("contenturl", scheme + exchange.getRequestHeaders().getFirst("Host")
                        + PREFIX + "contents/" + row[2] + ".csv");
                JsonObject answer = new JsonObject();
                answer.add("item", item);
                send(exchange, 200, "application/json", answer.toString());
                return;
            }
        }
        error(exchange, 404, 40400001, "no item " + itemId);
    }

    private void content(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            error(exchange, 404, 40400002, "no content " + file.getName());
            return;
        }
        send(exchange, 200, "text/csv", Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    private JsonObject item(String[] row) {
        JsonObject item = new JsonObject();
        item.addProperty("itemid", Integer.parseInt(row[0]));
        item.addProperty("version", row[3]);
        item.add("title", title(row[2]));
        return item;
    }

    private static JsonArray title(String value) {
        JsonObject title = new JsonObject();
        title.addProperty("value", value);
        JsonArray titles = new JsonArray();
        titles.add(title);
        return titles;
    }

    /** Rows of a data file, its header line left out. */
    private List<String[]> csv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(new File(dataDir(), name).toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) rows.add(line.split(","));
        }
        return rows;
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()) : "";
    }

    private static String param(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return null;
    }

    private static void error(HttpExchange exchange, int status, int rcode, String rmsg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("rcode", rcode);
        answer.addProperty("rmsg", rmsg);
        send(exchange, status, "application/json", answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
