// Stand-in for the app's server (not available here): the start path's endpoints (base-URL lookup,
// token, password reset, the user's companies/summary/settings/activities, logout, mobile settings).
package stubs.backend;

import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;

/**
 * Answers the app's start-up requests from the seed data. register binds each handler to a method
 * and path on the Router, through open or auth. A handler returns a map or a JSON tree, or throws
 * Fail with a status code and message. token checks the client id and secret, then the grant type,
 * then the user and password, in that order, so a bad client gives 401 before any user check;
 * userByName matches the user name or email in any case. The token comes from Backend.issueToken,
 * and logout passes it to Backend.dropToken. companies and summary give one item per staff record
 * of the caller. recentActivity and mobile settings go through page, which slices a list by
 * 1-based page: 45 items at page 3 of 20 give items 40 to 44 and pageCount 3.
 */
public final class StartRoutes {
    private StartRoutes() {}

    static void register(Router r) {
        r.open("GET", "/v2/base-url", StartRoutes::baseUrl);
        r.open("POST", "/v2/oauth/token", StartRoutes::token);
        r.open("GET", "/v2/user/reset-password", StartRoutes::resetPassword);
        r.auth("GET", "/v2/user/companies", StartRoutes::companies);
        r.auth("GET", "/v2/user/summary", StartRoutes::summary);
        r.auth("GET", "/v2/user/setting", StartRoutes::setting);
        r.auth("GET", "/v2/user/recent-activity", StartRoutes::recentActivity);
        r.auth("POST", "/v2/user/logout", StartRoutes::logout);
        r.auth("GET", "/v2/mobile/settings", c -> page(Seed.list("mobile_settings"), 1, Seed.list("mobile_settings").size()));
    }

    /** Every product domain the seed names is this server. */
    static Object baseUrl(Call c) {
        Map<String, String> domains = new LinkedHashMap<>();
        for (JsonElement key : Seed.list("base_url_keys")) {
            domains.put(key.getAsString(), "localhost:" + Backend.PORT);
        }
        return domains;
    }

    static Object token(Call c) throws Exception {
        JsonObject in = c.json();
        JsonObject client = Seed.data().getAsJsonObject("client");
        if (!str(client, "id").equals(str(in, "client_id")) || !str(client, "secret").equals(str(in, "client_secret"))) {
            throw new Fail(401, "Client authentication failed");
        }
        if (!"password".equals(str(in, "grant_type"))) {
            throw new Fail(400, "The authorization grant type is not supported by the authorization server.");
        }
        JsonObject user = userByName(str(in, "username"));
        if (user == null || !str(user, "password").equals(str(in, "password"))) {
            throw new Fail(400, "The user credentials were incorrect.");
        }
        String company = str(user, "default_company_id");
        JsonObject out = new JsonObject();
        out.addProperty("access_token", Backend.issueToken(user));
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", Backend.TOKEN_SECONDS);
        out.addProperty("user_id", str(user, "id"));
        out.addProperty("employee_id", str(Seed.staff(str(user, "id"), company), "id"));
        out.addProperty("company_id", company);
        out.addProperty("user_hash", sha256(str(user, "id") + ":" + str(user, "email")));
        return out;
    }

    static Object resetPassword(Call c) {
        String name = c.queryParam("name");
        if (name == null || name.isBlank()) throw new Fail(400, "Please enter your user name or email.");
        JsonObject user = userByName(name.trim());
        if (user == null) throw new Fail(404, "No user is registered with this user name or email.");
        String email = str(user, "email");
        String masked = email.charAt(0) + "***" + email.substring(email.indexOf('@'));
        return Map.of("status", "ok", "message", "Instructions to reset your password have been sent to " + masked + ".");
    }

    static Object companies(Call c) {
        JsonArray items = new JsonArray();
        for (JsonObject staff : Seed.where("staff", "user_id", c.userId())) {
            JsonObject company = Seed.find("companies", "id", str(staff, "company_id"));
            JsonObject o = new JsonObject();
            o.addProperty("company_id", company.get("id").getAsInt());
            o.addProperty("company_name", str(company, "name"));
            o.addProperty("has_access", !"false".equals(str(staff, "active")));
            o.addProperty("company_currency", str(company, "currency"));
            o.addProperty("staff_currency", str(staff, "currency"));
            o.addProperty("country_code", str(company, "country_code"));
            o.addProperty("country_currency", str(company, "country_currency"));
            o.addProperty("country", str(company, "country"));
            o.add("settings", company.get("settings"));
            o.add("charts", company.get("charts"));
            o.addProperty("staff_id", staff.get("id").getAsInt());
            items.add(o);
        }
        return Map.of("items", items);
    }

