/*
 * Holds the body of a password-grant token request, which Moshi serializes under the snake_case
 * keys given in each @Json annotation. Every initializer runs when the object is constructed, so
 * the client, app and device values are read once at that moment, and only username and password
 * are left null for the caller to set.
 */
package com.renradex.sg.employee.modules.login.models

import com.renradex.sg.employee.config.AppConfig
import com.renradex.sg.employee.helpers.data.AppInfo
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class LoginEntryModel : SerializableModel() {
    @Json(name = "grant_type")
    var grantType: String? = "password"

    @Json(name = "username")
    var username: String? = null

    @Json(name = "password")
    var password: String? = null

    /**
     * Client id and secret come from AppConfig constants, so every request built from this class
     * sends the same pair.
     */
    @Json(name = "client_id")
    var clientId: String? = AppConfig.CLIENT_ID

    @Json(name = "client_secret")
    var clientSecret: String? = AppConfig.CLIENT_SECRET

    @Json(name = "scope")
    var scope: String? = "all"

    // AppInfo
    @Json(name = "agent_name")
    var agent_name: String? = AppInfo.getInstance().agentName

    @Json(name = "agent_version")
    var agent_version: String? = AppInfo.getInstance().appVersion

    @Json(name = "agent_os_name")
    var agent_os_name: String? = AppInfo.getInstance().agentOS

    /**
     * getOSVersion() is called once per instance, at construction time.
     */
    @Json(name = "agent_os_version")
    var agent_os_version: String? = AppInfo.getInstance().getOSVersion()

    @Json(name = "device_id")
    var device_id: String? = "xxx"

    @Json(name = "device_type")
    var device_type: String? = AppInfo.getInstance().deviceType

    @Json(name = "device_model")
    var device_model: String? = AppInfo.getInstance().deviceModel

    /**
     * Built once at construction as comma-separated key=value pairs. The email part reads
     * ProfileManager's stored username, not the username field, which is assigned after
     * construction.
     */
    @Json(name = "device_data")
    var device_data: String? = "email=${ProfileManager.getInstance().username},nfc=${AppInfo.getInstance().hasNFC()},isDeviceRooted=${AppInfo.getInstance().isDeviceRooted()},isRootedWithoutBusyBoxCheck=${AppInfo.getInstance().isRootedWithoutBusyBoxCheck()}"
}
