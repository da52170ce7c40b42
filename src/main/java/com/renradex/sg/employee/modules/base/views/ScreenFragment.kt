/*
 * Base fragment offering screen-name reporting and a two-line snackbar. fragmentShown is not tied
 * to any lifecycle callback, unlike ScreenActivity.onStart; callers set screenName and invoke it
 * when the fragment counts as shown.
 */
package com.renradex.sg.employee.modules.base.views

import android.view.View
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.CrashLogger
import com.orhanobut.logger.Logger

// base class for screen fragments
open class ScreenFragment : BaseFragment() {

    var screenName: String? = null

    /**
     * A null screenName is logged and passed to CrashLogger as it is.
     */
    fun fragmentShown() {
        Logger.d("screenName=$screenName")
        CrashLogger.setString("screen", screenName)
    }

    fun showSnackbar(msg: String, parentLayout: View) {
        Logger.d("msg=$msg")
        val snackbar = Snackbar.make(parentLayout, msg, Snackbar.LENGTH_LONG)
        // handle multiple lines
        val view = snackbar.view
        val txtView = view.findViewById<TextView>(R.id.snackbar_text)
        txtView.maxLines = 2
        snackbar.show()
    }
}
