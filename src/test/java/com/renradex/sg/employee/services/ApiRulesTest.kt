package com.renradex.sg.employee.services

import com.google.gson.JsonArray
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Response
import stubs.backend.Backend
import stubs.backend.Seed
import stubs.host.Device
import java.lang.reflect.Proxy

/**
 * The rules the start rests on: the base-URL lookup and how server errors become dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {
    @Before
    fun setUp() {
        Device.setUp()
        Backend.reset()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** The dialog data a handler with the given fallback sends for an error answer. */
    private fun dialogFor(status: Int, body: String, fallback: String = "fallback"): Map<String, Any>? {
        var shown: Map<String, Any>? = null
        val handler = object : ApiResponseHandler<String>(fallback) {
            override fun onResponseOK(responseModel: String) {}
            override fun getActionListener(): ActionListener = object : ActionListener {
                override fun handleAction(action: String, data: Map<String, Any>?) {
                    if (action == "showMsgDlg") shown = HashMap(data!!)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        val call = Proxy.newProxyInstance(Call::class.java.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<String>
        handler.onResponse(call, Response.error(status, body.toResponseBody("application/json".toMediaType())))
        return shown
    }

    @Test
    fun invalidTokenEndsTheSessionOnlyAfterAFirstLogin() {
        val expired = """{"message":"Your request was made with invalid credentials.","status":401}"""
        SharedPreferenceManager.getInstance().putBoolean("notFirstRun", false)
        assertEquals("fallback", dialogFor(401, expired)!!["text"])
        SharedPreferenceManager.getInstance().putBoolean("notFirstRun", true)
        val ended = dialogFor(401, expired)!!
        assertEquals(string(R.string.session_ended), ended["text"])
        assertEquals(true, ended["status"])
        assertEquals(false, ended["value"])
    }

    @Test
    fun errorBodiesBecomeTheirMessageOrTheFallback() {
        assertEquals(string(R.string.invalid_credentials), dialogFor(400, """{"message":"The user credentials were incorrect."}""")!!["text"])
        assertEquals("No user is registered.", dialogFor(404, """{"message":"No user is registered."}""")!!["text"])
        assertEquals("fallback", dialogFor(500, "<html>Server error</html>")!!["text"])
        assertNull(dialogFor(500, "not json", fallback = ""))
    }

    @Test
    fun baseUrlLookupWithoutTheKeyNeverCallsBack() {
        AppService.baseUrl = ""
        Seed.data().add("base_url_keys", JsonArray().apply { add("yuvo_base_domain") })
        var called = false
        AppService.getBaseUrl { called = true }
        Device().waitFor({ false }, 3000)
        assertFalse(called)
        assertEquals("", AppService.baseUrl)

        Seed.data().add("base_url_keys", JsonArray().apply { add("hre_base_domain") })
        AppService.getBaseUrl { called = true }
        Device().waitFor({ called }, 10000)
        assertEquals("https://localhost:443", AppService.baseUrl)
    }
}
