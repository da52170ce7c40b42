package com.renradex.sg.employee.modules.components;

import static org.junit.Assert.*;
import static com.renradex.sg.employee.modules.leaves.LeavesTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.utils.FileUtils;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.views.DashboardFragment;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.claims.views.ClaimApplicationFormActivity;
import com.renradex.sg.employee.modules.claims.views.ClaimListActivity;
import com.renradex.sg.employee.modules.claims.views.ClaimListFilterActivity;
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel;
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.components.internal.views.PdfViewerActivity;
import com.renradex.sg.employee.modules.leaves.LeavesTest;
import com.renradex.sg.employee.modules.leaves.views.LeaveListActivity;
import com.renradex.sg.employee.modules.payroll.views.PayrollInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import kotlin.Pair;

import stubs.backend.Seed;
import stubs.host.Device;

/** The shared components (card lists, forms, dialogs, viewers) as the screens of the app use them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private final Device device = new Device();

    @Before
    public void setUp() {
        LeavesTest.start();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in, opens the tab and taps its dashboard menu item with the title. */
    private <T extends Activity> T open(String user, int tab, int menu, Class<T> screen) {
        MainTabbedActivity main = StartLoginTest.reachMainTabs(device, user, user.equals("daniel") ? "Manager#2024" : "Staff#2024");
        ((BottomNavigationView) main.findViewById(R.id.tabNavigation)).setSelectedItemId(tab);
        Supplier<View> item = () -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardFragment && f.isVisible()).map(f -> f.getView().findViewById(R.id.menusRecyclerView))
                .flatMap(m -> IntStream.range(0, ((ViewGroup) m).getChildCount()).mapToObj(((ViewGroup) m)::getChildAt))
                .filter(v -> texts(v).contains(string(menu))).findFirst().orElse(null);
        assertTrue("menu", device.waitFor(() -> item.get() != null, 20000));
        item.get().performClick();
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 20000));
        return screen.cast(device.top());
    }

    /** The latest shown dialog with the text. */
    private MaterialDialog dialog(String text) {
        Supplier<MaterialDialog> found = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog && d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(text)).map(d -> (MaterialDialog) d).reduce((a, b) -> b).orElse(null);
        assertTrue("dialog " + text, device.waitFor(() -> found.get() != null, 20000));
        return found.get();
    }

    private static void ok(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.cardViewRecyclerView);
    }

    private static int count(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The texts of the card at the adapter position, once it is laid out. */
    private static List<String> card(Activity a, int position) {
        RecyclerView.ViewHolder holder = list(a).findViewHolderForAdapterPosition(position);
        return holder == null ? List.of() : texts(holder.itemView);
    }

    /** The card at the adapter position, scrolled into view. */
    private View cardView(Activity a, int position) {
        list(a).scrollToPosition(position);
        assertTrue("card " + position, device.waitFor(() -> !card(a, position).isEmpty(), 10000));
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down as the user does. */
    private static void pull(Activity a) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout refresher = a.findViewById(R.id.refresher);
        refresher.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
    }

    private static JsonArray leaves() {
        return Seed.list("leaves");
    }

    @Test
    public void pagedListLoadsMoreAtItsEndRefreshesAndShowsTheEmptyText() throws Exception {
        // 13 leaves of hers: six older ones than the seeded seven
        for (int i = 1; i <= 6; i++) {
            JsonObject old = Seed.find("leaves", "id", "9003").deepCopy();
            old.addProperty("id", 9900 + i);
            old.addProperty("start_date", "2001-01-0" + i);
            leaves().add(old);
        }
        LeaveListActivity history = open("aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, R.string.leave_history, LeaveListActivity.class);
        assertTrue("first page", device.waitFor(() -> count(history) == 10 && !card(history, 0).isEmpty(), 20000));
        List<String> newest = card(history, 0);
        device.waitFor(() -> false, 500); // the first page doesn't reach the end of the screen: nothing more is asked
        assertEquals(10, count(history));

        list(history).scrollToPosition(9);
        assertTrue("second page", device.waitFor(() -> count(history) == 13, 20000));
        list(history).scrollToPosition(12);
        device.waitFor(() -> false, 500); // the last page came: no footer, no further page
        assertEquals(13, count(history));

        // pulled down after her newest leave was withdrawn: the first page again, not added to the old cards
        leaves().remove(Seed.find("leaves", "id", "9006"));
        list(history).scrollToPosition(0);
        pull(history);
        SwipeRefreshLayout refresher = history.findViewById(R.id.refresher);
        assertTrue("refreshed", device.waitFor(() -> !refresher.isRefreshing() && count(history) == 10, 20000));
        assertNotEquals(newest, texts(cardView(history, 0)));

        // the two left for the next page were withdrawn before it was asked: the cards shown stay
        leaves().remove(Seed.find("leaves", "id", "9901"));
        leaves().remove(Seed.find("leaves", "id", "9902"));
        list(history).scrollToPosition(9);
        assertTrue("empty page", device.waitFor(LeavesTest::answered, 20000));
        device.pump();
        assertEquals(10, count(history));
        assertFalse(card(history, 9).isEmpty());

        // none left: the empty text and no cards; leaves again: the text goes
        for (JsonElement l : Seed.where("leaves", "staff_id", "501").toArray(new JsonElement[0])) leaves().remove(l);
        pull(history);
        TextView empty = history.findViewById(R.id.errorTxt);
        assertTrue("empty", device.waitFor(() -> empty.getVisibility() == View.VISIBLE && list(history).getChildCount() == 0, 20000));
        assertEquals(string(R.string.no_leave_applications_found), empty.getText().toString());
        leaves().add(Seed.find("leaves", "id", "9101").deepCopy());
        leaves().get(leaves().size() - 1).getAsJsonObject().addProperty("staff_id", 501);
        pull(history);
        assertTrue("text gone", device.waitFor(() -> empty.getVisibility() == View.GONE && count(history) == 1, 20000));
    }

    @Test
    public void simpleCardListPaintsEachCardInItsOwnColourAndRefreshesInPlace() throws Exception {
        PayrollInfoActivity info = open("aisyah", MainTabbedActivity.PAYROLL_TAB_INDEX, R.string.payroll_info, PayrollInfoActivity.class);
        assertTrue(device.waitFor(() -> count(info) == 7, 20000));
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            TextView title = cardView(info, i).findViewById(R.id.titleTxt);
            View strip = ((ViewGroup) title.getParent().getParent()).getChildAt(0);
            assertEquals(title.getCurrentTextColor(), ((ColorDrawable) strip.getBackground()).getColor());
            colours.add(title.getCurrentTextColor());
        }
        assertEquals(7, colours.size());
        pull(info);
        assertTrue(device.waitFor(() -> !((SwipeRefreshLayout) info.findViewById(R.id.refresher)).isRefreshing(), 20000));
        assertEquals(7, count(info));
    }

    @SuppressWarnings("unchecked")
    private static void serve(String name, byte[] bytes) throws Exception {
        Field files = Class.forName("stubs.backend.LeaveRoutes").getDeclaredField("FILES");
        files.setAccessible(true);
        ((Map<String, byte[]>) files.get(null)).put(name, bytes);
    }

    /** The image of the card's row with the label: an image row shows it instead of a value. */
    private static ImageView image(View card, String label) {
        RecyclerView rows = card.findViewById(R.id.infoRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (!texts(rows.getChildAt(i)).contains(label)) continue;
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.valueTxt).getVisibility());
            return rows.getChildAt(i).findViewById(R.id.thumbnailImg);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void pdfRowIsDownloadedIntoDocsOrShowsTheErrorText() throws Exception {
        byte[] pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj "
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
        serve("sick-note.pdf", pdf);
        Seed.find("leaves", "id", "9002").addProperty("document", "sick-note.pdf");
        Seed.find("leaves", "id", "9006").addProperty("document", "lost.pdf");
        LeaveListActivity history = open("aisyah", MainTabbedActivity.LEAVES_TAB_INDEX, R.string.leave_history, LeaveListActivity.class);
        assertTrue(device.waitFor(() -> count(history) == 7, 20000));
        assertTrue(texts(cardView(history, 3)).contains("Medical Leave"));
        ImageView icon = image(cardView(history, 3), string(R.string.leave_document));
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertTrue("viewer", device.waitFor(() -> device.top() instanceof PdfViewerActivity, 10000));
        Activity viewer = device.top();
        File file = new File(FileUtils.INSTANCE.getFolderPath("Media/Docs"), "sick-note.pdf");
        assertTrue("downloaded", device.waitFor(() -> file.isFile() && viewer.findViewById(R.id.progressbar).getVisibility() == View.GONE, 20000));
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        assertEquals(View.GONE, viewer.findViewById(R.id.errorTxt).getVisibility());
        viewer.findViewById(R.id.backBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() == history, 10000));

        // a document the server no longer has
        image(cardView(history, 0), string(R.string.leave_document)).performClick();
        assertTrue("viewer", device.waitFor(() -> device.top() instanceof PdfViewerActivity && device.top() != viewer, 10000));
        TextView error = device.top().findViewById(R.id.errorTxt);
        assertTrue("error", device.waitFor(() -> error.getVisibility() == View.VISIBLE, 20000));
        assertEquals(string(R.string.error_load_pdf_file), error.getText().toString());
        assertFalse(new File(file.getParentFile(), "lost.pdf").exists());
    }

    @Test
    public void choiceDialogWithNothingCheckedSendsNothingAndTheFabFollowsScrolling() {
        LeaveListActivity pending = open("daniel", MainTabbedActivity.LEAVES_TAB_INDEX, R.string.pending_leaves, LeaveListActivity.class);
        assertTrue(device.waitFor(() -> count(pending) == 4 && !card(pending, 0).isEmpty(), 20000));
        View fab = pending.findViewById(R.id.actionFab);
        assertTrue("fab hidden", fab.getTranslationY() > 0);
        list(pending).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchBtnText).performClick();
        assertTrue("fab shown", device.waitFor(() -> fab.getTranslationY() == 0, 5000));
        list(pending).scrollBy(0, 200);
        assertTrue("hidden on scrolling down", device.waitFor(() -> fab.getTranslationY() > 0, 5000));
        list(pending).scrollBy(0, -100);
        assertTrue("shown on scrolling up", device.waitFor(() -> fab.getTranslationY() == 0, 5000));

        fab.performClick();
        MaterialDialog choice = dialog(String.format(string(R.string.update_status_leaves), 1));
        ((RadioGroup) choice.getCustomView().findViewById(R.id.radioGroup)).clearCheck();
        ok(choice);
        device.waitFor(() -> false, 500);
        assertEquals("21", Seed.str(Seed.find("leaves", "id", "9006"), "status"));
        assertEquals(1, Seed.find("leaves", "id", "9006").getAsJsonArray("history").size());
    }

    /** The row of the form screen with the label, scrolled into view. */
    private View row(Activity form, String label) {
        RecyclerView rows = form.findViewById(R.id.formRecyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            device.pump();
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(label)) return h.itemView;
        }
        throw new AssertionError("no row " + label);
    }

    private static String shown(View row) {
        return ((TextView) row.findViewById(R.id.displayValueTxt)).getText().toString();
    }

    @Test
    public void selectBoxOfSeveralChoicesAndDateSelectorFillTheirRows() {
        JsonObject colleague = Seed.find("staff", "id", "501").deepCopy();
        colleague.addProperty("id", 503);
        colleague.addProperty("user_id", 103);
        colleague.addProperty("name", "Lim Wei Jie");
        Seed.list("staff").add(colleague);
        ClaimListActivity pending = open("daniel", MainTabbedActivity.CLAIMS_TAB_INDEX, R.string.pending_claims, ClaimListActivity.class);
        assertTrue(device.waitFor(() -> count(pending) > 0, 20000));
        pending.findViewById(R.id.actionBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof ClaimListFilterActivity, 10000));
        Activity filter = device.top();
        device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000); // options loaded

        row(filter, string(R.string.employee)).performClick();
        MaterialDialog choices = dialog("Lim Wei Jie");
        ViewGroup items = choices.getRecyclerView();
        for (int i = 0; i < items.getChildCount(); i++) items.getChildAt(i).performClick();
        ok(choices);
        device.pump();
        assertEquals("Nur Aisyah Rahman \u2022 Lim Wei Jie", shown(row(filter, string(R.string.employee))));

        // the calendar's range goes into the row; opened again it shows the range, Clear empties the row
        row(filter, string(R.string.date)).performClick();
        MaterialCalendarView calendar = dialog(string(R.string.select)).getCustomView().findViewById(R.id.calendarView);
        calendar.selectRange(CalendarDay.from(2030, 2, 4), CalendarDay.from(2030, 2, 6)); // months count from 0
        ok(dialog(string(R.string.select)));
        device.pump();
        assertEquals("04 to 06 Mar 2030", shown(row(filter, string(R.string.date))));
        row(filter, string(R.string.date)).performClick();
        MaterialDialog again = dialog(string(R.string.clear));
        assertEquals(3, ((MaterialCalendarView) again.getCustomView().findViewById(R.id.calendarView)).getSelectedDates().size());
        again.getActionButton(DialogAction.NEUTRAL).performClick();
        ok(again);
        device.pump();
        assertEquals("", shown(row(filter, string(R.string.date))));
    }

    @Test
    public void imageFieldShowsTheReceiptPreviewsItAndDeletesIt() {
        JsonObject draft = Seed.find("claims", "id", "7002").getAsJsonArray("details").get(0).getAsJsonObject();
        draft.addProperty("attachment", "mc-9002.png");
        Seed.find("claims", "id", "7001").getAsJsonArray("details").get(0).getAsJsonObject().addProperty("attachment", "taxi.pdf");
        ClaimListActivity mine = open("aisyah", MainTabbedActivity.CLAIMS_TAB_INDEX, R.string.my_claims, ClaimListActivity.class);
        assertTrue(device.waitFor(() -> count(mine) == 8, 20000));
        int lunch = 0;
        while (!texts(cardView(mine, lunch)).contains("Team lunch")) lunch++;
        cardView(mine, lunch).findViewById(R.id.actionBtn2).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof ClaimApplicationFormActivity, 10000));
        Activity form = device.top();
        assertTrue("form", device.waitFor(() -> form.<RecyclerView>findViewById(R.id.formRecyclerView).getAdapter().getItemCount() > 0, 20000));
        // a text field gets the text keyboard, the description its lines too
        int title = row(form, string(R.string.claim_title)).<TextView>findViewById(R.id.valueEditTxt).getInputType();
        int description = row(form, string(R.string.claim_description)).<TextView>findViewById(R.id.valueEditTxt).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, title);
        assertEquals(title | InputType.TYPE_TEXT_FLAG_MULTI_LINE, description);
        View receipt = row(form, string(R.string.claim_receipt));
        ImageView thumb = receipt.findViewById(R.id.thumbnailImg);
        assertTrue("picture", device.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable, 20000));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.deleteBtn).getVisibility());

        thumb.performClick();
        assertTrue("preview", device.waitFor(() -> device.top() instanceof ImagePreviewActivity, 10000));
        ImageView image = device.top().findViewById(R.id.image);
        assertTrue("previewed", device.waitFor(() -> image.getDrawable() != null, 20000));
        Activity preview = device.top();
        preview.recreate(); // turned
        assertTrue("previewed again", device.waitFor(() -> device.top() != preview
                && device.top().<ImageView>findViewById(R.id.image).getDrawable() != null, 20000));
        device.top().findViewById(R.id.backBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() == form, 10000));

        receipt.findViewById(R.id.deleteBtn).performClick();
        assertTrue(thumb.getDrawable() instanceof ColorDrawable);
        assertEquals(View.GONE, receipt.findViewById(R.id.deleteBtn).getVisibility());
        form.findViewById(R.id.actionBtn).performClick();
        ViewGroup actions = dialog(string(R.string.save_draft)).getRecyclerView();
        actions.getChildAt(0).performClick();
        ok(dialog(string(R.string.save_claim_success)));
        assertTrue(device.waitFor(() -> device.top() == mine, 10000));
        assertTrue(draft.get("attachment").isJsonNull());

        // a submitted claim's PDF receipt: the PDF icon, nothing to delete
        int travel = 0;
        while (!texts(cardView(mine, travel)).contains("Client visit travel")) travel++;
        cardView(mine, travel).findViewById(R.id.actionBtn2).performClick();
        assertTrue(device.waitFor(() -> device.top() instanceof ClaimApplicationFormActivity, 10000));
        Activity readOnly = device.top();
        assertTrue(device.waitFor(() -> readOnly.<RecyclerView>findViewById(R.id.formRecyclerView).getAdapter().getItemCount() > 0, 20000));
        View pdf = row(readOnly, string(R.string.claim_receipt));
        assertEquals(R.drawable.pdf, shadowOf(((ImageView) pdf.findViewById(R.id.thumbnailImg)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, pdf.findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.downImg).getVisibility());
    }

    @Test
    public void cardRowsFormatMoneyAndServerTimesAndFieldsValidate() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")); // GMT+9, an hour ahead of the server's GMT+8
        try {
            CardViewInfoModel card = new CardViewInfoModel("Claim");
            card.addDoubleItem("Total", 1234.5, "MYR", 2);
            card.addDoubleItem("Tax", 6.0, "MYR", 0);
            card.addItem("Note", null);
            card.addImgItem("Receipt", null, null);
            card.addDateItem("Created", "2026-05-02 23:14:00", "dd MMM yyyy HH:mm");
            card.setShowNullValues(true);
            card.addDoubleItem("Paid", null, "MYR", 2);
            List<String> rows = new ArrayList<>();
            for (LabelValueModel row : card.getListLabelValues()) rows.add(row.getLabel() + "=" + row.getDisplayValue());
            assertEquals(List.of("Total=MYR1,234.50", "Tax=6", "Created=03 May 2026 00:14", "Paid="), rows);
        } finally {
            TimeZone.setDefault(zone);
        }
        EditTextFormFieldModel amount = new EditTextFormFieldModel();
        amount.getDisplay().setLabel("Amount");
        assertEquals("", amount.validate()); // not asked for
        amount.setEnableValidation(true);
        assertEquals(String.format(string(R.string.form_validation_err_msg), "Amount"), amount.validate());
        amount.updateDisplayValue("12", true);
        assertEquals("", amount.validate());
        assertEquals("12", amount.getParam().getStrValue());
    }

    private static Uri picture(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    @Test
    public void picturesAreCompressedUnderTheSizeLimit() throws Exception {
        Bitmap noise = Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 700; y++) for (int x = 0; x < 900; x++) noise.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri big = picture("noise.png", png.toByteArray());
        long limit = 200 * 1024;
        assertTrue(png.size() > limit);

        Pair<File, Uri> small = FileUtils.INSTANCE.compressImageUntilValid(big, limit);
        assertEquals(new File(FileUtils.INSTANCE.getFolder("Media/Images"), small.getFirst().getName()), small.getFirst());
        assertTrue(small.getFirst().length() + " bytes", small.getFirst().length() <= limit);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getFirst().getPath(), size);
        assertTrue(size.outWidth > 0 && size.outWidth * 7 == size.outHeight * 9);

        // under the limit, or no picture at all: kept as it is
        assertEquals(big, FileUtils.INSTANCE.compressImageUntilValid(big, png.size()).getSecond());
        Uri text = picture("notes.jpg", new byte[(int) limit * 2]);
        assertEquals(text, FileUtils.INSTANCE.compressImageUntilValid(text, limit).getSecond());
    }
}
