// Stand-in for the app's server (not available here): the Leaves tab's endpoints (history, pending
// approvals, status changes by workflow, leave types with balances, leave taken per month, staff leave
// info, leave days, apply) over seed-leaves.json, and the uploaded files of leaves and claims.
package stubs.backend;

import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;
import stubs.backend.Router.Reply;

public final class LeaveRoutes {
    private LeaveRoutes() {}

    static final Map<String, String> NAMES = Map.of("20", "Created", "21", "Pending Approval", "22", "Approved",
            "23", "Rejected", "24", "Recommended", "25", "Cancelled", "26", "Pending Cancellation Approval",
            "31", "Pending Cancellation Approval");
    /** Statuses that hold days: pending ones and approved ones. */
    static final List<String> PENDING = List.of("20", "21", "24");
    static final List<String> APPROVED = List.of("22", "26", "31");
    /** Uploaded files by name (seeded ones are read from stubs/backend/files). */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final ZoneId ZONE = ZoneId.of("Asia/Kuala_Lumpur");

    static void register(Router r) {
        r.auth("GET", "/v2/leave/history", LeaveRoutes::history);
        r.auth("GET", "/v2/leave/list", LeaveRoutes::pendingList);
        r.auth("POST", "/v2/leave/status", LeaveRoutes::changeStatus);
        r.auth("GET", "/v2/leave/types", c -> StartRoutes.page(types(c.staff()), c.intQueryParam("page", 1), c.intQueryParam("pageSize", 10)));
        r.auth("GET", "/v2/leave/taken-annually", LeaveRoutes::takenAnnually);
        r.auth("GET", "/v2/leave/staff-info", LeaveRoutes::staffInfo);
        r.auth("GET", "/v2/leave/days", c -> Map.of("days", days(c.staff(), c.queryParam("start_date"), c.queryParam("end_date"), c.queryParam("half_day"))));
        r.auth("POST", "/v2/leave/apply", LeaveRoutes::apply);
        r.open("GET", "/v2/attachments/{name}", LeaveRoutes::file);
    }

    // region data

    /**
     * The seeded leaves and claims are dated in the year "<list>_seed_year": they are moved into the
     * current year once per load, so the current year's balances and charts have data.
     */
    public static JsonArray list(String name) {
        JsonElement year = Seed.data().remove(name.replaceAll("s$", "") + "_seed_year");
        if (year != null) {
            int shift = LocalDate.now(ZONE).getYear() - year.getAsInt();
            for (JsonElement e : Seed.list(name)) shiftYears(e, shift);
        }
        return Seed.list(name);
    }

