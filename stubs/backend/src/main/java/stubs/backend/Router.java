// Stand-in for the app's server (not available here): routes requests by method and path to the
// handlers that route classes register, checks the access token, and writes JSON answers.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router {
    /** The message the app maps to session expiry. */
    public static final String INVALID_TOKEN = "Your request was made with invalid credentials.";
    public static final String FORBIDDEN = "You are not allowed to perform this action.";
    static final Gson GSON = new Gson();

    public interface Handler {
        /** Returns the answer: a JsonElement, a Map/List or a Reply. */
        Object handle(Call call) throws Exception;
    }

    /** An error answer with the app's error body {"message": ...}. */
    public static final class Fail extends RuntimeException {
        final int status;
        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A non-JSON answer (files). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;
        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Values of {name} segments of the route's path. */
        public final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        final byte[] body;
        String token;
        JsonObject user;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
        }

        public String queryParam(String name) {
            return query.get(name);
        }

        public int intQueryParam(String name, int fallback) {
            try {
                return Integer.parseInt(queryParam(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public byte[] body() {
            return body;
        }

        /** The body as a JSON object; 400 when it is not one. */
        public JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The request body is not a JSON object.");
            }
        }

        /** The user of the access token (routes added with auth). */
        public JsonObject user() {
            return user;
        }

        public String userId() {
            return Seed.str(user, "id");
        }

        /** The company asked for (company_id), else the user's default company. */
        public String companyId() {
            String c = queryParam("company_id");
            return c != null ? c : Seed.str(user, "default_company_id");
        }

        /** The user's staff record in companyId(); 403 when the user has none there. */
        public JsonObject staff() {
            JsonObject s = Seed.staff(userId(), companyId());
            if (s == null) throw new Fail(403, FORBIDDEN);
            return s;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;
        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean matches(Call c) {
            String[] got = c.path.split("/");
            if (!method.equals(c.method) || got.length != parts.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                else if (!parts[i].equals(got[i])) return false;
            }
            c.params.putAll(found);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs no access token. */
    public void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /**
     * A route that needs "Authorization: Bearer <token>"; user_id and company_id query parameters,
     * when sent, must be the token's user and one of that user's companies.
     */
    public void auth(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    void dispatch(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            Call call = new Call(ex);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(call)) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new Fail(404, "Page not found.");
            if (route.auth) authenticate(call);
            answer = route.handler.handle(call);
        } catch (Fail f) {
            status = f.status;
            JsonObject err = new JsonObject();
            err.addProperty("message", f.getMessage());
            err.addProperty("status", f.status);
            answer = err;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Map.of("message", "Internal server error.", "status", 500);
        }
        byte[] bytes;
        String type = "application/json; charset=UTF-8";
        if (answer instanceof Reply) {
            Reply r = (Reply) answer;
            status = r.status;
            type = r.contentType;
            bytes = r.bytes;
        } else {
            bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void authenticate(Call c) {
        String header = c.header("Authorization");
        String[] parts = header == null ? new String[0] : header.trim().split("\\s+");
        if (parts.length == 2 && parts[0].equalsIgnoreCase("Bearer")) {
            c.token = parts[1];
            c.user = Backend.userOf(parts[1]);
        }
        if (c.user == null) throw new Fail(401, INVALID_TOKEN);
        String userId = c.queryParam("user_id");
        String companyId = c.queryParam("company_id");
        if (userId != null && !userId.equals(c.userId())) throw new Fail(403, FORBIDDEN);
        if (companyId != null && Seed.staff(c.userId(), companyId) == null) throw new Fail(403, FORBIDDEN);
    }

    /** Decodes a=1&b=2 (query strings, form bodies). */
    public static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
