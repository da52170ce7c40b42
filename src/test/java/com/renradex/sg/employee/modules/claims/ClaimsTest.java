package com.renradex.sg.employee.modules.claims;

import static com.renradex.sg.employee.modules.leaves.LeavesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.claims.views.*;
import com.renradex.sg.employee.modules.leaves.LeavesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Claims tab as aisyah (staff 501) and daniel (502, her claim approver) use it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class ClaimsTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        Device.setUp();
        Backend.reset();
        picasso();
    }

    private ClaimsDashboardFragment tab(String user) {
        return LeavesTest.tab(device, user, MainTabbedActivity.CLAIMS_TAB_INDEX, ClaimsDashboardFragment.class);
    }

    private ClaimListActivity list(String user, String menu, int cards) {
        ClaimListActivity list = open(device, tab(user), menu, ClaimListActivity.class);
        assertTrue(cards + " cards", device.waitFor(() -> cards(list).size() == cards, 20000));
        return list;
    }

    private <T extends Activity> T button(Activity list, String title, int id, Class<T> screen) {
        card(list, title).findViewById(id).performClick();
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 10000));
        return screen.cast(device.top());
    }

    private static JsonObject claim(String id) {
        return Seed.find("claims", "id", id);
    }

    private static int pendingBadge() {
        return ((DashboardMenuItem) MainTabbedActivity.callback.getClaimsDashboardVM().getMenuItems().get(1)).getCount();
    }

    private static void toggle(Activity list, String title) {
        card(list, title).findViewById(R.id.switchBtnText).performClick();
    }

    /** Taps the item of the list dialog showing it. */
    private void pick(String item) {
        MaterialDialog d = dialog(device, item);
        android.view.ViewGroup items = d.getRecyclerView();
        for (int i = 0; i < items.getChildCount(); i++) if (texts(items.getChildAt(i)).contains(item)) items.getChildAt(i).performClick();
        device.pump();
    }

    private ClaimApplicationFormActivity newClaim(ClaimsDashboardFragment tab, String title, String type, String amount) throws Exception {
        ClaimApplicationFormActivity form = open(device, tab, string(R.string.claim_apply), ClaimApplicationFormActivity.class);
        assertTrue("form", device.waitFor(() -> shows(form.getWindow().getDecorView(), string(R.string.claim_title)), 20000));
        type(form, string(R.string.claim_title), title);
        if (type != null) select(device, form, string(R.string.claim_type), type);
        pickDates(form, "dateField", LocalDate.now().minusDays(1));
        type(form, string(R.string.amount), amount);
        return form;
    }

    @Test
    public void menuShowsPendingClaimsOnlyToOfficers() {
        ClaimsDashboardFragment staff = tab("aisyah");
        assertTrue(device.waitFor(() -> menuTitles(staff).size() == 3, 10000));
        assertEquals(List.of("My claims", "Claim settings", "Claim apply"), menuTitles(staff));
    }

    @Test
    public void pendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        ClaimsDashboardFragment tab = tab("daniel");
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 4 && pendingBadge() == 4, 10000));
        assertEquals(string(R.string.pending_claims), menuTitles(tab).get(1));
        claim("7001").addProperty("status", 4); // approved elsewhere meanwhile
        back(device, open(device, tab, "My claims", ClaimListActivity.class));
        assertTrue("badge 3", device.waitFor(() -> pendingBadge() == 3, 10000));
    }

    @Test
    public void myClaimsShowEveryClaimAndFilterByStatus() {
        ClaimListActivity list = open(device, tab("aisyah"), "My claims", ClaimListActivity.class);
        Button filter = list.findViewById(R.id.actionBtn);
        assertEquals(string(R.string.all), filter.getText().toString());
        filter.performClick(); // still loading
        assertEquals(string(R.string.wait_finish_loading), ShadowToast.getTextOfLatestToast());
        assertTrue(device.waitFor(() -> cards(list).size() == 8, 20000));
        View dinner = cards(list).get(0); // newest first
        assertEquals(List.of("Client dinner", "Pending approval", "MYR63.60", "View status", "1 Claim"), List.of(texts(dinner).get(0),
                value(dinner, string(R.string.status)), value(dinner, string(R.string.total_amount)),
                ((Button) dinner.findViewById(R.id.actionBtn1)).getText().toString(), ((Button) dinner.findViewById(R.id.actionBtn2)).getText().toString()));
        filter.performClick();
        pick(string(R.string.draft));
        ok(dialog(device, string(R.string.claim_status)));
        assertTrue("drafts", device.waitFor(() -> cards(list).size() == 1, 20000));
        assertEquals("Team lunch", texts(cards(list).get(0)).get(0));
        assertEquals(string(R.string.draft), filter.getText().toString());
    }

    @Test
    public void pendingClaimsAreFilteredOnTheServer() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        for (View c : cards(list)) assertEquals("Nur Aisyah Rahman", value(c, string(R.string.employee)));
        list.findViewById(R.id.actionBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof ClaimListFilterActivity, 10000));
        Activity filter = device.top();
        type(filter, string(R.string.claim_title), "client");
        filter.findViewById(R.id.actionBtn).performClick();
        assertTrue("filtered", device.waitFor(() -> device.top() == list && cards(list).size() == 2, 20000));
        assertEquals(List.of("Client dinner", "Client visit travel"), List.of(texts(cards(list).get(0)).get(0), texts(cards(list).get(1)).get(0)));
    }

    @Test
    public void bulkRejectRemovesTheRejectedClaims() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        toggle(list, "Client visit travel");
        toggle(list, "Specialist consultation");
        list.findViewById(R.id.actionFab).performClick();
        ok(dialog(device, String.format(string(R.string.reject_claims), 2)));
        ok(dialog(device, string(R.string.rejecting_claims_success)));
        assertTrue("removed", device.waitFor(() -> cards(list).size() == 2 && card(list, "Client visit travel") == null, 10000));
        assertEquals(List.of(-1, -1), List.of(claim("7001").get("status").getAsInt(), claim("7004").get("status").getAsInt()));
        assertTrue("selection cleared", device.waitFor(() -> !fabShown(list), 5000));
    }

    @Test
    public void rejectingOneClaimTakesRemarksAndEachFailureIsReported() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        toggle(list, "Specialist consultation");
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog one = dialog(device, "Continue to reject 1 claim?");
        one.getInputEditText().setText("Over the yearly limit");
        ok(one);
        ok(dialog(device, string(R.string.rejecting_claims_success)));
        assertEquals("Over the yearly limit", Seed.str(claim("7004"), "reject_remark"));
        assertTrue(device.waitFor(() -> cards(list).size() == 3, 10000));

        toggle(list, "Client visit travel");
        toggle(list, "Parking fees");
        claim("7001").addProperty("status", 4); // approved by another officer meanwhile
        list.findViewById(R.id.actionFab).performClick();
        ok(dialog(device, String.format(string(R.string.reject_claims), 2)));
        MaterialDialog result = dialog(device, string(R.string.result));
        assertTrue(content(result), content(result).contains("Parking fees") && content(result).contains("The Approved claim \"Client visit travel\" cannot be changed by reject."));
        ok(result);
        assertTrue(device.waitFor(() -> cards(list).size() == 2 && card(list, "Parking fees") == null, 10000));
        assertEquals(4, claim("7008").get("status").getAsInt()); // its cancellation refused: approved again
    }

    @Test
    public void claimStatusShowsTheClaimsWorkflow() {
        ClaimStatusActivity status = button(list("aisyah", "My claims", 8), "Dental check-up", R.id.actionBtn1, ClaimStatusActivity.class);
        assertTrue(device.waitFor(() -> cards(status).size() == 1, 10000));
        View card = cards(status).get(0);
        assertEquals(List.of("MYR120.00", "Nur Aisyah Rahman", "Approved", "Daniel Tan Wei Ming", "Approved"), List.of(value(card, string(R.string.total_amount)),
                value(card, string(R.string.employee)), value(card, string(R.string.status)), value(card, string(R.string.approved_by)), value(card, string(R.string.remarks))));
        assertEquals(string(R.string.cancel), ((Button) status.findViewById(R.id.actionBtn)).getText().toString());
    }

    @Test
    public void approvingAClaimOverItsLimitWarnsFirst() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        ClaimStatusActivity status = button(list, "Specialist consultation", R.id.actionBtn1, ClaimStatusActivity.class);
        status.findViewById(R.id.actionBtn).performClick();
        MaterialDialog update = dialog(device, string(R.string.update_claim_status));
        assertEquals(List.of(string(R.string.approve), string(R.string.reject)), choices(update));
        choose(update, string(R.string.approve), "Specialist referral");
        MaterialDialog warning = dialog(device, string(R.string.warning));
        assertTrue(content(warning), content(warning).contains("Medical : MYR500.00"));
        ok(warning);
        ok(dialog(device, string(R.string.update_claim_status_success)));
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 3, 10000));
        assertEquals(4, claim("7004").get("status").getAsInt());
        assertEquals("Specialist referral", Seed.str(claim("7004"), "approve_remark"));
    }

    @Test
    public void limitWarningComesOnlyWhenExceededAndNoKeepsTheClaim() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        ClaimStatusActivity within = button(list, "Client visit travel", R.id.actionBtn1, ClaimStatusActivity.class);
        within.findViewById(R.id.actionBtn).performClick();
        choose(dialog(device, string(R.string.update_claim_status)), string(R.string.approve), "");
        ok(dialog(device, string(R.string.update_claim_status_success))); // no warning: travel is within its yearly limit
        assertEquals(4, claim("7001").get("status").getAsInt());
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 3, 10000));

        ClaimStatusActivity over = button(list, "Client dinner", R.id.actionBtn1, ClaimStatusActivity.class);
        over.findViewById(R.id.actionBtn).performClick();
        choose(dialog(device, string(R.string.update_claim_status)), string(R.string.approve), "");
        MaterialDialog warning = dialog(device, string(R.string.warning));
        assertTrue(content(warning), content(warning).contains("Meals : MYR50.00"));
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        device.pump();
        assertEquals(3, claim("7005").get("status").getAsInt());
        assertTrue(device.top() == over);
    }

    @Test
    public void staffCancelsAPendingClaim() {
        ClaimListActivity list = list("aisyah", "My claims", 8);
        ClaimStatusActivity status = button(list, "Client visit travel", R.id.actionBtn1, ClaimStatusActivity.class);
        status.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, string(R.string.cancel_claim)));
        ok(dialog(device, string(R.string.cancel_claim_success)));
        assertTrue(device.waitFor(() -> device.top() == list
                && string(R.string.cancelled).equals(value(card(list, "Client visit travel"), string(R.string.status))), 10000));
        assertEquals(0, claim("7001").get("status").getAsInt());
    }

    @Test
    public void claimFormSavesANewDraftAndSubmitsAnExistingOne() throws Exception {
        ClaimsDashboardFragment tab = tab("aisyah");
        ClaimApplicationFormActivity form = newClaim(tab, "Printer paper", "Stationery", "25.5");
        form.findViewById(R.id.actionBtn).performClick();
        pick(string(R.string.save_draft));
        ok(dialog(device, string(R.string.save_claim_success)));
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        JsonObject saved = Seed.list("claims").get(Seed.list("claims").size() - 1).getAsJsonObject();
        JsonObject detail = saved.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(List.of("Printer paper", "1", "34", "25.5"), List.of(Seed.str(saved, "title"), Seed.str(saved, "status"),
                Seed.str(detail, "claim_type_id"), Seed.str(detail, "amount")));

        ClaimListActivity list = open(device, tab, "My claims", ClaimListActivity.class);
        assertTrue(device.waitFor(() -> card(list, "Team lunch") != null, 20000));
        ClaimApplicationFormActivity draft = button(list, "Team lunch", R.id.actionBtn2, ClaimApplicationFormActivity.class);
        assertTrue(device.waitFor(() -> shows(draft.getWindow().getDecorView(), "Team lunch", "Meals"), 20000));
        draft.findViewById(R.id.actionBtn).performClick();
        pick(string(R.string.submit_for_approval));
        ok(dialog(device, string(R.string.submit_claim_success)));
        assertTrue(device.waitFor(() -> device.top() == list
                && "Pending approval".equals(value(card(list, "Team lunch"), string(R.string.status))), 10000));
        assertEquals(3, claim("7002").get("status").getAsInt());
    }

    @Test
    public void claimFormValidatesAndKeepsAnOverLimitClaimAsADraft() throws Exception {
        ClaimApplicationFormActivity form = newClaim(tab("aisyah"), "", null, "");
        int claims = Seed.list("claims").size();
        form.findViewById(R.id.actionBtn).performClick();
        pick(string(R.string.submit_for_approval));
        MaterialDialog missing = dialog(device, "Claim Title is required");
        assertTrue(content(missing), content(missing).contains("Claim Type is required") && content(missing).contains("Amount is required"));
        ok(missing);
        assertEquals(claims, Seed.list("claims").size());

        type(form, string(R.string.claim_title), "Client lunch");
        select(device, form, string(R.string.claim_type), "Meals");
        type(form, string(R.string.amount), "80");
        form.findViewById(R.id.actionBtn).performClick();
        pick(string(R.string.submit_for_approval));
        MaterialDialog warning = dialog(device, string(R.string.warning));
        assertTrue(content(warning), content(warning).contains("Meals : MYR50.00"));
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        ok(dialog(device, string(R.string.save_claim_success)));
        JsonObject saved = Seed.list("claims").get(claims).getAsJsonObject();
        assertEquals(List.of("Client lunch", "1"), List.of(Seed.str(saved, "title"), Seed.str(saved, "status")));
    }

    @Test
    public void claimSettingsShowLimitsAndOfficers() {
        ClaimSettingsActivity settings = open(device, tab("aisyah"), string(R.string.claim_settings), ClaimSettingsActivity.class);
        assertTrue(device.waitFor(() -> cards(settings).size() == 5, 20000));
        assertEquals("Daniel Tan Wei Ming", value(card(settings, string(R.string.officers)), string(R.string.claim_approver_officers)));
        View medical = card(settings, "Medical");
        assertEquals(List.of("Annual", "500.00", "April", "90"), List.of(value(medical, string(R.string.claim_maximum_limit)),
                value(medical, string(R.string.claim_maximum_limit_value)), value(medical, string(R.string.claim_annual_period_start)),
                value(medical, string(R.string.claim_days_after_joined_date))));
        assertFalse(texts(card(settings, "Stationery")).contains("null"));
    }
}
