/*
 * Fetches the employee's basic information from the staff API and turns it into two things: a
 * header with name, job title, avatar URL and role list, and a series of titled field cards whose
 * set depends on the company's country. callAPI sends the request through the inherited card-list
 * machinery. createCards takes a model, caches it, clears avatar state, refreshes the header and
 * adds the cards. Once the initial data is done, getData only redraws the header from the cached
 * model instead of fetching again. uploadPhoto posts a new avatar and clears that flag, so the
 * following getData goes through the full path again.
 */
package com.renradex.sg.employee.modules.home.viewmodels

import android.graphics.Bitmap
import android.net.Uri

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.CompanyCountry
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.modules.home.models.EmployeeRoleModel
import com.renradex.sg.employee.modules.home.models.UserBasicInfoModel
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.FieldInfoModel
import com.orhanobut.logger.Logger

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class UserBasicInfoViewModel : SimpleCardViewListViewModel<UserBasicInfoModel>() {
    /**
     * Filled in place by setRoles, so anyone holding this list reference sees each refresh; every
     * header update replaces its contents wholesale rather than merging.
     */
    val listEmployeeRoles: MutableList<EmployeeRoleModel> = ArrayList()
    /**
     * Maps a role name string (the value of an EmployeeRole constant) to its drawable; 14 entries
     * are filled once in init, and a role whose name has no entry gets a null icon.
     */
    private val roleIconMap: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Last model passed to createCards; while it is still null, updateUserHeaderView does nothing
     * and no "reload" action is sent.
     */
    private var userBasicInfo: UserBasicInfoModel? = null
    /**
     * Written only when the model carries a non-null avatar display value, and cleared by
     * resetAvatarData, so after createCards it stays null for an employee without an avatar.
     */
    var avatarUrl: String? = null
    /**
     * Only cleared in this class, by resetAvatarData; like avatarBitmap, it is assigned from
     * outside.
     */
    var avatarUri: Uri? = null
    var avatarBitmap: Bitmap? = null

    init {
        roleIconMap[EmployeeRole.COMPANY_MANAGER.value] = R.drawable.role_company_manager
        roleIconMap[EmployeeRole.PAYROLL_MANAGER.value] = R.drawable.role_payroll_manager
        roleIconMap[EmployeeRole.PAYROLL_APPROVING_OFFICER.value] = R.drawable.role_payroll_approving_officer
        roleIconMap[EmployeeRole.STAFF_MANAGER.value] = R.drawable.role_staff_manager
        roleIconMap[EmployeeRole.LEAVE_MANAGER.value] = R.drawable.role_leave_manager
        roleIconMap[EmployeeRole.LEAVE_APPROVING_OFFICER.value] = R.drawable.role_leave_approving_officer
        roleIconMap[EmployeeRole.LEAVE_RECOMMENDING_OFFICER.value] = R.drawable.role_leave_recommending_officer
        roleIconMap[EmployeeRole.CLAIM_MANAGER.value] = R.drawable.role_claim_manager
        roleIconMap[EmployeeRole.CLAIM_APPROVER.value] = R.drawable.role_claim_approver
        roleIconMap[EmployeeRole.CLAIM_RECOMMENDER.value] = R.drawable.role_claim_recommender
        roleIconMap[EmployeeRole.TIME_ATTENDANCE_MANAGER.value] = R.drawable.role_time_attendance_manager
        roleIconMap[EmployeeRole.TIME_ATTENDANCE_APPROVER.value] = R.drawable.role_time_attendance_approver
        roleIconMap[EmployeeRole.TIME_ATTENDANCE_TIMESHEET_MANAGER.value] = R.drawable.role_time_attendance_timesheet_manager
        roleIconMap[EmployeeRole.EMPLOYEE_PERMISSIONS_MANAGER.value] = R.drawable.role_employee_permissions_manager
    }

    /**
     * After the initial load, skips the inherited fetch and only re-sends the header from the
     * cached model; uploadPhoto sets gettingInitDataDone to false so the next call goes through
     * super.getData again.
     */
    override fun getData(isInit: Boolean) {
        Logger.d("gettingInitDataDone=$gettingInitDataDone")
        if (gettingInitDataDone) {
            updateUserHeaderView()
        } else {
            super.getData(isInit)
        }
    }

    /**
     * The role objects returned by getRoles are tagged and stored themselves, not copied. For
     * example, a role whose name equals the CLAIM_APPROVER value gets
     * R.drawable.role_claim_approver, while an unknown name gets null.
     */
    private fun setRoles(listRoles: List<EmployeeRoleModel>) {
        listEmployeeRoles.clear()
        for (role in listRoles) {
            role.imageResource = roleIconMap[role.name]
            listEmployeeRoles.add(role)
        }
    }

    /**
     * Builds the map sent with the "reload" action: "text" is the display name, "title" the job
     * title and "url" the avatar URL, which is left out when the avatar or its display value is
     * null. Roles are refreshed before the action fires, so the listener sees the new role list.
     */
    private fun updateUserHeaderView() {
        val infoModel = userBasicInfo
        if (infoModel != null) {
            val infoData: MutableMap<String, Any> = LinkedHashMap()
            infoData["text"] = infoModel.getDisplayName()
            infoData["title"] = infoModel.getJobTitleText()
            val avatar = infoModel.avatar
            if (avatar != null) {
                val avatarUrlStr: String? = avatar.getDisplayValueStr()
                if (avatarUrlStr != null) {
                    infoData["url"] = avatarUrlStr
                    avatarUrl = avatarUrlStr
                }
            }
            setRoles(infoModel.getRoles())
            actionListener?.handleAction("reload", infoData)
        }
    }

    /**
     * Avatar state is cleared before the header update, so an avatarUrl from an earlier model
     * never survives when the new one has no avatar.
     */
    override fun createCards(employee: UserBasicInfoModel) {
        userBasicInfo = employee

        // clear cached avatar data
        resetAvatarData()

        // fill up user header
        updateUserHeaderView()
        var cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.employee_basic_info))
        // Keeps fields with null values visible on this card; the later cards keep whatever
        // CardViewInfoModel uses by default.
        cardInfo.showNullValues = true

        // Fields that have a translation are wrapped with ?.combineFieldDisplay, so when the main
        // field is null the list entry is null and its translation is dropped as well.
        var displayFields = listOf(
            employee.title?.combineFieldDisplay(
                employee.titleTranslation
            ),
            employee.name?.combineFieldDisplay(
                employee.nameTranslation
            ),
            employee.surname,
            employee.fullName,
            employee.middleName?.combineFieldDisplay(
                employee.middleNameTranslation
            ),
            employee.lastName?.combineFieldDisplay(
                employee.lastNameTranslation
            ),
            employee.suffixName,
            employee.chineseName,
            employee.employeeId,
            employee.staffDepartment,
            employee.nickName,
            employee.idNumber,
            employee.passportExpiryDate,
            employee.workPermitId,
            employee.email,
            employee.privateEmail,
            employee.gender,
            employee.dob,
            employee.residencyStatus,
            employee.residencyType,
            employee.nationality,
            employee.race,
            employee.religion,
            employee.accessPayroll
        )
        addCard(cardInfo, displayFields)

        // populate fields based on country
        if (ProfileManager.instance.isCompanyCountry(CompanyCountry.THAILAND)) {
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.other_settings))
            addCard(cardInfo, listOf(employee.contactMobileNumber))

            // Contact info. Display it breakdown.
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.registration_address))
            displayFields =
                listOf(
                    employee.contactAddressLine1?.combineFieldDisplay(
                        employee.contactAddressLine1Translation
                    ),
                    employee.contactAddressLine2?.combineFieldDisplay(
                        employee.contactAddressLine2Translation
                    ),
                    employee.contactAddressLine3?.combineFieldDisplay(
                        employee.contactAddressLine3Translation
                    ),
                    employee.contactAddressLine4?.combineFieldDisplay(
                        employee.contactAddressLine4Translation
                    ),
                    employee.contactAddressCity?.combineFieldDisplay(
                        employee.contactAddressCityTranslation
                    ),
                    employee.contactAddressState?.combineFieldDisplay(
                        employee.contactAddressStateTranslation
                    ),
                    employee.contactAddressPostalCode?.combineFieldDisplay(
                        employee.contactAddressPostalCodeTranslation
                    ),
                    employee.contactAddressCountry?.combineFieldDisplay(
                        employee.contactAddressCountryTranslation
                    )
                )
            addCard(cardInfo, displayFields)

            // Mailing info. Display it breakdown.
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.mailing_address))
            displayFields =
                listOf(
                    employee.postalLine1?.combineFieldDisplay(
                        employee.postalLine1Translation
                    ),
                    employee.postalLine2?.combineFieldDisplay(
                        employee.postalLine2Translation
                    ),
                    employee.postalLine3?.combineFieldDisplay(
                        employee.postalLine3Translation
                    ),
                    employee.postalLine4?.combineFieldDisplay(
                        employee.postalLine4Translation
                    ),
                    employee.postalCity?.combineFieldDisplay(
                        employee.postalCityTranslation
                    ),
                    employee.postalPostalState?.combineFieldDisplay(
                        employee.postalPostalStateTranslation
                    ),
                    employee.postalPostalCode?.combineFieldDisplay(
                        employee.postalPostalCodeTranslation
                    ),
                    employee.postalCountry?.combineFieldDisplay(
                        employee.postalCountryTranslation
                    )
                )
            addCard(cardInfo, displayFields)
        } else {
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.other_settings))
            displayFields =
                listOf(
                    employee.contactMobileNumber,
                    employee.contactAddressLine1,
                    employee.contactAddressLine2,
                    employee.contactAddressPostalCode,
                    employee.maritalStatus,
                    employee.spouseName,
                    employee.spouseIdNumber,
                    employee.spouseNationality
                )
            addCard(cardInfo, displayFields)
        }

        // contact details - hong kong
        if (ProfileManager.instance.isCompanyCountry(CompanyCountry.HONGKONG)) {
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.residential_address))
            displayFields =
                listOf(
                    employee.residentialStreetName,
                    employee.residentialBuildingName,
                    employee.residentialEstate,
                    employee.residentialDistrict,
                    employee.residentialBlockNumber,
                    employee.residentialFlatNumber,
                    employee.residentialFloorNumber,
                    employee.residentialAddressArea,
                    employee.residentialAddressAreaOther,
                    employee.residentialPostalCode,
                    employee.residentialCountry
                )
            addCard(cardInfo, displayFields)
            cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.postal_address))
            displayFields =
                listOf(employee.postalAddress1, employee.postalAddress2, employee.postalPostalCode, employee.postalCountry)
            addCard(cardInfo, displayFields)
        }

        // permissions
        cardInfo = CardViewInfoModel(ContextUtil.instance.getString(R.string.access_permissions))
        displayFields = listOf(employee.accessHR, employee.accessPermissions)
        addCard(cardInfo, displayFields)
    }

    override fun callAPI() {
        // The request is built only inside the getBaseUrl callback, whose argument is ignored; the
        // inherited handleCallback takes over the response.
        AppService.getBaseUrl { _ ->
            val call = AppService.staffAPI.getBasicInfo()
            handleCallback(call)
        }
    }

    /**
     * Extends the inherited reset by also clearing the cached avatar URL, URI and bitmap.
     */
    override fun reset() {
        super.reset()
        resetAvatarData()
    }

    override fun getNoItemsText(): String {
        return ContextUtil.instance.getString(R.string.no_user_basic_info_found)
    }

    fun uploadPhoto(imageUri: Uri) {
        val requestArgs: MutableMap<String, RequestBody> = LinkedHashMap()
        // Staff and company ids come from ProfileManager and go out as multipart form text fields.
        // The image part is built before the base URL is resolved, and only the second element of
        // the pair from createFilePart is sent.
        requestArgs["staff_id"] = RequestBody.create(okhttp3.MultipartBody.FORM, ProfileManager.instance.getEmployeeId())
        requestArgs["company_id"] = RequestBody.create(okhttp3.MultipartBody.FORM, ProfileManager.instance.getCompanyId())
        val imageParts = FileUtils.createFilePart("file_photo", imageUri)

        // API call to save the avatar
        AppService.getBaseUrl { _ ->
            val saveCall = AppService.staffAPI.uploadPhoto(requestArgs, imageParts.second)
            val errMsg = ContextUtil.instance.getString(R.string.save_avatar_error)
            // getActionListener below gives the handler this view model's listener, the same one
            // that receives "apiRequest" on success.
            saveCall.enqueue(object : ApiResponseHandler<ResponseBody>(errMsg) {
                override fun onResponseOK(responseModel: ResponseBody) {
                    // On success, only the "apiRequest" action is signalled. Failures are reported
                    // by the handler using save_avatar_error.
                    // the next getData fetches the info again, so the header carries the new avatar URL
                    gettingInitDataDone = false
                    this@UserBasicInfoViewModel.actionListener?.handleAction("apiRequest")
                }

                override fun getActionListener(): ActionListener? {
                    return this@UserBasicInfoViewModel.actionListener
                }
            })
        }
    }

    /**
     * Public so code outside this class can drop a picked image; createCards and reset call it as
     * well.
     */
    fun resetAvatarData() {
        avatarBitmap = null
        avatarUri = null
        avatarUrl = null
    }
}
