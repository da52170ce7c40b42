/*
 * Drives the Payroll tab end to end under Robolectric against the stub backend. Each test logs in
 * through StartLoginTest.reachMainTabs, selects the payroll tab, then opens one dashboard menu
 * screen and reads what it shows. Screens are read as lists of strings from LeavesTest.texts:
 * cards() turns each laid-out RecyclerView child into one card's texts, and titles() takes each
 * card's first text. Loads are asynchronous, so every read follows a device.waitFor that polls a
 * condition until a timeout. Tests that alter seeded data or expire tokens do so before opening
 * the screen that reads them.
 */
package com.renradex.sg.employee.modules.payroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renradex.sg.employee.modules.leaves.LeavesTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.utils.FileUtils;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.leaves.LeavesTest;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.payroll.views.PayrollDashboardFragment;
import com.renradex.sg.employee.modules.payroll.views.PayrollInfoActivity;
import com.renradex.sg.employee.modules.payroll.views.PayrollItemsActivity;
import com.renradex.sg.employee.modules.payroll.views.PayslipHistoryActivity;
import com.renradex.sg.employee.modules.payroll.views.PayslipPDFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Payroll tab as aisyah (staff 501, Malaysia) uses it: charts, payroll info, pay items, payslips and their PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp") // a tall screen lays out every card of a list
public class PayrollTest {
    /**
     * Its top() and waitFor back every screen check and wait in this class.
     */
    private final Device device = new Device();

    @Before
    public void setUp() {
        // Runs LeavesTest.start before each test, and nothing else is prepared here.
        LeavesTest.start();
    }

    /**
     * Resolves string resources from the application, so assertions compare against the same text
     * the screens load.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns true only when every wanted fragment is a substring of some text in the view tree.
     * One missing fragment returns false, and with no fragments at all it returns true. Matching
     * uses contains, so "Basic Salary - 50,400.00" also matches a longer line that holds it.
     */
    private static boolean shows(View view, String... wanted) {
        List<String> all = texts(view);
        for (String w : wanted) if (all.stream().noneMatch(t -> t.contains(w))) return false;
        return true;
    }

