package com.renradex.sg.employee.modules.leaves;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity;
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.leaves.views.*;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Leaves tab as aisyah (staff 501) and daniel (502, her approver) use it; seeded leaves are in this year. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp") // a tall screen lays out every card
public class LeavesTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        start();
    }

    // region helpers, shared with ClaimsTest

    public static void start() {
        Device.setUp();
        Backend.reset();
        // Picasso's context comes from its provider, which Robolectric doesn't create
        ReflectionHelpers.setStaticField(PicassoProvider.class, "context", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    public static boolean shows(View v, String... wanted) {
        return Arrays.stream(wanted).allMatch(w -> texts(v).stream().anyMatch(t -> t.contains(w)));
    }

    public static List<View> items(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (!texts(list.getChildAt(i)).isEmpty()) out.add(list.getChildAt(i));
        return out;
    }

    /** The first item of the list showing the text (a menu item, a form row by its label, a dialog's choice). */
    public static View item(ViewGroup list, String text) {
        return items(list).stream().filter(c -> texts(c).contains(text)).findFirst().orElse(null);
    }

    public static List<View> cards(Activity a) {
        return items(a.findViewById(R.id.cardViewRecyclerView));
    }

    public static View card(Activity a, String title) {
        return cards(a).stream().filter(c -> texts(c).get(0).equals(title)).findFirst().orElse(null);
    }

    /** What a card shows beside the label. */
    public static String value(View card, String label) {
        List<String> t = texts(card);
        return t.get(t.indexOf(label) + 1);
    }

    public static <F extends Fragment> F tab(Device d, String user, int index, Class<F> type) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(d, user, user.equals("daniel") ? "Manager#2024" : "Staff#2024");
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(index);
        assertTrue(d.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isVisible()), 20000));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    public static List<String> menuTitles(Fragment tab) {
        return texts(tab.getView().findViewById(R.id.menusRecyclerView));
    }

    /** Taps the view and waits for the screen it opens. */
    public static <T extends Activity> T tap(Device d, View v, Class<T> screen) {
        v.performClick();
        assertTrue(screen.getSimpleName(), d.waitFor(() -> screen.isInstance(d.top()), 20000));
        return screen.cast(d.top());
    }

    public static <T extends Activity> T open(Device d, Fragment tab, String menu, Class<T> screen) {
        assertTrue(menu, d.waitFor(() -> item(tab.getView().findViewById(R.id.menusRecyclerView), menu) != null, 10000));
        return tap(d, item(tab.getView().findViewById(R.id.menusRecyclerView), menu), screen);
    }

    public static void back(Device d, Activity a) {
        a.onBackPressed();
        d.waitFor(() -> d.top() != a, 10000);
    }

    /** The latest showing dialog that shows the text. */
    public static MaterialDialog dialog(Device d, String text) {
        d.waitFor(() -> findDialog(text) != null, 20000);
        assertNotNull("dialog " + text, findDialog(text));
        return findDialog(text);
    }

    private static MaterialDialog findDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing() && shows(shown.get(i).getWindow().getDecorView(), text)) return (MaterialDialog) shown.get(i);
        }
        return null;
    }

    public static String content(MaterialDialog d) {
        return d.getContentView().getText().toString();
    }

    public static void ok(MaterialDialog d) {
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static List<String> choices(MaterialDialog status) {
        return texts(status.getCustomView().findViewById(R.id.radioGroup));
    }

    /** Picks a status in the status dialog, writes the note and confirms. */
    public static void choose(MaterialDialog status, String choice, String note) {
        RadioGroup group = status.getCustomView().findViewById(R.id.radioGroup);
        group.check(item(group, choice).getId());
        ((EditText) status.getCustomView().findViewById(R.id.notesTxt)).setText(note);
        ok(status);
    }

    /** Taps the item in the list dialog showing it. */
    public static void pick(Device d, String choice) {
        item(dialog(d, choice).getRecyclerView(), choice).performClick();
        d.pump();
    }

    public static void select(Device d, Activity form, String label, String choice) {
        item(form.findViewById(R.id.formRecyclerView), label).performClick();
        pick(d, choice);
    }

    public static void type(Activity form, String label, String text) {
        ((EditText) item(form.findViewById(R.id.formRecyclerView), label).findViewById(R.id.valueEditTxt)).setText(text);
    }

    /** Sets a date field's dates as its calendar dialog does. */
    public static void pickDates(Activity form, String field, LocalDate... dates) throws Exception {
        Field f = form.getClass().getDeclaredField(field);
        f.setAccessible(true);
        List<Date> list = new ArrayList<>();
        for (LocalDate date : dates) list.add(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ((DateSelectorFormFieldModel) f.get(form)).updateSelectedDates(list);
        ((ActionListener) form).handleAction("formFieldValueUpdated", null);
    }

    /** Hiding moves the FAB below the screen. */
    public static boolean fabShown(Activity a) {
        return a.findViewById(R.id.actionFab).getTranslationY() == 0;
    }

    // endregion

    private LeavesDashboardFragment leavesTab(String user) {
        return tab(device, user, MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
    }

    private LeaveListActivity list(String user, String menu, int cards) {
        LeaveListActivity list = open(device, leavesTab(user), menu, LeaveListActivity.class);
        assertTrue(cards + " cards", device.waitFor(() -> cards(list).size() == cards, 20000));
        return list;
    }

    private LeaveStatusHistoryActivity history(LeaveListActivity list, int card) {
        return tap(device, cards(list).get(card).findViewById(R.id.actionBtn1), LeaveStatusHistoryActivity.class);
    }

    private static String status(String leave) {
        return Seed.str(Seed.find("leaves", "id", leave), "status");
    }

    private static int pendingBadge() {
        return ((DashboardMenuItem) MainTabbedActivity.callback.getLeavesDashboardVM().getMenuItems().get(3)).getCount();
    }

    private static void toggle(View card) {
        card.findViewById(R.id.switchBtnText).performClick();
    }

    /** Monday of the first full week of the month (0: this year's, else next year's). */
    private static LocalDate monday(int month, int years) {
        return LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).plusYears(years).withMonth(month).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    @Test
    public void staffSeesNoPendingLeavesMenu() {
        LeavesDashboardFragment tab = leavesTab("aisyah");
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 5, 10000));
        assertEquals(List.of("Employee leave info", "Employee leave types", "Leave history", "Leave calendar", "Leave apply"), menuTitles(tab));
    }

    @Test
    public void pendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        LeavesDashboardFragment tab = leavesTab("daniel");
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 6 && pendingBadge() == 4, 10000));
        assertEquals("Pending leaves", menuTitles(tab).get(3));
        Seed.find("leaves", "id", "9001").addProperty("status", "22"); // approved elsewhere meanwhile
        back(device, open(device, tab, "Employee leave info", LeavesInfoActivity.class));
        assertTrue(device.waitFor(() -> pendingBadge() == 3, 10000));
    }

    @Test
    public void chartsShowBalancePerTypeAndLeaveTakenPerMonth() {
        LeavesDashboardFragment tab = leavesTab("aisyah");
        BarChart bars = tab.getView().findViewById(R.id.barChart);
        // Annual: 14 + 3 rollover - 7 taken - 3 pending; Compassionate: 3 - 4 pending
        assertTrue(device.waitFor(() -> bars.getData() != null && shows(tab.getView(), "Leave balance", "7 left", "13 left", "0 left"), 20000));
        assertEquals(3, bars.getData().getDataSets().size());
        assertEquals(2f, bars.getData().getEntries(0).get(0).getY(), 0.01f); // Annual, January: pending cancellation still counts
        assertEquals(5f, bars.getData().getEntries(0).get(1).getY(), 0.01f);
        assertEquals(1f, bars.getData().getEntries(1).get(3).getY(), 0.01f); // Medical, April
    }

    @Test
    public void leaveInfoShowsOfficersAndTheWorkingWeek() {
        LeavesInfoActivity info = open(device, leavesTab("aisyah"), "Employee leave info", LeavesInfoActivity.class);
        assertTrue(device.waitFor(() -> cards(info).size() == 2, 20000));
        assertEquals(List.of("Daniel Tan Wei Ming", "5-day week", "Full day", "Off day"), List.of(value(cards(info).get(0), "Approving Officer"),
                value(cards(info).get(0), "Working Hours Type"), value(cards(info).get(1), "Monday"), value(cards(info).get(1), "Saturday")));
    }

    @Test
    public void leaveTypesShowBalanceTakenAndRollover() {
        LeaveTypesActivity types = open(device, leavesTab("aisyah"), "Employee leave types", LeaveTypesActivity.class);
        assertTrue(device.waitFor(() -> cards(types).size() == 3, 20000));
        View annual = card(types, "Annual Leave");
        assertEquals(List.of("7.0", "7.0", "3.0", "0.0"), List.of(value(annual, "Leave balance"), value(annual, "Leave taken"),
                value(annual, "Rollover days"), value(annual, "Remaining rollover days")));
    }

    @Test
    public void historyListsOwnLeavesAndOpensTheDocument() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        View july = cards(list).get(0); // newest first
        assertEquals(List.of("Compassionate Leave", "2", "Pending approval", "Nur Aisyah Rahman"),
                List.of(texts(july).get(0), value(july, "Days"), value(july, "Status"), value(july, "Updated by")));
        assertEquals("0.5 (Half day, AM)", value(cards(list).get(4), "Days"));
        View document = item(card(list, "Medical Leave").findViewById(R.id.infoRecyclerView), "Leave document");
        tap(device, document.findViewById(R.id.thumbnailImg), ImagePreviewActivity.class);
        assertTrue(ReflectionHelpers.<String>getStaticField(ImagePreviewActivity.class, "imageUrl").endsWith("/v2/attachments/mc-9002.png"));
    }

    @Test
    public void pendingLeavesListTheStaffsLeavesToDecide() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        for (View c : cards(list)) assertTrue(texts(c).containsAll(List.of("Nur Aisyah Rahman", "Update status")));
        assertFalse(fabShown(list));
        list.findViewById(R.id.actionFab).performClick(); // nothing selected: no dialog
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void bulkApprovalRemovesApprovedCardsAndReportsEachFailure() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        toggle(cards(list).get(1)); // both Compassionate Leave, 2 days each of 3 a year
        toggle(cards(list).get(2));
        assertTrue(device.waitFor(() -> fabShown(list), 5000));
        list.findViewById(R.id.actionFab).performClick();
        choose(dialog(device, "Update the status of 2 leave(s)"), "Approved", "");
        MaterialDialog result = dialog(device, "Result");
        assertTrue(content(result), content(result).contains("Update failed:\n\nCompassionate Leave") && content(result).contains("Insufficient Compassionate Leave balance: 1 day(s) left."));
        ok(result);
        assertTrue(device.waitFor(() -> cards(list).size() == 3 && !fabShown(list), 10000)); // selection cleared
        assertEquals(List.of("22", "21"), List.of(status("9005"), status("9006")));
    }

    @Test
    public void aSelectionOffersTheStatusesItsLeavesShare() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        toggle(cards(list).get(0)); // pending: its statuses, the current one chosen, a note
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog one = dialog(device, "Update the status of 1 leave(s)");
        assertEquals(List.of("Pending approval", "Approved", "Rejected"), choices(one));
        RadioGroup group = one.getCustomView().findViewById(R.id.radioGroup);
        assertEquals("Pending approval", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        assertEquals(View.VISIBLE, one.getCustomView().findViewById(R.id.notesTxt).getVisibility());
        one.getActionButton(DialogAction.NEGATIVE).performClick();
        toggle(cards(list).get(3)); // and one waiting for its cancellation: approving is all they share
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog both = dialog(device, "Update the status of 2 leave(s)");
        assertEquals(List.of("Approved"), choices(both));
        assertEquals(View.GONE, both.getCustomView().findViewById(R.id.notesTxt).getVisibility());
    }

    @Test
    public void statusChoicesFollowTheOfficersRole() {
        JsonObject aisyah = Seed.find("staff", "id", "501");
        aisyah.add("leave_approver_id", JsonNull.INSTANCE); // daniel recommends her leaves only
        aisyah.addProperty("leave_recommender_id", 502);
        LeaveStatusHistoryActivity history = history(list("daniel", "Pending leaves", 3), 0);
        history.findViewById(R.id.actionBtn).performClick();
        MaterialDialog update = dialog(device, "Update leave status");
        assertEquals(List.of("Pending approval", "Recommended", "Rejected"), choices(update));
        choose(update, "Recommended", "");
        ok(dialog(device, "Update leave status success"));
        assertEquals("24", status("9001"));
    }

    @Test
    public void statusHistoryShowsTheLeaveAndEachStep() {
        LeaveStatusHistoryActivity history = history(list("aisyah", "Leave history", 7), 3);
        assertTrue(device.waitFor(() -> cards(history).size() == 3, 10000));
        assertTrue(texts(cards(history).get(0)).toString(), shows(cards(history).get(0), "Medical Leave", " - 1.0 day(s)"));
        assertEquals(List.of("Approved", "Daniel Tan Wei Ming", "Get well soon", "Medical certificate attached"), List.of(texts(cards(history).get(1)).get(0),
                value(cards(history).get(1), "By"), value(cards(history).get(1), "Note"), value(cards(history).get(2), "Note")));
    }

    @Test
    public void officerRejectsOnePendingLeaveWithANote() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        LeaveStatusHistoryActivity history = history(list, 0);
        history.findViewById(R.id.actionBtn).performClick();
        choose(dialog(device, "Update leave status"), "Rejected", "Audit week");
        ok(dialog(device, "Update leave status success"));
        assertTrue(device.waitFor(() -> cards(history).size() == 3 && texts(cards(history).get(1)).contains("Audit week"), 10000));
        assertEquals("23", status("9001"));
        back(device, history);
        assertTrue(device.waitFor(() -> cards(list).size() == 3, 10000));
    }

    @Test
    public void staffCancelsAPendingLeave() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        LeaveStatusHistoryActivity history = history(list, 2); // May, pending
        history.findViewById(R.id.actionBtn).performClick();
        MaterialDialog confirm = dialog(device, "Cancel leave");
        confirm.getInputEditText().setText("Trip postponed");
        ok(confirm);
        ok(dialog(device, "Cancel leave success"));
        assertEquals("25", status("9001"));
        back(device, history);
        assertTrue(device.waitFor(() -> value(cards(list).get(2), "Status").equals("Cancelled"), 10000));
    }

    @Test
    public void approvedLeavesAskForCancellationAndClosedOnesCannotBeCancelled() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        LeaveStatusHistoryActivity approved = history(list, 3);
        approved.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Cancel leave"));
        ok(dialog(device, "Cancel leave success"));
        assertEquals("31", status("9002"));
        assertEquals(View.GONE, approved.findViewById(R.id.actionBtn).getVisibility()); // cancellation pending now
        back(device, approved);
        LeaveStatusHistoryActivity rejected = history(list, 4);
        assertTrue(shows(rejected.getWindow().getDecorView(), "Month-end closing"));
        assertEquals(View.GONE, rejected.findViewById(R.id.actionBtn).getVisibility());
    }

    @Test
    public void applyLeaveCountsTheWorkingDaysAndAddsAPendingLeave() throws Exception {
        LeavesDashboardFragment tab = leavesTab("aisyah");
        assertTrue(device.waitFor(() -> shows(tab.getView(), "13 left"), 20000));
        LeaveApplicationFormActivity form = open(device, tab, "Leave apply", LeaveApplicationFormActivity.class);
        select(device, form, "Leave Type", "Medical Leave (13)");
        LocalDate monday = monday(3, 1);
        pickDates(form, "datesField", monday, monday.plusDays(1));
        assertTrue(device.waitFor(() -> texts(item(form.findViewById(R.id.formRecyclerView), "Days")).contains("2"), 10000));
        type(form, "Note", "Surgery");
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Your leave application has been submitted for approval."));
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        JsonObject leave = Seed.list("leaves").get(Seed.list("leaves").size() - 1).getAsJsonObject();
        assertEquals(List.of("12", monday.toString(), "21", "2.0", "Surgery"), List.of(Seed.str(leave, "leave_type_id"), Seed.str(leave, "start_date"),
                Seed.str(leave, "status"), Seed.str(leave, "days"), Seed.str(leave.getAsJsonArray("history").get(0).getAsJsonObject(), "remarks")));
        LeaveListActivity history = open(device, tab, "Leave history", LeaveListActivity.class);
        assertTrue(device.waitFor(() -> cards(history).size() == 8 && texts(cards(history).get(0)).contains("Medical Leave"), 20000));
    }

    @Test
    public void applyLeaveRejectsMissingFieldsReversedDatesAndTooManyDays() throws Exception {
        LeavesDashboardFragment tab = leavesTab("aisyah");
        assertTrue(device.waitFor(() -> shows(tab.getView(), "0 left"), 20000));
        LeaveApplicationFormActivity form = open(device, tab, "Leave apply", LeaveApplicationFormActivity.class);
        int leaves = Seed.list("leaves").size();
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Leave Type is required\nDate is required"));
        select(device, form, "Leave Type", "Compassionate Leave (0)");
        pickDates(form, "datesField", monday(3, 1).plusDays(1), monday(3, 1));
        ok(dialog(device, "The end date is before the start date."));
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "The end date is before the start date."));
        pickDates(form, "datesField", monday(10, 0), monday(10, 0).plusDays(1)); // this year's 3 days are taken by 2 pending leaves
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Insufficient Compassionate Leave balance"));
        assertEquals(leaves, Seed.list("leaves").size());
    }

    @Test
    public void leaveCalendarShowsLeavesAndHolidaysButNotReminders() {
        for (String kind : new String[] {"holiday", "reminder"}) {
            JsonObject event = new JsonObject();
            event.addProperty("company_id", 1);
            event.addProperty("kind", kind);
            event.addProperty("start_date", LocalDate.now().toString());
            event.addProperty("end_date", LocalDate.now().toString());
            event.add("attributes", new JsonObject());
            event.getAsJsonObject("attributes").addProperty("title", "Test " + kind);
            Seed.list("calendar_events").add(event);
        }
        CalendarActivity calendar = open(device, leavesTab("aisyah"), "Leave calendar", CalendarActivity.class);
        assertTrue(device.waitFor(() -> shows(calendar.getWindow().getDecorView(), "Leave calendar", "Test holiday"), 20000));
        assertFalse(shows(calendar.getWindow().getDecorView(), "Test reminder"));
    }
}
