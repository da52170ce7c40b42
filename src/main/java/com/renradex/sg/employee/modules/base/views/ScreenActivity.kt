/*
 * Base activity for screens. View models send string-keyed actions to handleAction, which shows or
 * hides one reusable loading dialog, shows toasts and shows message dialogs. A message dialog
 * flagged as invalid access works with the MainTabbedActivity callback, so that only the first
 * such dialog hands the token to the root activity. After that, non-main screens finish
 * themselves. The class also wires the shared toolbar views, reports the visible screen to
 * analytics and crash logs, confirms back navigation while gotChanges is set, and answers Dexter
 * permission rationales.
 */
package com.renradex.sg.employee.modules.base.views

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.data.CrashLogger
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.renradex.sg.employee.modules.components.internal.helpers.Toaster
import com.karumi.dexter.PermissionToken
import com.orhanobut.logger.Logger

/**
 * Base activity for screens.
 *
 * Handles actions sent by view models (loading dialog, toasts, message dialogs)
 * and permission responses.
 */
@SuppressLint("Registered")
open class ScreenActivity : BaseActivity(), ActionListener, PermissionsResponseHandler {

    /**
     * Last loading dialog shown; a new one is built only when this is null or no longer showing.
     */
    private var loadingDlg: MaterialDialog? = null

    /**
     * Lazy because the builder needs this activity as context. The dialog is indeterminate and
     * non-cancelable, so only hideLoadingDlg, including the call from onDestroy, closes it.
     */
    private val loadingDlgBuilder: MaterialDialog.Builder by lazy {
        MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
    }

    // when set, going back asks for confirmation to discard changes
    var gotChanges = false

    // main screens are not finished after an invalid access token dialog
    var isMainScreen = false

    /**
     * When false, onStart skips the analytics report but still logs the screen name for crash
     * reports.
     */
    var trackThisScreen = true





    override fun onStart() {
        super.onStart()
        if (trackThisScreen) {
            AnalyticsManager.getInstance().setCurrentScreen(this, null, localClassName)
        }
        val className = localClassName
        // The last dot segment becomes the screen name; for example, a localClassName of
        // modules.home.views.HomeActivity gives HomeActivity.
        val sm = className.splitToSequence(".")
        Logger.d("screenName=${sm.last()}")
        CrashLogger.setString("screen", sm.last())
    }

