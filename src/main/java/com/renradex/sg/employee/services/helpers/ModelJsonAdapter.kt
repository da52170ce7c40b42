/*
 * Builds Moshi JSON adapters for single models, lists of models and a generic string-keyed map,
 * each exposed as a read-only property on the companion object. Every getter makes the same two
 * steps: it builds a reflective Type for the target, then creates a new Moshi instance with
 * KotlinJsonAdapterFactory and asks it for the adapter of that Type. The properties share no state
 * and can be read in any order.
 */
package com.renradex.sg.employee.services.helpers

import com.renradex.sg.employee.modules.attendance.models.StaffAuthenticationModel
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.claims.models.ClaimAttachmentModel
import com.renradex.sg.employee.modules.claims.models.ClaimModel
import com.renradex.sg.employee.modules.leaves.models.LeaveAnnualDataModel
import com.renradex.sg.employee.modules.leaves.models.LeaveModel
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel
import com.renradex.sg.employee.modules.payroll.models.MonthlyPayModel
import com.renradex.sg.employee.modules.payroll.models.PayItemPayoutModel
import com.renradex.sg.employee.services.models.ApiErrorModel
import com.renradex.sg.employee.services.models.LookupDataModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Utility that includes all model adapters
 */
class ModelJsonAdapter {

    /**
     * Each property here is a computed getter with no backing field, so every read repeats the
     * whole build and returns a new Moshi and a new adapter; nothing is kept between reads or
     * between properties.
     */
    companion object {

        /**
         * Leave model json adapter
         */
        val leaveModelJsonAdapter: JsonAdapter<LeaveModel>
            get() {
                val type = Types.newParameterizedType(LeaveModel::class.java)
                // KotlinJsonAdapterFactory matches JSON keys to Kotlin constructor parameters by
                // reflection and applies parameter defaults when a key is absent; a missing
                // non-null property without a default makes fromJson throw JsonDataException.
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Leave model list json adapter
         */
        val leaveModelListJsonAdapter: JsonAdapter<List<LeaveModel>>
        get() {
            // MutableList::class.java is java.util.List at runtime, so this Type is
            // List<LeaveModel>, matching the declared adapter type; Moshi's built-in collection
            // adapter then reads a JSON array such as [{...},{...}] into a two-element list,
            // decoding each element as a LeaveModel.
            val type = Types.newParameterizedType(MutableList::class.java, LeaveModel::class.java)
            return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
        }

        /**
         * Monthly pay list json adapter
         */
        val monthlyPayModelListJsonAdapter: JsonAdapter<List<MonthlyPayModel>>
        get() {
            // Same list pattern as the leave list: a JSON array of pay objects becomes a
            // List<MonthlyPayModel>, and an empty array [] gives an empty list.
            val type = Types.newParameterizedType(MutableList::class.java, MonthlyPayModel::class.java)
            return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
        }

        /**
         * Pay item payout list json adapter
         */
        val payItemPayoutModelListJsonAdapter: JsonAdapter<List<PayItemPayoutModel>>
        get() {
            val type = Types.newParameterizedType(MutableList::class.java, PayItemPayoutModel::class.java)
            return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
        }

        /**
         * Leave annual data list json adapter
         */
        val leaveAnnualDataModelListJsonAdapter: JsonAdapter<List<LeaveAnnualDataModel>>
            get() {
                // Same list pattern, here for annual leave data objects.
                val type = Types.newParameterizedType(MutableList::class.java, LeaveAnnualDataModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Leave type list json adapter
         */
        val leaveTypeListJsonAdapter: JsonAdapter<List<LeaveTypeModel>>
            get() {
                // Same list pattern, here for leave type objects.
                val type = Types.newParameterizedType(MutableList::class.java, LeaveTypeModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Claim model json adapter
         */
        val claimModelJsonAdapter: JsonAdapter<ClaimModel>
            get() {
                val type = Types.newParameterizedType(ClaimModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Claim model list json adapter
         */
        val claimModelListJsonAdapter: JsonAdapter<List<ClaimModel>>
            get() {
                // Same list pattern, here for claim objects; a single claim object uses
                // claimModelJsonAdapter above instead.
                val type = Types.newParameterizedType(MutableList::class.java, ClaimModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Lookup data list json adapter
         */
        val lookupDataListJsonAdapter: JsonAdapter<List<LookupDataModel>>
            get() {
                val type = Types.newParameterizedType(MutableList::class.java, LookupDataModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Claim attachment list json adapter
         */
        val claimAttachmentListJsonAdapter: JsonAdapter<List<ClaimAttachmentModel>>
            get() {
                // Same list pattern, here for claim attachment objects.
                val type = Types.newParameterizedType(MutableList::class.java, ClaimAttachmentModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }
        /**
         * Api error json adapter
         */
        val apiErrorJsonAdapter: JsonAdapter<ApiErrorModel>
            get() {
                // ApiErrorModel is the type whose message ApiResponseHandler.showApiErrorMsg
                // compares against known texts.
                val type = Types.newParameterizedType(ApiErrorModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Staff model json adapter
         */
        val staffModelJsonAdapter: JsonAdapter<StaffModel>
            get() {
                val type = Types.newParameterizedType(StaffModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Staff authentication json adapter
         */
        val staffAuthenticationModelJsonAdapter: JsonAdapter<StaffAuthenticationModel>
            get() {
                val type = Types.newParameterizedType(StaffAuthenticationModel::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

        /**
         * Mutable map json adapter
         */
        val mapJsonAdapter: JsonAdapter<MutableMap<String, Any?>>
            get() {
                // MutableMap::class.java is java.util.Map, so this Type is Map<String, Any>;
                // values typed Any go through Moshi's generic object adapter, so a JSON number
                // such as 3 becomes the Double 3.0, nested objects become maps, arrays become
                // lists and JSON null stays null.
                val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
                return Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(type)
            }

    }

}
