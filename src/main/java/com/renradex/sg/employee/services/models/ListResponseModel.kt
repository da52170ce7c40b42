/*
 * Response that wraps a nullable list of items of type T.
 */
package com.renradex.sg.employee.services.models

open class ListResponseModel<T> : BaseResponseModel() {
    var items: List<T>? = null
}
