// Stand-in for the app's server (not available here): the home tab's endpoints (the staff member's basic info
// by company country, profile photo upload and download, calendar events by month) and the FAQ web pages,
// computed from seed-home.json and the staff/companies of seed.json.
package stubs.backend;

import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;
import stubs.backend.Router.Reply;

public final class HomeRoutes {
    private HomeRoutes() {}

    /** Fields every country gets (when the profile has them). */
    private static final Set<String> COMMON = Set.of("id", "title", "name", "middle_name", "last_name", "surname",
            "full_name", "suffix_name", "chinese_name", "staff_department", "nick_name", "id_number",
            "passport_expiry_date", "work_permit_id", "private_email", "gender", "dob", "residency_status",
            "residency_type", "nationality", "race", "religion", "access_payroll", "access_hr", "contact_mobile_number");
    /** Contact and family fields of countries other than Thailand. */
    private static final Set<String> OTHERS = Set.of("contact_address_line_1", "contact_address_line_2",
            "contact_address_postal_code", "marital_status", "spouse_name", "spouse_id_number", "spouse_nationality");
    private static final Set<String> HK_POSTAL = Set.of("postal_address_1", "postal_address_2", "postal_postal_code", "postal_country");
    private static final Map<String, String> LABELS = Map.of("dob", "Date of Birth", "id_number", "ID Number",
            "name", "First Name", "access_hr", "Access HR", "employee_id", "Employee ID");
    /** Event kinds the types parameter names: the type text the app matches and the dot colour. */
    private static final Map<String, String[]> KINDS = Map.of("leave", new String[] {"Leave Application", "#1E88E5"},
            "holiday", new String[] {"Holiday", "#E53935"}, "birthday", new String[] {"Birthday", "#8E24AA"},
            "anniversary", new String[] {"Anniversary", "#43A047"}, "reminder", new String[] {"Reminder", "#FB8C00"});
    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final int MAX_PHOTO_BYTES = 2 * 1024 * 1024;
    private static Path photoDir;

    static void register(Router r) {
        r.auth("GET", "/v2/staff/basic-info", HomeRoutes::basicInfo);
        r.auth("POST", "/v2/staff/photo", HomeRoutes::uploadPhoto);
        // Fetched by the image loader, which sends no token.
        r.open("GET", "/v2/staff/photo/{file}", HomeRoutes::photo);
        r.auth("GET", "/v2/calendar/events", HomeRoutes::events);
        r.open("GET", "/support/solutions", c -> faqIndex());
        r.open("GET", "/support/solutions/articles/{id}", HomeRoutes::faqArticle);
    }

    // region basic info

    /** The staff member's profile fields as {label, visible, value, display_value}, chosen by the company's country. */
    static Object basicInfo(Call c) {
        JsonObject staff = c.staff();
        String staffId = c.queryParam("staff_id");
        if (staffId != null && !staffId.equals(str(staff, "id"))) throw new Fail(403, Router.FORBIDDEN);
        JsonObject company = Seed.find("companies", "id", str(staff, "company_id"));
        String country = str(company, "country_code");
        JsonObject profile = profile(str(staff, "id"));
        JsonObject out = new JsonObject();
        for (String key : profile.keySet()) {
            if (sent(key, country)) out.add(key, field(key, profile.get(key)));
        }
        out.add("avatar", field("avatar", profile.get("avatar")));
        out.add("employee_id", field("employee_id", new JsonPrimitive(str(staff, "id"))));
        out.add("email", field("email", c.user().get("email")));
        out.add("job_title", field("job_title", staff.get("job_title")));
        out.add("company_country", field("company_country", company.get("country")));
        out.add("access_permissions", permissions(staff, company));
        return out;
    }

    private static boolean sent(String key, String country) {
        if (COMMON.contains(key)) return true;
        if ("TH".equals(country)) {
            // Thailand: translated names and both addresses line by line
            return key.endsWith("_translation") || key.startsWith("contact_address_")
                    || key.startsWith("postal_") && !key.startsWith("postal_address_");
        }
        if ("HK".equals(country) && (key.startsWith("residential_") || HK_POSTAL.contains(key))) return true;
        return OTHERS.contains(key);
    }

    /** A field; "yyyy-MM-dd" values display as "dd MMM yyyy". */
    private static JsonObject field(String key, JsonElement value) {
        JsonObject f = new JsonObject();
        String label = LABELS.get(key);
        if (label == null) {
            StringBuilder b = new StringBuilder();
            for (String w : key.split("_")) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            label = b.toString();
        }
        f.addProperty("label", label);
        f.addProperty("visible", true);
        JsonElement v = value == null ? JsonNull.INSTANCE : value;
        f.add("value", v);
        JsonElement display = v;
        if (v.isJsonPrimitive() && v.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
            display = new JsonPrimitive(LocalDate.parse(v.getAsString()).format(DISPLAY_DATE));
        }
        f.add("display_value", display);
        return f;
    }

