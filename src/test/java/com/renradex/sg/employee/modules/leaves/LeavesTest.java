/*
 * These are Robolectric tests that drive the Leaves tab through its real views against a stubbed
 * backend. They log in as a staff user or as her approving officer, tap menu items, cards and
 * dialogs, and then check both the text on screen and the rows in the backend's JSON store. Public
 * static helpers find views by their visible text and wait on the simulated Device until a
 * condition holds, so other test classes can reuse them. Each test first calls start() to reset
 * the device, the backend and the image loader. Several tests edit Seed rows directly before or
 * between screens and then expect the app to show the change.
 */
package com.renradex.sg.employee.modules.leaves;

import static org.junit.Assert.*;

import android.app.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.*;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity;
import com.renradex.sg.employee.modules.components.internal.models.DateSelectorFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.leaves.views.*;
import com.renradex.sg.employee.services.base.AppService;
import com.squareup.picasso.*;
import java.lang.reflect.Field;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.*;
import stubs.host.Device;

/** The Leaves tab as aisyah (staff 501) and daniel (502, her approver) use it; seeded leaves are in this year. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp") // a tall screen lays out every card
public class LeavesTest {
    /**
     * A new Device for each test instance, and JUnit makes one instance per test method.
     */
    private final Device device = new Device();
    /**
     * Set by leavesTab(); form() and the application test read it again after the first lookup.
     */
    private LeavesDashboardFragment tab;

    @Before
    public void setUp() {
        start();
    }

    // region helpers, shared with the other test classes

    public static void start() {
        Device.setUp();
        Backend.reset();
        // Picasso's context comes from its provider, which Robolectric doesn't create
        ReflectionHelpers.setStaticField(PicassoProvider.class, "context", RuntimeEnvironment.getApplication());
        // Clearing the singleton makes the next Picasso lookup build a new instance from the
        // context set just above, instead of reusing one built during an earlier test.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /** Every request the app sent has its answer (handed on to the main thread, which the next pump runs). */
    public static boolean answered() {
        // Reaches the OkHttp dispatcher behind the app's Retrofit instance, which relies on its
        // call factory being an OkHttpClient.
        Dispatcher requests = ((OkHttpClient) AppService.INSTANCE.getRetrofit$employee().callFactory()).dispatcher();
        return requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0;
    }

    /**
     * Walks the view tree depth first, so texts come back in layout order. A view that is not
     * VISIBLE drops its whole subtree, so gone or invisible rows never match.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Each wanted string only has to be a substring of some text, and different strings may match
     * different views. With no strings given, the result is true.
     */
    public static boolean shows(View v, String... wanted) {
        return Arrays.stream(wanted).allMatch(w -> texts(v).stream().anyMatch(t -> t.contains(w)));
    }

    /**
     * Keeps only children that show at least one visible text, so indexes such as
     * cards(list).get(2) count shown rows only and skip empty or hidden ones.
     */
    public static List<View> items(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (!texts(list.getChildAt(i)).isEmpty()) out.add(list.getChildAt(i));
        return out;
    }

    /** The list's first item showing the text: a menu item, a form row by its label, a dialog's choice. */
    public static View item(ViewGroup list, String text) {
        // Unlike shows(), this needs an exact text match. It returns null when nothing matches,
        // and callers that tap the result then fail with an exception.
        return items(list).stream().filter(c -> texts(c).contains(text)).findFirst().orElse(null);
    }

    public static List<View> cards(Activity a) {
        // Reads the cards from the screen's shared recycler view, which lays out every card only
        // because of the tall screen in the class config.
        return items(a.findViewById(R.id.cardViewRecyclerView));
    }

    public static View card(Activity a, String title) {
        // A card's title is its first text. get(0) cannot fail here, because items() keeps only
        // children that have a text.
        return cards(a).stream().filter(c -> texts(c).get(0).equals(title)).findFirst().orElse(null);
    }

    /** What a card shows beside the label. */
    public static String value(View card, String label) {
        // The label must match exactly, and the value is the next text in layout order. For
        // example, ["Status", "Pending approval"] gives "Pending approval".
        List<String> t = texts(card);
        return t.get(t.indexOf(label) + 1);
    }

    public static <F extends Fragment> F tab(Device d, String user, int index, Class<F> type) {
        // The officer login uses its own password and every other user gets the staff password, so
        // only those two roles can log in this way.
        MainTabbedActivity main = StartLoginTest.reachMainTabs(d, user, user.equals("daniel") ? "Manager#2024" : "Staff#2024");
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(index);
        // Waits until a fragment of the wanted type is both attached and visible, which means the
        // tab switch has finished.
        assertTrue(d.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isVisible()), 20000));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    public static List<String> menu(Fragment tab) {
        return texts(tab.getView().findViewById(R.id.menusRecyclerView));
    }

    /** Taps the view and waits for the screen it opens. */
    public static <T extends Activity> T tap(Device d, View v, Class<T> screen) {
        // The assertion message is the expected screen's class name, so a timeout says which
        // screen never appeared.
        v.performClick();
        assertTrue(screen.getSimpleName(), d.waitFor(() -> screen.isInstance(d.top()), 20000));
        return screen.cast(d.top());
    }

    public static <T extends Activity> T open(Device d, Fragment tab, String menu, Class<T> screen) {
        ViewGroup menus = tab.getView().findViewById(R.id.menusRecyclerView);
        // Menu items can appear after the tab loads, so this waits for an item showing the exact
        // text before tapping it.
        assertTrue(menu, d.waitFor(() -> item(menus, menu) != null, 10000));
        return tap(d, item(menus, menu), screen);
    }

    public static void back(Device d, Activity a) {
        a.onBackPressed();
        // There is no assertion, so if the screen stays on top this returns once the wait runs
        // out.
        d.waitFor(() -> d.top() != a, 10000);
    }

    /** The latest showing dialog that shows the text. */
    public static MaterialDialog dialog(Device d, String text) {
        // The one-element array lets the lambda record a match. The loop keeps overwriting it, so
        // the last matching dialog in the shown list wins.
        MaterialDialog[] found = {null};
        d.waitFor(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof MaterialDialog && x.isShowing() && shows(x.getWindow().getDecorView(), text)) found[0] = (MaterialDialog) x;
            return found[0] != null;
        }, 20000);
        assertNotNull(text, found[0]);
        return found[0];
    }

    public static void ok(MaterialDialog d) {
        // Presses the dialog's positive action, the same as tapping its confirm button.
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    public static List<String> choices(MaterialDialog status) {
        // The radio buttons' labels, in the order the status dialog lays them out.
        return texts(status.getCustomView().findViewById(R.id.radioGroup));
    }

    /** Picks a status in the status dialog, writes the note and confirms. */
    public static void choose(MaterialDialog status, String choice, String note) {
        RadioGroup group = status.getCustomView().findViewById(R.id.radioGroup);
        // The choice is matched by exact label and checked through its view id, the same as a tap
        // would do.
        group.check(item(group, choice).getId());
        ((EditText) status.getCustomView().findViewById(R.id.notesTxt)).setText(note);
        ok(status);
    }

    /** Taps the item of the list dialog showing it. */
    public static void pick(Device d, String choice) {
        item(dialog(d, choice).getRecyclerView(), choice).performClick();
        // Runs the work the click queued on the main thread, so the form sees the picked value
        // before the next step.
        d.pump();
    }

    public static void select(Device d, Activity form, String label, String choice) {
        // A form row is found by its label. Tapping it opens the list dialog that pick() then
        // answers.
        item(form.findViewById(R.id.formRecyclerView), label).performClick();
        pick(d, choice);
    }

    public static void type(Activity form, String label, String text) {
        ((EditText) item(form.findViewById(R.id.formRecyclerView), label).findViewById(R.id.valueEditTxt)).setText(text);
    }

    /** Sets a date field's dates as its calendar dialog does. */
    public static void pickDates(Activity form, String field, LocalDate... dates) throws Exception {
        // Reads the form's private date field by name through reflection, so renaming that field
        // breaks only this helper.
        Field f = form.getClass().getDeclaredField(field);
        f.setAccessible(true);
        List<Date> list = new ArrayList<>();
        // Each date becomes midnight in the system time zone, so the form receives whole days.
        for (LocalDate date : dates) list.add(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ((DateSelectorFormFieldModel) f.get(form)).updateSelectedDates(list);
        ((ActionListener) form).handleAction("formFieldValueUpdated", null);
    }

    /** Hiding moves the FAB below the screen. */
    public static boolean fabShown(Activity a) {
        // Zero translation means the button sits in its normal place.
        return a.findViewById(R.id.actionFab).getTranslationY() == 0;
    }

    public static JsonObject row(String list, String id) {
        // Looks up a stored row by its "id" value. Tests change the returned object, and the app
        // later reads it back.
        return Seed.find(list, "id", id);
    }

    public static JsonObject last(String list) {
        // The newest row in the store, which is where an application submitted through the form
        // ends up.
        return Seed.list(list).get(Seed.list(list).size() - 1).getAsJsonObject();
    }

    /** Puts these leaves (staff id, leave type id, start and end dates, status) in the store in place of aisyah's seeded ones. */
    public static void storeLeaves(String[]... leaves) {
        JsonArray stored = LeaveRoutes.list("leaves");
        // Removes every stored leave of staff 501 first, so her seeded leaves cannot mix with the
        // ones given.
        for (JsonObject l : Seed.where("leaves", "staff_id", "501")) stored.remove(l);
        for (String[] leave : leaves) {
            // Each leave starts with company 1 and an empty history, and no id is set.
            JsonObject l = new Gson().fromJson("{company_id: 1, history: []}", JsonObject.class);
            l.addProperty("staff_id", leave[0]);
            l.addProperty("leave_type_id", leave[1]);
            l.addProperty("start_date", leave[2]);
            l.addProperty("end_date", leave[3]);
            l.addProperty("status", leave[4]);
            stored.add(l);
        }
    }

    // endregion

    private LeavesDashboardFragment leavesTab(String user) {
        // Also stores the fragment in the tab field for later steps.
        return tab = tab(device, user, MainTabbedActivity.LEAVES_TAB_INDEX, LeavesDashboardFragment.class);
    }

    private LeaveListActivity list(String user, String menu, int cards) {
        LeaveListActivity list = open(device, leavesTab(user), menu, LeaveListActivity.class);
        // Waits for the exact number of cards, which tells the test the list finished loading.
        assertTrue(cards + " cards", device.waitFor(() -> cards(list).size() == cards, 20000));
        return list;
    }

    private LeaveStatusHistoryActivity history(LeaveListActivity list, int card) {
        // A card's first action button opens that leave's status history.
        return tap(device, cards(list).get(card).findViewById(R.id.actionBtn1), LeaveStatusHistoryActivity.class);
    }

    /** Taps the status history's toolbar button and returns its dialog. */
    private MaterialDialog act(Activity history, String dialog) {
        // The history screen's toolbar button. Which dialog it opens depends on the user and the
        // leave, so callers name the dialog they expect.
        history.findViewById(R.id.actionBtn).performClick();
        return dialog(device, dialog);
    }

    private static String status(String leave) {
        return Seed.str(row("leaves", leave), "status");
    }

    private static int badge() {
        // The fourth menu item of the tab's view model, which the officer's menu shows as "Pending
        // leaves".
        return ((DashboardMenuItem) MainTabbedActivity.callback.getLeavesDashboardVM().getMenuItems().get(3)).getCount();
    }

    /** Switches the cards on and taps the tick. */
    private static void tick(LeaveListActivity list, int... cards) {
        // Cards are looked up again for each index, in case the list rebinds its views after a
        // switch.
        for (int c : cards) cards(list).get(c).findViewById(R.id.switchBtnText).performClick();
        list.findViewById(R.id.actionFab).performClick();
    }

    /** Monday of the month's first full week, this year (0) or next (1). */
    private static LocalDate monday(int month, int years) {
        // For example, monday(3, 1) moves today to next year, sets March 1, and moves forward to
        // the first Monday, or stays if March 1 is a Monday. That Monday and the next day are both
        // weekdays, which gives the 2-day count the tests expect.
        return LocalDate.now().plusYears(years).withMonth(month).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    private LeaveApplicationFormActivity form(String balance) {
        leavesTab("aisyah");
        // Waiting for the balance text proves the tab's data has loaded before the form opens.
        assertTrue(device.waitFor(() -> shows(tab.getView(), balance), 20000));
        return open(device, tab, "Leave apply", LeaveApplicationFormActivity.class);
    }

    @Test
    public void staffMenuAndChartsOfBalancesAndLeaveTaken() {
        leavesTab("aisyah");
        BarChart bars = tab.getView().findViewById(R.id.barChart);
        // Annual: 14 + 3 rollover - 7 taken - 3 pending; Compassionate: 3 - 4 pending
        assertTrue(device.waitFor(() -> bars.getData() != null && shows(tab.getView(), "7 left", "13 left", "0 left"), 20000));
        // The staff menu has five items, while the officer's menu gains a sixth.
        assertEquals(List.of("Employee leave info", "Employee leave types", "Leave history", "Leave calendar", "Leave apply"), menu(tab));
        assertEquals(5f, bars.getData().getEntries(0).get(1).getY(), 0.01f); // Annual, February
        assertEquals(1f, bars.getData().getEntries(1).get(3).getY(), 0.01f); // Medical, April
    }

    @Test
    public void officersPendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        leavesTab("daniel");
        assertTrue(device.waitFor(() -> menu(tab).size() == 6 && menu(tab).get(3).equals("Pending leaves") && badge() == 4, 10000));
        // Changes the stored status behind the app's back. The tab must fetch again when it shows
        // again for the badge to drop from 4 to 3.
        row("leaves", "9001").addProperty("status", "22"); // approved elsewhere meanwhile
        // Opening a screen and coming back is what makes the tab show again.
        back(device, open(device, tab, "Leave history", LeaveListActivity.class));
        assertTrue(device.waitFor(() -> badge() == 3, 10000));
    }

    @Test
    public void leaveInfoShowsOfficersAndTheWorkingWeek() {
        LeavesInfoActivity info = open(device, leavesTab("aisyah"), "Employee leave info", LeavesInfoActivity.class);
        assertTrue(device.waitFor(() -> cards(info).size() == 2, 20000));
        // The first card names the approving officer, and the second lists the working week, with
        // Saturday as an off day.
        assertEquals(List.of("Daniel Tan Wei Ming", "Off day"), List.of(value(cards(info).get(0), "Approving Officer"), value(cards(info).get(1), "Saturday")));
    }

    @Test
    public void leaveTypesShowBalanceTakenAndRollover() {
        LeaveTypesActivity types = open(device, leavesTab("aisyah"), "Employee leave types", LeaveTypesActivity.class);
        assertTrue(device.waitFor(() -> cards(types).size() == 3, 20000));
        View annual = card(types, "Annual Leave");
        // The values appear as formatted decimals, for example "7.0".
        assertEquals(List.of("7.0", "7.0", "0.0"), List.of(value(annual, "Leave balance"), value(annual, "Leave taken"), value(annual, "Remaining rollover days")));
    }

    @Test
    public void historyListsOwnLeavesAndOpensTheDocument() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        assertEquals(List.of("Compassionate Leave", "Pending approval"), List.of(texts(cards(list).get(0)).get(0), value(cards(list).get(0), "Status")));
        assertEquals("0.5 (Half day, AM)", value(cards(list).get(4), "Days"));
        // The document row sits in the Medical Leave card's own inner list, so the search is
        // limited to that card.
        View document = item(card(list, "Medical Leave").findViewById(R.id.infoRecyclerView), "Leave document");
        tap(device, document.findViewById(R.id.thumbnailImg), ImagePreviewActivity.class);
        // The preview screen receives the attachment address through a static field, so the check
        // reads that field and not the screen's views.
        assertTrue(ReflectionHelpers.<String>getStaticField(ImagePreviewActivity.class, "imageUrl").endsWith("/v2/attachments/mc-9002.png"));
    }

    @Test
    public void pendingLeavesApprovedTogetherAreRemovedAndEachFailureReported() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        assertTrue(texts(cards(list).get(0)).containsAll(List.of("Nur Aisyah Rahman", "Update status")));
        // With no card switched on, the tick opens nothing and the button stays hidden.
        tick(list); // nothing selected: no dialog
        assertTrue(!fabShown(list) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        tick(list, 1, 2); // both Compassionate Leave, 2 days each of 3 a year
        choose(dialog(device, "Update the status of 2 leave(s)"), "Approved", "");
        // Only one of the two approvals fits the remaining balance, so the result dialog reports
        // one success and one failure together.
        MaterialDialog result = dialog(device, "Insufficient Compassionate Leave balance: 1 day(s) left.");
        assertTrue(shows(result.getWindow().getDecorView(), "Result", "Update success:", "Update failed:"));
        ok(result);
        // The approved leave leaves the pending list (4 to 3), and the selection is cleared, which
        // hides the button again.
        assertTrue(device.waitFor(() -> cards(list).size() == 3 && !fabShown(list), 10000)); // selection cleared
        // The approved leave now holds the same value test 277 writes for an approval, and the
        // other still holds the value a new application gets.
        assertEquals(List.of("22", "21"), List.of(status("9005"), status("9006")));
    }

    @Test
    public void aSelectionOffersTheStatusesItsLeavesShare() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        tick(list, 0); // pending: its statuses with the current one chosen, and a note
        MaterialDialog one = dialog(device, "Update the status of 1 leave(s)");
        assertEquals(List.of("Pending approval", "Approved", "Rejected"), choices(one));
        assertEquals(100, ((RadioGroup) one.getCustomView().findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertTrue(one.getCustomView().findViewById(R.id.notesTxt).isShown());
        // Cancelling the dialog leaves card 0 switched on, so ticking card 3 next makes a
        // selection of two.
        one.getActionButton(DialogAction.NEGATIVE).performClick();
        tick(list, 3); // and one waiting for its cancellation: approving is all they share, no note
        MaterialDialog both = dialog(device, "Update the status of 2 leave(s)");
        assertEquals(List.of("Approved"), choices(both));
        assertFalse(both.getCustomView().findViewById(R.id.notesTxt).isShown());
    }

    @Test
    public void statusChoicesFollowTheOfficersRole() {
        // These edits happen before the officer logs in, so the app loads her with him set as
        // recommender only.
        row("staff", "501").add("leave_approver_id", JsonNull.INSTANCE); // daniel recommends her leaves only
        row("staff", "501").addProperty("leave_recommender_id", 502);
        // As recommender only, he sees 3 pending cards instead of 4.
        MaterialDialog update = act(history(list("daniel", "Pending leaves", 3), 0), "Update leave status");
        assertEquals(List.of("Pending approval", "Recommended", "Rejected"), choices(update));
        choose(update, "Recommended", "");
        ok(dialog(device, "Update leave status success"));
        // Choosing Recommended writes a status that differs from both the approved and the
        // rejected value.
        assertEquals("24", status("9001"));
    }

    @Test
    public void statusHistoryShowsEachStepAndTheOfficersUpdate() {
        LeaveListActivity list = list("daniel", "Pending leaves", 4);
        LeaveStatusHistoryActivity history = history(list, 0);
        // The first card sums up the leave, and the second holds its status step along with the
        // note the staff member wrote.
        assertTrue(device.waitFor(() -> cards(history).size() == 2 && shows(cards(history).get(0), "Annual Leave", " - 3.0 day(s)"), 10000));
        assertEquals("Family trip to Penang", value(cards(history).get(1), "Note"));
        choose(act(history, "Update leave status"), "Rejected", "Audit week");
        ok(dialog(device, "Update leave status success"));
        // The step card updates on the same screen with the new status and the officer's note.
        assertTrue(device.waitFor(() -> texts(cards(history).get(1)).containsAll(List.of("Rejected", "Audit week")), 10000));
        assertEquals("23", status("9001"));
        back(device, history);
        // Back on the list, the rejected leave is gone from the pending cards.
        assertTrue(device.waitFor(() -> cards(list).size() == 3, 10000));
    }

    @Test
    public void staffCancelsAPendingLeave() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        MaterialDialog confirm = act(history(list, 2), "Cancel leave"); // May, pending
        // The input text becomes the cancellation reason that is sent with the confirmation.
        confirm.getInputEditText().setText("Trip postponed");
        ok(confirm);
        ok(dialog(device, "Cancel leave success"));
        assertEquals("25", status("9001"));
        // Leaves the history screen, which is on top after the success dialog closes.
        back(device, device.top());
        // The history list fetches again on return, so the same card now shows the new status.
        assertTrue(device.waitFor(() -> value(cards(list).get(2), "Status").equals("Cancelled"), 10000));
    }

    @Test
    public void approvedLeavesAskForCancellationAndClosedOnesCannotBeCancelled() {
        LeaveListActivity list = list("aisyah", "Leave history", 7);
        ok(act(history(list, 3), "Cancel leave"));
        ok(dialog(device, "Cancel leave success"));
        // Cancelling an approved leave stores a separate status, one that waits for cancellation.
        assertEquals("31", status("9002"));
        // While the cancellation waits, the toolbar button is hidden, so the leave cannot be
        // cancelled twice.
        assertFalse(device.top().findViewById(R.id.actionBtn).isShown()); // cancellation pending now
        back(device, device.top());
        assertFalse(history(list, 4).findViewById(R.id.actionBtn).isShown()); // rejected
    }

    @Test
    public void applyLeaveCountsTheWorkingDaysAndAddsAPendingLeave() throws Exception {
        LeaveApplicationFormActivity form = form("13 left");
        // The list labels each leave type with its remaining balance in brackets.
        select(device, form, "Leave Type", "Medical Leave (13)");
        // A Monday and the next Tuesday of next March, two working days.
        pickDates(form, "datesField", monday(3, 1), monday(3, 1).plusDays(1));
        assertTrue(device.waitFor(() -> texts(item(form.findViewById(R.id.formRecyclerView), "Days")).contains("2"), 10000));
        // A half day across two dates is refused with a dialog, and the count drops to 0 until the
        // half day is set back to No.
        select(device, form, "Half day", "AM only"); // over two days: not counted
        ok(dialog(device, "A half day leave must be on a single day."));
        assertTrue(device.waitFor(() -> texts(item(form.findViewById(R.id.formRecyclerView), "Days")).contains("0"), 10000));
        select(device, form, "Half day", "No");
        assertTrue(device.waitFor(() -> texts(item(form.findViewById(R.id.formRecyclerView), "Days")).contains("2"), 10000));
        // The screen's action button submits the form.
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Your leave application has been submitted for approval."));
        // The newest stored row has the Medical Leave type, the chosen start date, and the same
        // status a pending leave has.
        assertEquals(List.of("12", monday(3, 1).toString(), "21"), List.of(Seed.str(last("leaves"), "leave_type_id"),
                Seed.str(last("leaves"), "start_date"), Seed.str(last("leaves"), "status")));
        // After the success dialog the form closes and the tabs come back.
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        // Reuses the tab field set by form(), because the same tab is still showing.
        LeaveListActivity history = open(device, tab, "Leave history", LeaveListActivity.class);
        // The new application is added as the eighth card and appears first.
        assertTrue(device.waitFor(() -> cards(history).size() == 8 && shows(cards(history).get(0), "Medical Leave", "Pending approval"), 20000));
    }

    @Test
    public void applyLeaveRejectsMissingFieldsReversedDatesAndTooManyDays() throws Exception {
        LeaveApplicationFormActivity form = form("0 left");
        // The row count before any attempt. It must stay the same, because every attempt below is
        // refused.
        int leaves = Seed.list("leaves").size();
        form.findViewById(R.id.actionBtn).performClick();
        // Both missing fields are reported together in one dialog, one message per line.
        ok(dialog(device, "Leave Type is required\nDate is required"));
        select(device, form, "Leave Type", "Compassionate Leave (0)");
        // Reversed dates are refused as soon as they are picked, without pressing submit.
        pickDates(form, "datesField", monday(3, 1).plusDays(1), monday(3, 1));
        ok(dialog(device, "The end date is before the start date."));
        // This year's dates count against this year's Compassionate balance, which pending leaves
        // already use up.
        pickDates(form, "datesField", monday(10, 0), monday(10, 0).plusDays(1)); // this year's 3 days: 4 pending
        form.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Insufficient Compassionate Leave balance: 0 day(s) left."));
        // No refused attempt adds a row to the store.
        assertEquals(leaves, Seed.list("leaves").size());
    }

    @Test
    public void leaveCalendarShowsStoredLeavesOfHerStaffAndHolidaysButNotReminders() {
        for (String kind : new String[] {"holiday", "reminder"}) {
            // A holiday and a reminder, both dated today, added with the same company as the
            // stored leaves.
            JsonObject event = new Gson().fromJson("{company_id: 1, attributes: {title: 'Test " + kind + "'}}", JsonObject.class);
            event.addProperty("kind", kind);
            event.addProperty("start_date", LocalDate.now().toString());
            event.addProperty("end_date", LocalDate.now().toString());
            Seed.list("calendar_events").add(event);
        }
        // today: aisyah's pending Medical Leave, and a Compassionate Leave she cancelled
        String today = LocalDate.now().toString();
        // Replaces her seeded leaves with a pending one and a cancelled one, both today, so only
        // today's entries are checked.
        storeLeaves(new String[] {"501", "12", today, today, "21"}, new String[] {"501", "13", today, today, "25"});
        // as her approver
        CalendarActivity calendar = open(device, leavesTab("daniel"), "Leave calendar", CalendarActivity.class);
        // The officer's calendar shows the holiday and her pending leave under her name.
        assertTrue(device.waitFor(() -> shows(calendar.getWindow().getDecorView(), "Leave calendar", "Test holiday", "Nur Aisyah Rahman", "Medical Leave"), 20000));
        // The reminder must not appear, and neither must the cancelled leave.
        assertFalse(shows(calendar.getWindow().getDecorView(), "Test reminder"));
        assertFalse(shows(calendar.getWindow().getDecorView(), "Compassionate Leave"));
    }
}
