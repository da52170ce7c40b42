// Stand-in for the app's server (not available here): the server's data, loaded from
// stubs/backend/seed.json and each part's seed-<part>.json, with small look-ups for the route classes.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Seed {
    private static volatile JsonObject data;

    private Seed() {}

    /** stubs/backend: -Dstubs.backend.dir, else found from the working directory upwards. */
    static File dir() {
        String set = System.getProperty("stubs.backend.dir");
        if (set != null) return new File(set);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend");
            if (new File(f, "seed.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/backend/seed.json not found from " + System.getProperty("user.dir"));
    }

    static synchronized void load() {
        try {
            String text = new String(Files.readAllBytes(new File(dir(), "seed.json").toPath()), StandardCharsets.UTF_8);
            JsonObject all = JsonParser.parseString(text).getAsJsonObject();
            // each part's own data: seed-<part>.json, its top-level members added to seed.json's
            File[] parts = dir().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
            if (parts != null) {
                java.util.Arrays.sort(parts);
                for (File part : parts) {
                    JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String key : o.keySet()) all.add(key, o.get(key));
                }
            }
            data = all;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The whole (mutable) data set; reset() reloads it from the file. */
    public static JsonObject data() {
        return data;
    }

    /** A top-level array of the seed ("users", "staff", ...), empty when absent. */
    public static JsonArray list(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** Items of a top-level array whose field equals value (compared as text). */
    public static List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) out.add(o);
        }
        return out;
    }

    public static JsonObject find(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A member as text, or null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The staff record of a user in a company, or null. */
    public static JsonObject staff(String userId, String companyId) {
        for (JsonObject s : where("staff", "user_id", userId)) {
            if (companyId != null && companyId.equals(str(s, "company_id"))) return s;
        }
        return null;
    }
}
