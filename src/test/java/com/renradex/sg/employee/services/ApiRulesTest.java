/*
 * Checks, without a network, how ApiResponseHandler turns error responses into dialog requests and
 * how AppService looks up its base URL. dialogFor builds a handler whose action listener records
 * each action name, feeds it a Retrofit error Response through a proxied Call, and returns the
 * data of the last showMsgDlg request, or null if there was none. The session rule is driven by
 * the notFirstRun preference, and the base URL lookup by the seeded base_url_keys. setUp resets
 * the Device and the Backend before every test.
 */
package com.renradex.sg.employee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.renradex.sg.employee.R;
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager;
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener;
import com.renradex.sg.employee.services.base.AppService;
import com.renradex.sg.employee.services.helpers.ApiResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import stubs.backend.Backend;
import stubs.backend.Seed;
import stubs.host.Device;

/** The rules the start rests on: the base-URL lookup and how server errors become dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    @Before
    public void setUp() {
        // Device and Backend are reset first, so the seeded data edited in one test does not carry
        // into the next.
        Device.setUp();
        Backend.reset();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** What the handler asked of its screen for the last answer, in order. */
    private static final List<String> actions = new ArrayList<>();

    /** The dialog data a handler with the given fallback text sends for an error answer, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> dialogFor(int status, String body, String fallback) {
        actions.clear();
        // A one-slot array lets the listener lambda store the map it receives.
        Map<String, Object>[] shown = new Map[1];
        ApiResponseHandler<String> handler = new ApiResponseHandler<String>(fallback, true) {
            @Override
            public void onResponseOK(String responseModel) {
            }

            @Override
            public ActionListener getActionListener() {
                return (action, data) -> {
                    actions.add(action);
                    // A copy of the data is kept. If the handler shows several dialogs, the last
                    // one wins.
                    if (action.equals("showMsgDlg")) shown[0] = new HashMap<>(data);
                };
            }
        };
        // A dynamic proxy whose every method returns null gives the handler a Call object without
        // a real request.
        Call<String> call = (Call<String>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] {Call.class}, (p, m, a) -> null);
        // The error body is sent with a JSON media type, whatever the content actually is.
        handler.onResponse(call, Response.error(status, ResponseBody.create(body, MediaType.get("application/json"))));
        return shown[0];
    }

    @Test
    public void invalidTokenEndsTheSessionOnlyAfterAFirstLogin() {
        String expired = "{\"message\":\"Your request was made with invalid credentials.\",\"status\":401}";
        // Before any first login, a 401 shows the fallback text.
        SharedPreferenceManager.instance.putBoolean("notFirstRun", false);
        assertEquals("fallback", dialogFor(401, expired, "fallback").get("text"));
        // Once the preference is set, the same 401 ends the session instead.
        SharedPreferenceManager.instance.putBoolean("notFirstRun", true);
        Map<String, Object> ended = dialogFor(401, expired, "fallback");
        assertEquals(string(R.string.session_ended), ended.get("text"));
        assertEquals(true, ended.get("status"));
        assertEquals(false, ended.get("value"));
    }

    @Test
    public void errorBodiesBecomeTheirMessageOrTheFallback() {
        // A 400 with the credentials message is swapped for the app's own string, while the 404
        // message passes through unchanged.
        assertEquals(string(R.string.invalid_credentials), dialogFor(400, "{\"message\":\"The user credentials were incorrect.\"}", "fallback").get("text"));
        assertEquals("No user is registered.", dialogFor(404, "{\"message\":\"No user is registered.\"}", "fallback").get("text"));
        // An HTML body and an empty body both fall back to the given text.
        assertEquals("fallback", dialogFor(500, "<html>Server error</html>", "fallback").get("text"));
        assertEquals("fallback", dialogFor(503, "", "fallback").get("text"));
        // no text to show: no dialog, but the loading dialog and refresher still go
        assertNull(dialogFor(500, "not json", ""));
        // The hide actions are still issued, in this order, even though no dialog is shown.
        assertEquals(List.of("hideLoadingDlg", "hideRefresher"), actions);
    }

    @Test
    public void baseUrlLookupWithoutTheKeyNeverCallsBack() {
        // The URL is cleared so the lookup must ask the server again.
        AppService.INSTANCE.setBaseUrl("");
        JsonArray other = new JsonArray();
        other.add("yuvo_base_domain");
        // The seeded keys now hold only an entry other than the one the lookup reads.
        Seed.data().add("base_url_keys", other);
        AtomicBoolean called = new AtomicBoolean();
        AppService.INSTANCE.getBaseUrl(url -> { called.set(true); return Unit.INSTANCE; });
        // The condition is never true, so this only lets 3 seconds pass for any late callback to
        // arrive.
        new Device().waitFor(() -> false, 3000);
        assertFalse(called.get());
        assertEquals("", AppService.INSTANCE.getBaseUrl());

        // Restoring the seed makes the lookup succeed, and then the callback fires and the URL is
        // stored.
        Backend.reset();
        AppService.INSTANCE.getBaseUrl(url -> { called.set(true); return Unit.INSTANCE; });
        new Device().waitFor(called::get, 10000);
        assertEquals("https://localhost:443", AppService.INSTANCE.getBaseUrl());
    }
}