    /** The company's modules the staff can use, then the staff's roles: keys as value, names as display value. */
    private static JsonObject permissions(JsonObject staff, JsonObject company) {
        List<String> keys = new ArrayList<>();
        JsonObject settings = company.getAsJsonObject("settings");
        for (String module : new String[] {"leave", "claim", "time_attendance"}) {
            JsonElement on = settings == null ? null : settings.get("access_module_" + module);
            if (on != null && on.getAsBoolean()) keys.add(module);
        }
        if (staff.has("roles")) staff.getAsJsonArray("roles").forEach(r -> keys.add(r.getAsString()));
        JsonArray names = new JsonArray();
        keys.forEach(k -> names.add(field(k, null).get("label").getAsString()));
        JsonObject f = field("access_permissions", Router.GSON.toJsonTree(keys));
        f.add("display_value", names);
        return f;
    }

    /** The staff member's profile record, created empty when the seed has none. */
    private static JsonObject profile(String staffId) {
        JsonObject p = Seed.find("staff_profiles", "staff_id", staffId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("staff_id", staffId);
            if (!Seed.data().has("staff_profiles")) Seed.data().add("staff_profiles", new JsonArray());
            Seed.data().getAsJsonArray("staff_profiles").add(p);
        }
        return p;
    }

    // endregion

    // region photo

    /** Multipart staff_id, company_id and file_photo (JPEG or PNG, at most 2 MB): stores it as the staff's avatar. */
    static Object uploadPhoto(Call c) throws Exception {
        Map<String, Part> parts = multipart(c);
        Part staffId = parts.get("staff_id");
        Part companyId = parts.get("company_id");
        JsonObject staff = companyId == null ? null : Seed.staff(c.userId(), companyId.text());
        if (staff == null || staffId == null || !staffId.text().equals(str(staff, "id"))) throw new Fail(403, Router.FORBIDDEN);
        Part photo = parts.get("file_photo");
        if (photo == null || photo.bytes.length == 0) throw new Fail(400, "Please choose a photo.");
        String ext = imageType(photo.bytes);
        if (ext == null) throw new Fail(400, "The photo must be a JPEG or PNG image.");
        if (photo.bytes.length > MAX_PHOTO_BYTES) throw new Fail(400, "The photo must be at most 2 MB.");
        String name = str(staff, "id") + "-" + System.nanoTime() + "." + ext;
        Files.write(photoDir().resolve(name), photo.bytes);
        String url = "https://" + c.header("Host") + "/v2/staff/photo/" + name;
        profile(str(staff, "id")).addProperty("avatar", url);
        return Map.of("status", "ok", "message", "Your photo has been updated.", "url", url);
    }

    static Object photo(Call c) throws Exception {
        String name = c.params.get("file");
        Path file = photoDir().resolve(name).normalize();
        if (!file.getParent().equals(photoDir()) || !Files.isRegularFile(file)) throw new Fail(404, "Page not found.");
        return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
    }

    private static synchronized Path photoDir() throws Exception {
        if (photoDir == null) {
            photoDir = Files.createTempDirectory("backend-photos");
            photoDir.toFile().deleteOnExit();
        }
        return photoDir;
    }