    /**
     * The decor view is the root of the whole window, so texts outside the content area are
     * searched too.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The cards of a card list screen, each as the texts it shows. */
    private static List<List<String>> cards(Activity activity) {
        // Only laid-out children are read, not adapter items, so rows off screen are missed. This
        // is why the class runs on a 4000dp-tall screen.
        RecyclerView list = activity.findViewById(R.id.cardViewRecyclerView);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> card = texts(list.getChildAt(i));
            // Children with no text are skipped, so they never count toward expected sizes such as
            // 7 or 15.
            if (!card.isEmpty()) out.add(card);
        }
        return out;
    }

    /** Scrolls the card list to its last row (a no-op when the whole list is on screen). */
    private static void scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.cardViewRecyclerView);
        // The last adapter index is the target. Reaching the list's end is what asks for the next
        // page in the paging checks below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static List<String> titles(Activity activity) {
        List<String> out = new ArrayList<>();
        // cards() drops empty cards, so get(0) always has an element, and it is taken as the
        // card's title.
        for (List<String> card : cards(activity)) out.add(card.get(0));
        return out;
    }

    private PayrollDashboardFragment payrollTab() {
        // The default login is the staff user whose seeded payroll data the assertions use.
        return payrollTab("aisyah", "Staff#2024");
    }

    /** Logs in and opens the Payroll tab. */
    private PayrollDashboardFragment payrollTab(String user, String password) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(device, user, password);
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(MainTabbedActivity.PAYROLL_TAB_INDEX);
        // Both conditions are checked because the fragment can be attached before it becomes
        // visible. payrollFragment returns null until it is attached.
        assertTrue("payroll tab", device.waitFor(() -> payrollFragment(main) != null && payrollFragment(main).isVisible(), 20000));
        return payrollFragment(main);
    }

    private static PayrollDashboardFragment payrollFragment(MainTabbedActivity main) {
        // Returns the first PayrollDashboardFragment among the manager's fragments, or null if
        // none is attached yet.
        return (PayrollDashboardFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayrollDashboardFragment).findFirst().orElse(null);
    }

    /** Taps the dashboard menu item with this title and waits for the screen it opens. */
    private <T extends Activity> T openMenu(PayrollDashboardFragment tab, int title, Class<T> screen) {
        RecyclerView menus = tab.getView().findViewById(R.id.menusRecyclerView);
        // The menu list fills asynchronously, so the item is first awaited by its title text and
        // only then looked up again and clicked.
        assertTrue("menu " + string(title), device.waitFor(() -> LeavesTest.item(menus, string(title)) != null, 10000));
        LeavesTest.item(menus, string(title)).performClick();
        // Waits until the top activity is of the requested class. The cast below relies on that
        // wait.
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 20000));
        return screen.cast(device.top());
    }

    private PayslipHistoryActivity payslipHistory() {
        PayslipHistoryActivity history = openMenu(payrollTab(), R.string.payslip_history, PayslipHistoryActivity.class);
        // The first page is awaited with at least 10 cards rather than exactly 10, because a
        // second page may already have arrived.
        assertTrue("first page", device.waitFor(() -> cards(history).size() >= 10, 20000));
        scrollToEnd(history); // the second page holds the 5 older payslips
        // 10 on the first page plus 5 on the second gives 15. The check on card 14 confirms that
        // the oldest payslip comes last.
        assertTrue("both pages", device.waitFor(() -> cards(history).size() == 15, 20000));
        assertEquals("Payslip October 2023", cards(history).get(14).get(0));
        return history;
    }

    /** Opens the month/year picker from the filter button and sets its wheels; returns the dialog. */
    private MaterialDialog pickMonth(PayslipHistoryActivity history, int monthIndex, int year) {
        // The filter button opens the picker, and getLatestDialog returns the dialog it just
        // showed.
        history.findViewById(R.id.actionBtn).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Child 0 is the month wheel, with zero-based indexes (1 gives February below). Child 1 is
        // the year wheel, which takes the year itself.
        ViewGroup wheels = (ViewGroup) picker.getCustomView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(monthIndex);
        ((NumberPicker) wheels.getChildAt(1)).setValue(year);
        return picker;
    }

    private void viewPayslip(PayslipHistoryActivity history, String title) {
        // READ_MEDIA_IMAGES is granted first, so the test covers the path where that permission is
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView list = history.findViewById(R.id.cardViewRecyclerView);
        View card = null;
        // List.contains compares whole strings, so the title must equal one text exactly. If
        // several cards match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(title)) card = list.getChildAt(i);
        assertNotNull(title, card);
        card.findViewById(R.id.actionBtn1).performClick();
        assertTrue("pdf screen", device.waitFor(() -> device.top() instanceof PayslipPDFActivity, 20000));
    }

    private static File payslipFile(String name) {
        // The name comes from the pay period. For example, the December 2024 payslip is saved as
        // "01_to_31_Dec_2024.pdf" in the Media/Payslips folder.
        return new File(FileUtils.INSTANCE.getFolderPath("Media/Payslips"), name);
    }

    @Test
    public void dashboardShowsNetPayPerMonthAndPayItemsRing() {
        PayrollDashboardFragment tab = payrollTab();
        View root = tab.getView();
        BarChart bars = root.findViewById(R.id.barChart);
        PieChart ring = root.findViewById(R.id.pieChart);
        // The wait covers both charts getting data and the pay item list filling in, because these
        // may arrive separately.
        assertTrue("charts", device.waitFor(() -> bars.getData() != null && ring.getData() != null
                && shows(root, "Basic Salary - 50,400.00"), 20000));
        assertTrue(shows(root, string(R.string.payroll_info), string(R.string.payroll_items), string(R.string.payslip_history),
                string(R.string.net_pay_per_month), string(R.string.pay_items_paid_out)));

        // 2024, the latest year: one bar per month; December = 4,730 fixed + 1,800 bonus - 489.65 fixed - 390.50 tax
        BarData data = bars.getData();
        // One entry per month of 2024.
        assertEquals(12, data.getEntryCount());
        // Index 11 is December because months are zero-based. The 0.01 tolerance absorbs float
        // rounding of 4730 + 1800 - 489.65 - 390.50 = 5649.85.
        assertEquals(5649.85f, data.getEntries(0).get(11).getY(), 0.01f);
        // The axis formatter turns x value 11 into the short month name.
        assertEquals("Dec", bars.getXAxis().getValueFormatter().getFormattedValue(11f, bars.getXAxis()));

        // every pay item paid in 2024 is a slice; the list groups them under Payables and Deductions
        assertEquals(11, ring.getData().getEntryCount());
        // Each group header and each item line appear as "name - amount" text in the legend list.
        assertTrue(shows(root, string(R.string.payables), string(R.string.deductions), "EPF (Employee) - 5,544.00", "Unpaid Leave - 193.85"));
        // the centre: payables less deductions of the year
        assertEquals("MYR\n52,468.25\n" + string(R.string.net_pay) + "\n", ring.getCenterText().toString());
    }

    /**
     * A Malaysian company should get seven info cards in a fixed order.
     */
    @Test
    public void payrollInfoShowsTheMalaysianCards() {
        PayrollInfoActivity info = openMenu(payrollTab(), R.string.payroll_info, PayrollInfoActivity.class);
        // The wait is for exactly 7 cards, so an extra or missing card fails here, before the
        // title order is checked.
        assertTrue("cards", device.waitFor(() -> cards(info).size() == 7, 20000));
        assertEquals(List.of(string(R.string.payroll_detail), string(R.string.epf_detail), string(R.string.socso_detail),
                string(R.string.tax_detail), string(R.string.payment_detail), string(R.string.working_hours_settings),
                string(R.string.working_schedule_details)), titles(info));
        // The index lookups below depend on the title order just asserted.
        List<List<String>> cards = cards(info);
        assertTrue(cards.get(0).toString(), cards.get(0).contains("Accounts Executive"));
        assertTrue(cards.get(1).toString(), cards.get(1).contains("18830271"));
        assertTrue(cards.get(4).toString(), cards.get(4).contains("Maybank"));
        // Schedule lines have the form "day - start - end - value".
        assertTrue(cards.get(6).toString(), cards.get(6).stream().anyMatch(t -> t.contains("Saturday - 09:00 - 13:00 - 38.25")));
    }

    @Test
    public void payItemsArePagedTenAtATime() {
        PayrollItemsActivity items = openMenu(payrollTab(), R.string.payroll_items, PayrollItemsActivity.class);
        assertTrue("first page", device.waitFor(() -> cards(items).size() >= 10, 20000));
        assertEquals("Basic Salary", cards(items).get(0).get(0));
        // Each card shows label and value texts side by side, so containsAll checks the pairs
        // without relying on their positions.
        assertTrue(cards(items).get(0).toString(), cards(items).get(0).containsAll(List.of(string(R.string.category), "Payable",
                string(R.string.amount_type), "Fixed", string(R.string.pay_item_amount), "MYR4200.00")));

        scrollToEnd(items); // the eleventh pay item is on page 2, asked for once the list's end shows
        assertTrue("second page", device.waitFor(() -> cards(items).size() == 11, 20000));
        // The eleventh item uses the per-day amount type.
        assertTrue(cards(items).get(10).toString(), cards(items).get(10).containsAll(List.of("Unpaid Leave", "Per day taken")));
    }

    @Test
    public void payslipHistoryFiltersByMonthAndYear() {
        PayslipHistoryActivity history = payslipHistory();
        Button filter = history.findViewById(R.id.actionBtn);
        assertEquals(string(R.string.all), filter.getText().toString());
        assertEquals("Payslip December 2024", cards(history).get(0).get(0));
        assertTrue(cards(history).get(0).stream().anyMatch(t -> t.contains("5,649.85")));

        // Month index 1 is February, and the positive button applies the filter.
        pickMonth(history, 1, 2024).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue("february only", device.waitFor(() -> cards(history).size() == 1, 20000));
        assertEquals("Feb 2024", filter.getText().toString());
        List<String> card = cards(history).get(0);
        assertEquals("Payslip February 2024", card.get(0));
        // The period ends on the 29th because 2024 is a leap year.
        assertTrue(card.toString(), card.contains("01 to 29 Feb 2024") && card.contains(string(R.string.view_payslip))
                && card.stream().anyMatch(t -> t.contains("4,250.80")));
    }

    @Test
    public void payslipFilterRulesEmptyMonthAllAndBusyList() {
        PayslipHistoryActivity history = payslipHistory();
        TextView empty = history.findViewById(R.id.errorTxt);

        // a month without payslips: no cards and the empty text
        pickMonth(history, 0, 2014).getActionButton(DialogAction.POSITIVE).performClick();
        // while that month loads the picker stays shut
        history.findViewById(R.id.actionBtn).performClick();
        assertEquals(string(R.string.wait_finish_loading), ShadowToast.getTextOfLatestToast());
        // An empty result shows the error text and leaves the list with no cards.
        assertTrue("empty month", device.waitFor(() -> empty.getVisibility() == View.VISIBLE && cards(history).isEmpty(), 20000));
        assertEquals(string(R.string.no_payslips_found), empty.getText().toString());

        // All lists every payslip again, newest first
        pickMonth(history, 0, 2024).getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue("all again", device.waitFor(() -> cards(history).size() >= 10, 20000));
        assertEquals(string(R.string.all), ((Button) history.findViewById(R.id.actionBtn)).getText().toString());
        assertEquals("Payslip December 2024", cards(history).get(0).get(0));
        // The empty text is hidden again once payslips are listed.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void payslipPdfIsDownloadedWithTheAccessToken() throws Exception {
        PayslipHistoryActivity history = payslipHistory();
        viewPayslip(history, "Payslip December 2024");
        Activity pdf = device.top();
        File file = payslipFile("01_to_31_Dec_2024.pdf");
        // The spinner is gone only after the load ends, so both conditions together mark a
        // finished download.
        assertTrue("downloaded", device.waitFor(() -> file.isFile()
                && pdf.findViewById(R.id.progressbar).getVisibility() == View.GONE, 20000));
        assertEquals(View.GONE, pdf.findViewById(R.id.errorTxt).getVisibility());
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes decode without error and the
        // ASCII text inside stays searchable.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-") && text.contains("Nur Aisyah Rahman") && text.contains("(MYR 5,649.85)"));

        pdf.findViewById(R.id.backBtn).performClick();
        // The back button returns to the same history instance rather than a new one.
        assertTrue(device.waitFor(() -> device.top() == history, 10000));
    }

    @Test
    public void failedPayslipDownloadShowsTheErrorText() {
        PayslipHistoryActivity history = payslipHistory();
        // The tokens must be expired before the tap, because the URL is built when the PDF screen
        // opens.
        Backend.expireTokens(); // the token in the PDF's URL is no longer accepted
        viewPayslip(history, "Payslip November 2024");
        Activity pdf = device.top();
        TextView error = pdf.findViewById(R.id.errorTxt);
        assertTrue("error text", device.waitFor(() -> error.getVisibility() == View.VISIBLE, 20000));
        // On failure the spinner is hidden and no partial file is left behind under the November
        // name.
        assertEquals(string(R.string.error_load_pdf_file), error.getText().toString());
        assertEquals(View.GONE, pdf.findViewById(R.id.progressbar).getVisibility());
        assertFalse(payslipFile("01_to_30_Nov_2024.pdf").exists());
    }

    @Test
    public void payrollInfoCardsFollowTheCompanyCountry() {
        // Thailand: tax, social security and provident fund cards, no EPF; a hidden salary type drops the working hours card
        Seed.find("companies", "id", "1").addProperty("country_code", "TH");
        JsonObject fields = Seed.where("payroll_info", "staff_id", "501").get(0).getAsJsonObject("fields");
        fields.getAsJsonArray("salary_type").add(false);

        PayrollDashboardFragment tab = payrollTab();
        // With this data the first chart card is hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.chart1CardView).getVisibility());
        PayrollInfoActivity info = openMenu(tab, R.string.payroll_info, PayrollInfoActivity.class);
        // Six cards now appear, and the order changes: tax comes before social security, provident
        // fund replaces EPF, and there is no working hours card.
        assertTrue("cards", device.waitFor(() -> cards(info).size() == 6, 20000));
        assertEquals(List.of(string(R.string.payroll_detail), string(R.string.tax_detail), string(R.string.socso_detail),
                string(R.string.provident_fund_detail), string(R.string.payment_detail), string(R.string.working_schedule_details)),
                titles(info));
        List<List<String>> cards = cards(info);
        assertTrue(cards.get(1).toString(), cards.get(1).contains("1-1037-00482-93-1"));
        assertTrue(cards.get(3).toString(), cards.get(3).contains("PF-TH-20931"));
        // The payroll detail card no longer shows the salary type text.
        assertFalse(cards.get(0).toString(), cards.get(0).contains("Monthly"));
    }

    @Test
    public void payrollInfoWithoutARecordShowsTheServersMessage() {
        // daniel's staff record in the Malaysian company has no payroll info
        PayrollInfoActivity info = openMenu(payrollTab("daniel", "Manager#2024"), R.string.payroll_info, PayrollInfoActivity.class);
        // Every shown dialog is searched, not just the latest, for a MaterialDialog whose content
        // equals the server's message exactly.
        assertTrue("message", device.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView() != null
                && ((MaterialDialog) d).getContentView().getText().toString().equals("No payroll information found.")), 20000));
        // No cards are built when no record comes back.
        assertTrue(cards(info).isEmpty());
    }
}
