/*
 * Starts Dexter permission checks for an activity and sends the results to the listener it is
 * given.
 */
package com.renradex.sg.employee.helpers.permissions

import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener

class PermissionManager {
    companion object {
        /**
         * Returns a new object on each call; this is not a shared instance.
         */
        fun instance() = PermissionManager()
    }

    fun requestPermission(activity: Activity, permission: String, listener: PermissionListener?) {
        Dexter.withActivity(activity).withPermission(permission)
            .withListener(listener).check()
    }

    fun requestPermissions(
        activity: Activity, permissions: List<String>, listener: MultiplePermissionsListener?,
    ) {
        // Every name in the list is checked in one request, and the outcome arrives as one report.
        Dexter.withActivity(activity).withPermissions(permissions)
            .withListener(listener).check()
    }
}
