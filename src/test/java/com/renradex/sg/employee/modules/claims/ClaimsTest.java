package com.renradex.sg.employee.modules.claims;

import static com.renradex.sg.employee.modules.leaves.LeavesTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.claims.views.*;
import java.time.LocalDate;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Claims tab as aisyah (staff 501) and daniel (502, her approver) use it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class ClaimsTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        start();
    }

    private ClaimsDashboardFragment claimsTab(String user) {
        return tab(device, user, MainTabbedActivity.CLAIMS_TAB_INDEX, ClaimsDashboardFragment.class);
    }

    private ClaimListActivity list(String user, String menu, int cards) {
        ClaimListActivity list = open(device, claimsTab(user), menu, ClaimListActivity.class);
        assertTrue(cards + " cards", device.waitFor(() -> cards(list).size() == cards, 20000));
        return list;
    }

    private ClaimStatusActivity status(Activity list, String claim) {
        return tap(device, card(list, claim).findViewById(R.id.actionBtn1), ClaimStatusActivity.class);
    }

    private static JsonObject claim(String id) {
        return Seed.find("claims", "id", id);
    }

    private static int status(String claim) {
        return claim(claim).get("status").getAsInt();
    }

    private static int pendingBadge() {
        return ((DashboardMenuItem) MainTabbedActivity.callback.getClaimsDashboardVM().getMenuItems().get(1)).getCount();
    }

    private static void toggle(Activity list, String claim) {
        card(list, claim).findViewById(R.id.switchBtnText).performClick();
    }

    private void update(Activity status, String choice, String remarks) {
        status.findViewById(R.id.actionBtn).performClick();
        choose(dialog(device, "Update claim status"), choice, remarks);
    }

    private ClaimApplicationFormActivity newClaim(ClaimsDashboardFragment tab, String title, String type, String amount) throws Exception {
        ClaimApplicationFormActivity form = open(device, tab, "Claim apply", ClaimApplicationFormActivity.class);
        assertTrue(device.waitFor(() -> shows(form.getWindow().getDecorView(), "Claim Title"), 20000));
        type(form, "Claim Title", title);
        if (type != null) select(device, form, "Claim Type", type);
        pickDates(form, "dateField", LocalDate.now().minusDays(1));
        type(form, "Amount", amount);
        return form;
    }

    private void save(Activity form, String action) {
        form.findViewById(R.id.actionBtn).performClick();
        pick(device, action);
    }

    @Test
    public void staffSeesNoPendingClaimsMenu() {
        ClaimsDashboardFragment tab = claimsTab("aisyah");
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 3, 10000));
        assertEquals(List.of("My claims", "Claim settings", "Claim apply"), menuTitles(tab));
    }

    @Test
    public void pendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        ClaimsDashboardFragment tab = claimsTab("daniel");
        assertTrue(device.waitFor(() -> menuTitles(tab).size() == 4 && pendingBadge() == 4, 10000));
        assertEquals("Pending claims", menuTitles(tab).get(1));
        claim("7001").addProperty("status", 4); // approved elsewhere meanwhile
        back(device, open(device, tab, "My claims", ClaimListActivity.class));
        assertTrue(device.waitFor(() -> pendingBadge() == 3, 10000));
    }

    @Test
    public void myClaimsShowEveryClaimAndFilterByStatus() {
        ClaimListActivity list = list("aisyah", "My claims", 8);
        View dinner = cards(list).get(0); // newest first
        assertEquals(List.of("Pending approval", "MYR63.60", "1 Claim"), List.of(value(dinner, "Status"), value(dinner, "Total amount"),
                ((Button) dinner.findViewById(R.id.actionBtn2)).getText().toString()));
        Button filter = list.findViewById(R.id.actionBtn);
        filter.performClick();
        pick(device, "Draft");
        ok(dialog(device, "Claim status"));
        filter.performClick(); // the drafts are still loading
        assertEquals("Please wait until loading finishes.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.waitFor(() -> cards(list).size() == 1 && card(list, "Team lunch") != null, 20000));
        assertEquals("Draft", filter.getText().toString());
    }

    @Test
    public void pendingClaimsFilterReachesTheServer() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        assertEquals("Nur Aisyah Rahman", value(cards(list).get(0), "Employee"));
        ClaimListFilterActivity filter = tap(device, list.findViewById(R.id.actionBtn), ClaimListFilterActivity.class);
        type(filter, "Claim Title", "client");
        filter.findViewById(R.id.actionBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 2, 20000));
        assertEquals(List.of("Client dinner", "Client visit travel"), List.of(texts(cards(list).get(0)).get(0), texts(cards(list).get(1)).get(0)));
    }

    @Test
    public void bulkRejectRemovesTheRejectedClaims() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        toggle(list, "Client visit travel");
        toggle(list, "Specialist consultation");
        list.findViewById(R.id.actionFab).performClick();
        ok(dialog(device, "Continue to reject 2 claims?"));
        ok(dialog(device, "Rejecting claims success"));
        assertTrue(device.waitFor(() -> cards(list).size() == 2 && !fabShown(list), 10000));
        assertEquals(List.of(-1, -1), List.of(status("7001"), status("7004")));
    }

    @Test
    public void rejectingOneTakesRemarksAndEachFailureIsReported() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        toggle(list, "Specialist consultation");
        list.findViewById(R.id.actionFab).performClick();
        MaterialDialog one = dialog(device, "Continue to reject 1 claim?");
        one.getInputEditText().setText("Over the yearly limit");
        ok(one);
        ok(dialog(device, "Rejecting claims success"));
        assertEquals("Over the yearly limit", Seed.str(claim("7004"), "reject_remark"));
        assertTrue(device.waitFor(() -> cards(list).size() == 3, 10000));
        toggle(list, "Client visit travel");
        toggle(list, "Parking fees");
        claim("7001").addProperty("status", 4); // approved by another officer meanwhile
        list.findViewById(R.id.actionFab).performClick();
        ok(dialog(device, "Continue to reject 2 claims?"));
        MaterialDialog result = dialog(device, "Result");
        assertTrue(content(result), content(result).contains("Reject failed:\n\nClient visit travel\nThe Approved claim \"Client visit travel\" cannot be changed by reject."));
        ok(result);
        assertTrue(device.waitFor(() -> cards(list).size() == 2 && card(list, "Parking fees") == null, 10000));
        assertEquals(4, status("7008")); // its cancellation refused
    }

    @Test
    public void claimStatusShowsTheClaim() {
        ClaimStatusActivity status = status(list("aisyah", "My claims", 8), "Dental check-up");
        View card = cards(status).get(0);
        assertEquals(List.of("MYR120.00", "Approved", "Daniel Tan Wei Ming", "Approved"), List.of(value(card, "Total amount"),
                value(card, "Status"), value(card, "Approved by"), value(card, "Remarks")));
        assertEquals("Cancel", ((Button) status.findViewById(R.id.actionBtn)).getText().toString());
    }

    @Test
    public void approvingAClaimOverItsLimitWarnsFirst() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        update(status(list, "Specialist consultation"), "Approve", "Referred");
        MaterialDialog warning = dialog(device, "Warning");
        assertTrue(content(warning), content(warning).contains("Medical : MYR500.00"));
        ok(warning);
        ok(dialog(device, "Update claim status success"));
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 3, 10000));
        assertEquals(List.of("4", "Referred"), List.of(Seed.str(claim("7004"), "status"), Seed.str(claim("7004"), "approve_remark")));
    }

    @Test
    public void limitWarningComesOnlyWhenExceededAndNoKeepsTheClaim() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        update(status(list, "Client visit travel"), "Approve", "");
        ok(dialog(device, "Update claim status success")); // within the yearly travel limit: no warning
        assertEquals(4, status("7001"));
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 3, 10000));
        ClaimStatusActivity over = status(list, "Client dinner");
        update(over, "Approve", "");
        dialog(device, "Meals : MYR50.00").getActionButton(DialogAction.NEGATIVE).performClick();
        device.pump();
        assertEquals(3, status("7005"));
        assertSame(over, device.top());
    }

    @Test
    public void recommenderRecommendsOrRejects() {
        JsonObject aisyah = Seed.find("staff", "id", "501");
        aisyah.add("claim_approver_id", JsonNull.INSTANCE);
        aisyah.addProperty("claim_recommender_id", 502);
        claim("7001").addProperty("status", 2);
        ClaimStatusActivity status = status(list("daniel", "Pending claims", 1), "Client visit travel");
        status.findViewById(R.id.actionBtn).performClick();
        MaterialDialog update = dialog(device, "Update claim status");
        assertEquals(List.of("Recommend", "Reject"), choices(update));
        choose(update, "Recommend", "");
        ok(dialog(device, "Update claim status success"));
        assertEquals(3, status("7001"));
    }

    @Test
    public void staffCancelsAPendingClaim() {
        ClaimListActivity list = list("aisyah", "My claims", 8);
        status(list, "Client visit travel").findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Cancel claim"));
        ok(dialog(device, "Cancel claim success"));
        assertTrue(device.waitFor(() -> device.top() == list && value(card(list, "Client visit travel"), "Status").equals("Cancelled"), 10000));
        assertEquals(0, status("7001"));
    }

    @Test
    public void claimFormSavesANewDraftAndSubmitsADraft() throws Exception {
        ClaimsDashboardFragment tab = claimsTab("aisyah");
        save(newClaim(tab, "Printer paper", "Stationery", "25.5"), "Save as draft");
        ok(dialog(device, "The claim has been saved as a draft."));
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        JsonObject saved = Seed.list("claims").get(Seed.list("claims").size() - 1).getAsJsonObject();
        JsonObject detail = saved.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(List.of("Printer paper", "1", "34", "25.5"), List.of(Seed.str(saved, "title"), Seed.str(saved, "status"),
                Seed.str(detail, "claim_type_id"), Seed.str(detail, "amount")));

        ClaimListActivity list = open(device, tab, "My claims", ClaimListActivity.class);
        assertTrue(device.waitFor(() -> card(list, "Team lunch") != null, 20000));
        ClaimApplicationFormActivity draft = tap(device, card(list, "Team lunch").findViewById(R.id.actionBtn2), ClaimApplicationFormActivity.class);
        assertTrue(device.waitFor(() -> shows(draft.getWindow().getDecorView(), "Team lunch", "Meals"), 20000));
        save(draft, "Submit for approval");
        ok(dialog(device, "The claim has been submitted for approval."));
        assertTrue(device.waitFor(() -> device.top() == list && value(card(list, "Team lunch"), "Status").equals("Pending approval"), 10000));
        assertEquals(3, status("7002"));
    }

    @Test
    public void claimFormValidatesAndKeepsAnOverLimitClaimAsADraft() throws Exception {
        ClaimApplicationFormActivity form = newClaim(claimsTab("aisyah"), "", null, "");
        int claims = Seed.list("claims").size();
        save(form, "Submit for approval");
        ok(dialog(device, "Claim Title is required\nClaim Type is required\nAmount is required"));
        type(form, "Claim Title", "Client lunch");
        select(device, form, "Claim Type", "Meals");
        type(form, "Amount", "80");
        save(form, "Submit for approval");
        dialog(device, "Meals : MYR50.00").getActionButton(DialogAction.NEGATIVE).performClick();
        ok(dialog(device, "The claim has been saved as a draft."));
        assertEquals(claims + 1, Seed.list("claims").size());
        assertEquals(1, Seed.list("claims").get(claims).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void claimSettingsShowLimitsAndOfficers() {
        ClaimSettingsActivity settings = open(device, claimsTab("aisyah"), "Claim settings", ClaimSettingsActivity.class);
        assertTrue(device.waitFor(() -> cards(settings).size() == 5, 20000));
        assertEquals("Daniel Tan Wei Ming", value(card(settings, "Officers"), "Claim approver officers"));
        View medical = card(settings, "Medical");
        assertEquals(List.of("Annual", "500.00", "April", "90"), List.of(value(medical, "Claim maximum limit"),
                value(medical, "Claim maximum limit value"), value(medical, "Claim annual period start"), value(medical, "Claim days after joined date")));
        assertFalse(texts(card(settings, "Stationery")).contains("null"));
    }
}
