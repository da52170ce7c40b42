package com.renradex.sg.employee.modules.claims;

import static com.renradex.sg.employee.modules.leaves.LeavesTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import com.afollestad.materialdialogs.*;
import com.google.gson.*;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.claims.views.*;
import java.time.LocalDate;
import java.util.List;
import org.junit.*;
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

    private static int status(String claim) {
        return row("claims", claim).get("status").getAsInt();
    }

    private static int badge() {
        return ((DashboardMenuItem) MainTabbedActivity.callback.getClaimsDashboardVM().getMenuItems().get(1)).getCount();
    }

    private static void reject(Activity list, String... claims) {
        for (String c : claims) card(list, c).findViewById(R.id.switchBtnText).performClick();
        list.findViewById(R.id.actionFab).performClick();
    }

    /** Opens the claim's status and chooses a status in the update dialog; returns the choices. */
    private List<String> update(Activity list, String claim, String choice, String remarks) {
        status(list, claim).findViewById(R.id.actionBtn).performClick();
        MaterialDialog update = dialog(device, "Update claim status");
        List<String> choices = choices(update);
        choose(update, choice, remarks);
        return choices;
    }

    private ClaimApplicationFormActivity form(ClaimsDashboardFragment tab, String title, String type, String amount) throws Exception {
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
    public void officersPendingBadgeIsRefreshedWhenTheTabShowsAgain() {
        ClaimsDashboardFragment tab = claimsTab("daniel");
        assertTrue(device.waitFor(() -> menu(tab).size() == 4 && menu(tab).get(1).equals("Pending claims") && badge() == 4, 10000));
        row("claims", "7001").addProperty("status", 4); // approved elsewhere meanwhile
        back(device, open(device, tab, "My claims", ClaimListActivity.class));
        assertTrue(device.waitFor(() -> badge() == 3, 10000));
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
        reject(list, "Client visit travel", "Specialist consultation");
        ok(dialog(device, "Continue to reject 2 claims?"));
        ok(dialog(device, "Rejecting claims success"));
        assertTrue(device.waitFor(() -> cards(list).size() == 2 && !fabShown(list), 10000)); // selection cleared
        assertEquals(List.of(-1, -1), List.of(status("7001"), status("7004")));
    }

    @Test
    public void rejectingOneTakesRemarksAndEachFailureIsReported() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        reject(list, "Specialist consultation");
        MaterialDialog one = dialog(device, "Continue to reject 1 claim?");
        one.getInputEditText().setText("Over the yearly limit");
        ok(one);
        ok(dialog(device, "Rejecting claims success"));
        assertEquals("Over the yearly limit", Seed.str(row("claims", "7004"), "reject_remark"));
        assertTrue(device.waitFor(() -> cards(list).size() == 3, 10000));
        row("claims", "7001").addProperty("status", 4); // approved by another officer meanwhile
        reject(list, "Client visit travel", "Parking fees");
        ok(dialog(device, "Continue to reject 2 claims?"));
        MaterialDialog result = dialog(device, "Reject failed:\n\nClient visit travel\nThe Approved claim \"Client visit travel\" cannot be changed by reject.");
        assertTrue(shows(result.getWindow().getDecorView(), "Result", "Reject success:\n\nParking fees"));
        ok(result);
        assertTrue(device.waitFor(() -> cards(list).size() == 2 && card(list, "Parking fees") == null, 10000));
        assertEquals(4, status("7008")); // its cancellation refused
    }

    @Test
    public void approvingWarnsFirstWhenTheClaimExceedsItsLimit() {
        ClaimListActivity list = list("daniel", "Pending claims", 4);
        assertEquals(List.of("Approve", "Reject"), update(list, "Client visit travel", "Approve", ""));
        ok(dialog(device, "Update claim status success")); // within the yearly travel limit: no warning
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 3, 10000));
        update(list, "Specialist consultation", "Approve", "Referred");
        ok(dialog(device, "The claim limit is exceeded:\nMedical : MYR500.00"));
        ok(dialog(device, "Update claim status success"));
        assertTrue(device.waitFor(() -> device.top() == list && cards(list).size() == 2, 10000));
        assertEquals(List.of("4", "4", "Referred"), List.of(Seed.str(row("claims", "7001"), "status"), Seed.str(row("claims", "7004"), "status"),
                Seed.str(row("claims", "7004"), "approve_remark")));
    }

    @Test
    public void recommenderRecommendsOrRejects() {
        row("staff", "501").add("claim_approver_id", JsonNull.INSTANCE);
        row("staff", "501").addProperty("claim_recommender_id", 502);
        row("claims", "7001").addProperty("status", 2);
        assertEquals(List.of("Recommend", "Reject"), update(list("daniel", "Pending claims", 1), "Client visit travel", "Recommend", ""));
        ok(dialog(device, "Update claim status success"));
        assertEquals(3, status("7001"));
    }

    @Test
    public void claimStatusShowsTheClaimAndItsOwnerCancelsIt() {
        ClaimListActivity list = list("aisyah", "My claims", 8);
        ClaimStatusActivity status = status(list, "Client visit travel");
        View card = cards(status).get(0);
        assertEquals(List.of("MYR86.40", "Pending Approval", "Nur Aisyah Rahman"), List.of(value(card, "Total amount"), value(card, "Status"), value(card, "Created by")));
        status.findViewById(R.id.actionBtn).performClick();
        ok(dialog(device, "Cancel claim"));
        ok(dialog(device, "Cancel claim success"));
        assertTrue(device.waitFor(() -> device.top() == list && value(card(list, "Client visit travel"), "Status").equals("Cancelled"), 10000));
        assertEquals(0, status("7001"));
    }

    @Test
    public void claimFormSavesANewDraftAndSubmitsADraft() throws Exception {
        ClaimsDashboardFragment tab = claimsTab("aisyah");
        save(form(tab, "Printer paper", "Stationery", "25.5"), "Save as draft");
        ok(dialog(device, "The claim has been saved as a draft."));
        JsonObject detail = last("claims").getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(List.of("Printer paper", "1", "34", "25.5"), List.of(Seed.str(last("claims"), "title"), Seed.str(last("claims"), "status"),
                Seed.str(detail, "claim_type_id"), Seed.str(detail, "amount")));
        assertTrue(device.waitFor(() -> device.top() instanceof MainTabbedActivity, 10000));
        ClaimListActivity list = open(device, tab, "My claims", ClaimListActivity.class);
        assertTrue(device.waitFor(() -> card(list, "Team lunch") != null, 20000));
        Activity draft = tap(device, card(list, "Team lunch").findViewById(R.id.actionBtn2), ClaimApplicationFormActivity.class);
        assertTrue(device.waitFor(() -> shows(draft.getWindow().getDecorView(), "Team lunch", "Meals"), 20000));
        save(draft, "Submit for approval");
        ok(dialog(device, "The claim has been submitted for approval."));
        assertTrue(device.waitFor(() -> device.top() == list && value(card(list, "Team lunch"), "Status").equals("Pending approval"), 10000));
        assertEquals(3, status("7002"));
    }

    @Test
    public void claimFormValidatesAndKeepsAnOverLimitClaimAsADraft() throws Exception {
        ClaimApplicationFormActivity form = form(claimsTab("aisyah"), "", null, "");
        save(form, "Submit for approval");
        ok(dialog(device, "Claim Title is required\nClaim Type is required\nAmount is required"));
        type(form, "Claim Title", "Client lunch");
        select(device, form, "Claim Type", "Meals");
        type(form, "Amount", "80");
        save(form, "Submit for approval");
        dialog(device, "Meals : MYR50.00").getActionButton(DialogAction.NEGATIVE).performClick();
        ok(dialog(device, "The claim has been saved as a draft."));
        assertEquals(List.of("Client lunch", "1"), List.of(Seed.str(last("claims"), "title"), Seed.str(last("claims"), "status")));
    }

    @Test
    public void staffMenuAndClaimSettingsWithLimitsAndOfficers() {
        ClaimsDashboardFragment tab = claimsTab("aisyah");
        assertTrue(device.waitFor(() -> menu(tab).equals(List.of("My claims", "Claim settings", "Claim apply")), 10000));
        ClaimSettingsActivity first = open(device, tab, "Claim settings", ClaimSettingsActivity.class);
        assertTrue(device.waitFor(() -> cards(first).size() == 5 && answered(), 20000));
        View medical = card(first, "Medical");
        assertEquals(List.of("Annual", "500.00", "April", "90"), List.of(value(medical, "Claim maximum limit"),
                value(medical, "Claim maximum limit value"), value(medical, "Claim annual period start"), value(medical, "Claim days after joined date")));
        assertFalse(texts(card(first, "Stationery")).contains("null"));
        // entered again: the screen reloads over the tab's view model, still with one officers card
        back(device, first);
        ClaimSettingsActivity settings = open(device, tab, "Claim settings", ClaimSettingsActivity.class);
        assertTrue(device.waitFor(() -> cards(settings).size() >= 5 && answered(), 20000));
        device.pump();
        assertEquals(5, cards(settings).size());
        assertEquals("Daniel Tan Wei Ming", value(card(settings, "Officers"), "Claim approver officers"));
    }
}
