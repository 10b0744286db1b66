/*
 * Reacts to Wi-Fi turning on by removing one configured network whose id is stored in private
 * shared preferences, then clears that stored id. The id is cleared when removal succeeds or when
 * no configured network has that id. If removal fails, the key stays, so the next Wi-Fi enable
 * event tries again.
 */
package com.fenrovex.typef.components.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.wifi.WifiManager

import com.galratec.mvpbase.mvp.utils.DebugLog

class WIFIStateChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Other actions are ignored, and so are states other than WIFI_STATE_ENABLED,
            // including the -1 default used when the extra is absent.
            if (it.action != WifiManager.WIFI_STATE_CHANGED_ACTION) return

            val wifiState = it.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            if (wifiState != WifiManager.WIFI_STATE_ENABLED) return

            context?.applicationContext?.let {
                val preferences = it.getSharedPreferences(
                    "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE
                )

                preferences?.let {
                    // With no stored key there is nothing to remove. Checking contains first keeps
                    // the -1 default from ever being used as a network id.
                    if (!it.contains("WIFI_ID_CANNOT_REMOVED_KEY")) return

                    val wifiCannotBeRemoveID = it.getInt("WIFI_ID_CANNOT_REMOVED_KEY", -1)

                    val wifiManager = (context.applicationContext
                        ?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)

                    // If the manager or its configured list is null, wifiNetwork is null too, and
                    // the key is cleared below as if the network were already gone.
                    val wifiNetwork = wifiManager?.configuredNetworks?.firstOrNull { conf ->
                        conf.networkId == wifiCannotBeRemoveID
                    }

                    if (wifiNetwork != null) {
                        val result = wifiManager?.removeNetwork(wifiCannotBeRemoveID) == true
                        if (result) removeNetworkId(it)
                    }

                    // This handles the case where the stored network no longer exists, so a stale
                    // id is not kept forever.
                    if (wifiNetwork == null) removeNetworkId(it)
                }
            }

        }


    }

    /**
     * apply writes the change to disk asynchronously and does not report failure.
     */
    private fun removeNetworkId(preferences: SharedPreferences) {
        val editor = preferences.edit()
        editor.remove("WIFI_ID_CANNOT_REMOVED_KEY")
        editor.apply()
        DebugLog.d("Removed the wifi has be removed before")
    }
}
