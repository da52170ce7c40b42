/*
 * Initialization entry points: both overloads pass the context and app key to SdkConfig.init, then
 * call checkAuth on the NetworkController for that context.
 */
package com.selmenex.livenesscheck;

import android.content.Context;

import com.selmenex.livenesscheck.config.SdkConfig;
import com.selmenex.livenesscheck.network.NetworkRequestCallback;

public class JYLiveness {

    public static void init(Context context, String appKey) {
        SdkConfig.init(context, appKey);
        com.selmenex.livenesscheck.network.NetworkController.getInstance(context).checkAuth();
    }

    public static void init(Context context, String appKey, NetworkRequestCallback callback){
        SdkConfig.init(context, appKey);
        // Set before checkAuth runs, so the controller already holds the callback when the check
        // starts.
        com.selmenex.livenesscheck.network.NetworkController.getInstance(context).setCallback(callback);
        com.selmenex.livenesscheck.network.NetworkController.getInstance(context).checkAuth();
    }

}
