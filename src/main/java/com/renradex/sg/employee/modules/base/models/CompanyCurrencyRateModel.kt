/*
 * Carries one currency conversion entry: the target currency and its rate.
 */
package com.renradex.sg.employee.modules.base.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class CompanyCurrencyRateModel : SerializableModel() {

    @Json(name = "currency_to")
    var currencyTo: String? = null

    /**
     * The rate is kept as a nullable String, so callers must parse it before doing arithmetic.
     */
    @Json(name = "currency_rate")
    var currencyRate: String? = null

}
