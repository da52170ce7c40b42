// Stand-in for the app's server (not available here): the Claims tab's endpoints (own claims, pending
// claims with their filter, status changes by workflow and role, limit checks, claim settings and
// officers, saving drafts with their receipt) over seed-claims.json.
package stubs.backend;

import static stubs.backend.LeaveRoutes.num;
import static stubs.backend.LeaveRoutes.staffById;
import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import stubs.backend.LeaveRoutes.Upload;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;

public final class ClaimRoutes {
    private ClaimRoutes() {}

    static final Map<Integer, String> NAMES = Map.of(-2, "Deleted", -1, "Rejected", 0, "Cancelled", 1, "Draft",
            2, "Pending Recommendation", 3, "Pending Approval", 4, "Approved", 5, "Pending Cancellation Approval",
            6, "Processed", 7, "Processed");
    /** Statuses whose amounts count against a limit. */
    static final List<Integer> COUNTED = List.of(2, 3, 4, 5, 6, 7);

    static void register(Router r) {
        r.auth("GET", "/v2/claim/staff-claims", ClaimRoutes::staffClaims);
        r.auth("GET", "/v2/claim/list", ClaimRoutes::pendingList);
        r.auth("POST", "/v2/claim/status", ClaimRoutes::changeStatus);
        r.auth("GET", "/v2/claim/settings", ClaimRoutes::settings);
        r.auth("GET", "/v2/claim/limit-check", ClaimRoutes::limitCheck);
        r.auth("GET", "/v2/claim/filter-options", ClaimRoutes::filterOptions);
        r.auth("POST", "/v2/claim/save", ClaimRoutes::save);
    }

    // region data

    static int status(JsonObject claim) {
        return claim.get("status").getAsInt();
    }

    static JsonObject claim(String id, JsonObject me) {
        LeaveRoutes.list("claims");
        JsonObject claim = Seed.find("claims", "id", id);
        return claim != null && str(claim, "company_id").equals(str(me, "company_id")) ? claim : null;
    }

    static JsonObject claimType(String id, String companyId) {
        JsonObject t = Seed.find("claim_types", "id", id);
        return t != null && companyId.equals(str(t, "company_id")) ? t : null;
    }

    /** What a detail claims: the amount, plus the tax when it was given without tax ("1"). */
    static double nett(JsonObject detail) {
        double amount = num(detail, "amount");
        return "1".equals(str(detail, "tax_type")) ? amount * (1 + num(detail, "tax_percentage") / 100) : amount;
    }

    static double total(JsonObject claim) {
        double total = 0;
        for (JsonElement d : claim.getAsJsonArray("details")) total += nett(d.getAsJsonObject());
        return Math.round(total * 100) / 100.0;
    }

    /**
     * The changes an officer may make: the recommender recommends or rejects a claim pending
     * recommendation; the approver (or a claim manager) approves or rejects a claim pending approval
     * or pending cancellation approval.
     */
    static List<String> possible(JsonObject claim, JsonObject viewer) {
        JsonObject owner = staffById(str(claim, "staff_id"));
        String me = str(viewer, "id");
        if (me.equals(str(owner, "id")) || !str(viewer, "company_id").equals(str(claim, "company_id"))) return List.of();
        boolean approver = me.equals(str(owner, "claim_approver_id")) || LeaveRoutes.hasRole(viewer, "claim_manager");
        int s = status(claim);
        if (s == 2 && me.equals(str(owner, "claim_recommender_id"))) return List.of("recommend", "reject");
        if ((s == 3 || s == 5) && approver) return List.of("approve", "reject");
        return List.of();
    }

    /** A claim as the app reads it. */
    static JsonObject view(JsonObject claim, JsonObject viewer) {
        JsonObject owner = staffById(str(claim, "staff_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "title", "status", "created_by", "created_at", "updated_by", "updated_at",
                "approved_by", "approved_at", "approve_remark", "reject_remark"}) {
            if (claim.has(k)) o.add(k, claim.get(k));
        }
        o.addProperty("status_name", NAMES.get(status(claim)));
        o.addProperty("staff_name", str(owner, "name"));
        o.addProperty("total_amount", total(claim));
        o.addProperty("total_amount_currency", str(owner, "currency"));
        JsonArray details = new JsonArray();
        for (JsonElement e : claim.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("claim_type", str(Seed.find("claim_types", "id", str(d, "claim_type_id")), "name"));
            if (str(d, "attachment") != null) d.addProperty("attachment", LeaveRoutes.fileUrl(str(d, "attachment")));
            details.add(d);
        }
        o.add("application_details", details);
        o.add("possible_status", Router.GSON.toJsonTree(possible(claim, viewer)));
        return o;
    }

