/*
 * Receives permission outcomes as lists of names, from single or multiple requests.
 */
package com.renradex.sg.employee.helpers.permissions

import com.karumi.dexter.PermissionToken

interface PermissionsResponseHandler {
    /**
     * The token may be null.
     */
    fun showRationale(perms: List<String>, token: PermissionToken?)
    fun permissionsDenied(perms: List<String>)
    fun permissionsGranted(perms: List<String>)
}
