/*
 * Drives the login screen's two network actions, sign-in and password reset, and reports their
 * outcomes through the ActionListener passed to the constructor. Each action waits for
 * AppService.getBaseUrl to invoke its callback. It then enqueues a call and hands it an
 * ApiResponseHandler subclass. That handler receives an error string and the same listener, and
 * its onResponseOK holds the success path.
 */
package com.renradex.sg.employee.modules.login.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.login.models.ApiResultModel
import com.renradex.sg.employee.modules.login.models.LoginEntryModel
import com.renradex.sg.employee.modules.login.models.OAuthModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.orhanobut.logger.Logger

class LoginViewModel(val actionListener: ActionListener) : BaseViewModel() {
    /**
     * The typed credentials go into a fresh LoginEntryModel. On success, the token fields are
     * saved, the main tab is requested and a "login" analytics event is recorded, in that order.
     */
    fun login(username: String, password: String) {
        val loginEntry = LoginEntryModel()
        loginEntry.username = username
        loginEntry.password = password

        // The call is built only after getBaseUrl invokes this callback; the callback's argument
        // is ignored.
        AppService.getBaseUrl { _ ->
            val call = AppService.authenticationAPI.getToken(loginEntry)
            // The wrong-username/password text is the message this handler is constructed with.
            call.enqueue(object : ApiResponseHandler<OAuthModel>(ContextUtil.getInstance().getString(R.string.wrong_username_password)) {
                override fun onResponseOK(responseModel: OAuthModel) {
                    // The notFirstRun flag is set to true again on every successful login.
                    SharedPreferenceManager.getInstance().putBoolean("notFirstRun", true)
                    Logger.d("user_hash=${responseModel.userHash}")

                    // Stores the username argument as typed, then the response's token fields
                    // under fixed keys. All of them are written before showMainTab is sent to the
                    // listener.
                    SharedPreferenceManager.getInstance().putString("username", username)
                    SharedPreferenceManager.getInstance().putString("accessToken", responseModel.accessToken)
                    SharedPreferenceManager.getInstance().putString("accessTokenType", responseModel.tokenType)
                    SharedPreferenceManager.getInstance().putString("userId", responseModel.userId)
                    SharedPreferenceManager.getInstance().putString("employeeId", responseModel.employeeId)
                    SharedPreferenceManager.getInstance().putString("companyId", responseModel.companyId)
                    SharedPreferenceManager.getInstance().putString("userHash", responseModel.userHash)

                    actionListener?.handleAction("showMainTab")

                    //record event to analytics
                    AnalyticsManager.getInstance().logEvent("login")
                }

                // Gives the handler base the same listener this view model reports to.
                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })
        }
    }

    /**
     * The loading dialog is requested before the base URL is resolved, so it is already showing
     * while the request runs.
     */
    fun resetPassword(email: String) {
        actionListener.handleAction("showLoadingDlg", mapOf(
                Pair("text", ContextUtil.getInstance().getString(R.string.resetting_password))
        ))

        AppService.getBaseUrl { _ ->
            val call = AppService.userAPI.resetPassword(email)

            call.enqueue(object : ApiResponseHandler<ApiResultModel>(ContextUtil.getInstance().getString(R.string.reset_password_error)) {
                override fun onResponseOK(responseModel: ApiResultModel) {
                    // The success dialog appears only when the status matches "ok" ignoring case
                    // and a message is present. For example, status "OK" with message "Sent" shows
                    // "Sent". Status "error", or a null message, makes this method do nothing.
                    if (responseModel.status?.toLowerCase() == "ok" && responseModel.message != null) {
                        // The message was checked as non-null in the condition above, which is
                        // what the !! below relies on.
                        actionListener?.handleAction("showMsgDlg", mapOf(
                                Pair("type", DialogType.SUCCESS),
                                Pair("text", responseModel.message!!)
                        ))
                    }
                }

                // Same listener as in login, supplied to the handler base.
                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })
        }
    }
}
