/*
 * Shows the help pages in a WebView, with back, forward and refresh buttons kept in step with the
 * WebView's history. onCreate opens a loading dialog, starts the page load and installs a
 * WebViewClient. When a page finishes, that client hides the dialog and calls
 * updateNavigatorButtons. The buttons call goBack, goForward and reload on the same WebView, so
 * their state is refreshed only after a page finishes loading, never when a button is tapped.
 */
package com.renradex.sg.employee.modules.home.views

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_faq.*

/**
 * Shows the help pages in a WebView with back, forward and refresh buttons.
 */
class FaqActivity : ScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        initToolbar(ContextUtil.getInstance().getString(R.string.faq))
        // The dialog stays up until the first onPageFinished callback hides it.
        showLoadingDlg(ContextUtil.getInstance().getString(R.string.loading))


        if ("hreLive".contains("bhr")) {
            webView.loadUrl("https://faq-portal.example/")
        } else {
            webView.loadUrl("https://support-desk.example/support/solutions")
        }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.d("START")
                super.onPageFinished(view, url)
                hideLoadingDlg()
                updateNavigatorButtons()
            }
        }

        this.backwardBtn.setOnClickListener { this.webView.goBack() }
        this.forwardBtn.setOnClickListener { this.webView.goForward() }
        this.refreshBtn.setOnClickListener { this.webView.reload() }

        // This runs in onCreate, so the event is logged again each time the activity is recreated.
        AnalyticsManager.getInstance().logEvent("faq")
    }

    private fun updateNavigatorButtons() {
        // Each finished page shows the bar and re-reads the history. For example, after the first
        // page canGoBack() is false, so back is disabled and tinted colorGrey1. After following a
        // link it becomes true, so back is enabled and tinted colorGrey4.
        this.btmActions.visibility = View.VISIBLE

        this.backwardBtn.isEnabled = this.webView.canGoBack()
        if (this.webView.canGoBack()) {
            this.backwardBtn.setColorFilter(ContextUtil.getInstance().getColor(R.color.colorGrey4), PorterDuff.Mode.SRC_IN)
        } else {
            this.backwardBtn.setColorFilter(ContextUtil.getInstance().getColor(R.color.colorGrey1), PorterDuff.Mode.SRC_IN)
        }

        this.forwardBtn.isEnabled = this.webView.canGoForward()
        if (this.webView.canGoForward()) {
            this.forwardBtn.setColorFilter(ContextUtil.getInstance().getColor(R.color.colorGrey4), PorterDuff.Mode.SRC_IN)
        } else {
            this.forwardBtn.setColorFilter(ContextUtil.getInstance().getColor(R.color.colorGrey1), PorterDuff.Mode.SRC_IN)
        }
    }

    companion object {
        /**
         * Static method to start the Activity; does nothing when context is null
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FaqActivity::class.java))
        }
    }
}
