// Stand-in for the app's server (not available here) and for the Face++ and Nodeflux face services (fixed hosts that
// resolve to this machine): time attendance (face settings, staff list with face registrations, register / cancel /
// approve a face photo, working hours, clock entries, reports) answered from seed-attendance.json; the face services
// compare the uploaded photo with the staff's registered photo by a simple image measure (no face recognition).
package stubs.backend;

import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;
import stubs.backend.Router.Reply;

/**
 * Binds each route to a handler that reads and writes the shared in-memory Seed data. The
 * authenticated routes resolve the caller's staff record, and reaching another staff's data
 * requires one of the manager roles; the face-service routes check their own keys instead.
 * Handlers that add or change records are synchronized on the class, so choosing the next id (one
 * more than the largest present) and appending the record cannot interleave. Registration statuses
 * are string codes, and only the transitions checked in registerPhoto and changeStatus are
 * accepted. Face results come from grey-level measures of the pictures: contrast decides whether a
 * face is present and gives liveness, and correlation gives the match score.
 */
public final class AttendanceRoutes {
    private AttendanceRoutes() {}

    static final String PENDING = "3", APPROVED = "4", CANCELLED = "0", REJECTED = "-1", DELETED = "-2";
    static final List<String> MANAGER_ROLES =
            List.of("time_attendance_manager", "time_attendance_approver", "time_attendance_timesheet_manager");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Router r) {
        r.auth("GET", "/v2/time-attendance/face-settings", AttendanceRoutes::faceSettings);
        r.auth("GET", "/v2/staff/list", AttendanceRoutes::staffList);
        r.auth("GET", "/v2/time-attendance/authentication", c -> staffJson(target(c, c.queryParam("staff_id")), true));
        r.auth("POST", "/v2/time-attendance/authentication", AttendanceRoutes::registerPhoto);
        r.auth("POST", "/v2/time-attendance/authentication/status", AttendanceRoutes::changeStatus);
        r.auth("GET", "/v2/time-attendance/working-hours", AttendanceRoutes::workingHours);
        r.auth("GET", "/v2/time-attendance/data", AttendanceRoutes::timings);
        r.auth("POST", "/v2/time-attendance/entry", AttendanceRoutes::entry);
        r.auth("POST", "/v2/system/report", AttendanceRoutes::report);
        r.open("POST", "/facepp/v3/compare", AttendanceRoutes::facePlusPlusCompare);
        r.open("POST", "/v1/analytics/face-match", c -> nodeflux(c, false));
        r.open("POST", "/v1/analytics/face-liveness", c -> nodeflux(c, true));
    }

    // ---- time attendance ----

    static Object faceSettings(Call c) {
        c.staff();
        JsonObject s = Seed.find("face_settings", "company_id", c.companyId());
        if (s == null) throw new Fail(404, "Face authentication is not set up for this company.");
        JsonObject out = s.deepCopy();
        out.remove("company_id");
        return out;
    }

    static boolean isManager(JsonObject staff) {
        JsonArray roles = staff.has("roles") ? staff.getAsJsonArray("roles") : new JsonArray();
        for (JsonElement role : roles) if (MANAGER_ROLES.contains(role.getAsString())) return true;
        return false;
    }

    /** Every staff of the company: app users' staff records and the attendance-only staff. */
    static List<JsonObject> companyStaff(String companyId) {
        List<JsonObject> all = new ArrayList<>(Seed.where("staff", "company_id", companyId));
        all.addAll(Seed.where("attendance_staff", "company_id", companyId));
        return all;
    }

    /** The staff asked for (the caller's own when staffId is null); other staff only for a time attendance manager. */
    static JsonObject target(Call c, String staffId) {
        JsonObject me = c.staff();
        if (staffId == null || staffId.isEmpty() || staffId.equals(str(me, "id"))) return me;
        if (!isManager(me)) throw new Fail(403, Router.FORBIDDEN);
        for (JsonObject s : companyStaff(c.companyId())) if (staffId.equals(str(s, "id"))) return s;
        throw new Fail(404, "No staff with this id.");
    }

    static Object staffList(Call c) {
        JsonArray items = new JsonArray();
        if (c.queryParam("staff_id") != null) {
            items.add(staffJson(target(c, c.queryParam("staff_id")), false));
        } else {
            if (!isManager(c.staff())) throw new Fail(403, Router.FORBIDDEN);
            for (JsonObject s : companyStaff(c.companyId())) items.add(staffJson(s, false));
        }
        return StartRoutes.page(items, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 20));
    }

    /** The staff's face registrations, newest first. */
    static List<JsonObject> registrations(String staffId) {
        List<JsonObject> regs = Seed.where("face_registrations", "staff_id", staffId);
        regs.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return regs;
    }

    static JsonObject registrationJson(JsonObject reg, boolean withPhoto) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "status", "type_method", "remark", "created_at", "created_by", "updated_at", "updated_by"}) {
            o.add(k, reg.get(k) == null || reg.get(k).isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(reg.get(k).getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("photo_content", withPhoto ? reg.get("photo_content") : JsonNull.INSTANCE);
        data.add("photo", JsonNull.INSTANCE);
        data.add("face_token", reg.get("face_token"));
        o.add("data", data);
        return o;
    }

    static JsonObject staffJson(JsonObject staff, boolean withPhoto) {
        String id = str(staff, "id");
        JsonObject o = new JsonObject();
        o.addProperty("staff_id", id);
        o.addProperty("name", str(staff, "name"));
        o.add("avatar", JsonNull.INSTANCE);
        JsonArray regs = new JsonArray();
        for (JsonObject reg : registrations(id)) regs.add(registrationJson(reg, withPhoto));
        o.add("staff_authentication", regs);
        JsonObject set = Seed.find("attendance_settings", "staff_id", id);
        JsonObject settings = new JsonObject();
        settings.addProperty("time_attendance_auth_device_kiosk", set != null && set.get("device_kiosk").getAsBoolean());
        settings.addProperty("time_attendance_auth_device_staff", set != null && set.get("device_staff").getAsBoolean());
        JsonArray locations = new JsonArray();
        for (JsonObject loc : locations(set)) {
            JsonObject l = loc.deepCopy();
            l.add("location_id", l.remove("id"));
            l.remove("company_id");
            locations.add(l);
        }
        settings.add("time_attendance_location", locations);
        o.add("time_attendance_settings", settings);
        return o;
    }

    static List<JsonObject> locations(JsonObject settings) {
        List<JsonObject> out = new ArrayList<>();
        if (settings == null) return out;
        for (JsonElement id : settings.getAsJsonArray("location_ids")) {
            JsonObject loc = Seed.find("work_locations", "id", id.getAsString());
            if (loc != null) out.add(loc);
        }
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /**
     * Multipart staff_id and photo: the staff's new registration, pending approval. An approved registration must be
     * cancelled first (by a manager); a pending one may be replaced by a manager only (it becomes deleted).
     */
    static synchronized Object registerPhoto(Call c) throws Exception {
        Map<String, byte[]> parts = multipart(c);
        boolean manager = isManager(c.staff());
        JsonObject staff = target(c, text(parts, "staff_id"));
        List<JsonObject> regs = registrations(str(staff, "id"));
        JsonObject current = regs.isEmpty() ? null : regs.get(0);
        String status = str(current, "status");
        if (APPROVED.equals(status)) {
            throw new Fail(400, manager ? "Cancel the approved registration before registering a new photo."
                    : "An approved photo cannot be changed. Please check with your manager.");
        }
        if (PENDING.equals(status)) {
            if (!manager) throw new Fail(400, "A photo registration is already waiting for approval.");
            stamp(current, DELETED, "Replaced by a new photo", c);
        }
        byte[] photo = parts.get("photo");
        if (photo == null || image(photo) == null) throw new Fail(400, "The photo is not a valid image.");
        int id = 1;
        for (JsonElement e : Seed.list("face_registrations")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject company = Seed.find("companies", "id", str(staff, "company_id"));
        JsonObject reg = new JsonObject();
        reg.addProperty("id", id);
        reg.addProperty("staff_id", str(staff, "id"));
        reg.addProperty("status", PENDING);
        reg.addProperty("type_method", company.getAsJsonObject("settings").get("nodeflux_is_applied").getAsBoolean() ? "2" : "1");
        reg.add("remark", JsonNull.INSTANCE);
        reg.addProperty("created_at", now());
        reg.addProperty("created_by", str(c.staff(), "name"));
        reg.add("updated_at", JsonNull.INSTANCE);
        reg.add("updated_by", JsonNull.INSTANCE);
        reg.addProperty("face_token", "ft-" + str(staff, "id") + "-" + id);
        reg.addProperty("photo_content", Base64.getEncoder().encodeToString(photo));
        if (!Seed.data().has("face_registrations")) Seed.data().add("face_registrations", new JsonArray());
        Seed.data().getAsJsonArray("face_registrations").add(reg);
        return registrationJson(reg, true);
    }

    static void stamp(JsonObject reg, String status, String remark, Call c) {
        reg.addProperty("status", status);
        reg.addProperty("remark", remark);
        reg.addProperty("updated_at", now());
        reg.addProperty("updated_by", str(c.staff(), "name"));
    }

    /** Form id, status, remarks (managers): pending → approved / rejected / cancelled, approved → cancelled. */
    static synchronized Object changeStatus(Call c) {
        Map<String, String> form = Router.parseForm(new String(c.body(), StandardCharsets.UTF_8));
        if (!isManager(c.staff())) throw new Fail(403, Router.FORBIDDEN);
        JsonObject reg = Seed.find("face_registrations", "id", form.get("id"));
        if (reg == null) throw new Fail(404, "No face registration with this id.");
        target(c, str(reg, "staff_id"));
        String from = str(reg, "status"), to = form.get("status");
        boolean allowed = PENDING.equals(from) && List.of(APPROVED, REJECTED, CANCELLED).contains(to)
                || APPROVED.equals(from) && CANCELLED.equals(to);
        if (!allowed) throw new Fail(400, "This status change is not allowed.");
        stamp(reg, to, form.getOrDefault("remarks", ""), c);
        return registrationJson(reg, true);
    }

    /** The staff's salary and working-hours types and the week's schedule (null when none); totals computed from the hours. */
    static Object workingHours(Call c) {
        JsonObject wh = Seed.find("working_hours", "staff_id", str(c.staff(), "id"));
        if (wh == null) return JsonNull.INSTANCE;
        JsonObject out = new JsonObject();
        out.add("basic_salary_type", field("Basic salary type", wh.get("basic_salary_type"), str(wh, "basic_salary_type")));
        out.add("working_hours_type", field("Working hours type", wh.get("working_hours_type"), str(wh, "working_hours_type")));
        JsonObject detail = new JsonObject();
        JsonObject schedule = wh.getAsJsonObject("schedule");
        int days = 0;
        double weekHours = 0;
        for (String day : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            JsonElement e = schedule.get(day);
            boolean off = e == null || e.isJsonNull();
            JsonObject d = new JsonObject();
            String name = Character.toUpperCase(day.charAt(0)) + day.substring(1);
            d.add("days", field("Day", new JsonPrimitive(day), name));
            d.add("is_day_off", field("Day off", new JsonPrimitive(off), off ? "Yes" : "No"));
            if (!off) {
                JsonObject h = e.getAsJsonObject();
                String start = str(h, "start"), end = str(h, "end");
                int lunch = h.has("lunch_minutes") ? h.get("lunch_minutes").getAsInt() : 0;
                d.add("hour_start", field("Start", h.get("start"), start));
                d.add("hour_end", field("End", h.get("end"), end));
                d.add("lunch_break", field("Lunch break", new JsonPrimitive(lunch), lunch + " minutes"));
                Double total = start == null || end == null ? null : (minutes(end) - minutes(start) - lunch) / 60.0;
                d.add("total_hours", field("Total hours", total == null ? JsonNull.INSTANCE : new JsonPrimitive(total),
                        total == null ? null : String.format("%.2f hours", total)));
                days++;
                if (total != null) weekHours += total;
            }
            detail.add(day, d);
        }
        detail.add("total_days_per_week", field("Days per week", new JsonPrimitive(days), String.valueOf(days)));
        detail.add("total_hours_per_week", field("Hours per week", new JsonPrimitive(weekHours), String.format("%.2f hours", weekHours)));
        out.add("working_schedule_detail", detail);
        return out;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static JsonObject field(String label, JsonElement value, String display) {
        JsonObject f = new JsonObject();
        f.addProperty("label", label);
        f.addProperty("visible", true);
        f.add("value", value == null ? JsonNull.INSTANCE : value);
        f.addProperty("display_value", display);
        return f;
    }

    /** The caller's clock records in the company, newest first. */
    static Object timings(Call c) {
        List<JsonObject> mine = Seed.where("time_attendance", "staff_id", str(c.staff(), "id"));
        mine.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        return StartRoutes.page(all, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 20));
    }

    /**
     * A clock entry of the caller at one of the staff's work locations (distance − accuracy − radius ≤ 0): times out
     * the open record (status 1) or opens a new one (status 0).
     */
    static synchronized Object entry(Call c) {
        JsonObject in = c.json();
        JsonObject staff = c.staff();
        if (!str(staff, "id").equals(str(in, "staff_id")) || !c.companyId().equals(str(in, "company_id"))) {
            throw new Fail(403, Router.FORBIDDEN);
        }
        JsonObject location = null;
        for (JsonObject loc : locations(Seed.find("attendance_settings", "staff_id", str(staff, "id")))) {
            if (str(loc, "id").equals(str(in, "location_id"))) location = loc;
        }
        if (location == null) throw new Fail(400, "This is not one of your work locations.");
        JsonObject at;
        try {
            at = JsonParser.parseString(str(in, "location")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "The location is missing.");
        }
        double distance = metres(at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble(),
                location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble());
        if (distance - at.get("accuracy").getAsDouble() - location.get("radius").getAsDouble() > 0) {
            throw new Fail(400, "You are not within a work location.");
        }
        String time = str(in, "time") != null ? str(in, "time") : now();
        List<JsonObject> mine = Seed.where("time_attendance", "staff_id", str(staff, "id"));
        JsonObject last = null;
        int nextId = 1;
        for (JsonElement e : Seed.list("time_attendance")) nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsInt() + 1);
        for (JsonObject t : mine) if (last == null || t.get("id").getAsInt() > last.get("id").getAsInt()) last = t;
        int status;
        if (last != null && str(last, "time_in") != null && str(last, "time_out") == null) {
            last.addProperty("time_out", time);
            last.addProperty("location_id_out", str(in, "location_id"));
            status = 1;
        } else {
            JsonObject t = new JsonObject();
            t.addProperty("id", nextId);
            t.addProperty("staff_id", str(staff, "id"));
            t.addProperty("company_id", c.companyId());
            t.addProperty("time_in", time);
            t.add("time_out", JsonNull.INSTANCE);
            t.addProperty("location_id", str(in, "location_id"));
            t.addProperty("source", str(in, "source"));
            t.addProperty("external_api_source", str(in, "external_api_source"));
            if (!Seed.data().has("time_attendance")) Seed.data().add("time_attendance", new JsonArray());
            Seed.data().getAsJsonArray("time_attendance").add(t);
            status = 0;
        }
        JsonObject s = new JsonObject();
        s.addProperty("staff_id", str(staff, "id"));
        s.addProperty("name", str(staff, "name"));
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.add("staff", s);
        return out;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Stores a report (multipart or form fields category, request, response, other_info) in "reports". */
    static synchronized Object report(Call c) {
        Map<String, String> fields = new HashMap<>();
        String type = c.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(c).forEach((k, v) -> fields.put(k, new String(v, StandardCharsets.UTF_8)));
        } else {
            fields.putAll(Router.parseForm(new String(c.body(), StandardCharsets.UTF_8)));
        }
        if (fields.get("category") == null) throw new Fail(400, "The report has no category.");
        JsonObject r = new JsonObject();
        r.addProperty("user_id", c.userId());
        for (String k : new String[] {"category", "request", "response", "other_info"}) r.addProperty(k, fields.get(k));
        r.addProperty("received_at", now());
        if (!Seed.data().has("reports")) Seed.data().add("reports", new JsonArray());
        Seed.data().getAsJsonArray("reports").add(r);
        return Map.of("status", "ok");
    }

    // ---- face services ----

    /** Face++ compare: api_key/api_secret of a company's face settings, face_token1 (a registration), image_file2. */
    static Object facePlusPlusCompare(Call c) {
        Map<String, byte[]> parts = multipart(c);
        JsonObject settings = null;
        for (JsonElement e : Seed.list("face_settings")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "api_key").equals(text(parts, "api_key")) && str(s, "api_secret").equals(text(parts, "api_secret"))) settings = s;
        }
        if (settings == null) return faceError(401, "AUTHENTICATION_ERROR");
        JsonObject reg = Seed.find("face_registrations", "face_token", text(parts, "face_token1"));
        if (reg == null) return faceError(400, "INVALID_FACE_TOKEN: face_token1");
        BufferedImage registered = image(Base64.getDecoder().decode(str(reg, "photo_content")));
        BufferedImage uploaded = parts.get("image_file2") == null ? null : image(parts.get("image_file2"));
        if (uploaded == null) return faceError(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT: image_file2");
        JsonObject out = new JsonObject();
        out.addProperty("request_id", System.nanoTime() + "," + str(reg, "face_token"));
        // time_used is fixed at 1 here, while Face++ reports the milliseconds the request actually
        // took.
        out.addProperty("time_used", 1);
        JsonArray faces1 = new JsonArray();
        faces1.add(faceJson(str(reg, "face_token")));
        out.add("faces1", faces1);
        JsonArray faces2 = new JsonArray();
        if (hasFace(uploaded)) {
            faces2.add(faceJson("upload-" + System.nanoTime()));
            out.addProperty("confidence", similarity(registered, uploaded));
            JsonObject thresholds = new JsonObject();
            // Only the 1e-5 key is returned, and its value is the company's confidence_level; the
            // public Face++ compare response also carries 1e-3 and 1e-4 thresholds set by the
            // service itself.
            thresholds.add("1e-5", settings.get("confidence_level"));
            out.add("thresholds", thresholds);
        }
        out.add("faces2", faces2);
        return out;
    }

    static JsonObject faceJson(String token) {
        JsonObject f = new JsonObject();
        f.addProperty("face_token", token);
        return f;
    }

    static Reply faceError(int status, String message) {
        return new Reply(status, "application/json; charset=UTF-8",
                Router.GSON.toJson(Map.of("error_message", message)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Nodeflux (headers Authorization and x-nodeflux-timestamp as in the mobile settings; images[0] a data URI): face
     * match against additional_params.face_id's registered photo, or liveness of the image.
     */
    static Object nodeflux(Call c, boolean liveness) {
        if (!setting("nodefluxAuthorizationKey").equals(c.header("Authorization"))
                || !setting("nodefluxTimestamp").equals(c.header("x-nodeflux-timestamp"))) {
            throw new Fail(401, "Unauthorized: invalid authorization key or timestamp.");
        }
        JsonObject in = c.json();
        JsonArray images = in.has("images") ? in.getAsJsonArray("images") : new JsonArray();
        String uri = images.size() > 0 ? images.get(0).getAsString() : "";
        BufferedImage image = image(Base64.getDecoder().decode(uri.substring(uri.indexOf(',') + 1)));
        if (image == null) throw new Fail(400, "The image is not a valid JPEG or PNG data URI.");
        JsonObject result = new JsonObject();
        if (liveness) {
            double score = Math.min(100, contrast(image) / 32 * 100);
            JsonObject l = new JsonObject();
            l.addProperty("liveness", score);
            l.addProperty("doubt", score < 50);
            result.add("face_liveness", l);
        } else {
            JsonObject params = in.getAsJsonObject("additional_params");
            JsonObject reg = Seed.find("face_registrations", "face_token", params == null ? null : str(params, "face_id"));
            if (reg == null) throw new Fail(400, "Unknown face_id.");
            double sim = similarity(image(Base64.getDecoder().decode(str(reg, "photo_content"))), image);
            JsonObject staff = Seed.find("staff", "id", str(reg, "staff_id"));
            if (staff == null) staff = Seed.find("attendance_staff", "id", str(reg, "staff_id"));
            JsonObject settings = Seed.find("face_settings", "company_id", str(staff, "company_id"));
            JsonObject m = new JsonObject();
            m.addProperty("similarity", sim);
            m.addProperty("match", settings != null && sim >= settings.get("confidence_level").getAsDouble());
            result.add("face_match", m);
        }
        JsonArray results = new JsonArray();
        if (hasFace(image)) results.add(result);
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("message", results.size() == 0 ? "No face detected" : liveness ? "Face Liveness Success" : "Face Match Success");
        out.add("result", results);
        return out;
    }

    static String setting(String key) {
        JsonObject s = Seed.find("mobile_settings", "key", key);
        return s == null ? "" : str(s, "value");
    }

    // ---- image measures ----

    static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** Grey levels (0..255) of the image shrunk to n × n by averaging. */
    static double[] grey(BufferedImage img, int n) {
        double[] sum = new double[n * n];
        int[] count = new int[n * n];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int i = (y * n / img.getHeight()) * n + x * n / img.getWidth();
                sum[i] += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                count[i]++;
            }
        }
        for (int i = 0; i < sum.length; i++) sum[i] /= Math.max(1, count[i]);
        return sum;
    }

    /** Standard deviation of the grey levels: 0 for a blank picture. */
    static double contrast(BufferedImage img) {
        double[] g = grey(img, 32);
        double mean = 0, var = 0;
        for (double v : g) mean += v / g.length;
        for (double v : g) var += (v - mean) * (v - mean) / g.length;
        return Math.sqrt(var);
    }

    /** A picture with some contrast counts as one face, a (nearly) blank one as none. */
    static boolean hasFace(BufferedImage img) {
        return contrast(img) >= 4;
    }

    /** Correlation of the two pictures' 16 × 16 grey levels as 0..100 (unchanged by size, brightness and contrast). */
    static double similarity(BufferedImage a, BufferedImage b) {
        double[] x = grey(a, 16), y = grey(b, 16);
        double mx = 0, my = 0;
        for (int i = 0; i < x.length; i++) {
            mx += x[i] / x.length;
            my += y[i] / y.length;
        }
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        double r = sxx == 0 || syy == 0 ? 0 : sxy / Math.sqrt(sxx * syy);
        return Math.round(Math.max(0, r) * 100000) / 1000.0;
    }

    // ---- multipart ----

    static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name (files and fields alike). */
    static Map<String, byte[]> multipart(Call c) {
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "The request must be multipart/form-data.");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body();
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int from = headersEnd + 4, to = next - 2;
                    byte[] value = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
