package com.renradex.sg.employee.modules.leaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity;
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.leaves.views.*;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Leaves tab as aisyah (staff 501) and daniel (502, her leave approver) use it. Seeded leaves are in the current year. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp") // a tall screen lays out every card of a list
public class LeavesTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        Device.setUp();
        Backend.reset();
        picasso();
    }

    /** Picasso's context, from its provider, which Robolectric doesn't create. */
    public static void picasso() {
        ReflectionHelpers.setStaticField(PicassoProvider.class, "context", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    // region helpers shared with ClaimsTest

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static boolean shows(View view, String... wanted) {
        List<String> all = texts(view);
        for (String w : wanted) if (all.stream().noneMatch(t -> t.contains(w))) return false;
        return true;
    }

    /** The card views of a card list screen. */
    public static List<View> cards(Activity a) {
        RecyclerView list = a.findViewById(R.id.cardViewRecyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (!texts(list.getChildAt(i)).isEmpty()) out.add(list.getChildAt(i));
        return out;
    }

    /** The first card whose title is the text, or null. */
    public static View card(Activity a, String title) {
        return cards(a).stream().filter(c -> texts(c).get(0).equals(title)).findFirst().orElse(null);
    }

    /** The value shown beside the label in a card. */
    public static String value(View card, String label) {
        List<String> t = texts(card);
        return t.indexOf(label) < 0 ? null : t.get(t.indexOf(label) + 1);
    }

    /** Logs in and opens the tab at the index. */
    public static <F extends Fragment> F tab(Device d, String user, int index, Class<F> type) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(d, user, user.equals("daniel") ? "Manager#2024" : "Staff#2024");
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(index);
        assertTrue("tab", d.waitFor(() -> fragment(main, type) != null && fragment(main, type).isVisible(), 20000));
        return fragment(main, type);
    }

    private static <F extends Fragment> F fragment(MainTabbedActivity main, Class<F> type) {
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Taps the dashboard menu item with this title and waits for the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Device d, Fragment tab, String title, Class<T> screen) {
        RecyclerView menus = tab.getView().findViewById(R.id.menusRecyclerView);
        assertTrue("menu " + title, d.waitFor(() -> menuItem(menus, title) != null, 10000));
        menuItem(menus, title).performClick();
        assertTrue(screen.getSimpleName(), d.waitFor(() -> screen.isInstance(d.top()), 20000));
        return (T) d.top();
    }

    private static View menuItem(RecyclerView menus, String title) {
        for (int i = 0; i < menus.getChildCount(); i++) if (texts(menus.getChildAt(i)).contains(title)) return menus.getChildAt(i);
        return null;
    }

    public static List<String> menuTitles(Fragment tab) {
        return texts(tab.getView().findViewById(R.id.menusRecyclerView));
    }

    /** The latest showing dialog that shows the text (title, content, choices or buttons). */
    public static MaterialDialog dialog(Device d, String text) {
        d.waitFor(() -> findDialog(text) != null, 20000);
        MaterialDialog found = findDialog(text);
        assertNotNull("dialog with " + text, found);
        return found;
    }

    private static MaterialDialog findDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing() && shows(shown.get(i).getWindow().getDecorView(), text)) return (MaterialDialog) shown.get(i);
        }
        return null;
    }

    public static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    public static void ok(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The choices of a status dialog (radio buttons). */
    public static List<String> choices(MaterialDialog dialog) {
        return texts(dialog.getCustomView().findViewById(R.id.radioGroup));
    }

    /** Picks the choice of a status dialog, writes the note and confirms. */
    public static void choose(MaterialDialog dialog, String choice, String note) {
        RadioGroup group = dialog.getCustomView().findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(choice)) group.check(group.getChildAt(i).getId());
        }
        ((EditText) dialog.getCustomView().findViewById(R.id.notesTxt)).setText(note);
        ok(dialog);
    }

    /** The row of a form screen showing the label. */
    public static View formRow(Activity form, String label) {
        RecyclerView rows = form.findViewById(R.id.formRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) if (texts(rows.getChildAt(i)).contains(label)) return rows.getChildAt(i);
        throw new AssertionError("no row " + label);
    }

    /** Taps a select box row and the choice in the list it opens. */
    public static void select(Device d, Activity form, String label, String choice) {
        formRow(form, label).performClick();
        ViewGroup items = dialog(d, choice).getRecyclerView();
        for (int i = 0; i < items.getChildCount(); i++) if (texts(items.getChildAt(i)).contains(choice)) items.getChildAt(i).performClick();
        d.pump();
    }

    public static void type(Activity form, String label, String text) {
        ((EditText) formRow(form, label).findViewById(R.id.valueEditTxt)).setText(text);
    }

    /** Sets the dates of a date field as its calendar dialog does. */
    public static void pickDates(Activity form, String fieldName, LocalDate... dates) throws Exception {
        Field f = form.getClass().getDeclaredField(fieldName);
        f.setAccessible(true);
        List<Date> list = new ArrayList<>();
        for (LocalDate date : dates) list.add(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ((DateSelectorFormFieldModel) f.get(form)).updateSelectedDates(list);
        ((com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener) form).handleAction("formFieldValueUpdated", null);
    }

    /** The FAB is in view (hiding moves it below the screen). */
    public static boolean fabShown(Activity a) {
        return a.findViewById(R.id.actionFab).getVisibility() == View.VISIBLE && a.findViewById(R.id.actionFab).getTranslationY() == 0;
    }

    public static void back(Device d, Activity a) {
        a.onBackPressed();
        d.waitFor(() -> d.top() != a, 10000);
    }

    // endregion

    private static JsonObject leave(String id) {
        return Seed.find("leaves", "id", id);
    }

    private LeaveListActivity list(String user, String menu) {
        LeaveListActivity list = open(device, tab(device, user, MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class), menu, LeaveListActivity.class);
        assertTrue("cards", device.waitFor(() -> !cards(list).isEmpty(), 20000));
        return list;
    }

    private LeaveStatusHistoryActivity history(LeaveListActivity list, String title, int nth) {
        List<View> same = new ArrayList<>();
        for (View c : cards(list)) if (texts(c).get(0).equals(title)) same.add(c);
        same.get(nth).findViewById(R.id.actionBtn1).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof LeaveStatusHistoryActivity, 10000));
        return (LeaveStatusHistoryActivity) device.top();
    }

    private static void toggle(View card) {
        card.findViewById(R.id.switchBtnText).performClick();
    }

    private static int pendingBadge() {
        return ((DashboardMenuItem) MainTabbedActivity.callback.getLeavesDashboardVM().getMenuItems().get(3)).getCount();
    }

    @Test
    public void menuShowsPendingLeavesOnlyToOfficers() {
        LeavesDashboardFragment staff = tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
        assertTrue(device.waitFor(() -> menuTitles(staff).size() == 5, 10000));
        assertEquals(List.of("Employee leave info", "Employee leave types", "Leave history", "Leave calendar", "Leave apply"), menuTitles(staff));
    }

    @Test
    public void pendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        LeavesDashboardFragment tab = tab(device, "daniel", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 6 && pendingBadge() == 4, 10000));
        assertEquals(string(R.string.pending_leaves), menuTitles(tab).get(3));
        leave("9001").addProperty("status", "22"); // approved elsewhere meanwhile
        back(device, open(device, tab, "Employee leave info", LeavesInfoActivity.class));
        assertTrue("badge 3", device.waitFor(() -> pendingBadge() == 3, 10000));
    }

    @Test
    public void chartsShowBalancePerTypeAndLeaveTakenPerMonth() {
        LeavesDashboardFragment tab = tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
        BarChart bars = tab.getView().findViewById(R.id.barChart);
        assertTrue("charts", device.waitFor(() -> bars.getData() != null && shows(tab.getView(), "Annual Leave"), 20000));
        // Annual: 14 + 3 rollover - 7 taken - 3 pending; Compassionate: 3 - 4 pending is none left
        assertTrue(texts(tab.getView()).toString(), shows(tab.getView(), "Leave balance", "7 left", "13 left", "0 left"));
        assertEquals(3, bars.getData().getDataSets().size());
        assertEquals(2f, bars.getData().getEntries(0).get(0).getY(), 0.01f); // Annual, January (pending cancellation still counts)
        assertEquals(5f, bars.getData().getEntries(0).get(1).getY(), 0.01f); // Annual, February
        assertEquals(1f, bars.getData().getEntries(1).get(3).getY(), 0.01f); // Medical, April
    }

    @Test
    public void leaveInfoShowsOfficersAndTheWorkingWeek() {
        LeavesInfoActivity info = open(device, tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class),
                "Employee leave info", LeavesInfoActivity.class);
        assertTrue(device.waitFor(() -> cards(info).size() == 2, 20000));
        assertTrue(texts(cards(info).get(0)).containsAll(List.of("Approving Officer", "Daniel Tan Wei Ming", "Working Hours Type", "5-day week")));
        assertTrue(texts(cards(info).get(1)).containsAll(List.of("Monday", "Full day", "Saturday", "Off day")));
    }

    @Test
    public void leaveTypesShowBalanceTakenAndRollover() {
        LeaveTypesActivity types = open(device, tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class),
                "Employee leave types", LeaveTypesActivity.class);
        assertTrue(device.waitFor(() -> cards(types).size() == 3, 20000));
        View annual = card(types, "Annual Leave");
        assertEquals(List.of("7.0", "7.0", "3.0", "0.0"), List.of(value(annual, string(R.string.leave_balance)), value(annual, string(R.string.leave_taken)),
                value(annual, string(R.string.rollover_days)), value(annual, string(R.string.remaining_rollover_days))));
    }

    @Test
    public void historyListsOwnLeavesAndOpensTheDocument() {
        LeaveListActivity list = list("aisyah", "Leave history");
        assertTrue(device.waitFor(() -> cards(list).size() == 7, 10000));
        View first = cards(list).get(0); // newest first: the July leave
        assertEquals(List.of("Compassionate Leave", "2", "Pending approval", "Nur Aisyah Rahman"), List.of(texts(first).get(0),
                value(first, string(R.string.days)), value(first, string(R.string.status)), value(first, string(R.string.updated_by))));
        assertEquals("0.5 (" + string(R.string.half_day) + ", AM)", value(cards(list).get(4), string(R.string.days)));
        View medical = card(list, "Medical Leave");
        assertEquals("Approved", value(medical, string(R.string.status)));
        RecyclerView rows = medical.findViewById(R.id.infoRecyclerView);
        View document = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (texts(rows.getChildAt(i)).contains(string(R.string.leave_document))) document = rows.getChildAt(i);
        clickImage(document);
        assertTrue("preview", device.waitFor(() -> device.top() instanceof ImagePreviewActivity, 10000));
        String url = ReflectionHelpers.getStaticField(ImagePreviewActivity.class, "imageUrl");
        assertTrue(url, url.endsWith("/v2/attachments/mc-9002.png"));
    }

    private static boolean clickImage(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickImage(((ViewGroup) v).getChildAt(i))) return true;
        return v.hasOnClickListeners() && v.performClick();
    }

    @Test
    public void pendingLeavesListTheStaffsLeavesWithASwitch() {
        LeaveListActivity list = list("daniel", "Pending leaves");
        assertTrue(device.waitFor(() -> cards(list).size() == 4, 10000));
        for (View c : cards(list)) assertTrue(texts(c).containsAll(List.of("Nur Aisyah Rahman", string(R.string.update_status))));
        assertFalse(fabShown(list));
        list.findViewById(R.id.actionFab).performClick(); // nothing selected: no dialog
        device.pump();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void bulkApprovalRemovesApprovedCardsAndReportsEachFailure() {
        LeaveListActivity list = list("daniel", "Pending leaves");
        assertTrue(device.waitFor(() -> cards(list).size() == 4, 10000));
        // both Compassionate Leave (2 days each, 3 a year): the second no longer fits the balance
        for (View c : cards(list)) if (texts(c).get(0).equals("Compassionate Leave")) toggle(c);
        assertTrue(device.waitFor(() -> fabShown(list), 5000));
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog status = dialog(device, string(R.string.update_leave_status));
        assertEquals(List.of("Pending approval", "Approved", "Rejected"), choices(status));
        choose(status, "Approved", "");
        MaterialDialog result = dialog(device, string(R.string.result));
        assertTrue(content(result), content(result).contains("Update failed") && content(result).contains("Insufficient Compassionate Leave balance: 1 day(s) left."));
        ok(result);
        assertTrue("approved card gone", device.waitFor(() -> cards(list).size() == 3, 10000));
        assertEquals("22", Seed.str(leave("9005"), "status"));
        assertEquals("21", Seed.str(leave("9006"), "status"));
        assertTrue("selection cleared", device.waitFor(() -> !fabShown(list), 5000));
    }

    @Test
    public void selectionOffersOnlyTheStatusesAllSelectedLeavesShare() {
        LeaveListActivity list = list("daniel", "Pending leaves");
        assertTrue(device.waitFor(() -> cards(list).size() == 4, 10000));
        toggle(cards(list).get(0)); // the pending May leave: its statuses, the current one chosen, a note
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog one = dialog(device, String.format(string(R.string.update_status_leaves), 1));
        assertEquals(List.of("Pending approval", "Approved", "Rejected"), choices(one));
        RadioGroup group = one.getCustomView().findViewById(R.id.radioGroup);
        assertEquals("Pending approval", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        assertEquals(View.VISIBLE, one.getCustomView().findViewById(R.id.notesTxt).getVisibility());
        one.getActionButton(DialogAction.NEGATIVE).performClick();
        toggle(cards(list).get(3)); // and the January leave waiting for its cancellation: approving is all they share
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog both = dialog(device, String.format(string(R.string.update_status_leaves), 2));
        assertEquals(List.of("Approved"), choices(both));
        assertEquals(-1, ((RadioGroup) both.getCustomView().findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals(View.GONE, both.getCustomView().findViewById(R.id.notesTxt).getVisibility());
    }

    @Test
    public void statusHistoryShowsTheLeaveAndEveryWorkflowStep() {
        LeaveStatusHistoryActivity history = history(list("aisyah", "Leave history"), "Medical Leave", 0);
        assertTrue(device.waitFor(() -> cards(history).size() == 3, 10000));
        assertTrue(texts(cards(history).get(0)).toString(), texts(cards(history).get(0)).get(1).endsWith(" - 1.0 " + string(R.string.day_s)));
        assertEquals(List.of("Approved", "Daniel Tan Wei Ming", "Get well soon"), List.of(texts(cards(history).get(1)).get(0),
                value(cards(history).get(1), string(R.string.by)), value(cards(history).get(1), string(R.string.note))));
        assertEquals("Medical certificate attached", value(cards(history).get(2), string(R.string.note)));
    }

    @Test
    public void officerRejectsOnePendingLeaveWithANote() {
        LeaveListActivity list = list("daniel", "Pending leaves");
        LeaveStatusHistoryActivity history = history(list, "Annual Leave", 0);
        history.findViewById(R.id.actionBtn).performClick();
        choose(dialog(device, string(R.string.update_leave_status)), "Rejected", "Audit week");
        ok(dialog(device, string(R.string.update_leave_status_success)));
        assertTrue(device.waitFor(() -> cards(history).size() == 3 && texts(cards(history).get(1)).contains("Audit week"), 10000));
        assertEquals("23", Seed.str(leave("9001"), "status"));
        back(device, history);
        assertTrue("card gone", device.waitFor(() -> cards(list).size() == 3 && card(list, "Annual Leave") != null, 10000));
    }

    @Test
    public void staffCancelsAPendingLeave() {
        LeaveListActivity list = list("aisyah", "Leave history");
        LeaveStatusHistoryActivity history = history(list, "Annual Leave", 0); // the May leave, pending
        history.findViewById(R.id.actionBtn).performClick();
        MaterialDialog confirm = dialog(device, string(R.string.cancel_leave));
        confirm.getInputEditText().setText("Trip postponed");
        ok(confirm);
        ok(dialog(device, string(R.string.cancel_leave_success)));
        assertEquals("25", Seed.str(leave("9001"), "status"));
        back(device, history);
        assertTrue("card updated", device.waitFor(() -> texts(cards(list).get(2)).contains(string(R.string.cancelled)), 10000));
    }

    @Test
    public void cancellingAnApprovedLeaveAsksForCancellationAndClosedLeavesCannotBeCancelled() {
        LeaveListActivity list = list("aisyah", "Leave history");
        LeaveStatusHistoryActivity approved = history(list, "Medical Leave", 0);
        approved.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, string(R.string.cancel_leave)));
        ok(dialog(device, string(R.string.cancel_leave_success)));
        assertEquals("31", Seed.str(leave("9002"), "status"));
        assertEquals(View.GONE, approved.findViewById(R.id.actionBtn).getVisibility()); // pending cancellation now
        back(device, approved);
        LeaveStatusHistoryActivity rejected = history(list, "Annual Leave", 1); // the March half day, rejected
        assertTrue(shows(rejected.getWindow().getDecorView(), "Month-end closing"));
        assertEquals(View.GONE, rejected.findViewById(R.id.actionBtn).getVisibility());
    }

    /** Monday and Tuesday of the first full week of March next year: no seeded leave is then. */
    private static LocalDate nextMarchMonday() {
        return LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).plusYears(1).withMonth(3).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    @Test
    public void applyLeaveCountsTheWorkingDaysAndAddsAPendingLeave() throws Exception {
        LeavesDashboardFragment tab = tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
        assertTrue(device.waitFor(() -> shows(tab.getView(), "13 left"), 20000));
        LeaveApplicationFormActivity form = open(device, tab, "Leave apply", LeaveApplicationFormActivity.class);
        select(device, form, string(R.string.leave_type), "Medical Leave (13)");
        LocalDate monday = nextMarchMonday();
        pickDates(form, "datesField", monday, monday.plusDays(1));
        assertTrue("days", device.waitFor(() -> texts(formRow(form, string(R.string.days))).contains("2"), 10000));
        type(form, string(R.string.note), "Surgery");
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, string(R.string.leave_apply_success)));
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        JsonObject stored = Seed.list("leaves").get(Seed.list("leaves").size() - 1).getAsJsonObject();
        assertEquals(List.of("12", monday.toString(), "21", "2.0"), List.of(Seed.str(stored, "leave_type_id"), Seed.str(stored, "start_date"),
                Seed.str(stored, "status"), Seed.str(stored, "days")));
        LeaveListActivity history = open(device, tab, "Leave history", LeaveListActivity.class);
        assertTrue(device.waitFor(() -> !cards(history).isEmpty() && texts(cards(history).get(0)).containsAll(List.of("Medical Leave", "Pending approval")), 20000));
    }

    @Test
    public void applyLeaveRejectsMissingFieldsReversedDatesAndTooManyDays() throws Exception {
        LeavesDashboardFragment tab = tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
        assertTrue(device.waitFor(() -> shows(tab.getView(), "0 left"), 20000));
        LeaveApplicationFormActivity form = open(device, tab, "Leave apply", LeaveApplicationFormActivity.class);
        int stored = Seed.list("leaves").size();
        form.findViewById(R.id.actionBtn).performClick();
        MaterialDialog missing = dialog(device, "Leave Type is required");
        assertTrue(content(missing), content(missing).contains(String.format(string(R.string.form_validation_err_msg), string(R.string.date))));
        ok(missing);
        select(device, form, string(R.string.leave_type), "Compassionate Leave (0)");
        LocalDate monday = nextMarchMonday();
        pickDates(form, "datesField", monday.plusDays(1), monday);
        ok(dialog(device, "The end date is before the start date."));
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "The end date is before the start date."));
        // this year's balance is spent by the two pending leaves
        LocalDate october = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).withMonth(10).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        pickDates(form, "datesField", october, october.plusDays(1));
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Insufficient Compassionate Leave balance"));
        assertEquals(stored, Seed.list("leaves").size());
        assertTrue(device.top() == form);
    }

    @Test
    public void leaveCalendarShowsLeavesAndHolidaysButNotReminders() {
        String today = LocalDate.now().toString();
        for (String[] e : new String[][] {{"holiday", "Test Holiday"}, {"reminder", "Test Reminder"}}) {
            JsonObject event = new JsonObject();
            event.addProperty("company_id", 1);
            event.addProperty("kind", e[0]);
            event.addProperty("start_date", today);
            event.addProperty("end_date", today);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("title", e[1]);
            event.add("attributes", attributes);
            Seed.list("calendar_events").add(event);
        }
        CalendarActivity calendar = open(device, tab(device, "aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class),
                "Leave calendar", CalendarActivity.class);
        assertTrue("events", device.waitFor(() -> shows(calendar.getWindow().getDecorView(), "Test Holiday"), 20000));
        assertTrue(shows(calendar.getWindow().getDecorView(), string(R.string.leave_calendar)));
        assertFalse(shows(calendar.getWindow().getDecorView(), "Test Reminder"));
    }
}
