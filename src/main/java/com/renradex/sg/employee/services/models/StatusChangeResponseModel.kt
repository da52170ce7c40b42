/*
 * List response that also carries per-item errors as ErrorItemModel entries.
 */
package com.renradex.sg.employee.services.models

class StatusChangeResponseModel<T> : ListResponseModel<T>() {
    var errorItems: List<ErrorItemModel>? = null
}