    /** One summary per company of the user: staff id, roles, lists and pending approvals. */
    static Object summary(Call c) {
        JsonArray items = new JsonArray();
        for (JsonObject staff : Seed.where("staff", "user_id", c.userId())) {
            JsonObject company = Seed.find("companies", "id", str(staff, "company_id"));
            JsonObject s = new JsonObject();
            s.addProperty("id", str(staff, "id"));
            s.add("roles", staff.has("roles") ? staff.get("roles") : new JsonArray());
            s.add("rate_type", wrap("rate_type_list", company.get("rate_types")));
            s.add("cost_center", wrap("cost_center_list", company.get("cost_centers")));
            s.add("project_code", wrap("project_code_list", company.get("project_codes")));
            s.add("leave", pending(staff, "leave", "leaves", List.of("21", "24", "26", "31"), List.of("21")));
            s.add("claim", pending(staff, "claim", "claims", List.of("3", "5"), List.of("2")));
            JsonObject item = new JsonObject();
            item.addProperty("company_id", company.get("id").getAsInt());
            item.add("summary", s);
            items.add(item);
        }
        return Map.of("items", items);
    }

    private static JsonObject wrap(String name, JsonElement list) {
        JsonObject o = new JsonObject();
        o.add(name, list == null ? new JsonArray() : list);
        return o;
    }

    /**
     * The staff this staff member approves or recommends for (by their kind_approver_id /
     * kind_recommender_id) and how many of their items wait in a status this member acts on.
     */
    private static JsonObject pending(JsonObject me, String kind, String list, List<String> toApprove, List<String> toRecommend) {
        List<String> approve = new ArrayList<>();
        List<String> recommend = new ArrayList<>();
        for (JsonObject s : Seed.where("staff", "company_id", str(me, "company_id"))) {
            if (str(me, "id").equals(str(s, kind + "_approver_id"))) approve.add(str(s, "id"));
            if (str(me, "id").equals(str(s, kind + "_recommender_id"))) recommend.add(str(s, "id"));
        }
        int count = 0;
        for (JsonObject item : Seed.where(list, "company_id", str(me, "company_id"))) {
            String staff = str(item, "staff_id");
            String status = str(item, "status");
            if (approve.contains(staff) && toApprove.contains(status)
                    || recommend.contains(staff) && toRecommend.contains(status)) count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_" + kind + "s_pending", count);
        o.add(kind + "_staff_to_approve_list", Router.GSON.toJsonTree(approve));
        o.add(kind + "_staff_to_recommend_list", Router.GSON.toJsonTree(recommend));
        return o;
    }

    static Object setting(Call c) {
        JsonObject u = c.user();
        JsonObject o = new JsonObject();
        o.add("name", field("Name", str(u, "name")));
        o.add("email", field("Email", str(u, "email")));
        String accepted = str(u, "tnc_accepted_at");
        o.add("tnc", field("Terms and Conditions", accepted == null ? "Not accepted" : "Accepted on " + accepted));
        return o;
    }

    private static JsonObject field(String label, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("label", label);
        f.addProperty("visible", true);
        f.addProperty("value", value);
        f.addProperty("display_value", value);
        return f;
    }

    /** The user's activities in the company, newest first, one page of them. */
    static Object recentActivity(Call c) {
        List<JsonElement> mine = new ArrayList<>();
        for (JsonObject a : Seed.where("activities", "user_id", c.userId())) {
            if (c.companyId().equals(str(a, "company_id"))) mine.add(a);
        }
        mine.sort(Comparator.comparing((JsonElement a) -> str(a.getAsJsonObject(), "date")).reversed());
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        return page(all, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 20));
    }

    /** A page of a list as {"items": [...], "_meta": {...}}; pages count from 1. */
    static Map<String, Object> page(JsonArray all, int page, int pageSize) {
        if (page < 1) throw new Fail(400, "Page must be 1 or more.");
        int size = pageSize < 1 ? 20 : pageSize;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), (long) page * size); i++) items.add(all.get(i));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("totalCount", all.size());
        meta.put("pageCount", (all.size() + size - 1) / size);
        meta.put("currentPage", String.valueOf(page));
        meta.put("perPage", size);
        return Map.of("items", items, "_meta", meta);
    }

    static Object logout(Call c) {
        Backend.dropToken(c.token);
        return Map.of("status", "ok", "message", "You have been logged out.");
    }

    /** A user by user name or email, ignoring case. */
    static JsonObject userByName(String name) {
        for (JsonElement e : Seed.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (name != null && (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email")))) return u;
        }
        return null;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
