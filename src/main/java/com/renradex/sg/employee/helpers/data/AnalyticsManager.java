package com.renradex.sg.employee.helpers.data;

import android.app.Activity;
import android.app.Application;

import com.orhanobut.logger.Logger;

/**
 * Records the screens shown and the events of the app.
 */
public class AnalyticsManager {
    public static AnalyticsManager instance;

    private Application application;
    private String currentScreen;

    public static void init(Application application) {
        instance = new AnalyticsManager();
        instance.application = application;
    }

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName != null ? screenName : screenClassOverride;
        Logger.d("screen=" + currentScreen);
    }

    public void logEvent(String event) {
        Logger.d("event=" + event + ", screen=" + currentScreen);
    }
}
