/*
 * Callback for a ConnectivityManager network request that turns its outcome into a Completable:
 * onAvailable completes it and onUnavailable fails it. The network it receives is stored on the
 * shared connector, and a later loss clears it only while it is still the stored one.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.net.ConnectivityManager
import android.net.Network
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.screen.settings.devices.IUpgradeFirmware
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import io.reactivex.CompletableEmitter

/**
 * Android 10+ join of the camera's access point: the network that the request gives is kept on
 * the connector (networkConnected), which binds the process to it before opening the sockets.
 */
internal class WifiNetworkCallback(
    private val connector: WIFICameraDeviceConnector,
    private val emitter: CompletableEmitter
) : ConnectivityManager.NetworkCallback() {

  override fun onAvailable(network: Network) {
    DebugLog.d("WIFI network available: $network")
    connector.networkConnected = network
    // The field is updated even when the emitter is already finished; the check only keeps a
    // second completion off a done emitter.
    if (!emitter.isDisposed) {
      emitter.onComplete()
    }
  }

  override fun onUnavailable() {
    DebugLog.d("WIFI network unavailable")
    connector.networkConnected = null
    // The failure time goes into the shared static field before the error is emitted.
    IUpgradeFirmware.changeToWirelessOperationStartTime = System.currentTimeMillis()
    emitter.onErrorSafety(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
  }

  override fun onLost(network: Network) {
    DebugLog.d("WIFI network lost: $network")
    // Losing some other network leaves the stored one in place, so a stale callback cannot wipe a
    // newer network.
    if (connector.networkConnected == network) {
      connector.networkConnected = null
    }
  }
}
