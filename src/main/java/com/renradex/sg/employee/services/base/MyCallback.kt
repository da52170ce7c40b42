/*
 * Default Retrofit callback that logs failures and, when a response has an error body, tries to
 * parse that body into an ApiErrorModel and passes the result, or null, to showApiErrorMsg.
 * Implementers override handleApiError and showApiErrorMsg, which do nothing by default.
 */
package com.renradex.sg.employee.services.base

import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.renradex.sg.employee.services.models.ApiErrorModel
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

interface MyCallback<T> : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        Logger.d("error=${t.localizedMessage}")
    }

    override fun onResponse(call: Call<T>, response: Response<T>?) {
        val errorBody = response?.errorBody()
        if (null != errorBody) {
            // The body is read into a string once because OkHttp's string() consumes it; that one
            // string feeds the log, handleApiError and the parser.
            val strErrorBody = errorBody.string()
            Logger.d("errorBody=$strErrorBody")
            if (strErrorBody != "") {
                try {
                    handleApiError(strErrorBody)
                    val adapter = ModelJsonAdapter.apiErrorJsonAdapter
                    val apiError = adapter.fromJson(strErrorBody)
                    showApiErrorMsg(apiError)
                } catch (e: Exception) {
                    showApiErrorMsg(null)
                }

            } else {
                // An error status with an empty body still ends in the fallback message.
                showApiErrorMsg(null)
            }
        } else {
            Logger.d("response=$response")
        }
    }

    fun handleApiError(apiError:String) {
    }

    fun showApiErrorMsg(apiError: ApiErrorModel?) {
    }

}
