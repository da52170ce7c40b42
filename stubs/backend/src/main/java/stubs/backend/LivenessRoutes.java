// Stand-in for the liveness SDK's licence server (https://auth.example/indonesia-web/api/auth, not available
// here). It checks the request's signature and time and ALWAYS refuses the licence: no licence is ever issued
// here. Its answers have the form the SDK's NetworkController reads: HTTP 200 with {code, message, sign}, sign
// being the SDK's JsonSigner scheme (SHA-256 hex of the other members, sorted, as name=value joined by &).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import stubs.backend.Router.Call;

public final class LivenessRoutes {
    /** How far a request's time may be from the server's. */
    static final long MAX_SKEW_MS = 10 * 60 * 1000;

    private LivenessRoutes() {}

    static void register(Router r) {
        r.open("POST", "/indonesia-web/api/auth", LivenessRoutes::auth);
    }

    static Object auth(Call c) throws Exception {
        JsonObject in = c.json();
        String appId = Seed.str(in, "app_id");
        String time = Seed.str(in, "time");
        if (appId == null || Seed.str(in, "key") == null || time == null || Seed.str(in, "sign") == null) {
            return answer("400", "The request lacks app_id, key, time or sign.");
        }
        if (!sign(in).equals(Seed.str(in, "sign"))) return answer("400", "The request's signature does not match.");
        long at;
        try {
            at = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return answer("400", "The request's time is not a number.");
        }
        if (Math.abs(System.currentTimeMillis() - at) > MAX_SKEW_MS) {
            return answer("400", "The request's time is more than 10 minutes off the server's.");
        }
        return answer("403", "No liveness licence is issued for " + appId + " with this key.");
    }

    private static JsonObject answer(String code, String message) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.addProperty("sign", sign(out));
        return out;
    }

    /** SHA-256 hex of the members but "sign", sorted by name, as name=value joined by &. */
    static String sign(JsonObject o) throws Exception {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().equals("sign")) sorted.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
