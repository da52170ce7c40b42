/*
 * Turns Dexter's multi-permission report into lists of permission names for
 * PermissionsResponseHandler.
 */
package com.renradex.sg.employee.helpers.permissions

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class MultiplePermissionListener(var handler: PermissionsResponseHandler?) :
    MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        report?.apply {
            // One report may call both handler methods, granted first and then denied. An empty
            // group is skipped, so here the handler never receives an empty list.
            if (!grantedPermissionResponses.isNullOrEmpty()) {
                handler?.permissionsGranted(grantedPermissionResponses.map {
                    it.permissionName
                })
            }

            if (!deniedPermissionResponses.isNullOrEmpty()) {
                handler?.permissionsDenied(deniedPermissionResponses.map {
                    it.permissionName
                })
            }
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?, token: PermissionToken?
    ) {
        permissions?.apply {
            // All names needing a rationale go in one call, together with the token that resumes
            // or cancels the whole request.
            handler?.showRationale(permissions.map { it.name }, token)
        }
    }
}