    private static void shiftYears(JsonElement e, int shift) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) shiftYears(x, shift);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            String v = o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
            if (v != null && v.matches("\\d{4}-\\d\\d-\\d\\d.*") && (k.endsWith("date") || k.endsWith("_at"))) {
                o.addProperty(k, (Integer.parseInt(v.substring(0, 4)) + shift) + v.substring(4));
            } else if (!o.get(k).isJsonPrimitive()) {
                shiftYears(o.get(k), shift);
            }
        }
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JsonObject staffById(String id) {
        return Seed.find("staff", "id", id);
    }

    static boolean hasRole(JsonObject staff, String role) {
        return staff.has("roles") && staff.get("roles").toString().contains("\"" + role + "\"");
    }

    static double num(JsonObject o, String field) {
        String s = str(o, field);
        return s == null ? 0 : Double.parseDouble(s);
    }

    static JsonObject leaveType(String id, String companyId) {
        JsonObject t = Seed.find("leave_types", "id", id);
        return t != null && companyId.equals(str(t, "company_id")) ? t : null;
    }

    /** Days of the staff's leaves of a type in a year whose status is in the list. */
    static double daysOf(JsonObject staff, String typeId, int year, List<String> statuses) {
        double total = 0;
        for (JsonObject l : Seed.where("leaves", "staff_id", str(staff, "id"))) {
            if (typeId.equals(str(l, "leave_type_id")) && statuses.contains(str(l, "status"))
                    && str(l, "start_date").startsWith(String.valueOf(year))) total += num(l, "days");
        }
        return total;
    }

    /** Entitlement plus rollover, less the approved and the pending days. */
    static double balance(JsonObject staff, JsonObject type, int year) {
        return num(type, "entitlement") + num(type, "rollover_days") - daysOf(staff, str(type, "id"), year, APPROVED)
                - daysOf(staff, str(type, "id"), year, PENDING);
    }

    /** The staff's working time per weekday (1 full day, 0.5 half, 0 off); Monday to Friday by default. */
    static double workday(JsonObject staff, DayOfWeek day) {
        JsonObject week = Seed.find("leave_work_weeks", "staff_id", str(staff, "id"));
        String key = day.getDisplayName(TextStyle.FULL, Locale.US).toLowerCase(Locale.US);
        if (week != null) return num(week.getAsJsonObject("days"), key);
        return day.getValue() <= 5 ? 1 : 0;
    }

    /** Working days from start to end ("yyyy-MM-dd"); a half day ("1" AM, "2" PM) takes half a day. */
    static double days(JsonObject staff, String start, String end, String halfDay) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(start);
            to = LocalDate.parse(end);
        } catch (RuntimeException e) {
            throw new Fail(400, "Please choose the leave dates.");
        }
        if (to.isBefore(from)) throw new Fail(400, "The end date is before the start date.");
        boolean half = "1".equals(halfDay) || "2".equals(halfDay);
        if (half && !from.equals(to)) throw new Fail(400, "A half day leave must be on a single day.");
        double total = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) total += workday(staff, d.getDayOfWeek());
        return half ? Math.min(total, 0.5) : total;
    }

    // endregion

    // region answers

    /** A leave as the app reads it, with the statuses the viewer may move it to. */
    static JsonObject view(JsonObject l, JsonObject viewer) {
        JsonObject type = Seed.find("leave_types", "id", str(l, "leave_type_id"));
        JsonObject o = new JsonObject();
        o.addProperty("nid", l.get("id").getAsInt());
        o.addProperty("leave_type", str(type, "title"));
        o.addProperty("start_date", str(l, "start_date") + " 00:00:00");
        o.addProperty("end_date", str(l, "end_date") + " 00:00:00");
        String half = str(l, "half_day");
        o.addProperty("half_day", "1".equals(half) ? "AM" : "2".equals(half) ? "PM" : "N/A");
        o.addProperty("leave_days", num(l, "days"));
        o.addProperty("status", str(l, "status"));
        o.addProperty("status_name", NAMES.get(str(l, "status")));
        o.addProperty("created_at", str(l, "created_at"));
        String doc = str(l, "document");
        o.addProperty("leave_document", doc == null ? "" : fileUrl(doc));
        o.addProperty("staffName", str(staffById(str(l, "staff_id")), "name"));
        JsonArray history = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("status_name", NAMES.get(str(h, "status")));
            history.add(h);
        }
        o.add("workflow_history", history);
        o.addProperty("updated_by", history.size() > 0 ? str(history.get(0).getAsJsonObject(), "updated_by") : null);
        o.addProperty("updated_at", history.size() > 0 ? str(history.get(0).getAsJsonObject(), "updated_at") : null);
        JsonArray possible = new JsonArray();
        for (String s : possible(l, viewer)) {
            JsonObject p = new JsonObject();
            p.addProperty("status", s);
            p.addProperty("status_name", NAMES.get(s));
            possible.add(p);
        }
        o.add("posible_workflow", possible);
        return o;
    }

    /**
     * The statuses an officer may choose for the leave, the current one first; none when the viewer
     * is not its approver (or a leave manager) or recommender, or the leave waits for no one.
     */
    static List<String> possible(JsonObject l, JsonObject viewer) {
        JsonObject owner = staffById(str(l, "staff_id"));
        String me = str(viewer, "id");
        if (me.equals(str(owner, "id")) || !str(viewer, "company_id").equals(str(l, "company_id"))) return List.of();
        boolean approver = me.equals(str(owner, "leave_approver_id")) || hasRole(viewer, "leave_manager");
        boolean recommender = me.equals(str(owner, "leave_recommender_id"));
        String s = str(l, "status");
        if (approver && (s.equals("21") || s.equals("24"))) return List.of(s, "22", "23");
        if (recommender && s.equals("21")) return List.of(s, "24", "23");
        if (approver && (s.equals("26") || s.equals("31"))) return List.of(s, "25", "22");
        return List.of();
    }

    static Object history(Call c) {
        JsonObject me = c.staff();
        list("leaves");
        List<JsonObject> mine = Seed.where("leaves", "staff_id", str(me, "id"));
        mine.sort(Comparator.comparing((JsonObject l) -> str(l, "start_date")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject l : mine) items.add(view(l, me));
        return StartRoutes.page(items, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 10));
    }

    static Object pendingList(Call c) {
        JsonObject me = c.staff();
        List<String> statuses = c.queryParam("status") == null ? List.copyOf(NAMES.keySet()) : Arrays.asList(c.queryParam("status").split(","));
        JsonArray items = new JsonArray();
        for (JsonElement e : list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (statuses.contains(str(l, "status")) && !possible(l, me).isEmpty()) items.add(view(l, me));
        }
        return StartRoutes.page(items, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 10));
    }

    /** Each id changes on its own; the ones that can't change come back in errorItems with the reason. */
    static Object changeStatus(Call c) {
        JsonObject me = c.staff();
        JsonObject in = c.json();
        String to = str(in, "workflow_status");
        JsonArray items = new JsonArray();
        JsonArray errors = new JsonArray();
        list("leaves");
        for (String id : String.valueOf(str(in, "nid")).split(",")) {
            JsonObject l = Seed.find("leaves", "id", id.trim());
            String error = l == null || !str(l, "company_id").equals(str(me, "company_id")) ? "Leave not found." : change(l, me, to, str(in, "note"));
            if (error == null) {
                items.add(view(l, me));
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

    /** Moves the leave to the status, or tells why it can't be. */
    private static String change(JsonObject l, JsonObject me, String to, String note) {
        String from = str(l, "status");
        boolean own = str(me, "id").equals(str(l, "staff_id"));
        boolean cancel = own && ("25".equals(to) && List.of("20", "21").contains(from) || "31".equals(to) && List.of("22", "24").contains(from));
        if (!cancel) {
            if (from.equals(to)) return "The leave is already " + NAMES.get(from) + ".";
            if (!possible(l, me).contains(to)) return "You cannot change this " + NAMES.get(from) + " leave to " + NAMES.getOrDefault(to, to) + ".";
            if ("22".equals(to) && PENDING.contains(from)) {
                JsonObject type = Seed.find("leave_types", "id", str(l, "leave_type_id"));
                JsonObject owner = staffById(str(l, "staff_id"));
                int year = Integer.parseInt(str(l, "start_date").substring(0, 4));
                double left = num(type, "entitlement") + num(type, "rollover_days") - daysOf(owner, str(type, "id"), year, APPROVED);
                if (num(l, "days") > left) return "Insufficient " + str(type, "title") + " balance: " + fmt(left) + " day(s) left.";
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("status", to);
        h.addProperty("updated_by", str(me, "name"));
        h.addProperty("updated_at", now());
        h.addProperty("remarks", note == null ? "" : note);
        JsonArray history = new JsonArray();
        history.add(h);
        history.addAll(l.getAsJsonArray("history"));
        l.add("history", history);
        l.addProperty("status", to);
        return null;
    }

    static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The leave types of the staff's company with this year's balance, days taken and rollover left. */
    static JsonArray types(JsonObject staff) {
        int year = LocalDate.now(ZONE).getYear();
        list("leaves");
        JsonArray items = new JsonArray();
        for (JsonObject t : Seed.where("leave_types", "company_id", str(staff, "company_id"))) {
            double used = daysOf(staff, str(t, "id"), year, APPROVED) + daysOf(staff, str(t, "id"), year, PENDING);
            JsonObject o = new JsonObject();
            o.addProperty("nid", t.get("id").getAsInt());
            o.addProperty("company_leave_type", t.get("id").getAsInt());
            o.addProperty("title", str(t, "title"));
            o.addProperty("color", str(t, "color"));
            o.addProperty("leave_entitlement", Math.max(0, balance(staff, t, year)));
            o.addProperty("leave_taken", daysOf(staff, str(t, "id"), year, APPROVED));
            o.addProperty("rollover_days", num(t, "rollover_days"));
            o.addProperty("remaining_rollover_days", Math.max(0, num(t, "rollover_days") - used));
            o.addProperty("minimum_days_notice", num(t, "minimum_days_notice"));
            o.addProperty("minimum_leave_taken", num(t, "minimum_leave_taken"));
            items.add(o);
        }
        return items;
    }

    /** Approved days per leave type and month of this year, by the month the leave starts in. */
    static Object takenAnnually(Call c) {
        JsonObject me = c.staff();
        int year = LocalDate.now(ZONE).getYear();
        list("leaves");
        JsonArray items = new JsonArray();
        for (JsonObject t : Seed.where("leave_types", "company_id", str(me, "company_id"))) {
            double[] months = new double[12];
            for (JsonObject l : Seed.where("leaves", "staff_id", str(me, "id"))) {
                String start = str(l, "start_date");
                if (str(t, "id").equals(str(l, "leave_type_id")) && APPROVED.contains(str(l, "status")) && start.startsWith(year + "-")) {
                    months[Integer.parseInt(start.substring(5, 7)) - 1] += num(l, "days");
                }
            }
            JsonArray data = new JsonArray();
            for (int m = 0; m < 12; m++) {
                JsonObject d = new JsonObject();
                d.addProperty("month_name", java.time.Month.of(m + 1).getDisplayName(TextStyle.SHORT, Locale.US));
                d.addProperty("leave_taken", months[m]);
                data.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("company_leave_type", str(t, "id"));
            o.addProperty("company_leave_name", str(t, "title"));
            o.addProperty("color", str(t, "color"));
            o.add("data", data);
            items.add(o);
        }
        return Map.of("items", items);
    }

    static Object staffInfo(Call c) {
        JsonObject me = c.staff();
        JsonObject o = new JsonObject();
        o.add("recommending_officer", field("Recommending Officer", str(staffById(str(me, "leave_recommender_id")), "name")));
        o.add("approving_officer", field("Approving Officer", str(staffById(str(me, "leave_approver_id")), "name")));
        JsonObject week = Seed.find("leave_work_weeks", "staff_id", str(me, "id"));
        o.add("working_hours_type", field("Working Hours Type", week == null ? "5-day week" : str(week, "working_hours_type")));
        for (DayOfWeek d : DayOfWeek.values()) {
            double w = workday(me, d);
            o.add(d.getDisplayName(TextStyle.FULL, Locale.US).toLowerCase(Locale.US),
                    field(d.getDisplayName(TextStyle.FULL, Locale.US), w >= 1 ? "Full day" : w > 0 ? "Half day" : "Off day"));
        }
        return o;
    }

    private static JsonObject field(String label, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("label", label);
        f.addProperty("visible", true);
        f.addProperty("value", value == null ? "-" : value);
        f.addProperty("display_value", value == null ? "-" : value);
        return f;
    }

    /**
     * A new leave waiting for approval: the type must be the company's, the dates working days with
     * enough notice, not on another leave and within the balance of the start date's year.
     */
    static Object apply(Call c) throws Exception {
        JsonObject me = c.staff();
        Map<String, Object> in = multipart(c);
        JsonObject type = in.get("leave_type") == null ? null : leaveType((String) in.get("leave_type"), str(me, "company_id"));
        if (type == null) throw new Fail(400, "Please choose a leave type.");
        String start = (String) in.get("start_date");
        String end = (String) in.get("end_date");
        String half = (String) in.getOrDefault("half_day", "0");
        double days = days(me, start, end, half);
        if (days == 0) throw new Fail(400, "The chosen dates are not working days.");
        double notice = num(type, "minimum_days_notice");
        if (notice > 0 && LocalDate.parse(start).isBefore(LocalDate.now(ZONE).plusDays((long) notice))) {
            throw new Fail(400, str(type, "title") + " needs " + fmt(notice) + " day(s) notice.");
        }
        list("leaves");
        for (JsonObject l : Seed.where("leaves", "staff_id", str(me, "id"))) {
            if ((PENDING.contains(str(l, "status")) || APPROVED.contains(str(l, "status")))
                    && start.compareTo(str(l, "end_date")) <= 0 && end.compareTo(str(l, "start_date")) >= 0) {
                throw new Fail(400, "You already have leave on these dates.");
            }
        }
        double left = balance(me, type, Integer.parseInt(start.substring(0, 4)));
        if (days > left) throw new Fail(400, "Insufficient " + str(type, "title") + " balance: " + fmt(Math.max(0, left)) + " day(s) left.");

        int id = 0;
        for (JsonElement e : Seed.list("leaves")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject l = new JsonObject();
        l.addProperty("id", id + 1);
        l.addProperty("staff_id", me.get("id").getAsInt());
        l.addProperty("company_id", me.get("company_id").getAsInt());
        l.addProperty("leave_type_id", type.get("id").getAsInt());
        l.addProperty("start_date", start);
        l.addProperty("end_date", end);
        l.addProperty("half_day", half);
        l.addProperty("days", days);
        l.addProperty("status", "21");
        l.addProperty("created_at", now());
        if (in.get("leave_document") instanceof Upload) l.addProperty("document", store("leave-" + (id + 1), (Upload) in.get("leave_document")));
        JsonObject h = new JsonObject();
        h.addProperty("status", "21");
        h.addProperty("updated_by", str(me, "name"));
        h.addProperty("updated_at", now());
        h.addProperty("remarks", (String) in.getOrDefault("note", ""));
        JsonArray history = new JsonArray();
        history.add(h);
        l.add("history", history);
        Seed.list("leaves").add(l);
        return view(l, me);
    }

    // endregion

    // region files

    /** A file of a multipart request. */
    static final class Upload {
        final String name;
        final byte[] bytes;
        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body: text fields as String, files as Upload. */
    static Map<String, Object> multipart(Call c) throws Exception {
        MediaType type = c.header("Content-Type") == null ? null : MediaType.parse(c.header("Content-Type"));
        if (type == null || type.parameter("boundary") == null) throw new Fail(400, "The request is not multipart/form-data.");
        Map<String, Object> out = new HashMap<>();
        try (MultipartReader reader = new MultipartReader(new Buffer().write(c.body()), type.parameter("boundary"))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                String name = param(disposition, "name");
                String file = param(disposition, "filename");
                byte[] bytes = part.body().readByteArray();
                out.put(name, file == null ? new String(bytes, StandardCharsets.UTF_8) : new Upload(file, bytes));
            }
        }
        return out;
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    /** Keeps the file under "<prefix>-<its name>" and returns that name. */
    static String store(String prefix, Upload upload) {
        String name = prefix + "-" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        FILES.put(name, upload.bytes);
        return name;
    }

    static String fileUrl(String name) {
        return "https://localhost:" + Backend.PORT + "/v2/attachments/" + name;
    }

    static Object file(Call c) throws Exception {
        String name = c.params.get("name");
        byte[] bytes = FILES.get(name);
        File seeded = new File(Seed.dir(), "files/" + name);
        if (bytes == null && !name.contains("..") && seeded.isFile()) bytes = Files.readAllBytes(seeded.toPath());
        if (bytes == null) throw new Fail(404, "File not found.");
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        return new Reply(200, type, bytes);
    }

    // endregion
}
