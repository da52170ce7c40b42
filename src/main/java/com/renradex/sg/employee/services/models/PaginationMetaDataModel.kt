/*
 * Page position data: currentPage is held as a string and pageCount as an integer.
 */
package com.renradex.sg.employee.services.models

import androidx.annotation.Keep

@Keep
class PaginationMetaDataModel : BaseModel() {
    var currentPage: String? = null
    var pageCount: Int? = null
}