    fun initToolbar(title: String) {
        // Only layouts that contain titleTxt get a title and back handler, and backBtn must then
        // exist too. The back button goes through onBackPressed, so the gotChanges confirmation
        // still applies.
        if (findViewById<TextView>(R.id.titleTxt) != null) {
            findViewById<TextView>(R.id.titleTxt).setText(title)
            findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
                onBackPressed()
            }
        }
    }

    fun setToolbarActionBtn(text: String?, action: () -> Unit) {
        // Null or empty text leaves the action button as the layout has it, with no click handler
        // set.
        if (text != null && text != "") {
            setActionBtnText(text)
            findViewById<Button>(R.id.actionBtn).setOnClickListener { action() }
        }
    }

    /**
     * Makes the button visible and returns true only when it had to change the text, false when
     * the text was already equal. Requires actionBtn in the layout.
     */
    fun setActionBtnText(text: String): Boolean {
        findViewById<Button>(R.id.actionBtn).visibility = View.VISIBLE
        if (text != findViewById<Button>(R.id.actionBtn).text) {
            findViewById<Button>(R.id.actionBtn).text = text
            return true
        }
        return false
    }

    fun hideActionBtn() {
        findViewById<Button>(R.id.actionBtn).visibility = View.GONE
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        // Every action except the FAB show and hide ones is logged together with its data.
        if (action != "actionHideFab" && action != "actionShowFab") {
            Logger.d("action=$action, data=$data")
        }
        when (action) {
            "showLoadingDlg" -> {
                // Actions with null data are ignored; data["text"] must be a String, or the cast
                // throws.
                if (null != data) {
                    val text = data["text"] as String
                    showLoadingDlg(text)
                }
            }
            "hideLoadingDlg" -> {
                hideLoadingDlg()
            }
            "showToast" -> {
                if (null != data) {
                    val type = data["type"] as ToastType
                    when (type) {
                        ToastType.NORMAL -> Toaster.showNormal(this, (data["text"] as String))
                        else -> {}
                    }
                }
            }
            "showMsgDlg" -> {
                if (null != data) {
                    val text = data["text"]
                    // Defaults are an INFO title, cancelable, and not an invalid-access dialog;
                    // data["type"], data["value"] and data["status"] override these in that order.
                    var type = DialogType.INFO
                    if (data["type"] != null) {
                        type = data["type"] as DialogType
                    }
                    val isCancelable = if (data["value"] != null) data["value"] as Boolean else true
                    val isInvalidatedAccess = if (data["status"] != null) data["status"] as Boolean else false
                    // An empty text shows no dialog at all.
                    if (text == "") {
                        return
                    }
                    Logger.d("isInvalidAccess=$isInvalidatedAccess, isInvalidAccessDialogShown=${MainTabbedActivity.getCallback()?.isInvalidAccessDialogShown()}, isMainScreen=$isMainScreen")
                    val builder = createDlgBuilder(text as String, type, isCancelable)
                    // Takes the token only when the dialog is flagged as invalid access, the root
                    // callback exists and its flag is clear. For example, if two screens both
                    // report an expired token, only the first dialog's OK calls
                    // handleInvalidAccessToken; the second shows as a plain dialog.
                    val handlesToken = isInvalidatedAccess && MainTabbedActivity.getCallback() != null && !MainTabbedActivity.getCallback()!!.isInvalidAccessDialogShown()
                    if (handlesToken) {
                        // The flag is set before the dialog shows, so a second report arriving
                        // while this one is open sees the token as already taken.
                        MainTabbedActivity.getCallback()?.setIsInvalidAccessDialogShown(true)
                        builder.onPositive { dialog, which ->
                            // the root activity handles the invalid access token
                            MainTabbedActivity.getCallback()?.handleInvalidAccessToken()
                            // Main screens stay open; other screens finish 400 ms after OK is
                            // pressed, on the main thread where the click runs.
                            if (!isMainScreen) {
                                // child screens close themselves after a short delay
                                Handler().postDelayed({
                                    finish()
                                }, 400)
                            }
                        }
                    }
                    // Any exception from show() is ignored, and no dialog appears; the next invalid
                    // access dialog then takes the token handling.
                    try {
                        builder.show()
                    } catch (e: Exception) {
                        if (handlesToken) MainTabbedActivity.getCallback()?.setIsInvalidAccessDialogShown(false)
                    }
                }
            }
        }
    }

    fun showLoadingDlg(message: String) {
        // The text goes into the shared builder first. A call while a dialog is already showing
        // therefore builds nothing new, and the visible text stays as it was.
        loadingDlgBuilder.content(message)
        if (loadingDlg == null || !loadingDlg!!.isShowing) {
            loadingDlg = loadingDlgBuilder.show()
        }
    }

    fun hideLoadingDlg() {
        // Does nothing when no dialog was ever shown or it is already dismissed, so onDestroy can
        // call it unconditionally.
        if (loadingDlg != null && loadingDlg!!.isShowing) {
            loadingDlg!!.dismiss()
        }
    }

    /**
     * The title follows the dialog type, and the dialog has a single OK button. The caller may add
     * callbacks and must call show itself, as handleAction does.
     */
    fun createDlgBuilder(text: String, type: DialogType, isCancelable: Boolean = true): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(this)
        when (type) {
            DialogType.ERROR -> builder.title(ContextUtil.getInstance().getString(R.string.error))
            DialogType.SUCCESS -> builder.title(ContextUtil.getInstance().getString(R.string.success))
            DialogType.WARNING -> builder.title(ContextUtil.getInstance().getString(R.string.warning))
            DialogType.INFO -> builder.title(ContextUtil.getInstance().getString(R.string.info))
        }
        builder.content(text).cancelable(isCancelable).positiveText(R.string.ok)
        return builder
    }

    fun showSnackbar(msg: String, parentLayout: View) {
        Logger.d("msg=$msg")
        val snackbar = Snackbar.make(parentLayout, msg, Snackbar.LENGTH_LONG)
        // handle multiple lines
        val view = snackbar.view
        val txtView = view.findViewById<TextView>(R.id.snackbar_text)
        // Allows up to two lines of message; longer text is cut after the second line.
        txtView.maxLines = 2
        snackbar.show()
    }

    // ask for confirmation before discarding unsaved changes
    override fun onBackPressed() {
        // Yes finishes the activity directly rather than through super.onBackPressed; No only
        // closes the dialog.
        if (gotChanges) {
            val builder = MaterialDialog.Builder(this)
            builder.apply {
                content(ContextUtil.getInstance().getString(R.string.discard_changes))
                title(ContextUtil.getInstance().getString(R.string.confirmation))
                positiveText(R.string.yes)
                negativeText(R.string.no)
                onPositive { dialog, which ->
                    finish()
                }
            }
            builder.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Subclasses override this to supply the body text of the rationale dialog built in
     * showRationale.
     */
    open fun getPermissionMessage(perms: List<String>): String {
        return ""
    }

    override fun permissionsGranted(perms: List<String>) {
        Logger.d("perms=$perms")
    }

    /**
     * The dialog is not cancelable, so the user has to pick a button. OK continues the Dexter
     * request and Cancel cancels it; with a null token, both buttons only close the dialog.
     */
    override fun showRationale(perms: List<String>, token: PermissionToken?) {
        Logger.d("perms=$perms")
        val builder = MaterialDialog.Builder(this)
        builder.apply {
            title(ContextUtil.getInstance().getString(R.string.need_permission))
            content(getPermissionMessage(perms))
            cancelable(false)
            positiveText(R.string.ok)
            negativeText(R.string.cancel)
            onPositive { dialog, which -> token?.continuePermissionRequest() }
            onNegative { dialog, which -> token?.cancelPermissionRequest() }
        }
        builder.show()
    }

    override fun permissionsDenied(perms: List<String>) {
        Logger.d("perms=$perms")
    }

    override fun onDestroy() {
        super.onDestroy()
        // make sure the loading dialog is dismissed
        hideLoadingDlg()
    }
}
