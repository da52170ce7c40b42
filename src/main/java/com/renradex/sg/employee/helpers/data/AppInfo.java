package com.renradex.sg.employee.helpers.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renradex.sg.employee.BuildConfig;
import com.renradex.sg.employee.helpers.utils.ContextUtil;

import java.io.File;

/**
 * What the app tells the server about itself and the device.
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
    private static final String[] BUSYBOX_PATHS = {"/system/bin/busybox", "/system/xbin/busybox", "/sbin/busybox",
            "/data/local/busybox", "/data/local/bin/busybox", "/data/local/xbin/busybox"};

    public static AppInfo getInstance() {
        return instance;
    }

    public String getAgentName() { return "BusinessHR Android"; }

    public String getAppVersion() { return BuildConfig.VERSION_NAME; }

    public String getAgentOS() { return "Android"; }

    public String getOSVersion() { return Build.VERSION.RELEASE; }

    public String getDeviceType() { return "mobile"; }

    public String getDeviceModel() { return Build.MANUFACTURER + " " + Build.MODEL; }

    public boolean hasNFC() {
        Context context = ContextUtil.instance.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * Test-keys build or an su binary.
     */
    public boolean isRootedWithoutBusyBoxCheck() {
        return (Build.TAGS != null && Build.TAGS.contains("test-keys")) || anyExists(SU_PATHS);
    }

    public boolean isDeviceRooted() {
        return isRootedWithoutBusyBoxCheck() || anyExists(BUSYBOX_PATHS);
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
