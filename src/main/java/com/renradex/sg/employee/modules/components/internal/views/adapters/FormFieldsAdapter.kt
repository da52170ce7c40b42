/*
 * Builds a RecyclerView of form fields in which each row's layout follows the field's type.
 * getItemViewType reports the FormFieldType value of the field at a position, onCreateViewHolder
 * maps that value to an edit-text, image-picker or default holder, and onBindViewHolder passes the
 * FormFieldModel to that holder's bind. All holders share the adapter's actionListener, and only
 * the image-picker holder also gets the context, which may be null.
 */
package com.renradex.sg.employee.modules.components.internal.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renradex.sg.employee.databinding.ItemFormFieldDefaultBinding
import com.renradex.sg.employee.databinding.ItemFormFieldEditTextBinding
import com.renradex.sg.employee.databinding.ItemFormFieldImagePickerBinding
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.FormFieldType
import com.renradex.sg.employee.modules.components.internal.views.viewholders.BaseFormFieldViewHolder
import com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder
import com.renradex.sg.employee.modules.components.internal.views.viewholders.EditTextFormFieldViewHolder
import com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder

/**
 * A null listFields gives a count of zero, so the !! lookups below run only while the list is set.
 */
class FormFieldsAdapter(
    var listFields: List<FormFieldModel>?, var actionListener: ActionListener, var context: Context? = null
) : RecyclerView.Adapter<BaseFormFieldViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFormFieldViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == FormFieldType.EDIT_TEXT.value) {
            val binding = ItemFormFieldEditTextBinding.inflate(inflater, parent, false)
            return EditTextFormFieldViewHolder(binding, actionListener)
        }
        if(viewType == FormFieldType.IMAGE_PICKER.value)
        {
            val binding = ItemFormFieldImagePickerBinding.inflate(inflater, parent, false)
            return ImagePickerFormFieldViewHolder(binding, actionListener, context)
        }
        else {
            // Select box, date selector, display text and any unrecognised type value all get the
            // default layout and holder.
            when (viewType) {
                FormFieldType.SELECT_BOX.value, FormFieldType.DATE_SELECTOR.value, FormFieldType.DISPLAY_TEXT.value -> {
                    val binding = ItemFormFieldDefaultBinding.inflate(inflater, parent, false)
                    return DefaultFormFieldViewHolder(binding, actionListener)
                }

                else -> {
                    val binding = ItemFormFieldDefaultBinding.inflate(inflater, parent, false)
                    return DefaultFormFieldViewHolder(binding, actionListener)
                }
            }
        }

    }

    /**
     * The returned type value is the viewType that onCreateViewHolder receives, so RecyclerView
     * reuses holders only among fields of the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return listFields!![position].type.value
    }

    override fun onBindViewHolder(holder: BaseFormFieldViewHolder, position: Int) {
        holder.bind(listFields!![position])
    }

    override fun getItemCount(): Int {
        return listFields?.size ?: 0
    }
}
