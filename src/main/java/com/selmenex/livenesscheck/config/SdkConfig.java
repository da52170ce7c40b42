/*
 * Static, process-wide holder for the host app's identity and SDK constants. init() records the
 * caller's key, the app label, the package name and the version name. LivenessChecker reads
 * packageName, LICENSE_PREF_KEY and MAX_ERROR_COUNT when it checks its license, so init() must run
 * before LivenessChecker.start().
 */
package com.selmenex.livenesscheck.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SdkConfig {
    public static String appName;
    public static String appKey;
    public static String sdkPlatform = "0";
    public static String sdkVersion = "1.0.7";
    public static String appVersionName = "0";
    public static final boolean DEBUG_ENABLED = true;
    /**
     * 七天时间秒
     */
    public static final int SEVEN_DAYS_SECONDS = 604800;
    /**
     * algo_api_url
     */
    private static final String TEST_API_URL = "http://test.liveness.example/indo/api/auth";
    private static final String RELEASE_API_URL = "https://release.liveness.example/indonesia-web/api/auth";
    public static final String ALGO_API_URL = RELEASE_API_URL;
    /**
     * Preference key under which LivenessChecker looks up the stored license string.
     */
    public static final String LICENSE_PREF_KEY = "E47211F7051776BE07F5EDC85A1D9B25";
    /**
     * 最多调用百万次
     */
    public static final int MAX_ERROR_COUNT = 1000000;
    public static boolean initialized = false;
    public static String packageName;

    /**
     * SDK 初始化
     *
     * @param context
     * @param key     客户id
     */
    public static void init(Context context, String key) {
        // A null context leaves every field unchanged; if the package lookup fails, packageName
        // and appVersionName keep their previous values while appKey and appName are already
        // updated.
        if (context == null) return;
        appKey = key;
        appName = getAppLabel(context);

        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application label as loaded through the PackageManager.
     */
    private static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
