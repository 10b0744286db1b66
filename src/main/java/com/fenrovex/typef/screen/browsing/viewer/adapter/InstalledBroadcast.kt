/*
 * Runs the optional onInstalledBroadcast hook only for package-added intents; a null intent or any
 * other action is ignored.
 */
package com.fenrovex.typef.screen.browsing.viewer.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class InstalledBroadcast : BroadcastReceiver() {
    var onInstalledBroadcast: (() -> Unit)? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            onInstalledBroadcast?.invoke()
        }
    }
}
