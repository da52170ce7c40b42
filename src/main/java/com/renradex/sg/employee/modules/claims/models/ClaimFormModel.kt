/*
 * Holds a claim form's ordered fields together with its tax, currency and amount state. Every list
 * change ends in updateFieldPositions, which renumbers each field's position from 0. It also
 * records field indexes for fields whose display label equals one of four localized strings.
 */
package com.renradex.sg.employee.modules.claims.models

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.claims.viewmodels.ClaimTaxType
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.services.models.BaseModel

class ClaimFormModel : BaseModel() {
    var id: Int? = null

    var formFields: MutableList<FormFieldModel> = mutableListOf()

    var currencyRateFieldIndex: Int = 0

    var nettAmountFieldIndex: Int = 0

    var taxPercentageFieldIndex: Int = 0

    var rateTypeFieldIndex: Int = 0

    var isCurrencyRateShown: Boolean = false

    var isRateTypeShown: Boolean = false

    var isTaxPercentageShown: Boolean = false

    var taxTypeValue: String = ClaimTaxType.NO_TAX.value

    var taxPercentage: Int = 0

    var currencyRate: Double = 1.0

    var amount: Double = 0.0

    fun addFields(fields: List<FormFieldModel>) {
        formFields.clear()
        formFields.addAll(fields)
        updateFieldPositions()
    }

    /**
     * Index fields are written only on a label match and are never reset, so after a matching
     * field is removed its old index stays.
     */
    private fun updateFieldPositions() {
        var position = 0

        formFields.forEach { field ->
            field.position = position++

            when (field.display.label) {
                // Labels are compared with the current locale's strings, so a label in another
                // language matches nothing.
                ContextUtil.getInstance().getString(R.string.currency) -> {
                    rateTypeFieldIndex = position
                }
                ContextUtil.getInstance().getString(R.string.rate_type) -> {
                    currencyRateFieldIndex = position
                }
                ContextUtil.getInstance().getString(R.string.tax) -> {
                    taxPercentageFieldIndex = position
                }
                ContextUtil.getInstance().getString(R.string.amount) -> {
                    nettAmountFieldIndex = position
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    fun addField(field: FormFieldModel, position: Int) {
        // Inserting shifts later fields up by one; position must be between 0 and the list size,
        // or add throws.
        formFields.add(position, field)
        updateFieldPositions()
    }

    fun replaceField(field: FormFieldModel, position: Int) {
        // There is no range check here, so an invalid position throws.
        formFields.removeAt(position)
        addField(field, position)
    }

    fun removeFieldAt(position: Int){
        // Out-of-range positions are ignored rather than thrown.
        if (position > -1 && position < formFields.count()){
            formFields.removeAt(position)
            updateFieldPositions()
        }
    }
}
