/*
 * Adapts Dexter's single-permission callbacks to PermissionsResponseHandler. It wraps the one
 * permission name in a one-element list, so single and multiple requests reach the handler the
 * same way. A null response, request or handler makes the callback do nothing.
 */
package com.renradex.sg.employee.helpers.permissions

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class BasicPermissionListener(var handler: PermissionsResponseHandler?) : PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
        response?.apply {
            handler?.permissionsGranted(listOf(permissionName))
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest?, token: PermissionToken?
    ) {
        permission?.apply {
            // The token is passed on so the handler can continue or cancel the request after
            // showing the rationale.
            handler?.showRationale(listOf(name), token)
        }
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        response?.apply {
            handler?.permissionsDenied(listOf(permissionName))
        }
    }
}
