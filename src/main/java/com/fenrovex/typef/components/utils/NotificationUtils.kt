/*
 * Reads app settings from two places: two boolean flags in one private SharedPreferences file, and
 * a string from the application's manifest meta-data. The methods share no state, and each call
 * reads storage again.
 */
package com.fenrovex.typef.components.utils

import android.content.Context
import android.content.pm.PackageManager

import com.galratec.mvpbase.mvp.utils.DebugLog

class NotificationUtils {

    /**
     * Returns false while the flag has never been written, so a fresh install reads as not
     * launched.
     */
    fun checkLaunchedApp(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("KEY_LAUNCHED_SPLASH", false)
    }

    /**
     * Defaults to true, so notifications count as accepted until false is stored under this key.
     */
    fun acceptReceiveNotification(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("KEY_RECEIVE_NOTIFICATION_SETTING", true)
    }

    /**
     * Gives null if the context or key is null, if there is no meta-data bundle or if the key is
     * absent. A NameNotFoundException is only logged, and null is returned.
     */
    fun getMetaValue(context: Context?, metaKey: String?): String? {
        var value: String? = null
        if (context != null && metaKey != null) {
            try {
                context.packageManager?.apply {
                    val applicationInfo = getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    applicationInfo?.apply {
                        val metaData = metaData
                        metaData?.apply {
                            value = getString(metaKey)
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                DebugLog.d(e.message ?: "")
            }
        }

        return value
    }
}
