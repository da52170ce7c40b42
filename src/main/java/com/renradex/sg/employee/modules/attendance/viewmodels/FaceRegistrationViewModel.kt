package com.renradex.sg.employee.modules.attendance.viewmodels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.attendance.models.AttendanceAuthenticationStatus
import com.renradex.sg.employee.modules.attendance.models.StaffAuthenticationModel
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A staff's face registration: the user's own, or (isTimeAttendanceManager) a staff's opened by
 * a manager.
 */
class FaceRegistrationViewModel(var actionListener: ActionListener? = null) : BaseViewModel() {
    var isTimeAttendanceManager = false
    var staffAuthentication: StaffAuthenticationModel? = null
    var staffName: String? = null
    var staffId: String? = null

    // the registered photo (url or decoded content) or the one just taken
    var photoUrl: String? = null
    var photoBitmap: Bitmap? = null
    var photoUri: Uri? = null

    val statusDetails = mutableListOf<LabelValueModel>()

    /**
     * A null staffId gets the user's own registration. Ends with "authenticationStatusDone".
     */
    fun getStaffAuthentication(staffId: String?) {
        AppService.getBaseUrl {
            AppService.attendanceAPI.getStaffAuthentication(staffId)
                .enqueue(object : ApiResponseHandler<StaffModel>(ContextUtil.instance.getString(R.string.getting_auth_data_error)) {
                    override fun onResponseOK(responseModel: StaffModel) {
                        this@FaceRegistrationViewModel.staffId = responseModel.staffId ?: staffId
                        staffName = responseModel.name
                        photoUrl = responseModel.currentAuthentication?.data?.photo
                        photoBitmap = responseModel.currentAuthentication?.data?.photoContent?.let {
                            val bytes = Base64.decode(it, 0)
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        }
                        authenticationUpdated(responseModel.currentAuthentication, true)
                    }

                    override fun getActionListener(): ActionListener? = actionListener
                })
        }
    }

    /**
     * Sends photoUri as the staff's new registration (pending approval); "registerPhotoSuccess".
     */
    fun registerPhoto() {
        val uri = photoUri ?: return
        val photoPart = FileUtils.createFilePart("photo", uri).second
        AppService.getBaseUrl {
            AppService.attendanceAPI.registerPhoto(RequestBody.create(MultipartBody.FORM, staffId ?: ""), photoPart)
                .enqueue(object : ApiResponseHandler<StaffAuthenticationModel>(ContextUtil.instance.getString(R.string.photo_registration_error)) {
                    override fun onResponseOK(responseModel: StaffAuthenticationModel) {
                        authenticationUpdated(responseModel, false)
                        actionListener?.handleAction("registerPhotoSuccess")
                    }

                    override fun getActionListener(): ActionListener? = actionListener
                })
        }
    }

    /**
     * With doCommon false the loading dialog stays up on success (a new registration follows).
     */
    fun cancelRegistration(remarks: String, successAction: String, errMsg: String, doCommon: Boolean = true) {
        changeStatus(AttendanceAuthenticationStatus.CANCELLED.value, remarks, successAction, errMsg, doCommon)
    }

    fun updateAuthenticationStatus(status: String, remarks: String, successAction: String, errMsg: String) {
        changeStatus(status, remarks, successAction, errMsg, true)
    }

    private fun changeStatus(status: String, remarks: String, successAction: String, errMsg: String, doCommon: Boolean) {
        AppService.getBaseUrl {
            AppService.attendanceAPI.updateAuthenticationStatus(staffAuthentication?.id, status, remarks)
                .enqueue(object : ApiResponseHandler<StaffAuthenticationModel>(errMsg, doCommon) {
                    override fun onResponseOK(responseModel: StaffAuthenticationModel) {
                        authenticationUpdated(responseModel, false)
                        actionListener?.handleAction(successAction)
                    }

                    override fun getActionListener(): ActionListener? = actionListener
                })
        }
    }

    /**
     * Keeps the registration, rebuilds the status details and tells the screen (action: whether
     * the photo is shown again from the registration).
     */
    private fun authenticationUpdated(model: StaffAuthenticationModel?, updatePhoto: Boolean) {
        model?.updateStatus()
        staffAuthentication = model

        statusDetails.clear()
        statusDetails.add(LabelValueModel(ContextUtil.instance.getString(R.string.status),
            model?.statusName ?: ContextUtil.instance.getString(R.string.not_registered)))
        model?.let {
            statusDetails.add(LabelValueModel(ContextUtil.instance.getString(R.string.remarks), it.remark ?: "-"))
            statusDetails.add(LabelValueModel(ContextUtil.instance.getString(R.string.created_at), it.createdAt ?: "-"))
            statusDetails.add(LabelValueModel(ContextUtil.instance.getString(R.string.created_by), it.createdBy ?: "-"))
        }

        actionListener?.handleAction("authenticationStatusDone", mapOf("action" to updatePhoto))
    }
}
