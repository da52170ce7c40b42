/*
 * Holds one user's profile as nullable FieldInfoModel entries, each bound to a JSON key by a Moshi
 * @Json annotation, and derives a display name, a job title string and a role list from a few of
 * them. Each property starts as null and stays null unless the parsed JSON sets it. The three
 * methods only read the properties and change nothing, so they can be called in any order once the
 * model has been filled.
 */
package com.renradex.sg.employee.modules.home.models

import com.renradex.sg.employee.services.models.FieldInfoModel
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

/**
 * Model for a user's basic info fields.
 */
class UserBasicInfoModel : SerializableModel() {
    @Json(name = "id")
    var id: FieldInfoModel? = null

    @Json(name = "avatar")
    var avatar: FieldInfoModel? = null

    @Json(name = "name")
    var name: FieldInfoModel? = null

    @Json(name = "middle_name")
    var middleName: FieldInfoModel? = null

    @Json(name = "last_name")
    var lastName: FieldInfoModel? = null

    @Json(name = "chinese_name")
    var chineseName: FieldInfoModel? = null

    /**
     * fullName comes first in getDisplayName's name order, so it leads the built name whenever its
     * value is non-null.
     */
    @Json(name = "full_name")
    var fullName: FieldInfoModel? = null

    @Json(name = "surname")
    var surname: FieldInfoModel? = null

    @Json(name = "title")
    var title: FieldInfoModel? = null

    @Json(name = "suffix_name")
    var suffixName: FieldInfoModel? = null

    @Json(name = "nick_name")
    var nickName: FieldInfoModel? = null

    @Json(name = "gender")
    var gender: FieldInfoModel? = null

    @Json(name = "dob")
    var dob: FieldInfoModel? = null

    @Json(name = "nationality")
    var nationality: FieldInfoModel? = null

    @Json(name = "id_number")
    var idNumber: FieldInfoModel? = null

    @Json(name = "religion")
    var religion: FieldInfoModel? = null

    @Json(name = "marital_status")
    var maritalStatus: FieldInfoModel? = null

    @Json(name = "spouse_name")
    var spouseName: FieldInfoModel? = null

    @Json(name = "spouse_id_number")
    var spouseIdNumber: FieldInfoModel? = null

    @Json(name = "spouse_nationality")
    var spouseNationality: FieldInfoModel? = null

    @Json(name = "email")
    var email: FieldInfoModel? = null

    @Json(name = "private_email")
    var privateEmail: FieldInfoModel? = null

    @Json(name = "staff_department")
    var staffDepartment: FieldInfoModel? = null

    @Json(name = "employee_id")
    var employeeId: FieldInfoModel? = null

    /**
     * getJobTitleText reads only this field's value, which it expects to be a String or null.
     */
    @Json(name = "job_title")
    var jobTitle: FieldInfoModel? = null

    /**
     * getRoles needs value and displayValue here to be lists of strings in matching order, where
     * the label for a key sits at the same index.
     */
    @Json(name = "access_permissions")
    var accessPermissions: FieldInfoModel? = null

    @Json(name = "race")
    var race: FieldInfoModel? = null

    @Json(name = "residency_status")
    var residencyStatus: FieldInfoModel? = null

    @Json(name = "residency_type")
    var residencyType: FieldInfoModel? = null

    @Json(name = "work_permit_id")
    var workPermitId: FieldInfoModel? = null

    @Json(name = "residential_country")
    var residentialCountry: FieldInfoModel? = null

    @Json(name = "residential_address_area_other")
    var residentialAddressAreaOther: FieldInfoModel? = null

    @Json(name = "residential_address_area")
    var residentialAddressArea: FieldInfoModel? = null

    @Json(name = "residential_postal_code")
    var residentialPostalCode: FieldInfoModel? = null

    @Json(name = "residential_block_number")
    var residentialBlockNumber: FieldInfoModel? = null

