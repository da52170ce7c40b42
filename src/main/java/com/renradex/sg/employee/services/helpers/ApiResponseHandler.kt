package com.renradex.sg.employee.services.helpers

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.services.base.MyCallback
import com.renradex.sg.employee.services.models.ApiErrorModel
import retrofit2.Call
import retrofit2.Response

/**
 * API request handler
 */
abstract class ApiResponseHandler<T>(fallbackErrMsg: String = "", doCommonInPreSuccess: Boolean = true) : MyCallback<T> {

    /**
     * Holds the dialog payload shared by every error path. The "text" and "type" keys start from
     * the constructor, and the text is replaced per API error. The "value" and "status" keys, once
     * set, stay for the life of this handler.
     */
    private val errData: MutableMap<String, Any> = mutableMapOf("text" to fallbackErrMsg, "type" to DialogType.ERROR)

    /**
     * When false, a successful response leaves the loading dialog and refresher visible, so the
     * subclass has to hide them itself.
     */
    private val doCommonInPreSuccess = doCommonInPreSuccess

    override fun handleApiError(apiError: String) {
        super.handleApiError(apiError)
    }

    open fun getActionListener(): ActionListener? {
        return null
    }

    /**
     * Common part of [onPreError] and [onPreSuccess]
     */
    open fun common() {
        // hide loading UI
        getActionListener()?.handleAction("hideLoadingDlg")
        getActionListener()?.handleAction("hideRefresher")
    }

    /**
     * This will be invoked before [showErrorMsg] when error occurs
     */
    open fun onPreError() {
        common()
    }

    /**
     * This will be invoked before [onResponseOK] when success
     */
    open fun onPreSuccess() {
        // Only the success path can skip common(); every error path still hides the loading UI.
        if (doCommonInPreSuccess) {
            common()
        }
    }

    /**
     * Handle API response error message
     */
    override fun showApiErrorMsg(apiError: ApiErrorModel?) {
        // common error处理
        if (apiError != null && apiError.message != "") {
            // The server messages are matched by exact text. Any other wording, including a small
            // change to these, falls to the else branch and is shown as received.
            when (apiError.message) {
                "Your request was made with invalid credentials." -> {
                    // you need to be logged in
                    if (ProfileManager.instance.notFirstRun) {
                        // On a first run the session message is skipped and the text stays as the
                        // fallback or a previous message.
                        errData["text"] = ContextUtil.instance.getString(R.string.session_ended)
                        errData["value"] = false
                        errData["status"] = true
                    }
                }
                "The user credentials were incorrect." -> {
                    errData["text"] = ContextUtil.instance.getString(R.string.invalid_credentials)
                }
                else -> {
                    errData["text"] = apiError.message!!
                }
            }
        }
        // The loading UI is always hidden; the dialog shows only when some text is available.
        // With an empty fallback and no API message, no dialog is shown.
        onPreError()
        if (errData.get("text") != "") {
            showErrorMsg()
        }
    }

    /**
     * Failed to request API
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        // Network failures hide the loading UI directly instead of calling onPreError(), so
        // overrides of onPreError() or common() do not run here. The dialog is shown even when the
        // text is empty.
        super.onFailure(call, t)
        // hide loading UI
        getActionListener()?.handleAction("hideLoadingDlg")
        getActionListener()?.handleAction("hideRefresher")
        // show error message
        showErrorMsg()
    }

    /**
     * Show error message
     */
    private fun showErrorMsg() {
        // Passes the handler's own map, so later changes to errData are visible to anything that
        // keeps a reference to it.
        getActionListener()?.handleAction("showMsgDlg", errData)
    }

    /**
     * Handle API response
     */
    override fun onResponse(call: Call<T>, response: Response<T>?) {
        super.onResponse(call, response)
        // A null response returns without hiding the loading UI.
        if (response == null) return
        // request success
        if (response.errorBody() == null && response.isSuccessful) {
            // response content is not empty
            response.body()?.let {
                // common process
                onPreSuccess()
                // process specific logic
                onResponseOK(it)
                // Returning here stops onResponseNG() from also running after a successful body.
                // Responses that are not successful fall through this method without action.
                return
            }
            // empty response content
            onResponseNG()
        }
    }

    /**
     * When call back response is fail
     */
    open fun onResponseNG() {
        // Hides the loading UI before the dialog, the same order as in showApiErrorMsg.
        onPreError()
        showErrorMsg()
    }

    /**
     * When call back response is success
     */
    abstract fun onResponseOK(responseModel: T)

}