    private static Object page(List<JsonObject> claims, JsonObject me, Call c) {
        claims.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject x : claims) items.add(view(x, me));
        return StartRoutes.page(items, c.intQueryParam("page", 1), c.intQueryParam("perPage", 10));
    }

    private static List<String> csv(String value) {
        return value == null || value.isEmpty() ? null : Arrays.asList(value.split(","));
    }

    // endregion

    // region answers

    static Object staffClaims(Call c) {
        JsonObject me = c.staff();
        List<String> statuses = csv(c.queryParam("status"));
        LeaveRoutes.list("claims");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject x : Seed.where("claims", "staff_id", str(me, "id"))) {
            if (status(x) != -2 && (statuses == null || statuses.contains(str(x, "status")))) mine.add(x);
        }
        return page(mine, me, c);
    }

    /** Claims waiting for the user, narrowed by title, employees, departments and claim dates. */
    static Object pendingList(Call c) {
        JsonObject me = c.staff();
        List<String> statuses = csv(c.queryParam("status"));
        List<String> employees = csv(c.queryParam("employee_ids"));
        List<String> departments = csv(c.queryParam("department_ids"));
        String title = c.queryParam("claim_title") == null ? "" : c.queryParam("claim_title").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : LeaveRoutes.list("claims")) {
            JsonObject x = e.getAsJsonObject();
            if (possible(x, me).isEmpty() || statuses != null && !statuses.contains(str(x, "status"))) continue;
            if (!String.valueOf(str(x, "title")).toLowerCase(Locale.ROOT).contains(title)) continue;
            if (employees != null && !employees.contains(str(x, "staff_id"))) continue;
            if (departments != null && departments.stream().noneMatch(d -> inDepartment(d, str(x, "staff_id")))) continue;
            if (!datesWithin(x, c.queryParam("start_date"), c.queryParam("end_date"))) continue;
            found.add(x);
        }
        return page(found, me, c);
    }

    private static boolean inDepartment(String departmentId, String staffId) {
        JsonObject d = Seed.find("claim_departments", "id", departmentId);
        return d != null && d.get("staff_ids").toString().matches(".*\\b" + staffId + "\\b.*");
    }

    /** Some detail of the claim is dated within start..end (either may be missing). */
    private static boolean datesWithin(JsonObject claim, String start, String end) {
        for (JsonElement e : claim.getAsJsonArray("details")) {
            String date = str(e.getAsJsonObject(), "claim_date");
            if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) return true;
        }
        return false;
    }

    static Object changeStatus(Call c) {
        JsonObject me = c.staff();
        JsonObject in = c.json();
        JsonArray items = new JsonArray();
        JsonArray errors = new JsonArray();
        for (String id : String.valueOf(str(in, "claim_id")).split(",")) {
            JsonObject claim = claim(id.trim(), me);
            String error = claim == null ? "Claim not found." : change(claim, me, str(in, "newStatus"), str(in, "remark"),
                    !in.has("force_update") || in.get("force_update").getAsBoolean());
            if (error == null) {
                items.add(view(claim, me));
            } else {
                JsonObject err = new JsonObject();
                err.addProperty("id", id.trim());
                err.addProperty("error", error);
                errors.add(err);
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.add("errorItems", errors);
        return out;
    }

    /**
     * Moves the claim on, or tells why it can't be. The owner submits (to recommendation when there
     * is a recommender) or deletes a draft and cancels a pending claim (at once) or an approved one
     * (the approver then decides); officers act by possible().
     */
    private static String change(JsonObject claim, JsonObject me, String action, String remark, boolean force) {
        int s = status(claim);
        JsonObject owner = staffById(str(claim, "staff_id"));
        boolean own = str(me, "id").equals(str(owner, "id"));
        Integer to = null;
        if (own) {
            if ("submit_approval".equals(action) && s == 1) to = str(owner, "claim_recommender_id") == null ? 3 : 2;
            if ("delete".equals(action) && s == 1) to = -2;
            if ("cancel".equals(action) && (s == 2 || s == 3)) to = 0;
            if ("cancel".equals(action) && s == 4) to = 5;
        } else if (possible(claim, me).contains(action)) {
            if ("recommend".equals(action)) to = 3;
            if ("approve".equals(action)) to = s == 5 ? 0 : 4;
            if ("reject".equals(action)) to = s == 5 ? 4 : -1;
        }
        if (to == null) return "The " + NAMES.get(s) + " claim \"" + str(claim, "title") + "\" cannot be changed by " + action + ".";
        if (!force && ("approve".equals(action) || "recommend".equals(action)) && s != 5) {
            for (JsonObject r : limits(claim)) {
                if (!r.get("result").getAsBoolean()) return "The claim exceeds the " + str(r, "claim_type") + " limit.";
            }
        }
        claim.addProperty("status", to);
        claim.addProperty("updated_by", str(me, "name"));
        claim.addProperty("updated_at", LeaveRoutes.now());
        if ("approve".equals(action) && to == 4) {
            claim.addProperty("approved_by", str(me, "name"));
            claim.addProperty("approved_at", LeaveRoutes.now());
            if (remark != null && !remark.isEmpty()) claim.addProperty("approve_remark", remark);
        }
        if ("reject".equals(action) && remark != null && !remark.isEmpty()) claim.addProperty("reject_remark", remark);
        return null;
    }

    /**
     * One result per claim type of the claim: a per-claim limit against this claim's amount, an
     * annual one against the owner's counted claims of the type in the limit year (from the start
     * month) holding the claim's date.
     */
    static List<JsonObject> limits(JsonObject claim) {
        List<JsonObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        JsonObject owner = staffById(str(claim, "staff_id"));
        for (JsonElement e : claim.getAsJsonArray("details")) {
            JsonObject detail = e.getAsJsonObject();
            String typeId = str(detail, "claim_type_id");
            JsonObject type = Seed.find("claim_types", "id", typeId);
            if (seen.contains(typeId) || type == null) continue;
            seen.add(typeId);
            double amount = amountOf(claim, typeId, null, null);
            if ("Annual".equals(str(type, "limit_type_id_name"))) {
                LocalDate date = LocalDate.parse(str(detail, "claim_date"));
                int month = Month.valueOf(str(type, "limit_annual_period_start_month").toUpperCase(Locale.ROOT)).getValue();
                LocalDate from = LocalDate.of(date.getMonthValue() >= month ? date.getYear() : date.getYear() - 1, month, 1);
                for (JsonObject x : Seed.where("claims", "staff_id", str(owner, "id"))) {
                    if (x != claim && COUNTED.contains(status(x))) amount += amountOf(x, typeId, from, from.plusYears(1));
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("claim_id", claim.get("id").getAsInt());
            r.addProperty("claim_type", str(type, "name"));
            r.addProperty("currency", str(owner, "currency"));
            if (str(type, "limit_value") != null) r.addProperty("limit", num(type, "limit_value"));
            r.addProperty("result", str(type, "limit_value") == null || amount <= num(type, "limit_value") + 0.005);
            out.add(r);
        }
        return out;
    }

    /** The claim's nett amount of a type, of the details dated from..before end when given. */
    private static double amountOf(JsonObject claim, String typeId, LocalDate from, LocalDate end) {
        double amount = 0;
        for (JsonElement e : claim.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(str(d, "claim_date"));
            if (typeId.equals(str(d, "claim_type_id")) && (from == null || !date.isBefore(from) && date.isBefore(end))) amount += nett(d);
        }
        return amount;
    }

    static Object limitCheck(Call c) {
        JsonObject me = c.staff();
        JsonObject claim = claim(c.queryParam("claim_id"), me);
        if (claim == null || !str(me, "id").equals(str(claim, "staff_id")) && possible(claim, me).isEmpty()) {
            throw new Fail(404, "Claim not found.");
        }
        return Map.of("items", limits(claim));
    }

    /** The company's claim types with their limits, and the names of the user's claim officers. */
    static Object settings(Call c) {
        JsonObject me = c.staff();
        JsonArray types = new JsonArray();
        for (JsonObject t : Seed.where("claim_types", "company_id", str(me, "company_id"))) {
            JsonObject o = t.deepCopy();
            o.remove("company_id");
            types.add(o);
        }
        Map<String, Object> page = new java.util.LinkedHashMap<>(StartRoutes.page(types, c.intQueryParam("page", 1), c.intQueryParam("perPage", 10)));
        page.put("claim_approver", names(str(me, "claim_approver_id")));
        page.put("claim_recommender", names(str(me, "claim_recommender_id")));
        return page;
    }

    private static List<String> names(String staffId) {
        JsonObject s = staffById(staffId);
        return s == null ? List.of() : List.of(str(s, "name"));
    }

    /** The staff whose claims the user acts on, and their departments. */
    static Object filterOptions(Call c) {
        JsonObject me = c.staff();
        JsonArray employees = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonObject s : Seed.where("staff", "company_id", str(me, "company_id"))) {
            boolean officer = str(me, "id").equals(str(s, "claim_approver_id")) || str(me, "id").equals(str(s, "claim_recommender_id"))
                    || LeaveRoutes.hasRole(me, "claim_manager");
            if (officer && !str(me, "id").equals(str(s, "id"))) {
                ids.add(str(s, "id"));
                employees.add(option(str(s, "id"), str(s, "name")));
            }
        }
        JsonArray departments = new JsonArray();
        for (JsonObject d : Seed.where("claim_departments", "company_id", str(me, "company_id"))) {
            if (ids.stream().anyMatch(id -> inDepartment(str(d, "id"), id))) departments.add(option(str(d, "id"), str(d, "name")));
        }
        return Map.of("employees", employees, "departments", departments);
    }

    private static JsonObject option(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /**
     * Creates a draft claim with one detail, or changes one of the user's drafts (claim_id) and its
     * detail (claim_detail_id, else the first). The receipt file replaces the detail's attachment;
     * remove_attachment=true drops it.
     */
    static Object save(Call c) throws Exception {
        JsonObject me = c.staff();
        Map<String, Object> in = LeaveRoutes.multipart(c);
        String title = ((String) in.getOrDefault("title", "")).trim();
        if (title.isEmpty()) throw new Fail(400, "Please enter the claim title.");
        JsonObject type = claimType((String) in.getOrDefault("claim_type_id", ""), str(me, "company_id"));
        if (type == null) throw new Fail(400, "Please choose a claim type.");
        double amount;
        String date = (String) in.get("claim_date");
        try {
            LocalDate.parse(date);
            amount = Double.parseDouble((String) in.get("amount"));
        } catch (RuntimeException e) {
            throw new Fail(400, "Please enter the claim date and amount.");
        }
        if (amount <= 0) throw new Fail(400, "The amount must be more than zero.");
        String taxType = (String) in.getOrDefault("tax_type", "0");
        int tax = "0".equals(taxType) ? 0 : Integer.parseInt((String) in.getOrDefault("tax_percentage", "0"));
        if (tax < 0 || tax > 100) throw new Fail(400, "The tax percentage must be from 0 to 100.");

        LeaveRoutes.list("claims");
        JsonObject claim;
        JsonObject detail = null;
        if (in.containsKey("claim_id")) {
            claim = claim((String) in.get("claim_id"), me);
            if (claim == null || !str(me, "id").equals(str(claim, "staff_id"))) throw new Fail(404, "Claim not found.");
            if (status(claim) != 1) throw new Fail(400, "Only draft claims can be changed.");
            for (JsonElement e : claim.getAsJsonArray("details")) {
                if (detail == null || e.getAsJsonObject().get("id").getAsString().equals(in.get("claim_detail_id"))) detail = e.getAsJsonObject();
            }
        } else {
            claim = new JsonObject();
            claim.addProperty("id", nextId("claims", null));
            claim.addProperty("staff_id", me.get("id").getAsInt());
            claim.addProperty("company_id", me.get("company_id").getAsInt());
            claim.addProperty("status", 1);
            claim.addProperty("created_by", str(me, "name"));
            claim.addProperty("created_at", LeaveRoutes.now());
            claim.add("details", new JsonArray());
            Seed.list("claims").add(claim);
        }
        if (detail == null) {
            detail = new JsonObject();
            detail.addProperty("id", nextId("claims", "details"));
            claim.getAsJsonArray("details").add(detail);
        }
        claim.addProperty("title", title);
        claim.addProperty("updated_by", str(me, "name"));
        claim.addProperty("updated_at", LeaveRoutes.now());
        detail.addProperty("claim_type_id", type.get("id").getAsInt());
        detail.addProperty("claim_date", date);
        detail.addProperty("amount", amount);
        detail.addProperty("currency", (String) in.getOrDefault("currency", str(me, "currency")));
        detail.addProperty("tax_type", taxType);
        detail.addProperty("tax_percentage", tax);
        detail.addProperty("description", (String) in.getOrDefault("description", ""));
        if ("true".equals(in.get("remove_attachment"))) detail.add("attachment", null);
        if (in.get("attachment") instanceof Upload) {
            // the attachments list names the detail of the file; 0 is the detail being saved
            JsonObject target = detail;
            for (JsonElement a : JsonParser.parseString((String) in.getOrDefault("attachments", "[]")).getAsJsonArray()) {
                for (JsonElement d : claim.getAsJsonArray("details")) {
                    if (str(d.getAsJsonObject(), "id").equals(str(a.getAsJsonObject(), "claim_detail"))) target = d.getAsJsonObject();
                }
            }
            target.addProperty("attachment", LeaveRoutes.store("claim-" + str(target, "id"), (Upload) in.get("attachment")));
        }
        return view(claim, me);
    }

    /** One more than the highest id of the list (or of its items' sub-list). */
    private static int nextId(String list, String sub) {
        int id = 0;
        for (JsonElement e : Seed.list(list)) {
            if (sub == null) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            else for (JsonElement d : e.getAsJsonObject().getAsJsonArray(sub)) id = Math.max(id, d.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    // endregion
}
