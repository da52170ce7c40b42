/*
 * Sets up process-wide services once, before any activity runs. It turns on vector resource compat
 * and, optionally, pretty logging. It initialises the context, font and preference singletons and
 * applies a default font to inflated views. It also starts the Freshchat support chat SDK and
 * analytics. The platform calls attachBaseContext before onCreate, so MultiDex is installed before
 * any of this setup runs.
 */
package com.renradex.sg.employee.modules.base.views

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex

import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.renradex.sg.employee.R
import com.renradex.sg.employee.config.AppConfig
import com.renradex.sg.employee.helpers.data.AnalyticsManager
import com.renradex.sg.employee.helpers.data.SharedPreferenceManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // When the config flag is off no adapter is added, so Logger calls elsewhere in the app
        // print nothing.
        if (isLoggerEnabled()) {
            // Each log entry shows four stack frames and no thread info, under one shared tag.
            val formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false)
                    .methodCount(4)
                    .tag("BusinessHR")
                    .build()

            Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
        }

        // ContextUtil gets the application context here, before any screen starts; ScreenActivity
        // reads its dialog titles and button texts through it.
        ContextUtil.getInstance().init(applicationContext)
        // The Calligraphy interceptor gives inflated text views GOTHAM_BOOK by default, unless a
        // view names another font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath(FontManager.GOTHAM_BOOK)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        FontManager.getInstance().init(applicationContext)
        SharedPreferenceManager.getInstance().init(applicationContext)

        // Freshchat is set up with camera capture, gallery selection and response expectation
        // turned on, then initialised with the application context.
        val freshchatConfig = FreshchatConfig(AppConfig.FRESHCHAT_API_ID, AppConfig.FRESHCHAT_API_KEY)
        freshchatConfig.domain = AppConfig.FRESHCHAT_DOMAIN
        freshchatConfig.isCameraCaptureEnabled = true
        freshchatConfig.isGallerySelectionEnabled = true
        freshchatConfig.isResponseExpectationEnabled = true
        Freshchat.getInstance(applicationContext).init(freshchatConfig)
        
        // Analytics is initialised with the Application itself; ScreenActivity.onStart later
        // reports screens through its instance.
        AnalyticsManager.init(this)
    }

    private fun isLoggerEnabled(): Boolean {
        return AppConfig.LOGGER_ENABLED
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run this early so that classes in secondary dex files can load
        // on older platforms.
        MultiDex.install(this)
    }
}
