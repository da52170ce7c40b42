/*
 * Image-picker field whose thumbnail starts as a ColorDrawable of the colorGrey8 resource; each
 * read of initDrawable builds a new drawable.
 */
package com.renradex.sg.employee.modules.components.internal.models

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil

class ImagePickerFormFieldModel : FormFieldModel(FormFieldType.IMAGE_PICKER) {
    var thumbnailDrawable: Drawable = initDrawable

    val initDrawable: Drawable
        get() = ColorDrawable(ContextUtil.getInstance().getColor(R.color.colorGrey8))
}
