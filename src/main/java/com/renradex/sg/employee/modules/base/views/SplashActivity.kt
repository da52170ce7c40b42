/*
 * Shows a full-screen splash layout, waits one second, then asks AppService for the base URL. Only
 * when that callback fires does it open MainTabbedActivity and finish itself, so a slow lookup
 * keeps the splash visible.
 */
package com.renradex.sg.employee.modules.base.views

import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import com.renradex.sg.employee.R
import com.renradex.sg.employee.services.base.AppService

class SplashActivity : ScreenActivity() {

    private val SPLASH_TIME_OUT: Int = 1000 // 1 sec

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        trackThisScreen = false

        Handler().postDelayed({
            AppService.getBaseUrl { _ ->
                MainTabbedActivity.start(this)
                // Finishing here removes the splash from the back stack, so Back from the main
                // screen does not return to it.
                finish()
            }
        }, SPLASH_TIME_OUT.toLong())
    }
}
