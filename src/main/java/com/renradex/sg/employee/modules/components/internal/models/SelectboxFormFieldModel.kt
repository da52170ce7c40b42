/*
 * Select-box field that keeps parallel lists, where the label at index i is shown and the value at
 * i is sent. Single selection tracks selectedIndex and multi-selection tracks selectedIndexes.
 * Both updateDisplayValue overloads write the chosen labels to display and the chosen values to
 * param.strValue. The lookup methods map a label to its value or a value back to its label, and
 * they also move selectedIndex.
 */
package com.renradex.sg.employee.modules.components.internal.models

import com.orhanobut.logger.Logger

class SelectboxFormFieldModel(var title: String = "")
    : FormFieldModel(FormFieldType.SELECT_BOX) {
    var listLabels = mutableListOf<String>()
    var listValues = mutableListOf<String>()
    /**
     * Starts at -1, an index that no label has.
     */
    var selectedIndex = -1
    var selectedIndexes = mutableListOf<Int>()
    var selectionMode = SelectBoxSelectionMode.SINGLE

    fun addItems(items: List<String>, values: List<String>) {
        listLabels.clear()
        listLabels.addAll(items)
        listValues.clear()
        listValues.addAll(values)
    }

    /**
     * Each argument is added only when it is non-null, independently of the other.
     */
    fun addItem(label: String?, value: String?) {
        label?.let { listLabels.add(it) }
        value?.let { listValues.add(it) }
    }

    fun updateDisplayValue(itemIndex: Int) {
        Logger.d("selectedIndex=$selectedIndex, itemIndex=$itemIndex")
        // Out-of-range indexes, including -1, leave the selection, display and param unchanged.
        if (itemIndex > -1 && itemIndex < listLabels.size) {
            selectedIndex = itemIndex
            super.updateDisplayValue(listLabels[itemIndex], false)
            // For example, index 1 with labels [A,B] and values [a,b] shows B and sends b.
            this.param.strValue = this.listValues[selectedIndex]
        }
        Logger.d("newDisplayValue=${display.displayValue}, paramValue=${this.param.strValue}")
    }

    fun updateDisplayValue(itemIndexes: Array<Int>) {
        Logger.d("selectedIndexes=$selectedIndexes, itemIndexes=$itemIndexes")
        val labels = mutableListOf<String>()
        val values = mutableListOf<String>()

        // Out-of-range indexes are dropped and the rest keep their given order; for example,
        // [2,0,9] with labels [A,B,C] and values [a,b,c] shows "C • A" and sends "c,a".
        selectedIndexes.clear()
        itemIndexes.forEach {
            if (it > -1 && it < listLabels.size) {
                labels.add(listLabels[it])
                values.add(listValues[it])
                selectedIndexes.add(it)
            }
        }
        // An empty selection yields empty display and param strings.
        super.updateDisplayValue(labels.joinToString(separator = " \u2022 "), false)
        this.param.strValue = values.joinToString(",")
        Logger.d("newDisplayValue=${display.displayValue}, paramValue=${this.param.strValue}")
    }

    fun getTitleText(): String {
        // An empty title falls back to the field label.
        return if (title == "") display.label else title
    }

    /**
     *  eg. mapped selected index when the display value is auto assigned
     */
    fun getValueFromLabel(label: String): String {
        // The first match wins when labels repeat; no match returns "" and leaves selectedIndex as
        // it was.
        listLabels.forEachIndexed { index, s ->
            if (label == s) {
                selectedIndex = index
                return listValues[index]
            }
        }
        return ""
    }

    fun getLabelFromValue(value: String): String {
        // The first match wins when values repeat; no match returns "" and leaves selectedIndex as
        // it was.
        listValues.forEachIndexed { index, s ->
            if (value == s) {
                selectedIndex = index
                return listLabels[index]
            }
        }
        return ""
    }

    fun copy(toCopy: SelectboxFormFieldModel) {
        super.copy(toCopy)

        // Lists are copied by content into this model's own lists, so the two models never share a
        // list instance.
        this.listLabels.clear()
        this.listLabels.addAll(toCopy.listLabels)

        this.listValues.clear()
        this.listValues.addAll(toCopy.listValues)

        this.selectedIndex = toCopy.selectedIndex
        this.selectedIndexes.clear()
        this.selectedIndexes.addAll(toCopy.selectedIndexes)
        this.selectionMode = toCopy.selectionMode

    }
}
