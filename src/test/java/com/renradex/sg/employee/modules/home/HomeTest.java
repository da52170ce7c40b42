/*
 * Robolectric tests drive the Home tab through a simulated device. Most tests log in through the
 * shared login helper, tap a Home menu item, wait for the screen it opens, and compare the texts
 * that screen's lists render. Seed records are edited before or during a test, so the next fetch
 * returns the changed values. Small helpers flatten view trees into lists of strings, per row or
 * per card, so each assertion compares plain lists. The last test skips the UI: it drives the
 * calendar view model directly and counts its "apiRequest" callbacks to know when each fetch has
 * finished.
 */
package com.renradex.sg.employee.modules.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.StartLoginTest;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.base.views.SplashActivity;
import com.renradex.sg.employee.modules.calendar.models.CalendarMonthEventsModel;
import com.renradex.sg.employee.modules.calendar.viewmodels.CalendarViewModel;
import com.renradex.sg.employee.modules.calendar.views.CalendarActivity;
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity;
import com.renradex.sg.employee.modules.home.views.*;
import com.renradex.sg.employee.modules.leaves.LeavesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import stubs.backend.Router;
import stubs.backend.Seed;
import stubs.host.Device;

/** The Home tab: profile and avatar, settings, recent activities, FAQ and calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp") // a tall screen lays out every card and row of a list
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image bytes for the avatar
public class HomeTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Device; all waiting
     * (waitFor with a timeout in milliseconds, returning whether the condition came true) and
     * pumping goes through it.
     */
    private final Device device = new Device();

    /**
     * Runs LeavesTest's start-up before every test, so this suite begins the same way as that one.
     */
    @Before
    public void setUp() {
        LeavesTest.start();
    }

    /**
     * Resolves a resource string, formatted with the given arguments, so assertions follow the
     * resource texts rather than copies of them; with no arguments it is the plain string.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Texts of the visible TextViews under the view, in layout order. */
    private static List<String> texts(View view) {
        // Walks the tree depth first, so texts come out in child order; an empty TextView still
        // contributes an empty string.
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE (GONE or INVISIBLE) is dropped together with its whole
        // subtree, so hidden labels never reach an assertion.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().trim());
        // A TextView is never a ViewGroup, so a view adds its own text or recurses into its
        // children, never both.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Each row of a list as the texts it shows. */
    private static List<List<String>> rows(Activity activity, int listId) {
        // Only rows currently attached to the RecyclerView are children, so rows scrolled off
        // screen are missed; the tall screen in the class's Config keeps every row attached.
        RecyclerView list = activity.findViewById(listId);
        List<List<String>> out = new ArrayList<>();
        // Rows with no visible text, such as spacers or hidden rows, are skipped. The text list is
        // built twice, once for the test and once for the result.
        for (int i = 0; i < list.getChildCount(); i++) if (!texts(list.getChildAt(i)).isEmpty()) out.add(texts(list.getChildAt(i)));
        return out;
    }

    /**
     * The card list used on both the profile and the settings screens.
     */
    private static List<List<String>> cards(Activity activity) {
        return rows(activity, R.id.cardViewRecyclerView);
    }

    private static List<String> titles(Activity activity) {
        // Each card's first text is its title; this never hits an empty card, because rows already
        // drops those.
        return cards(activity).stream().map(c -> c.get(0)).collect(Collectors.toList());
    }

    private static List<String> strings(int... ids) {
        // Each id goes through string with no format arguments.
        return Arrays.stream(ids).mapToObj(HomeTest::string).collect(Collectors.toList());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * Returns null until the tab fragment has been added, and callers also need its view, so they
     * poll rather than calling once.
     */
    private static HomeDashboardFragment homeTab(MainTabbedActivity main) {
        return (HomeDashboardFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeDashboardFragment).findFirst().orElse(null);
    }

    /** Taps the Home menu item with this title and waits for the screen it opens. */
    private <T extends Activity> T open(MainTabbedActivity main, int title, Class<T> screen) {
        // Tabs are built asynchronously after login, so this waits up to 20 seconds for both the
        // fragment and its view before reading the menu list.
        assertTrue("home tab", device.waitFor(() -> homeTab(main) != null && homeTab(main).getView() != null, 20000));
        RecyclerView menus = homeTab(main).getView().findViewById(R.id.menusRecyclerView);
        // Menu rows also arrive later; LeavesTest.item finds the row whose text matches the
        // resolved title.
        assertTrue("menu", device.waitFor(() -> LeavesTest.item(menus, string(title)) != null, 10000));
        LeavesTest.item(menus, string(title)).performClick();
        // The click starts the screen asynchronously; the top activity must become an instance of
        // the requested class before it is cast.
        assertTrue(screen.getSimpleName(), device.waitFor(() -> screen.isInstance(device.top()), 20000));
        return screen.cast(device.top());
    }

    /**
     * Shortcut that logs in with the default staff account first.
     */
    private <T extends Activity> T open(int title, Class<T> screen) {
        return open(aisyah(), title, screen);
    }

    /** Opens the profile and waits for its header and at least the given number of cards. */
    private UserBasicInfoActivity profile(MainTabbedActivity main, int cards) {
        // The header layout turns visible and the cards load separately, so both are awaited; ">="
        // accepts a screen that already shows more cards than the caller needs.
        UserBasicInfoActivity profile = open(main, R.string.user_basic_info, UserBasicInfoActivity.class);
        assertTrue("profile", device.waitFor(() -> profile.findViewById(R.id.parentLayout).getVisibility() == View.VISIBLE
                && cards(profile).size() >= cards, 20000));
        return profile;
    }

    private MainTabbedActivity aisyah() {
        // Logs in with the default staff account's seeded credentials and returns the main tabbed
        // screen.
        return StartLoginTest.reachMainTabs(device, "aisyah", "Staff#2024");
    }

    /** A picture file (PNG) of the given size, or with size 0 a text file. */
    private static File file(String name, int width, int height) throws Exception {
        // Files go in the app's cache directory, and a later call with the same name overwrites
        // the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // With width 0 the file holds only text, whatever its name says, so a name ending in .png
        // does not make it a picture.
        if (width == 0) return Files.write(f.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8)).toFile();
        // A solid-colour ARGB bitmap of the requested size, so the avatar tests can check the
        // cropped size against a known input (for example 400 by 300).
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 136, 229));
        try (java.io.OutputStream out = Files.newOutputStream(f.toPath())) {
            // PNG is lossless, so the quality argument has no effect on the bytes.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Camera button, permissions granted, the system picker hands back the file, the cropper runs. */
    private void pickAvatar(UserBasicInfoActivity profile, File picked) {
        // Granting both permissions up front lets the camera button go straight to the picker,
        // with no permission prompt to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        profile.findViewById(R.id.cameraImg).performClick();
        // receiveResult only matches an intent the activity actually started, so this has to equal
        // the screen's picker intent in action, type and category.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Until the screen has started the picker, receiveResult throws; the loop keeps retrying
        // while the profile is on top, until the result is delivered or 20 seconds pass.
        assertTrue("picker asked", device.waitFor(() -> {
            if (device.top() != profile) return false;
            try {
                shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
                return true;
            } catch (RuntimeException notYetAsked) {
                return false;
            }
        }, 20000));
        // Running the queued work lets the cropper start, crop and return its result to the
        // profile.
        device.pump(); // the cropper starts, crops and hands back its result
        // Whether or not the crop worked, the flow must end back on the profile screen.
        assertTrue(device.top() == profile);
    }

    /** The first shown dialog whose text holds the given text, once there is one. */
    private MaterialDialog dialogWith(String text) {
        // Waits through the shared login helper until such a dialog shows, and returns it.
        return StartLoginTest.dialogWith(device, text);
    }

    /** What the swipe-down gesture does: the layout's listener is told. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Calling setRefreshing from code does not notify the listener, so the private listener
        // field is read by reflection. If the library renames the field, getDeclaredField throws
        // and the test fails.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as the gesture would do, so tests can wait for the
        // screen's own code to turn it off again.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void profileShowsHeaderRolesAndCardsAndRefreshes() throws Exception {
        // Uses the manager account; its profile must show at least three cards.
        UserBasicInfoActivity profile = profile(StartLoginTest.reachMainTabs(device, "daniel", "Manager#2024"), 3);
        assertEquals("Daniel Tan", text(profile, R.id.nameTxt));
        assertEquals("Finance Manager", text(profile, R.id.jobTitleTxt));
        assertEquals(strings(R.string.employee_basic_info, R.string.other_settings, R.string.access_permissions), titles(profile));
        // The first card holds the native-script name, the identity number and the birth date,
        // each as a separate text.
        assertTrue(cards(profile).get(0).toString(), cards(profile).get(0).containsAll(List.of("陈伟明", "850602-07-4321", "02 Jun 1985")));
        assertTrue(cards(profile).get(1).toString(), cards(profile).get(1).containsAll(List.of("+60 17-222 8080", "Single")));

        // the modules are not roles: four role icons, each telling its name
        RecyclerView roles = profile.findViewById(R.id.rolesRecyclerView);
        // Exactly four role icons are expected; the modules granted to the account do not add
        // icons here.
        assertEquals(4, roles.getChildCount());
        ImageView first = roles.getChildAt(0).findViewById(R.id.roleImg);
        assertNotNull(first.getDrawable());
        first.performClick();
        // Tapping a role icon names the role in a toast rather than opening anything.
        assertEquals("Staff Manager", ShadowToast.getTextOfLatestToast());

        // pull to refresh fetches the profile again
        Seed.find("staff", "id", "502").addProperty("job_title", "Head of Finance");
        pullToRefresh(profile.findViewById(R.id.refresher));
        assertTrue("refreshed", device.waitFor(() -> text(profile, R.id.jobTitleTxt).equals("Head of Finance"), 20000));
        // Still three cards after the refresh, so refreshed cards replace the old ones instead of
        // being added to them.
        assertEquals(3, cards(profile).size());
    }

    @Test
    public void profileCardsFollowTheCompanyCountry() {
        // Thailand: the mobile number alone, both addresses line by line with their translations, no family fields
        Seed.find("companies", "id", "1").addProperty("country_code", "TH");
        // a line with only its translation shows the translation alone
        Seed.find("staff_profiles", "staff_id", "501").add("contact_address_line_3", com.google.gson.JsonNull.INSTANCE);
        Seed.find("staff_profiles", "staff_id", "501").addProperty("contact_address_line_3_translation", "หมู่บ้านบาฮาเกีย");
        // This country gives five cards: basic info, settings, two addresses and permissions.
        UserBasicInfoActivity thai = profile(aisyah(), 5);
        assertEquals(strings(R.string.employee_basic_info, R.string.other_settings, R.string.registration_address,
                R.string.mailing_address, R.string.access_permissions), titles(thai));
        List<List<String>> cards = cards(thai);
        assertTrue(cards.get(0).toString(), cards.get(0).containsAll(List.of("Ms / นางสาว", "Rahman / ราห์มาน")));
        // Compared as a whole list, so the settings card holds only its title and the mobile
        // number row.
        assertEquals(List.of(string(R.string.other_settings), "Contact Mobile Number", "+60 12-345 6789"), cards.get(1));
        assertTrue(cards.get(2).toString(), cards.get(2).containsAll(List.of("No. 12, Jalan SS 2/24 / เลขที่ 12 ถนน SS 2/24", "Taman Bahagia",
                "หมู่บ้านบาฮาเกีย")));
        assertTrue(cards.get(3).toString(), cards.get(3).containsAll(List.of("P.O. Box 1088 / ตู้ ปณ. 1088", "47301")));
        // Searching the text of every card shows that no family field is rendered for this
        // country.
        assertFalse(cards.toString(), cards.toString().contains("Married"));

        // Hong Kong (the app reopened): the common card with family fields, then residential and postal addresses
        Seed.find("companies", "id", "1").addProperty("country_code", "HK");
        thai.finish();
        device.launch(SplashActivity.class);
        // A cold start goes through the splash screen and login again, hence the longer 30-second
        // wait.
        assertTrue("main tabs again", device.waitFor(() -> device.top() instanceof MainTabbedActivity
                && homeTab((MainTabbedActivity) device.top()) != null, 30000));
        UserBasicInfoActivity hk = profile((MainTabbedActivity) device.top(), 5);
        assertEquals(strings(R.string.employee_basic_info, R.string.other_settings, R.string.residential_address,
                R.string.postal_address, R.string.access_permissions), titles(hk));
        cards = cards(hk);
        assertTrue(cards.get(1).toString(), cards.get(1).containsAll(List.of("Married", "Ahmad Faiz bin Hassan")));
        assertTrue(cards.get(2).toString(), cards.get(2).containsAll(List.of("Nathan Road", "Mong Kok", "Hong Kong")));
        assertTrue(cards.get(3).toString(), cards.get(3).containsAll(List.of("GPO Box 2288", "Central", "47301")));
    }

    @Test
    public void pickedAvatarIsCroppedSavedAndShownFromTheServer() throws Exception {
        MainTabbedActivity main = aisyah();
        UserBasicInfoActivity profile = profile(main, 3);
        assertEquals("Nur Aisyah Rahman", text(profile, R.id.nameTxt));
        assertEquals("Accounts Executive", text(profile, R.id.jobTitleTxt));
        // The save button is hidden while there is no unsaved picture.
        assertEquals(View.GONE, profile.findViewById(R.id.actionBtn).getVisibility());

        // A 400 by 300 picture goes in, and the cropper hands back a square 300 pixels wide.
        pickAvatar(profile, file("holiday.png", 400, 300));
        TextView save = profile.findViewById(R.id.actionBtn);
        // The tag being set and the drawable being 300 wide together show that the cropped
        // picture, not the old avatar, is on screen.
        assertTrue("cropped picture shown", device.waitFor(() -> save.getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.avatarImg).getTag() != null
                && ((ImageView) profile.findViewById(R.id.avatarImg)).getDrawable().getIntrinsicWidth() == 300, 20000));
        assertEquals(string(R.string.save), save.getText().toString());

        // Saving uploads the picture. On success the button hides again, and the seeded profile's
        // avatar becomes an address on the stub server ending in .jpg.
        save.performClick();
        MaterialDialog done = dialogWith(string(R.string.save_avatar_success));
        assertEquals(string(R.string.success), done.getTitleView().getText().toString());
        assertEquals(View.GONE, save.getVisibility());
        String url = Seed.str(Seed.find("staff_profiles", "staff_id", "501"), "avatar");
        assertTrue(url, url.startsWith("https://localhost") && url.endsWith(".jpg"));
        done.dismiss();

        // nothing unsaved: Back leaves; the profile opened again shows the stored picture, and a tap previews it
        profile.findViewById(R.id.backBtn).performClick();
        assertTrue(device.waitFor(() -> device.top() == main, 10000));
        // Opening the profile again loads the avatar from the server rather than keeping the
        // cropped picture in memory.
        UserBasicInfoActivity again = profile(main, 3);
        again.findViewById(R.id.avatarImg).performClick();
        assertTrue("preview", device.waitFor(() -> device.top() instanceof ImagePreviewActivity, 10000));
        ImageView image = device.top().findViewById(R.id.image);
        // The preview image is loaded asynchronously; its 300 by 300 size matches the cropped
        // square stored by the save.
        assertTrue("stored picture", device.waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 300
                && image.getDrawable().getIntrinsicHeight() == 300, 20000));
    }

    @Test
    public void avatarRulesNonImageRefusedUploadAndDiscard() throws Exception {
        MainTabbedActivity main = aisyah();
        UserBasicInfoActivity profile = profile(main, 3);
        View save = profile.findViewById(R.id.actionBtn);

        // a file that is no picture can't be cropped: nothing changes
        pickAvatar(profile, file("notes.png", 0, 0));
        assertEquals(View.GONE, save.getVisibility());

        // the server refuses the upload (she is no longer staff of the company): its reason is shown, Save stays
        pickAvatar(profile, file("holiday.png", 200, 200));
        assertTrue(device.waitFor(() -> save.getVisibility() == View.VISIBLE, 10000));
        // Moving the staff record to another company just before Save makes the server reject the
        // upload; the dialog must show the server's reason text.
        Seed.find("staff", "id", "501").addProperty("company_id", 2);
        save.performClick();
        MaterialDialog refused = dialogWith(Router.FORBIDDEN);
        assertEquals(string(R.string.error), refused.getTitleView().getText().toString());
        refused.dismiss();
        // After a refused upload the unsaved picture is kept, so Save stays visible and no avatar
        // is stored.
        assertEquals(View.VISIBLE, save.getVisibility());
        assertNull(Seed.find("staff_profiles", "staff_id", "501").get("avatar"));

        // Back with the unsaved picture asks first
        profile.findViewById(R.id.backBtn).performClick();
        // Back with an unsaved picture opens the discard prompt; confirming it returns to the main
        // screen.
        dialogWith(string(R.string.discard_changes)).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(device.waitFor(() -> device.top() == main, 10000));
    }

    @Test
    public void settingsShowTheAccountAndLanguage() {
        UserSettingsActivity settings = open(R.string.user_settings, UserSettingsActivity.class);
        // The settings screen is complete only when it shows exactly two cards: account and
        // language.
        assertTrue("cards", device.waitFor(() -> cards(settings).size() == 2, 20000));
        assertEquals(List.of(string(R.string.user_account_info), "Name", "Nur Aisyah Rahman", "Email", "aisyah.rahman@renradex.example",
                "Terms and Conditions", "Accepted on 2024-01-08"), cards(settings).get(0));
        // The instruction is formatted with the device's default locale display name, so the
        // expectation follows the test machine's locale.
        assertEquals(List.of(string(R.string.language), string(R.string.language_setting),
                string(R.string.language_setting_instruction, Locale.getDefault().getDisplayName())), cards(settings).get(1));
    }

    @Test
    public void recentActivitiesArePagedNewestFirst() throws Exception {
        // Each seeded activity is a JSON template with a zero-padded day in the date and a day
        // number inside bold markup; the screen must render the markup, so the row shows plain
        // words.
        String clockedIn = "{\"user_id\": 101, \"company_id\": 1, \"photo\": \"\", \"name\": \"Nur Aisyah Rahman\", "
                + "\"date\": \"2024-06-%02d 08:00:00\", \"content\": \"Clocked in on <b>day %d</b>\"}";
        // Twelve new activities plus the three already seeded make fifteen in total.
        for (int day = 1; day <= 12; day++) {
            Seed.list("activities").add(com.google.gson.JsonParser.parseString(String.format(clockedIn, day, day)));
        }
        RecentActivitiesActivity recent = open(R.string.recent_activities, RecentActivitiesActivity.class);
        // the first page of 10 doesn't fill the screen, so the second (5 older) follows
        assertTrue("both pages", device.waitFor(() -> rows(recent, R.id.activitiesRecyclerView).size() == 15, 20000));
        List<List<String>> rows = rows(recent, R.id.activitiesRecyclerView);
        assertEquals(List.of("Nur Aisyah Rahman", "2024-06-12 08:00:00", "Clocked in on day 12"), rows.get(0));
        // The last row is the oldest of the originally seeded activities, which shows the list is
        // sorted newest first.
        assertEquals(List.of("Daniel Tan Wei Ming", "2024-04-29 11:02:00", "Approved your Medical Leave on 26 Apr 2024"), rows.get(14));
        assertEquals(View.GONE, recent.findViewById(R.id.errorTxt).getVisibility());

        // a new one, pulled down while a load-more is still on its way: the first page once, then the second
        Seed.list("activities").add(com.google.gson.JsonParser.parseString(String.format(clockedIn, 13, 13)));
        SwipeRefreshLayout refresher = recent.findViewById(R.id.refresher);
        pullToRefresh(refresher);
        // A load-more is started directly on the view model while the refresh is still running, to
        // check that both together do not duplicate rows.
        MainTabbedActivity.getCallback().getRecentActivitiesVMRef().getData(false);
        assertTrue("refreshed", device.waitFor(() -> LeavesTest.answered() && !refresher.isRefreshing()
                && rows(recent, R.id.activitiesRecyclerView).size() == 16, 20000));
        assertEquals("Clocked in on day 13", rows(recent, R.id.activitiesRecyclerView).get(0).get(2));
        // Sixteen distinct rows out of sixteen proves that no row was added twice while the two
        // requests overlapped.
        assertEquals(16, new HashSet<>(rows(recent, R.id.activitiesRecyclerView)).size());
    }

    @Test
    public void refreshedActivitiesFollowTheServerEvenWhenEmpty() throws Exception {
        RecentActivitiesActivity recent = open(R.string.recent_activities, RecentActivitiesActivity.class);
        SwipeRefreshLayout refresher = recent.findViewById(R.id.refresher);
        TextView empty = recent.findViewById(R.id.errorTxt);
        // Three activities are seeded by default.
        assertTrue("rows", device.waitFor(() -> rows(recent, R.id.activitiesRecyclerView).size() == 3, 20000));

        // The original array is kept so it can be put back, while an empty array takes its place
        // for the first refresh.
        JsonArray all = Seed.list("activities");
        Seed.data().add("activities", new JsonArray());
        pullToRefresh(refresher);
        // An empty server answer must clear the list and show the empty message, not keep the old
        // rows.
        assertTrue("empty", device.waitFor(() -> !refresher.isRefreshing() && empty.getVisibility() == View.VISIBLE, 20000));
        assertEquals(string(R.string.no_recent_activities), empty.getText().toString());
        assertEquals(List.of(), rows(recent, R.id.activitiesRecyclerView));

        Seed.data().add("activities", all);
        pullToRefresh(refresher);
        // With the original array restored, the same three rows come back and the empty message
        // hides again.
        assertTrue("refreshed", device.waitFor(() -> rows(recent, R.id.activitiesRecyclerView).size() == 3 && !refresher.isRefreshing(), 20000));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Reads the whole response body as UTF-8 text; openStream throws on a failed connection, which
     * fails the test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the web engine does when a page has loaded: history entry (for a new page), then the client told. */
    private void loaded(WebView web, String url, boolean newPage) {
        if (newPage) shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        device.pump();
    }

    @Test
    public void faqPageWithHistoryButtons() throws Exception {
        FaqActivity faq = open(R.string.faq, FaqActivity.class);
        WebView web = faq.findViewById(R.id.webView);
        String index = "https://support-desk.example/support/solutions";
        // Opening the screen must request the support index address.
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        MaterialDialog loading = dialogWith(string(R.string.loading));
        assertTrue(loading.isShowing());
        // The loading dialog shows and the bottom action bar stays hidden until the first page has
        // finished loading.
        assertEquals(View.GONE, faq.findViewById(R.id.btmActions).getVisibility());
        View back = faq.findViewById(R.id.backwardBtn), forward = faq.findViewById(R.id.forwardBtn);

        String page = fetch(index); // the page at the app's URL
        // Confirms that the page served at that address holds a question and a link to an article,
        // which the next steps treat as followed.
        assertTrue(page, page.contains("How do I change my profile photo?") && page.contains("href=\"/support/solutions/articles/3\""));
        loaded(web, index, true);
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.btmActions).getVisibility());
        // With one history entry, neither back nor forward can be used.
        assertFalse(back.isEnabled() || forward.isEnabled());

        loaded(web, "https://support-desk.example/support/solutions/articles/3", true); // a link followed
        // A second history entry enables back only.
        assertTrue(back.isEnabled() && !forward.isEnabled());

        back.performClick();
        // Back must navigate to the index; the finished load that follows adds no history entry,
        // so forward becomes available.
        assertEquals(index, web.getOriginalUrl());
        loaded(web, index, false);
        assertTrue(!back.isEnabled() && forward.isEnabled());
        faq.findViewById(R.id.refreshBtn).performClick();
        // The refresh button reloads the current page once rather than loading a new address.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    private static CalendarDay day(int year, int month, int day) {
        // The calendar view's day type takes a zero-based month here, so month 1 is passed as 0.
        return CalendarDay.from(year, month - 1, day);
    }

    /** The rows under a month's header, up to the next header (one text). */
    private static List<List<String>> monthRows(Activity activity, String month) {
        List<List<String>> rows = rows(activity, R.id.eventsRecyclerView);
        // A month header is a row with a single text. Rows after it are collected while they have
        // more than one text, so the next header ends the range; for rows [header, a, b, next
        // header] the result is [a, b].
        int at = rows.indexOf(List.of(month)), end = at + 1;
        while (at >= 0 && end < rows.size() && rows.get(end).size() > 1) end++;
        // A missing header gives at = -1; the loop never runs, and the result is an empty list.
        return at < 0 ? List.of() : rows.subList(at + 1, end);
    }

    /** Taps a day in a calendar's shown month. */
    private void tapDay(View view, CalendarDay day) throws Exception {
        // Day cells are found by their class's simple name, and their date is read through getDate
        // by reflection.
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            // Only an enabled cell for the requested day is clicked; every other cell and subtree
            // is left alone.
            if (day.equals(date.invoke(view)) && view.isEnabled()) view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapDay(((ViewGroup) view).getChildAt(i), day);
        }
    }

    /**
     * Aisyah's stored leaves in place of the seeded ones, all Annual Leave: 9 Nov and 30 Dec - 2 Jan approved and 21-23 Dec
     * pending show on her calendar; a cancelled one, a rejected one and one of her approver's don't.
     */
    private static void yearEndLeaves() {
        // Each array goes to LeavesTest.storeLeaves by position; the first field is the staff id,
        // so only the last leave belongs to another account.
        LeavesTest.storeLeaves(new String[] {"501", "11", "2026-11-09", "2026-11-09", "22"},
                new String[] {"501", "11", "2026-12-21", "2026-12-23", "21"}, new String[] {"501", "11", "2026-12-30", "2027-01-02", "22"},
                new String[] {"501", "11", "2026-12-28", "2026-12-28", "25"}, new String[] {"501", "11", "2026-12-29", "2026-12-29", "23"},
                new String[] {"502", "11", "2026-12-24", "2026-12-24", "22"});
    }

    @Test
    public void calendarListsMonthEventsAndGoesToDates() throws Exception {
        yearEndLeaves();
        CalendarActivity calendar = open(R.string.calendar, CalendarActivity.class);
        MaterialCalendarView view = calendar.findViewById(R.id.calendarView);
        // Jumping the main calendar to January triggers the load for that month.
        view.setCurrentDate(day(2027, 1, 1)); // swiped to January 2027
        assertTrue("january", device.waitFor(() -> monthRows(calendar, "January 2027").size() == 3, 20000));
        List<List<String>> jan = monthRows(calendar, "January 2027");
        // the leave of 30 Dec - 2 Jan and the holiday share the 1st, whose date shows once
        assertEquals(List.of("1", "Fri"), jan.get(0).subList(0, 2));
        // Compared as sets, so the order of the leave and the holiday on the same day is not
        // fixed.
        assertEquals(Set.of("Nur Aisyah Rahman|Annual Leave", "New Year's Day|Holiday"),
                Set.of(String.join("|", jan.get(0).subList(2, 4)), String.join("|", jan.get(1).subList(0, 2))));
        assertEquals(List.of("2", "Sat", "Nur Aisyah Rahman", "Annual Leave"), jan.get(2).subList(0, 4));

        // tapping an event selects its date
        RecyclerView list = calendar.findViewById(R.id.eventsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Finds the row showing the 2nd by comparing its texts, then taps it.
            if (jan.get(2).equals(texts(list.getChildAt(i)))) list.getChildAt(i).performClick();
        }
        assertEquals(day(2027, 1, 2), view.getSelectedDate());

        // Go to date: the picked day's month is shown with that day selected
        calendar.findViewById(R.id.actionBtn).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.go_to_date), picker.getTitleView().getText().toString());
        // The Go to date dialog holds its own calendar; it is moved to December and pumped so its
        // day cells exist before one is tapped.
        MaterialCalendarView pickerView = picker.getCustomView().findViewById(R.id.calendarView);
        pickerView.setCurrentDate(day(2026, 12, 1));
        device.pump();
        tapDay(pickerView, day(2026, 12, 25));
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(device.waitFor(() -> day(2026, 12, 25).equals(view.getSelectedDate()), 10000));
        // After confirming, the main calendar shows the picked day's month with that day selected.
        assertEquals(day(2026, 12, 1), view.getCurrentDate());

        // Go to date again, selected without a tap: the shown month's first day, as the picker opened on it
        calendar.findViewById(R.id.actionBtn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(device.waitFor(() -> day(2026, 12, 1).equals(view.getSelectedDate()), 10000));
    }

    private static Date date(int year, int month, int day) {
        // GregorianCalendar also takes a zero-based month; the result is midnight in the default
        // time zone.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static List<String> months(CalendarViewModel vm) {
        // Month section titles in list order.
        return vm.getMonthEventsList().stream().map(CalendarMonthEventsModel::getMonthStr).collect(Collectors.toList());
    }

    private static List<String> days(CalendarViewModel vm, int section) {
        return vm.getMonthEventsList().get(section).getListCalendarDayEvents().stream()
                .map(e -> e.getDateStr() + (e.getShowDate() ? "" : " -") + " " + e.getTitle()).collect(Collectors.toList());
    }

    @Test
    public void calendarEventsAreExpandedPerDayIntoSortedMonths() {
        yearEndLeaves();
        aisyah();
        List<String> answers = new ArrayList<>();
        // The callback records every action name, and "apiRequest" entries count finished fetches.
        CalendarViewModel vm = new CalendarViewModel((action, data) -> answers.add(action));
        // a month with nothing loaded before it: the two months before come with it
        vm.getData(date(2027, 1, 15), "all");
        assertTrue(device.waitFor(() -> answers.contains("apiRequest"), 20000));
        assertEquals(List.of("November 2026", "December 2026", "January 2027"), months(vm));
        // The leave spanning the year end is expanded into one event per day and split between
        // December and January; the cancelled and rejected leaves and the other account's leave do
        // not appear.
        assertEquals(List.of("18 Dec 2026 Submit year-end claims", "21 Dec 2026 Nur Aisyah Rahman", "22 Dec 2026 Nur Aisyah Rahman",
                "23 Dec 2026 Nur Aisyah Rahman", "25 Dec 2026 Christmas Day", "30 Dec 2026 Nur Aisyah Rahman",
                "31 Dec 2026 Nur Aisyah Rahman"), days(vm, 1));
        assertEquals(List.of("01 Jan 2027 Nur Aisyah Rahman", "01 Jan 2027 - New Year's Day", "02 Jan 2027 Nur Aisyah Rahman"), days(vm, 2));
        // Each date maps to the set of colours of its events, so a date with both a leave and a
        // holiday has two.
        assertEquals(Set.of("#1E88E5", "#E53935"), vm.getDateEventsMap().get("01 Jan 2027"));
        assertEquals(Set.of("#1E88E5"), vm.getDateEventsMap().get("31 Dec 2026"));
        assertEquals(Integer.valueOf(2), vm.getMonthDatePositionMap().get("January 2027"));
        // Both a month title and a day key map to the index of their month section, so January and
        // one of its days both give 2.
        assertEquals(Integer.valueOf(2), vm.getMonthDatePositionMap().get("02 Jan 2027"));

        // a loaded month asks nothing; a jump past an unloaded month fetches it with the two before it, one of them loaded
        vm.getData(date(2026, 12, 1), "all");
        vm.getData(date(2027, 3, 10), "all");
        assertTrue(device.waitFor(() -> answers.stream().filter("apiRequest"::equals).count() == 2, 20000));
        // March's fetch adds February and March; January was already loaded and is not repeated,
        // so five sections stand in order.
        assertEquals(List.of("November 2026", "December 2026", "January 2027", "February 2027", "March 2027"), months(vm));
        assertEquals(List.of("01 Feb 2027 Federal Territory Day", "16 Feb 2027 Daniel Tan Wei Ming"), days(vm, 3));
        // A colleague's anniversary event carries its subtitle separately from the title.
        assertEquals("12th Anniversary", vm.getMonthEventsList().get(3).getListCalendarDayEvents().get(1).getSubtitle());
        assertEquals(Integer.valueOf(3), vm.getMonthDatePositionMap().get("February 2027"));

        // the next unloaded month comes with the two after it, appended
        vm.getData(date(2027, 4, 1), "leave,holiday");
        assertTrue(device.waitFor(() -> answers.stream().filter("apiRequest"::equals).count() == 3, 20000));
        // Only May is appended: April and June, which came with this request, produce no section,
        // so months without events are not listed.
        assertEquals(List.of("November 2026", "December 2026", "January 2027", "February 2027", "March 2027", "May 2027"), months(vm));
        // May is the sixth section, so its index is 5.
        assertEquals(Integer.valueOf(5), vm.getMonthDatePositionMap().get("May 2027"));
    }
}
