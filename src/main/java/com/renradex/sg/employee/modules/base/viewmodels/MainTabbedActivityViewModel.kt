/*
 * Fetches the user's companies and the mobile settings through AppService, and each request starts
 * only after getBaseUrl calls back. Company results are saved into ProfileManager before the
 * caller's action string is passed to the listener. Settings results are reduced to a fixed
 * five-key map and sent as a "checkUpdate" action. Both handlers get the same company-settings
 * error text and obtain the listener through getActionListener.
 */
package com.renradex.sg.employee.modules.base.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.models.MobileSettingModel
import com.renradex.sg.employee.modules.base.models.UserCompanyModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel

import retrofit2.Call

class MainTabbedActivityViewModel(val actionListener: ActionListener) : BaseViewModel() {
    /**
     * The action is handed back to the listener after the save, so the caller can tell which flow
     * asked for companies. resetIndex goes straight to saveCompanies and defaults to true.
     */
    fun getUserCompanies(action: String, resetIndex: Boolean = true) {
        // The callback's argument is ignored; the callback only delays the request until
        // getBaseUrl invokes it.
        AppService.getBaseUrl { _ ->
            AppService.userAPI.getCompanies()
                    .enqueue(object : ApiResponseHandler<ListResponseModel<UserCompanyModel>>(ContextUtil.getInstance().getString(R.string.getting_company_settings_error)) {
                        override fun onResponseOK(responseModel: ListResponseModel<UserCompanyModel>) {
                            ProfileManager.getInstance().saveCompanies(responseModel.items, resetIndex)
                            // This runs after saveCompanies, so the listener can read the newly
                            // stored companies.
                            actionListener?.handleAction(action)
                        }

                        // Hands this view model's listener to the ApiResponseHandler base class.
                        override fun getActionListener(): ActionListener {
                            return this@MainTabbedActivityViewModel.actionListener
                        }
                    })
        }
    }

    fun getMobileSettings() {
        AppService.getBaseUrl { _ ->
            AppService.mobileAPI.getSettings()
                    .enqueue(object : ApiResponseHandler<PaginatedListResponseModel<MobileSettingModel>>(ContextUtil.getInstance().getString(R.string.getting_company_settings_error)) {
                        // The empty body means no listener call follows a failure, so checkUpdate
                        // is never sent for it.
                        override fun onFailure(call: Call<PaginatedListResponseModel<MobileSettingModel>>, t: Throwable) {

                        }

                        // The empty body replaces whatever the base class's common step does for
                        // this request.
                        override fun common() {

                        }

                        // Collects the update related settings and hands them to the listener
                        override fun onResponseOK(responseModel: PaginatedListResponseModel<MobileSettingModel>) {
                            val items = responseModel.items
                            // A null item list skips everything, and no checkUpdate action is
                            // sent.
                            if (items != null) {
                                // These defaults remain for keys that are absent or have null
                                // values, so the map always carries all five keys.
                                var uploadedVersionCode = ""
                                var forceUpdate = false
                                var pathUrl = ""
                                var nodefluxKey = ""
                                var nodefluxTimestamp = ""
                                // Each matched key moves on to the next model. If a key appears
                                // twice, the later value wins.
                                for (model in items) {
                                    if (model.key == "androidUploadedVersionCode" && model.value != null) {
                                        uploadedVersionCode = model.value!!
                                        continue
                                    }
                                    if (model.key == "androidForceUpdate" && model.value != null) {
                                        // Only the exact string "true" turns force update on;
                                        // "TRUE" or "1" leave it false.
                                        forceUpdate = model.value!! == "true"
                                        continue
                                    }
                                    if (model.key == "androidPathUrl" && model.value != null) {
                                        pathUrl = model.value!!
                                        continue
                                    }
                                    if (model.key == "nodefluxAuthorizationKey" && model.value != null) {
                                        nodefluxKey = model.value!!
                                        continue
                                    }
                                    if (model.key == "nodefluxTimestamp" && model.value != null) {
                                        nodefluxTimestamp = model.value!!
                                    }
                                }
                                // Every value is a String except androidForceUpdate, which is a
                                // Boolean, so readers must cast by key.
                                val data = mutableMapOf<String, Any>()
                                data["androidUploadedVersionCode"] = uploadedVersionCode
                                data["androidForceUpdate"] = forceUpdate
                                data["androidPathUrl"] = pathUrl
                                data["nodefluxAuthorizationKey"] = nodefluxKey
                                data["nodefluxTimestamp"] = nodefluxTimestamp
                                // For example, items holding only androidForceUpdate="true" give
                                // true for force update and empty strings for the other four keys.
                                actionListener?.handleAction("checkUpdate", data)
                            }
                        }

                        // Supplies the same listener the company request uses.
                        override fun getActionListener(): ActionListener {
                            return this@MainTabbedActivityViewModel.actionListener
                        }
                    })
        }
    }
}