    /** "jpg" or "png" by the file's first bytes, else null. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        return null;
    }

    private static final class Part {
        final byte[] bytes;
        Part(byte[] bytes) { this.bytes = bytes; }
        String text() { return new String(bytes, StandardCharsets.UTF_8).trim(); }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(Call c) {
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "The request must be multipart/form-data.");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String body = new String(c.body(), StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int next = body.indexOf(boundary, start + boundary.length());
            if (next < 0) break;
            String part = body.substring(start + boundary.length(), next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
                // content ends before the CRLF that precedes the next boundary
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (m.find()) parts.put(m.group(1), new Part(content.getBytes(StandardCharsets.ISO_8859_1)));
            }
            start = next;
        }
        return parts;
    }

    // endregion

    // region calendar

    /**
     * Events of the staff member's calendar overlapping start_month..end_month ("MM-yyyy"), cut to that range:
     * company holidays, the stored leaves (pending or approved) of the staff member and of staff whose leaves they approve
     * or recommend, their reminders, and the birthdays and work anniversaries of the company's staff. types: "all" or a
     * comma list of KINDS keys.
     */
    static Object events(Call c) {
        JsonObject me = c.staff();
        DateTimeFormatter monthFormat = DateTimeFormatter.ofPattern("MM-yyyy");
        LocalDate from, to;
        try {
            from = YearMonth.parse(c.queryParam("start_month"), monthFormat).atDay(1);
            to = YearMonth.parse(c.queryParam("end_month"), monthFormat).atEndOfMonth();
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Fail(400, "start_month and end_month must be given as MM-yyyy.");
        }
        if (to.isBefore(from)) throw new Fail(400, "end_month must not be before start_month.");
        String typesParam = c.queryParam("types") == null ? "all" : c.queryParam("types");
        List<String> kinds = "all".equals(typesParam) ? new ArrayList<>(KINDS.keySet()) : Arrays.asList(typesParam.split(","));
        for (String k : kinds) if (!KINDS.containsKey(k)) throw new Fail(400, "Unknown event type: " + k);

        String companyId = str(me, "company_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : Seed.where("calendar_events", "company_id", companyId)) {
            String kind = str(e, "kind");
            String owner = str(e, "staff_id");
            boolean mine = owner == null || owner.equals(str(me, "id"));
            if (!kinds.contains(kind) || !mine) continue;
            LocalDate start = LocalDate.parse(str(e, "start_date"));
            LocalDate end = LocalDate.parse(str(e, "end_date"));
            // yearly events (fixed-date holidays) fall on the same day in every year of the range
            boolean yearly = "yearly".equals(str(e, "repeat"));
            for (int y = yearly ? from.getYear() : start.getYear(); y <= (yearly ? to.getYear() : start.getYear()); y++) {
                int shift = y - start.getYear();
                JsonObject attributes = e.has("attributes") ? e.getAsJsonObject("attributes").deepCopy() : new JsonObject();
                add(out, kind, start.plusYears(shift), end.plusYears(shift), from, to, str(e, "color"), attributes);
            }
        }
        for (JsonElement x : kinds.contains("leave") ? LeaveRoutes.list("leaves") : new JsonArray()) {
            JsonObject l = x.getAsJsonObject();
            JsonObject owner = Seed.find("staff", "id", str(l, "staff_id"));
            String id = str(me, "id");
            boolean seen = id.equals(str(owner, "id")) || id.equals(str(owner, "leave_approver_id"))
                    || id.equals(str(owner, "leave_recommender_id"));
            String status = str(l, "status");
            if (!seen || !LeaveRoutes.PENDING.contains(status) && !LeaveRoutes.APPROVED.contains(status)) continue;
            JsonObject attributes = new JsonObject();
            attributes.addProperty("title", str(owner, "name"));
            attributes.addProperty("leave_type", str(Seed.find("leave_types", "id", str(l, "leave_type_id")), "title"));
            add(out, "leave", LocalDate.parse(str(l, "start_date")), LocalDate.parse(str(l, "end_date")), from, to, null, attributes);
        }
        for (JsonObject s : Seed.where("staff", "company_id", companyId)) {
            JsonObject p = Seed.find("staff_profiles", "staff_id", str(s, "id"));
            for (int y = from.getYear(); y <= to.getYear(); y++) {
                JsonObject attributes = new JsonObject();
                attributes.addProperty("title", str(s, "name"));
                if (kinds.contains("birthday") && str(p, "dob") != null) {
                    LocalDate day = LocalDate.parse(str(p, "dob")).withYear(y);
                    add(out, "birthday", day, day, from, to, null, attributes);
                }
                if (kinds.contains("anniversary") && str(p, "join_date") != null) {
                    LocalDate joined = LocalDate.parse(str(p, "join_date"));
                    if (y > joined.getYear()) {
                        JsonObject a = attributes.deepCopy();
                        a.addProperty("years", y - joined.getYear());
                        add(out, "anniversary", joined.withYear(y), joined.withYear(y), from, to, null, a);
                    }
                }
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "start_date")));
        JsonArray items = new JsonArray();
        out.forEach(items::add);
        return StartRoutes.page(items, 1, Math.max(1, items.size()));
    }

    /** Adds the event cut to from..to, when it overlaps that range. */
    private static void add(List<JsonObject> out, String kind, LocalDate start, LocalDate end, LocalDate from, LocalDate to,
                            String color, JsonObject attributes) {
        if (end.isBefore(from) || start.isAfter(to)) return;
        JsonObject o = new JsonObject();
        o.addProperty("type", KINDS.get(kind)[0]);
        o.addProperty("start_date", (start.isBefore(from) ? from : start).toString());
        o.addProperty("end_date", (end.isAfter(to) ? to : end).toString());
        o.addProperty("color", color != null ? color : KINDS.get(kind)[1]);
        o.add("attributes", attributes);
        out.add(o);
    }

    // endregion

    // region FAQ pages

    static Object faqIndex() {
        StringBuilder b = new StringBuilder("<h1>Help and FAQ</h1><ul>");
        for (JsonElement e : Seed.list("faq_articles")) {
            JsonObject a = e.getAsJsonObject();
            b.append("<li><a href=\"/support/solutions/articles/").append(str(a, "id")).append("\">")
                    .append(escape(str(a, "title"))).append("</a></li>");
        }
        return html("Help and FAQ", b.append("</ul>").toString());
    }

    static Object faqArticle(Call c) {
        JsonObject a = Seed.find("faq_articles", "id", c.params.get("id"));
        if (a == null) return new Reply(404, "text/html; charset=UTF-8", page("Not found", "<p>No such article.</p>"));
        return html(str(a, "title"), "<h1>" + escape(str(a, "title")) + "</h1><p>" + escape(str(a, "body"))
                + "</p><p><a href=\"/support/solutions\">All articles</a></p>");
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=UTF-8", page(title, body));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion
}
