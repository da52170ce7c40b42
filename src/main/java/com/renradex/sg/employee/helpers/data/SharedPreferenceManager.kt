/*
 * Stores strings and booleans in an encrypted preference file through one shared instance. init
 * must run first: it gets or creates the master key, opens the encrypted preferences and keeps one
 * editor that every put reuses. Writes before init are dropped silently, and reads before init
 * fall back to an empty string or false.
 */
package com.renradex.sg.employee.helpers.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class SharedPreferenceManager {
    private val SHARED_PREF_NAME = "BusinessHRPrefs"

    private var sharedPref: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    fun init(context: Context) {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Key names are encrypted deterministically with SIV, so the same key name is found again
        // on later reads, while values use GCM.
        sharedPref = EncryptedSharedPreferences.create(
            SHARED_PREF_NAME,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        editor = sharedPref!!.edit()
    }

    fun putString(key: String, value: String?) {
        // A null value is stored as an empty string, and apply writes asynchronously.
        editor?.putString(key, value ?: EMPTY_STRING)?.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor?.putBoolean(key, value)?.apply()
    }

    fun getString(key: String): String {
        return try {
            val value = sharedPref!!.getString(key, EMPTY_STRING)
            "$value"
        } catch (e: Exception) {
            // A value of another type under the key throws, and that also ends here.
            EMPTY_STRING
        }
    }

    fun getBoolean(key: String): Boolean {
        return try {
            sharedPref!!.getBoolean(key, EMPTY_BOOLEAN)
        } catch (e: Exception) {
            EMPTY_BOOLEAN
        }
    }

    companion object {
        val EMPTY_STRING = ""
        val EMPTY_BOOLEAN = false

        @JvmField
        val instance = SharedPreferenceManager()
        fun getInstance(): SharedPreferenceManager = instance
    }
}
