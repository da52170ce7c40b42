// Stand-in for the app's server (not available here): the payroll endpoints (salary per month, pay items
// paid out, payroll info, pay items, payslips and each payslip as a PDF), computed from seed-payroll.json.
package stubs.backend;

import static stubs.backend.Seed.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import stubs.backend.Router.Call;
import stubs.backend.Router.Fail;
import stubs.backend.Router.Reply;

public final class PayrollRoutes {
    private PayrollRoutes() {}

    static void register(Router r) {
        r.auth("GET", "/v2/payroll/salary-annual", PayrollRoutes::salaryAnnual);
        r.auth("GET", "/v2/payroll/pay-items-payout", PayrollRoutes::payItemsPayout);
        r.auth("GET", "/v2/payroll/info", PayrollRoutes::info);
        r.auth("GET", "/v2/payroll/pay-items", c -> StartRoutes.page(payItemList(c.staff()), c.intQueryParam("page", 1), c.intQueryParam("pageSize", 10)));
        r.auth("GET", "/v2/payroll/payslips", PayrollRoutes::payslips);
        // The PDF is fetched as a file with ?access_token=..., not with the Authorization header.
        r.open("GET", "/v2/payroll/payslip/{id}/pdf", PayrollRoutes::pdf);
    }

    /** Net pay of each month of the latest year with payslips, January to December. */
    static Object salaryAnnual(Call c) {
        JsonObject staff = c.staff();
        List<JsonObject> slips = payslipsOfYear(staff, latestYear(staff));
        JsonArray items = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            double total = 0;
            for (JsonObject p : slips) if (to(p).getMonthValue() == m) total += net(p);
            JsonObject o = new JsonObject();
            o.addProperty("month_name", java.time.Month.of(m).getDisplayName(TextStyle.SHORT, Locale.US));
            o.addProperty("total_net_pay_amount", round(total));
            o.addProperty("currency", str(staff, "currency"));
            o.addProperty("color", str(Seed.data().getAsJsonObject("payroll_settings"), "salary_bar_color"));
            items.add(o);
        }
        return Map.of("items", items);
    }

    /** Each pay item's total over the payslips of the latest year, in pay item order; items never paid are left out. */
    static Object payItemsPayout(Call c) {
        JsonObject staff = c.staff();
        Map<String, Double> totals = new LinkedHashMap<>();
        for (JsonObject p : payslipsOfYear(staff, latestYear(staff))) {
            lines(p).forEach((item, amount) -> totals.merge(str(item, "id"), amount, Double::sum));
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : payItems(staff)) {
            Double total = totals.get(str(item, "id"));
            if (total == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("title", str(item, "title"));
            o.addProperty("amount", round(total));
            o.addProperty("currency", str(staff, "currency"));
            o.addProperty("color", str(item, "color"));
            o.addProperty("pay_item_type", str(item, "category_type"));
            items.add(o);
        }
        return Map.of("items", items);
    }

    /** The staff member's payroll fields, with those of the company's country (MY, TH) added. */
    static Object info(Call c) {
        JsonObject staff = c.staff();
        JsonObject record = null;
        for (JsonObject o : Seed.where("payroll_info", "staff_id", str(staff, "id"))) record = o;
        if (record == null) throw new Fail(404, "No payroll information found.");
        String country = str(Seed.find("companies", "id", c.companyId()), "country_code");
        JsonObject out = new JsonObject();
        for (String part : new String[] {"fields", country}) {
            JsonObject fields = part == null ? null : record.getAsJsonObject(part);
            if (fields == null) continue;
            for (String key : fields.keySet()) {
                JsonArray f = fields.getAsJsonArray(key);
                JsonObject field = new JsonObject();
                field.add("label", f.get(0));
                field.addProperty("visible", f.size() < 3 || f.get(2).getAsBoolean());
                field.add("value", f.get(1));
                field.add("display_value", f.get(1));
                out.add(key, field);
            }
        }
        return out;
    }

    static JsonArray payItemList(JsonObject staff) {
        JsonArray all = new JsonArray();
        for (JsonObject item : payItems(staff)) {
            JsonObject o = new JsonObject();
            o.add("title", item.get("title"));
            o.add("amount", item.get("amount"));
            o.add("amount_type", item.get("amount_type"));
            o.addProperty("currency", str(staff, "currency"));
            o.add("category_type", item.get("category_type"));
            all.add(o);
        }
        return all;
    }

    /** The payslips, newest first; with month (1-12) and year only those whose period ends in that month. */
    static Object payslips(Call c) {
        JsonObject staff = c.staff();
        int month = c.intQueryParam("month", 0);
        int year = c.intQueryParam("year", 0);
        List<JsonObject> mine = payslipsOf(staff);
        mine.sort(Comparator.comparing(PayrollRoutes::to).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject p : mine) {
            if (month != 0 && to(p).getMonthValue() != month || year != 0 && to(p).getYear() != year) continue;
            JsonObject o = new JsonObject();
            o.add("payslip_id", p.get("id"));
            o.addProperty("payment_date_from", str(p, "from") + " 00:00:00");
            o.addProperty("payment_date_to", str(p, "to") + " 00:00:00");
            o.addProperty("url_generate_pdf", "https://" + c.header("Host") + "/v2/payroll/payslip/" + str(p, "id") + "/pdf");
            o.addProperty("amount", round(net(p)));
            o.addProperty("currency", str(staff, "currency"));
            o.addProperty("title", "Payslip " + to(p).getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + to(p).getYear());
            all.add(o);
        }
        return StartRoutes.page(all, c.intQueryParam("page", 1), c.intQueryParam("pageSize", 10));
    }

    /** The payslip as a one-page PDF for the token's user; 401 for a bad token, 404 for another's payslip. */
    static Object pdf(Call c) {
        JsonObject user = Backend.userOf(c.queryParam("access_token"));
        if (user == null) throw new Fail(401, Router.INVALID_TOKEN);
        JsonObject slip = Seed.find("payslips", "id", c.params.get("id"));
        JsonObject staff = slip == null ? null : Seed.find("staff", "id", str(slip, "staff_id"));
        if (staff == null || !str(user, "id").equals(str(staff, "user_id"))) throw new Fail(404, "Payslip not found.");
        return new Reply(200, "application/pdf", payslipPdf(slip, staff));
    }

    static byte[] payslipPdf(JsonObject slip, JsonObject staff) {
        String cur = str(staff, "currency");
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] {str(Seed.find("companies", "id", str(staff, "company_id")), "name"), ""});
        rows.add(new String[] {"PAYSLIP", ""});
        rows.add(new String[] {"Employee", str(staff, "name")});
        rows.add(new String[] {"Job title", str(staff, "job_title")});
        rows.add(new String[] {"Period", from(slip).format(day) + " to " + to(slip).format(day)});
        double payables = 0;
        double deductions = 0;
        for (String type : new String[] {"Payable", "Deduction"}) {
            rows.add(new String[] {"", ""});
            rows.add(new String[] {type.equals("Payable") ? "Payables" : "Deductions", ""});
            for (Map.Entry<JsonObject, Double> line : lines(slip).entrySet()) {
                if (!type.equals(str(line.getKey(), "category_type"))) continue;
                rows.add(new String[] {"  " + str(line.getKey(), "title"), money(cur, line.getValue())});
                if (type.equals("Payable")) payables += line.getValue(); else deductions += line.getValue();
            }
        }
        rows.add(new String[] {"", ""});
        rows.add(new String[] {"Total payables", money(cur, payables)});
        rows.add(new String[] {"Total deductions", money(cur, deductions)});
        rows.add(new String[] {"Net pay", money(cur, payables - deductions)});

        StringBuilder text = new StringBuilder();
        int y = 790;
        for (String[] row : rows) {
            text.append(String.format(Locale.US, "BT /F1 11 Tf 50 %d Td (%s) Tj ET\n", y, pdfText(row[0])));
            if (!row[1].isEmpty()) text.append(String.format(Locale.US, "BT /F1 11 Tf 330 %d Td (%s) Tj ET\n", y, pdfText(row[1])));
            y -= 18;
        }
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) tail.append(String.format("%010d 00000 n \n", off));
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, tail.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A PDF string literal's text: Latin-1, with \ ( ) escaped. */
    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '\\' || ch == '(' || ch == ')') b.append('\\');
            b.append(ch < 256 ? ch : '?');
        }
        return b.toString();
    }

    private static String money(String currency, double amount) {
        return String.format(Locale.US, "%s %,.2f", currency, amount);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static List<JsonObject> payItems(JsonObject staff) {
        return Seed.where("pay_items", "staff_id", str(staff, "id"));
    }

    static List<JsonObject> payslipsOf(JsonObject staff) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Seed.where("payslips", "staff_id", str(staff, "id"))) {
            if (str(staff, "company_id").equals(str(p, "company_id"))) out.add(p);
        }
        return out;
    }

    static int latestYear(JsonObject staff) {
        int year = 0;
        for (JsonObject p : payslipsOf(staff)) year = Math.max(year, to(p).getYear());
        return year;
    }

    static List<JsonObject> payslipsOfYear(JsonObject staff, int year) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : payslipsOf(staff)) if (to(p).getYear() == year) out.add(p);
        return out;
    }

    /** The payslip's lines: every pay item with a number amount, and the variable ones it names, in pay item order. */
    static Map<JsonObject, Double> lines(JsonObject slip) {
        JsonObject variable = slip.getAsJsonObject("variable");
        Map<JsonObject, Double> out = new LinkedHashMap<>();
        for (JsonObject item : Seed.where("pay_items", "staff_id", str(slip, "staff_id"))) {
            JsonElement amount = item.get("amount");
            JsonElement extra = variable == null ? null : variable.get(str(item, "id"));
            if (extra != null) out.put(item, extra.getAsDouble());
            else if (amount.isJsonPrimitive() && amount.getAsJsonPrimitive().isNumber()) out.put(item, amount.getAsDouble());
        }
        return out;
    }

    static double net(JsonObject slip) {
        double net = 0;
        for (Map.Entry<JsonObject, Double> line : lines(slip).entrySet()) {
            net += "Deduction".equals(str(line.getKey(), "category_type")) ? -line.getValue() : line.getValue();
        }
        return net;
    }

    static LocalDate from(JsonObject slip) {
        return LocalDate.parse(str(slip, "from"));
    }

    static LocalDate to(JsonObject slip) {
        return LocalDate.parse(str(slip, "to"));
    }
}
