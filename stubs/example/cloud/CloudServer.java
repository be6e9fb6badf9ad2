package example.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.scsp.framework.configuration.PolicyInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the cloud server https://play.cloud.example that the app and its SDK talk to: a
 * sign-in service (activation, cloud token), the configuration fetch and its file downloads, and
 * the policy server (PolicyServer at /policy). Answers are computed from the data folder
 * (system property cloud.data, default stubs/cloud-data):
 * configuration/[appId].json holds an app's own fields (period, policyGroup, filterId) and
 * configuration/[appId]/[name].[type] its policy files.
 * Runs on this machine (port 443 of the address that the run's hosts file gives the name, TLS key from the PKCS12 keystore named by
 * the system property cloud.keystore); the run's hosts file points the name here.
 */
public class CloudServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String CONFIGURATION = "/configuration/v1/";
    private static final String FETCH = CONFIGURATION + "configurations/fetch";
    private static final Gson GSON = new Gson();
    /** Cloud tokens given out, with their expiry in epoch millis. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static File configurationDir;

    public static synchronized HttpsServer start() throws Exception {
        if (server != null) {
            return server;
        }
        File dataDir = new File(System.getProperty("cloud.data", "stubs/cloud-data"));
        configurationDir = new File(dataDir, "configuration");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE"); // the JDK's TLS, not the device's Conscrypt
        ssl.init(keyManagers.getKeyManagers(), null, null);
        ssl.createSSLEngine().getSession(); // sets up the JDK's TLS sessions before a Conscrypt provider comes first

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("play.cloud.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/auth/v1/activations", CloudServer::activate);
        https.createContext("/auth/v1/tokens", CloudServer::token);
        https.createContext(CONFIGURATION, CloudServer::configuration);
        https.createContext("/policy", new PolicyServer(new File(dataDir, "policy")));
        https.start();
        server = https;
        return server;
    }

    /** The activation holds for one day. */
    private static void activate(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("expireDate", System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        send(exchange, 200, answer);
    }

    /** A new random cloud token, valid for one hour. */
    private static void token(HttpExchange exchange) throws IOException {
        String accessToken = UUID.randomUUID().toString();
        long expireTimeSec = System.currentTimeMillis() / 1000 + 60 * 60;
        TOKENS.put(accessToken, expireTimeSec * 1000);
        JsonObject answer = new JsonObject();
        answer.addProperty("tokenType", "Bearer");
        answer.addProperty("accessToken", accessToken);
        answer.addProperty("tokenExpireTimeSec", expireTimeSec);
        send(exchange, 200, answer);
    }

    private static void configuration(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && FETCH.equals(path)) {
            try {
                fetch(exchange);
            } catch (RuntimeException e) {
                sendError(exchange, 400, 40000000, "bad request: " + e);
            }
        } else {
            download(exchange, new File(configurationDir, path.substring(CONFIGURATION.length())));
        }
    }

    /** Lists the policies of the apps named in the body's appList that it knows; an unknown app is left out. */
    private static void fetch(HttpExchange exchange) throws IOException {
        // The Authorization header holds "<tokenType> <accessToken>".
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Long expireTime = authorization == null ? null : TOKENS.get(authorization.substring(authorization.indexOf(' ') + 1));
        if (expireTime == null || expireTime < System.currentTimeMillis()) {
            sendError(exchange, 401, 40100002, "cloud token is expired or unknown");
            return;
        }

        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(reader).getAsJsonObject();
        }
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.appId = exchange.getRequestHeaders().getFirst("x-sc-app-id");
        policyInfo.syncTime = System.currentTimeMillis();
        policyInfo.appList = new ArrayList<>();
        for (JsonElement app : request.getAsJsonArray("appList")) {
            String appId = app.getAsJsonObject().get("appId").getAsString();
            File appFile = new File(configurationDir, appId + ".json");
            if (!appFile.isFile()) {
                continue;
            }
            PolicyInfo.AppInfo appInfo;
            try (Reader reader = Files.newBufferedReader(appFile.toPath())) {
                appInfo = GSON.fromJson(reader, PolicyInfo.AppInfo.class);
            }
            appInfo.appId = appId;
            appInfo.policies = new ArrayList<>();
            File[] files = new File(configurationDir, appId).listFiles();
            Arrays.sort(files);
            for (File file : files) {
                appInfo.policies.add(policy(exchange, appId, file));
            }
            policyInfo.appList.add(appInfo);
        }
        send(exchange, 200, GSON.toJsonTree(policyInfo));
    }

    /** A policy file [name].[type]: its revision is its modification time in seconds, its id a UUID of its content. */
    private static PolicyInfo.Policy policy(HttpExchange exchange, String appId, File file) throws IOException {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        PolicyInfo.Policy policy = new PolicyInfo.Policy();
        policy.name = fileName.substring(0, dot);
        policy.type = fileName.substring(dot + 1);
        policy.size = file.length();
        policy.revision = (int) (file.lastModified() / 1000);
        policy.id = UUID.nameUUIDFromBytes(Files.readAllBytes(file.toPath())).toString();
        policy.url = "https://" + exchange.getRequestHeaders().getFirst("Host") + CONFIGURATION + appId + "/" + fileName;
        return policy;
    }

    private static void download(HttpExchange exchange, File file) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
            sendError(exchange, 404, 40400000, "not found: " + exchange.getRequestURI().getPath());
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void sendError(HttpExchange exchange, int status, int rcode, String rmsg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("rcode", rcode);
        answer.addProperty("rmsg", rmsg);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
