/*
 * Runs the sign-in screen. The fields are prefilled from the stored profile, and login and
 * password-reset requests are checked for blank input. A loading dialog is then shown and the work
 * is handed to a LoginViewModel built with this activity. The activity reacts to actions in
 * handleAction, where "showMainTab" reports RESULT_OK to the caller and closes the screen. Back
 * press never leaves directly: it asks for confirmation and then closes the whole task affinity.
 */
package com.renradex.sg.employee.modules.login.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.login.viewmodels.LoginViewModel
import com.orhanobut.logger.Logger

class LoginActivity : ScreenActivity() {

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    /**
     * Created with the activity object, before onCreate has run, and holds a reference to this
     * activity.
     */
    private val loginVM = LoginViewModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            Logger.d("START")
            setContentView(R.layout.activity_login)

            //setup UI
            findViewById<EditText>(R.id.usernameEditTxt).setText(ProfileManager.getInstance().username)
            // Both fields start with the username and password held by ProfileManager, so a
            // returning user can log in without typing.
            findViewById<EditText>(R.id.passwordEditTxt).setText(ProfileManager.getInstance().password)

            // The reset dialog's input is prefilled with whatever is currently in the username
            // field. Empty input is allowed, so a blank entry reaches the callback and is rejected
            // there rather than disabling the button.
            findViewById<Button>(R.id.forgotPwdBtn).setOnClickListener {
                MaterialDialog.Builder(this)
                        .title(R.string.reset_password)
                        .content(R.string.reset_instructions)
                        .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                        .positiveText(R.string.reset)
                        .negativeText(R.string.cancel)
                        .input("", findViewById<EditText>(R.id.usernameEditTxt).text.toString(), true) { _, input->
                            if (input.toString().trim() == "") {
                                createDlgBuilder(ContextUtil.getInstance().getString(R.string.enter_email), DialogType.ERROR).show()
                            }
                            else {
                                showLoadingDlg(ContextUtil.getInstance().getString(R.string.resetting_password))
                                // The raw, untrimmed input is passed on only after the loading
                                // dialog is showing.
                                loginVM.resetPassword(input.toString())
                            }

                        }
                        .show()
            }

            findViewById<Button>(R.id.loginBtn).setOnClickListener {
                //validate
                val username = findViewById<EditText>(R.id.usernameEditTxt).text.toString()
                val password = findViewById<EditText>(R.id.passwordEditTxt).text.toString()
                // Whitespace-only text counts as empty. If either field is blank, an error dialog
                // is shown and no request is made.
                if (username.trim() == "" || password.trim() == ""){
                    createDlgBuilder(ContextUtil.getInstance().getString(R.string.enter_username_password), DialogType.ERROR).show()
                }
                else {
                    showLoadingDlg(ContextUtil.getInstance().getString(R.string.logging_in))
                    // The values are read from the fields again and passed untrimmed, so
                    // surrounding spaces reach the view model.
                    loginVM.login(findViewById<EditText>(R.id.usernameEditTxt).text.toString(),
                            findViewById<EditText>(R.id.passwordEditTxt).text.toString()
                    )
                }
            }

            //setup UI
            findViewById<EditText>(R.id.usernameEditTxt).typeface = FontManager.getInstance().getGothamBook()
            findViewById<EditText>(R.id.passwordEditTxt).typeface = FontManager.getInstance().getGothamBook()
            findViewById<Button>(R.id.loginBtn).typeface = FontManager.getInstance().getGothamBook()
            findViewById<TextView>(R.id.versionTxt).text = "v2.0.15"

        }
        catch (ex: Exception) { }
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when (action) {
            "showMainTab" -> {
                // The result is set before finish so that a caller that started this screen for a
                // result sees RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()

                // This nested call runs super.handleAction and then matches no branch here, so
                // hiding the dialog is left to the base class.
                handleAction("hideLoadingDlg")
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back only exits after the user confirms. finishAffinity then
        // ends this activity and the ones beneath it in the task.
        MaterialDialog.Builder(this)
                .content(ContextUtil.getInstance().getString(R.string.exit_app))
                .title(ContextUtil.getInstance().getString(R.string.confirmation))
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive{_,_->
                    finishAffinity()
                }
                .show()
    }
}
