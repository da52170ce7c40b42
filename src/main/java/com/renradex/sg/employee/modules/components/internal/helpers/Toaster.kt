package com.renradex.sg.employee.modules.components.internal.helpers

import android.content.Context
import android.widget.Toast

import com.renradex.sg.employee.R
import com.muddzdev.styleabletoast.StyleableToast

/**
 * Toaster class for creating a message view (toast) to display temporarily and provide feedback to
 * the user.
 */
class Toaster {

    /**
     * The defaults give a long toast in the ToastNormal style. Pass another style resource for the
     * other looks.
     */
    companion object {
        /**
         * Shows feedback to the user by using the normal style.
         *
         * @param context the context of the app.
         * @param text the information to be shown.
         * @param length short or long time duration.
         * @param style the style for toast.
         */
        fun showNormal(context: Context, text: String, length: Int = Toast.LENGTH_LONG,
                       style: Int = R.style.ToastNormal) {
            // A new toast is built and shown on each call. Nothing here cancels one already on
            // screen.
            StyleableToast
                .makeText(context, text, length, style)
                .show()
        }
    }
}
