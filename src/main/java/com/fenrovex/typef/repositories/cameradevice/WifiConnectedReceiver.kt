/*
 * Broadcast receiver that settles a SingleEmitter<Boolean> from Wi-Fi system broadcasts; the code
 * that registers it decides which actions reach it, and any other action is ignored. The id it
 * waits for is compared with the connector's current Wi-Fi id, not with anything carried in the
 * broadcast.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.SingleEmitter

/**
 * Before Android 10: waits for the phone to join the network added for the camera. It emits true
 * once Wi-Fi is connected to that network id, and false when Wi-Fi is turned off; a connection to
 * any other network is not the answer and is passed over.
 */
internal class WifiConnectedReceiver(
    private val emitter: SingleEmitter<Boolean>,
    private val connector: WIFICameraDeviceConnector,
    private val networkId: Int
) : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    // Once onSuccess has run the emitter reports disposed, so later broadcasts are dropped instead
    // of emitting a second result.
    if (emitter.isDisposed) return
    when (intent?.action) {
      WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
        @Suppress("DEPRECATION")
        val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
        @Suppress("DEPRECATION")
        if (info?.isConnected == true && connector.getWIFIConnectedID() == networkId) {
          DebugLog.d("WIFI connected to network $networkId")
          emitter.onSuccess(true)
        }
      }
      WifiManager.WIFI_STATE_CHANGED_ACTION -> {
        val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
        // Only DISABLED ends the wait; ENABLING, ENABLED, DISABLING and the UNKNOWN default for a
        // missing extra are passed over.
        if (state == WifiManager.WIFI_STATE_DISABLED) {
          emitter.onSuccess(false)
        }
      }
    }
  }
}
