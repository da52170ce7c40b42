package com.selmenex.livenesscheck.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen setup of the detection screen: the frames are cropped and rotated for a phone held
 * upright, so the screen stays in portrait.
 */
public class ActivityHelper {
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