    @Json(name = "residential_street_name")
    var residentialStreetName: FieldInfoModel? = null

    @Json(name = "residential_floor_number")
    var residentialFloorNumber: FieldInfoModel? = null

    @Json(name = "residential_flat_number")
    var residentialFlatNumber: FieldInfoModel? = null

    @Json(name = "residential_estate")
    var residentialEstate: FieldInfoModel? = null

    @Json(name = "residential_building_name")
    var residentialBuildingName: FieldInfoModel? = null

    @Json(name = "residential_district")
    var residentialDistrict: FieldInfoModel? = null

    @Json(name = "company_country")
    var companyCountry: FieldInfoModel? = null

    @Json(name = "contact_address_country")
    var contactAddressCountry: FieldInfoModel? = null

    @Json(name = "contact_address_country_translation")
    var contactAddressCountryTranslation: FieldInfoModel? = null

    @Json(name = "contact_address_postal_code")
    var contactAddressPostalCode: FieldInfoModel? = null

    @Json(name = "contact_address_postal_code_translation")
    var contactAddressPostalCodeTranslation: FieldInfoModel? = null

    @Json(name = "contact_address_state")
    var contactAddressState: FieldInfoModel? = null

    @Json(name = "contact_address_state_translation")
    var contactAddressStateTranslation: FieldInfoModel? = null

    @Json(name = "contact_address_city")
    var contactAddressCity: FieldInfoModel? = null

    @Json(name = "contact_address_city_translation")
    var contactAddressCityTranslation: FieldInfoModel? = null

    @Json(name = "contact_address_line_1")
    var contactAddressLine1: FieldInfoModel? = null

    @Json(name = "contact_address_line_1_translation")
    var contactAddressLine1Translation: FieldInfoModel? = null

    @Json(name = "contact_address_line_2")
    var contactAddressLine2: FieldInfoModel? = null

    @Json(name = "contact_address_line_2_translation")
    var contactAddressLine2Translation: FieldInfoModel? = null

    @Json(name = "contact_address_line_3")
    var contactAddressLine3: FieldInfoModel? = null

    @Json(name = "contact_address_line_3_translation")
    var contactAddressLine3Translation: FieldInfoModel? = null

    @Json(name = "contact_address_line_4")
    var contactAddressLine4: FieldInfoModel? = null

    @Json(name = "contact_address_line_4_translation")
    var contactAddressLine4Translation: FieldInfoModel? = null

    @Json(name = "postal_country")
    var postalCountry: FieldInfoModel? = null

    @Json(name = "postal_country_translation")
    var postalCountryTranslation: FieldInfoModel? = null

    @Json(name = "postal_postal_code")
    var postalPostalCode: FieldInfoModel? = null

    @Json(name = "postal_postal_code_translation")
    var postalPostalCodeTranslation: FieldInfoModel? = null

    /**
     * The property name differs from its JSON key postal_state, so look for the key rather than a
     * postalState property when mapping the postal address.
     */
    @Json(name = "postal_state")
    var postalPostalState: FieldInfoModel? = null

    @Json(name = "postal_state_translation")
    var postalPostalStateTranslation: FieldInfoModel? = null

    @Json(name = "postal_city")
    var postalCity: FieldInfoModel? = null

    @Json(name = "postal_city_translation")
    var postalCityTranslation: FieldInfoModel? = null

    @Json(name = "postal_line_1")
    var postalLine1: FieldInfoModel? = null

    @Json(name = "postal_line_1_translation")
    var postalLine1Translation: FieldInfoModel? = null

    @Json(name = "postal_line_2")
    var postalLine2: FieldInfoModel? = null

    @Json(name = "postal_line_2_translation")
    var postalLine2Translation: FieldInfoModel? = null

    @Json(name = "postal_line_3")
    var postalLine3: FieldInfoModel? = null

    @Json(name = "postal_line_3_translation")
    var postalLine3Translation: FieldInfoModel? = null

