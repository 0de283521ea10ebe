package com.sysator.mi9.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account and store backend, which can't be had here: a small HTTP server on
 * this machine (the shipped settings point the backend's host at 127.0.0.1:8080). It keeps its own
 * user store: sign-up adds an account, sign-in checks the password, a sign-in without credentials
 * opens a guest session, and every answer sets the _session_id cookie the app sends back. It sells
 * nothing: a purchase order is answered FAILED and no licence is handed out.
 */
public final class Backend {
    public static final int PORT = 8080;

    private static HttpServer server;

    // e-mail -> password, and e-mail -> user id
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> ids = new HashMap<>();

    private Backend() {
    }

    /** Starts the server once per process. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            final Backend backend = new Backend();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", exchange -> backend.handle(exchange));
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        JSONObject answer;
        try {
            JSONObject body = readBody(exchange.getRequestBody());
            if (path.endsWith("user/sign_in/") || path.endsWith("user/sign_up/")) {
                answer = authenticate(body.optJSONObject("credentials"), path.endsWith("user/sign_up/"));
            } else if (path.endsWith("user/accounts/password.json")) {
                JSONObject account = body.optJSONObject("account");
                answer = account != null && passwords.containsKey(account.optString("email"))
                        ? new JSONObject().put("status", "ok") : error("unknown e-mail");
            } else if (path.endsWith("api/v2/purchases/") && method.equals("POST") && body.has("purchase_order")) {
                answer = new JSONObject().put("purchase_order", new JSONObject().put("result", "FAILED"));
            } else if (path.endsWith("api/product_offers/trials")) {
                answer = new JSONObject().put("remaining_trials", 0);
            } else if (path.endsWith("sessions") || path.endsWith("api/v2/purchases/")) {
                answer = new JSONObject();
            } else {
                status = 404;
                answer = error("not found");
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        List<String> cookie = exchange.getRequestHeaders().get("Cookie");
        if (cookie == null || !cookie.toString().contains("_session_id=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "_session_id=" + UUID.randomUUID() + "; Path=/");
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sign-up adds the account, sign-in checks it, and no credentials make a guest session. */
    private synchronized JSONObject authenticate(JSONObject credentials, boolean signUp) throws JSONException {
        String email = credentials != null ? credentials.optString("login") : "";
        String password = credentials != null ? credentials.optString("password") : "";
        if (credentials == null) {
            return session("guest-" + UUID.randomUUID(), "", "");
        } else if (signUp) {
            if (passwords.containsKey(email)) {
                return error("e-mail in use");
            }
            passwords.put(email, password);
            ids.put(email, String.valueOf(ids.size() + 1));
        } else if (!password.equals(passwords.get(email))) {
            return error("wrong e-mail or password");
        }
        return session(ids.get(email), email.substring(0, Math.max(0, email.indexOf('@'))), email);
    }

    private static JSONObject session(String id, String name, String email) throws JSONException {
        JSONObject user = new JSONObject().put("id", id).put("name", name).put("email", email).put("avatar", "");
        return new JSONObject().put("user", user).put("current_time", System.currentTimeMillis() / 1000);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
    }
}
