package com.renradex.sg.employee.modules.attendance.viewmodels

import android.net.Uri
import com.google.gson.Gson
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.attendance.models.AttendanceAuthenticationMethod
import com.renradex.sg.employee.modules.attendance.models.FaceAuthenticationSettingsModel
import com.renradex.sg.employee.modules.attendance.models.FaceCompareResponseModel
import com.renradex.sg.employee.modules.attendance.models.NodefluxCompareResponseModel
import com.renradex.sg.employee.modules.attendance.models.NodefluxLivenessResponseModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceDataModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceEntryModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceEntryResponseModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceFaceRecSource
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.base.models.UserCompanyModel
import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.services.api.NodefluxAdditionalParamsModel
import com.renradex.sg.employee.services.api.NodefluxEntryModel
import com.renradex.sg.employee.services.api.NodefluxLivenessAdditionalParamsModel
import com.renradex.sg.employee.services.api.NodefluxLivenessEntryModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.base.FaceService
import com.renradex.sg.employee.services.base.NodefluxService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.ListResponseModel
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.orhanobut.logger.Logger
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class MobileClockingViewModel(var actionListener: ActionListener? = null) : BaseViewModel() {

    companion object {
        const val GETTING_AUTHENTICATION_DONE = "gettingAuthenticationDone"
        const val GETTING_LAST_TIMING_SUCCESS = "gettingLastTimingSuccess"
        const val GETTING_LAST_TIMING_ERROR = "gettingLastTimingError"
        const val FACE_CANNOT_BE_RECOGNIZED = "faceCannotBeRecognized"
        const val FACE_RECOGNIZED = "faceRecognized"
        const val CLOCKING_SUCCESS = "clockingSuccess"
        const val COMPANIES_RELOADED = "userCompaniesReloaded"
        const val NO_AUTHENTICATION_FOUND = "noAuthenticationFound"
        const val FACE_MIGRATION_FAILED = "faceMigrationFailed"
        const val WITHOUT_FR = "withoutFR"

        const val FACE_AUTHENTICATION = "Face Authentication"
        const val FACE_AUTHENTICATION_ERROR = "Face Authentication Error"

        const val CLOCKING_TIME_IN = 0
        const val CLOCKING_TIME_OUT = 1
    }

    var staffModel: StaffModel? = null

    fun getStaffAuthentication() {
        AppService.getBaseUrl { AppService.staffAPI
            .getList(1, 1,
                ProfileManager.instance.employeeId)
            .enqueue(object: ApiResponseHandler<PaginatedListResponseModel<StaffModel>>(ContextUtil.instance.getString(R.string.getting_auth_data_error)) {
                override fun onResponseOK(responseModel: PaginatedListResponseModel<StaffModel>) {
                    if (!responseModel.items.isNullOrEmpty()) {
                        val currentCompany = ProfileManager.instance.currentCompany
                        val allowStaffMobileTimeIn = currentCompany?.settings?.allowStaffMobileTimeIn
                            ?: false
                        val accessFeatureFaceRecognition =
                            currentCompany?.settings?.accessFeatureFaceRecognition ?: false
                        val nodefluxIsApplied = currentCompany?.settings?.nodefluxIsApplied ?: false

                        staffModel = responseModel.items!![0]
                        if (allowStaffMobileTimeIn && !accessFeatureFaceRecognition) {
                            actionListener?.handleAction(WITHOUT_FR)
                        } else {
                            if (staffModel?.currentAuthentication != null) {
                                actionListener?.handleAction(GETTING_AUTHENTICATION_DONE)
                            } else if (nodefluxIsApplied) {
                                checkFaceMigration()
                            } else {
                                actionListener?.handleAction(NO_AUTHENTICATION_FOUND)
                            }
                        }
                    } else {
                        actionListener?.handleAction(NO_AUTHENTICATION_FOUND)
                    }
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })}
    }

    fun checkFaceMigration() {
        AppService.getBaseUrl { AppService.attendanceAPI
            .getTimeAttendanceData(1, 1)
            .enqueue(object: ApiResponseHandler<PaginatedListResponseModel<TimeAttendanceDataModel>>(ContextUtil.instance.getString(R.string.getting_last_timing_error)) {
                override fun onResponseOK(responseModel: PaginatedListResponseModel<TimeAttendanceDataModel>) {
                    val items = responseModel.items
                    if (items != null) {
                        if (items.isNotEmpty()) {
                            actionListener?.handleAction(FACE_MIGRATION_FAILED)
                        } else {
                            actionListener?.handleAction(NO_AUTHENTICATION_FOUND)
                        }
                    }
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })
        }
    }

    fun getLastTimingDetails() {
        AppService.getBaseUrl { AppService.attendanceAPI
            .getTimeAttendanceData(1, 1)
            .enqueue(object: ApiResponseHandler<PaginatedListResponseModel<TimeAttendanceDataModel>>(ContextUtil.instance.getString(R.string.getting_last_timing_error)) {
                override fun onResponseOK(responseModel: PaginatedListResponseModel<TimeAttendanceDataModel>) {
                    val items = responseModel.items
                    if (items != null) {
                        if (items.isNotEmpty()) {
                            actionListener?.handleAction(GETTING_LAST_TIMING_SUCCESS, mapOf("data" to items[0]))
                        } else {
                            actionListener?.handleAction(GETTING_LAST_TIMING_ERROR)
                        }
                    }
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })
        }
    }

    fun authenticateFace(imageUri: Uri) {
        var method = AttendanceAuthenticationMethod.FACE_PLUS_PLUS.value
        val typeMethod = staffModel?.currentAuthentication?.typeMethod
        if (typeMethod != null) {
            method = typeMethod.toInt()
        }

        if (method == AttendanceAuthenticationMethod.NODEFLUX.value) {
            nodefluxCompareFace(imageUri)
        } else {
            facePlusPlusCompareFace(imageUri)
        }
    }

    fun facePlusPlusCompareFace(imageUri: Uri) {
        val params = FaceService.prepareParams()
        val faceToken = staffModel?.currentAuthentication?.data?.faceToken
        if (faceToken != null) {
            params["face_token1"] = RequestBody.create(MultipartBody.FORM, faceToken)
        }

        val imgFile = FileUtils.createFilePart("image_file2", imageUri)
        val requestLog = "{\"face_token1\":\"" + faceToken + "\"}"
        FaceService.faceAPI.compareFace(params, imgFile.second)
            .enqueue(object : ApiResponseHandler<FaceCompareResponseModel>(ContextUtil.instance.getString(R.string.face_authentication_error)) {
                override fun onResponseOK(responseModel: FaceCompareResponseModel) {
                    reportLog(FACE_AUTHENTICATION, requestLog, Gson().toJson(responseModel))
                    if (responseModel.faces2 != null && responseModel.faces2?.size != 1) {
                        actionListener?.handleAction("hideLoadingDlg")
                        actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.no_single_face_found)))
                    } else if (responseModel.confidence != null) {
                        val confidenceLevel = ProfileManager.instance.faceAuthenticationSettings?.confidenceLevel ?: FaceAuthenticationSettingsModel.DEFAULT_CONFIDENCE_LEVEL
                        Logger.d("confidence=" + responseModel.confidence + ", confidenceLevel=" + confidenceLevel)

                        if (responseModel.confidence!! >= confidenceLevel) {
                            actionListener?.handleAction(FACE_RECOGNIZED)
                            AnalyticsManager.instance.logEvent("mobile_clocking_success")
                        } else {
                            actionListener?.handleAction("hideLoadingDlg")
                            actionListener?.handleAction(FACE_CANNOT_BE_RECOGNIZED)
                            AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                        }
                    } else {
                        actionListener?.handleAction("hideLoadingDlg")
                        actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.face_authentication_error)))
                        AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                    }
                }

                override fun handleApiError(apiError: String) {
                    super.handleApiError(apiError)
                    reportLog(FACE_AUTHENTICATION_ERROR, requestLog, apiError, "")
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }

                override fun onPreSuccess() {}
            })
    }

    fun nodefluxCompareFace(imageUri: Uri) {
        val data = NodefluxEntryModel()
        data.additionalParams =
            NodefluxAdditionalParamsModel()
        data.images = ArrayList()

        val faceToken = staffModel?.currentAuthentication?.data?.faceToken
        if (faceToken != null) {
            data.additionalParams!!.face_id = faceToken
        }
        data.images!!.add("data:image/jpeg;base64," + FileUtils.encodeImage(imageUri))
        val requestLog = "{\"face_token\":\"" + faceToken + "\"}"

        val livenessData = NodefluxLivenessEntryModel()
        livenessData.additionalParams =
            NodefluxLivenessAdditionalParamsModel()
        livenessData.images = ArrayList()
        livenessData.images!!.add("data:image/jpeg;base64," + FileUtils.encodeImage(imageUri))

        val accessFeatureFaceLiveness =
            ProfileManager.instance.currentCompany?.settings?.accessFeatureFaceLiveness ?: false
        if (accessFeatureFaceLiveness) {
            // Liveness must pass before the face is compared
            NodefluxService.nodefluxLivenessAPI.checkLiveness(livenessData)
                .enqueue(object : ApiResponseHandler<NodefluxLivenessResponseModel>(ContextUtil.instance.getString(R.string.face_authentication_error)) {
                    override fun onResponseOK(responseModel: NodefluxLivenessResponseModel) {
                        if (responseModel.result.isNullOrEmpty()) {
                            actionListener?.handleAction("hideLoadingDlg")
                            actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.no_single_face_found)))
                        } else {
                            val liveness = responseModel.result!![0].faceLiveness
                            if (liveness != null && liveness.liveness != null) {
                                val livenessLevel = ProfileManager.instance.faceAuthenticationSettings?.confidenceLevel ?: FaceAuthenticationSettingsModel.DEFAULT_CONFIDENCE_LEVEL
                                Logger.d("liveness=" + liveness.liveness + ", livenessLevel=" + livenessLevel)
                                if (liveness.liveness!! >= livenessLevel) {
                                    NodefluxService.nodefluxAPI.compareFace(data)
                                        .enqueue(object: ApiResponseHandler<NodefluxCompareResponseModel>(ContextUtil.instance.getString(R.string.face_authentication_error)) {
                                            override fun onResponseOK(responseModel: NodefluxCompareResponseModel) {
                                                reportLog(FACE_AUTHENTICATION, requestLog, Gson().toJson(responseModel), "liveness=" + liveness.liveness!!)
                                                if (responseModel.result.isNullOrEmpty()) {
                                                    actionListener?.handleAction("hideLoadingDlg")
                                                    actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.no_single_face_found)))
                                                } else {
                                                    val faceMatch = responseModel.result!![0].faceMatch
                                                    if (faceMatch != null && faceMatch.similarity != null) {
                                                        val confidenceLevel = ProfileManager.instance.faceAuthenticationSettings?.confidenceLevel ?: FaceAuthenticationSettingsModel.DEFAULT_CONFIDENCE_LEVEL
                                                        Logger.d("confidence=" + faceMatch.similarity + ", confidenceLevel=" + confidenceLevel)
                                                        if (faceMatch.similarity!! >= confidenceLevel) {
                                                            actionListener?.handleAction(FACE_RECOGNIZED)
                                                            AnalyticsManager.instance.logEvent("mobile_clocking_success")
                                                        } else {
                                                            actionListener?.handleAction("hideLoadingDlg")
                                                            actionListener?.handleAction(FACE_CANNOT_BE_RECOGNIZED)
                                                            AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                                                        }
                                                    } else {
                                                        actionListener?.handleAction("hideLoadingDlg")
                                                        actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.face_authentication_error)))
                                                        AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                                                    }
                                                }
                                            }

                                            override fun handleApiError(apiError: String) {
                                                super.handleApiError(apiError)
                                                reportLog(FACE_AUTHENTICATION_ERROR, requestLog, apiError, "")
                                            }

                                            override fun getActionListener(): ActionListener? {
                                                return actionListener
                                            }

                                            override fun onPreSuccess() {}
                                        })
                                } else {
                                    actionListener?.handleAction("hideLoadingDlg")
                                    actionListener?.handleAction(FACE_CANNOT_BE_RECOGNIZED)
                                    AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                                }
                            } else {
                                actionListener?.handleAction("hideLoadingDlg")
                                actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.face_authentication_error)))
                                AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                            }
                        }
                    }

                    override fun handleApiError(apiError: String) {
                        super.handleApiError(apiError)
                        reportLog(FACE_AUTHENTICATION_ERROR, requestLog, apiError, "")
                    }

                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }

                    override fun onPreSuccess() {}
                })
        } else {
            NodefluxService.nodefluxAPI.compareFace(data)
                .enqueue(object: ApiResponseHandler<NodefluxCompareResponseModel>(ContextUtil.instance.getString(R.string.face_authentication_error)) {
                    override fun onResponseOK(responseModel: NodefluxCompareResponseModel) {
                        reportLog(FACE_AUTHENTICATION, requestLog, Gson().toJson(responseModel))
                        if (responseModel.result.isNullOrEmpty()) {
                            actionListener?.handleAction("hideLoadingDlg")
                            actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.no_single_face_found)))
                        } else {
                            val faceMatch = responseModel.result!![0].faceMatch
                            if (faceMatch != null && faceMatch.similarity != null) {
                                val confidenceLevel = ProfileManager.instance.faceAuthenticationSettings?.confidenceLevel ?: FaceAuthenticationSettingsModel.DEFAULT_CONFIDENCE_LEVEL
                                Logger.d("confidence=" + faceMatch.similarity + ", confidenceLevel=" + confidenceLevel)
                                if (faceMatch.similarity!! >= confidenceLevel) {
                                    actionListener?.handleAction(FACE_RECOGNIZED)
                                    AnalyticsManager.instance.logEvent("mobile_clocking_success")
                                } else {
                                    actionListener?.handleAction("hideLoadingDlg")
                                    actionListener?.handleAction(FACE_CANNOT_BE_RECOGNIZED)
                                    AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                                }
                            } else {
                                actionListener?.handleAction("hideLoadingDlg")
                                actionListener?.handleAction("showMsgDlg", mapOf("type" to DialogType.ERROR, "text" to ContextUtil.instance.getString(R.string.face_authentication_error)))
                                AnalyticsManager.instance.logEvent("mobile_clocking_failed")
                            }
                        }
                    }

                    override fun handleApiError(apiError: String) {
                        super.handleApiError(apiError)
                        reportLog(FACE_AUTHENTICATION_ERROR, requestLog, apiError, "")
                    }

                    override fun getActionListener(): ActionListener? {
                        return actionListener
                    }

                    override fun onPreSuccess() {}
                })
        }
    }

    fun addTimeAttendanceEntry(staffId: String, location: String, locationId: Int? = null, companyId: String = ProfileManager.instance.companyId,
                               source: String = TimeAttendanceFaceRecSource.STAFF.value) {
        val currentCompany = ProfileManager.instance.currentCompany
        val allowStaffMobileTimeIn = currentCompany?.settings?.allowStaffMobileTimeIn ?: false
        val accessFeatureFaceRecognition = currentCompany?.settings?.accessFeatureFaceRecognition ?: false

        val entryModel = TimeAttendanceEntryModel()
        entryModel.userId = ProfileManager.instance.userId
        entryModel.staffId = staffId
        entryModel.companyId = companyId
        entryModel.source = source
        val method = staffModel?.currentAuthentication?.typeMethod
        if (method != null && method.toInt() == AttendanceAuthenticationMethod.NODEFLUX.value) {
            entryModel.externalApiSource = AttendanceAuthenticationMethod.NODEFLUX.valueStr
        }
        if (allowStaffMobileTimeIn && !accessFeatureFaceRecognition) {
            entryModel.externalApiSource = null
        }
        entryModel.locationId = locationId
        entryModel.location = location
        AppService.getBaseUrl { AppService.attendanceAPI
            .addTimeAttendanceEntry(entryModel)
            .enqueue(object: ApiResponseHandler<TimeAttendanceEntryResponseModel>(ContextUtil.instance.getString(R.string.timing_operation_error)) {
                override fun onResponseOK(responseModel: TimeAttendanceEntryResponseModel) {
                    actionListener?.handleAction(CLOCKING_SUCCESS, mapOf("data" to responseModel))
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })}
    }

    fun reportLog(category: String, request: String?, response: String?, other: String? = "") {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("category", category)
            .addFormDataPart("request", if (request.isNullOrEmpty()) "" else request)
            .addFormDataPart("response", if (response.isNullOrEmpty()) "" else response)
            .addFormDataPart("other_info", ProfileManager.instance.loginInfo + other)
        val requestBody = builder.build()

        AppService.getBaseUrl { AppService.systemAPI.report(requestBody)
                .enqueue(object : ApiResponseHandler<ResponseBody>() {
                    override fun onResponseOK(responseModel: ResponseBody) {}
                })}
    }

    fun getUserCompanies(action: String, resetIndex: Boolean = true) {
        AppService.getBaseUrl { AppService.userAPI
            .getCompanies()
            .enqueue(object: ApiResponseHandler<ListResponseModel<UserCompanyModel>>(ContextUtil.instance.getString(R.string.getting_company_settings_error)) {
                override fun onResponseOK(responseModel: ListResponseModel<UserCompanyModel>) {
                    ProfileManager.instance.saveCompanies(responseModel.items, resetIndex)
                    actionListener?.handleAction(action)
                }

                override fun getActionListener(): ActionListener? {
                    return actionListener
                }
            })}
    }
}