    @Json(name = "postal_line_4")
    var postalLine4: FieldInfoModel? = null

    @Json(name = "postal_line_4_translation")
    var postalLine4Translation: FieldInfoModel? = null

    @Json(name = "contact_mobile_number")
    var contactMobileNumber: FieldInfoModel? = null

    @Json(name = "postal_address_1")
    var postalAddress1: FieldInfoModel? = null

    @Json(name = "postal_address_2")
    var postalAddress2: FieldInfoModel? = null

    @Json(name = "access_payroll")
    var accessPayroll: FieldInfoModel? = null

    @Json(name = "access_hr")
    var accessHR: FieldInfoModel? = null

    @Json(name=  "title_translation")
    var titleTranslation : FieldInfoModel? = null

    /**
     * The JSON key is first_name_translation, which sits beside the name property rather than a
     * firstName one.
     */
    @Json(name=  "first_name_translation")
    var nameTranslation : FieldInfoModel? = null

    @Json(name = "middle_name_translation")
    var middleNameTranslation : FieldInfoModel? = null

    @Json(name = "last_name_translation")
    var lastNameTranslation : FieldInfoModel? = null

    @Json(name = "passport_expiry_date")
    var passportExpiryDate : FieldInfoModel? = null

    /**
     * Builds the name by appending a space and then each part's value, so any non-empty result
     * begins with a space and an empty string means every part was null. For example, name "Ann"
     * and lastName "Lee" with all other parts null give " Ann Lee".
     */
    fun getDisplayName() : String {
        var displayName : String = ""

        // The order here is the order the parts appear in. Parts are not de-duplicated, so a
        // fullName and a name that are both set both appear.
        val nameList = listOf(fullName, name, middleName, lastName, surname, suffixName)

        nameList.forEach { part ->
            val value = part?.value
            // Only a null field or a null value is skipped. An empty value still adds a lone
            // space, and a non-String value is appended through its string form.
            if(value != null) {
                displayName+=" "+value
            }
        }

        return displayName
    }

    fun getJobTitleText() : String {
        // A null field or null value gives an empty string. A value of any type other than String
        // makes the cast throw ClassCastException.
        return (jobTitle?.value as String?) ?: ""
    }

    /**
     * Pairs each permission key with the label at the same index and turns each pair into an
     * EmployeeRoleModel. Keys in the exclusion list below are left out.
     */
    fun getRoles() : List<EmployeeRoleModel> {
        val result = mutableListOf<EmployeeRoleModel>()
        // The local copy lets the null checks smart-cast the mutable property, and it keeps the
        // checks and the reads below on the same object.
        val accessPermissions = accessPermissions
        if(accessPermissions != null && accessPermissions.value != null && accessPermissions.displayValue != null){
           // The element type in these casts is not checked at run time. A value that is not a
           // List throws ClassCastException here, while a list holding non-strings fails only
           // later, when an element is used as a String.
           val displayValues = accessPermissions.displayValue!! as List<String>
           val values = accessPermissions.value!! as List<String>

            // Keys whose index has no matching label are dropped. For example, values ["hr",
            // "payroll", "admin"] with displayValues ["HR", "Payroll"] keep ("hr", "HR"), exclude
            // "payroll" by the list below, and drop "admin" because index 2 is not below size 2.
            values.forEachIndexed{ index, roleKey ->
                if(index<displayValues.size){

                    // The match is exact and case-sensitive, so "Payroll" would still become a
                    // role. Both spellings of time attendance are listed, so either key is
                    // excluded.
                    if(roleKey !in listOf("payroll", "leave", "claim", "time_attendance", "timeattendance", "fr", "scheduling")) {
                        result.add(EmployeeRoleModel(roleKey, displayValues[index]))
                    }
                }
            }
        }
        // The result is an empty list when the field, its value or its displayValue is null.
        // Duplicate keys in the value list produce duplicate roles.
        return result
    }

}
