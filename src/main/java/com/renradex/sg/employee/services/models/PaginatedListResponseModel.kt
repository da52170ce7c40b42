/*
 * List response that also holds pagination metadata in the _meta field.
 */
package com.renradex.sg.employee.services.models

open class PaginatedListResponseModel<T> : ListResponseModel<T>() {
    var _meta: PaginationMetaDataModel? = null
}
