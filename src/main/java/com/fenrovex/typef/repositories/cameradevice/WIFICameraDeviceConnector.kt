/*
 * Maintains a Wi-Fi link to a camera and the two TLS sockets used to talk to it. connect() joins
 * the camera's access point, with a network request on Android 10+ or a saved WifiConfiguration on
 * older releases, and then opens the command socket at the DHCP gateway address. A background read
 * loop splits the command stream into JSON messages and sends each one to the listener, to a token
 * reply or to responseReceiveSubject, where sendCommand blocks until it sees a matching msg id.
 * The optional data socket carries file downloads and uploads, and notificationSubject delivers
 * their completion notices. All sockets and streams are set and cleared together, and disconnect()
 * tears down sockets, Wi-Fi config and process routing on its own scheduler.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.repositories.entities.CameraNotificationEntity
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.screen.settings.devices.IUpgradeFirmware
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.NetworkUtils
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.jvm.internal.Ref

/**
 * Connector for one camera network, identified by SSID, passphrase and BSSID. Command replies and
 * notifications are exchanged as JSON text, and the caller-supplied commandScheduler runs the
 * socket setup after Wi-Fi joins.
 */
class WIFICameraDeviceConnector(
    private val context: Context,
    val wifiSSID: String,
    val wifiPassword: String,
    val wifiMacAddress: String,
    private val notificationSubject: PublishSubject<CameraNotificationEntity>,
    private val commandScheduler: Scheduler
): ICameraDeviceConnector {

    /**
     * Sent back to the camera in the token-verify reply, and reset to 0 by every disconnect(); a
     * value of 0 makes the reply carry rval -1.
     */
    override var token: Int = 0
    /**
     * Byte count reached by the most recent pushFile, kept in a field so closeDataChannel can
     * report it after the upload is stopped.
     */
    private var totalWrittenBytes = 0L

    /**
     * Holds the fire-and-forget disconnect subscriptions.
     */
    private var disposables = CompositeDisposable()
    /**
     * disconnect() runs its teardown on this scheduler, so the caller's thread never waits on
     * socket closes.
     */
    private val disconnectScheduler by lazy { DisconnectSchedulerProvider.invoke() }

    /**
     * Null when the service is unavailable; every use is null-safe, and with no manager connect()
     * fails at once because isWifiEnabled does not read as true.
     */
    private val wifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    val connectivityManager by lazy {
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Used only by removeConfiguredNetwork, to record network ids that the system refused to
     * remove.
     */
    private val settingsSharedPref by lazy {
        context.applicationContext?.getSharedPreferences(
            "com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Socket and stream fields are always assigned and cleared as a group; isConnected() looks
     * only at commandSocket.
     */
    private var commandSocket: Socket? = null
    private var dataSocket: Socket? = null
    private var commandReadStream: InputStream? = null
    private var commandWriteStream: OutputStream? = null
    private var dataReadStream: InputStream? = null
    private var dataWriteStream: OutputStream? = null

    /**
     * Network id joined by the legacy path, or -1; disconnect() falls back to removing it when
     * removal by SSID fails.
     */
    private var currentNetworkId = -1

    private var listener: ICameraDeviceConnector.ConnectListener? = null

    /**
     * Subscription to the command read loop; the loop disposes it itself when the stream fails.
     */
    private var responseReceiveDisposable: Disposable? = null
    /**
     * Hand-off from the read-loop thread to writers blocked in writeCommandAndWaitResponse; it
     * carries every response that is not a notification or token check.
     */
    private var responseReceiveSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Kept in a field so that both the listener's doFinally and disconnect() can unregister it; it
     * is nulled after unregistering so the second path skips it.
     */
    private var wifiConnectionReceiver: BroadcastReceiver? = null

    /**
     * Network that bindToWIFIRoute binds to on Android 10+. It is public so it can be assigned
     * from outside, and while it is null the binding there fails.
     */
    var networkConnected: Network? = null

    /**
     * The returned Completable does nothing until subscribed. It completes once the command socket
     * is open and its read loop is running, and only then is the connect listener notified.
     */
    override fun connect(): Completable {
        DebugLog.d("Connect WIFI (SSID: $wifiSSID)")

        // Deferred so the Wi-Fi-enabled and already-connected checks run at subscription time, not
        // when connect() is called.
        val observeObj = Completable.defer {
            if (wifiManager?.isWifiEnabled == true) {
                // An open command socket counts as connected, so a second subscribe neither
                // rejoins Wi-Fi nor opens a new socket.
                if (isConnected()) {
                    DebugLog.d("Socket've already connected...")
                    Completable.complete()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Joining Wi-Fi completes on the system's thread; observeOn moves the
                        // blocking socket setup onto commandScheduler.
                        connectWifiBySSIDAboveAndroid10(wifiSSID, wifiPassword)
                            .observeOn(commandScheduler)
                            .andThen(CompletableSource {
                                // The camera is reached at the gateway address from DHCP; with no
                                // manager or no DHCP info the connect fails with UNDEFINED_ERROR.
                                val ipServer = wifiManager?.dhcpInfo?.let { dhcpInfo ->
                                    NetworkUtils.integerToStringIP(dhcpInfo.gateway)
                                }
                                if (ipServer != null) {
                                    createCommandChannel(ipServer, it)
                                } else {
                                    it.onError(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
                                }
                            })
                    } else {
                        // Pre-Android 10 path: same gateway lookup and channel setup after the
                        // legacy join.
                        connectWifiBySSID(wifiSSID, wifiPassword)
                            .observeOn(commandScheduler)
                            .andThen(CompletableSource {
                                val ipServer = wifiManager?.dhcpInfo?.let { dhcpInfo ->
                                    NetworkUtils.integerToStringIP(dhcpInfo.gateway)
                                }
                                if (ipServer != null) {
                                    createCommandChannel(ipServer, it)
                                } else {
                                    it.onError(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
                                }
                            })
                    }
                }
            } else {
                // With Wi-Fi switched off the connect fails at once, without any join attempt.
                Completable.error(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
            }
        }

        return observeObj
            .doOnComplete {
                listener?.onConnected(connector = this)
            }
    }

    /**
     * Blocking setup run on commandScheduler. It binds the process to Wi-Fi, opens the TLS command
     * socket, starts the read loop and then signals the observer. The route is released in every
     * branch, so the process binding lasts only for socket creation. Only IOException is caught
     * here.
     */
    private fun createCommandChannel(ipAddress: String, subscriber: CompletableObserver) {
        Thread.sleep(1000)
        if (bindToWIFIRoute()) {
            try {
                DebugLog.d("Connecting command channel: $ipAddress:$COMMAND_CHANNEL_PORT")

                commandSocket = createSecureSocket(ipAddress, COMMAND_CHANNEL_PORT)
                commandReadStream = commandSocket?.getInputStream()
                commandWriteStream = commandSocket?.getOutputStream()

                // The read loop must be running before onComplete, or replies to the first
                // commands sent after connect would have no reader.
                waitCommandResponse()

                DebugLog.d("Connect command channel SUCCESS: $ipAddress:$COMMAND_CHANNEL_PORT")
                subscriber.onComplete()
            } catch (e: IOException) {
                DebugLog.e("Connect failed command channel: ${e.message}")

                // Clearing the fields keeps isConnected() false after a partial failure.
                commandSocket = null
                commandReadStream = null
                commandWriteStream = null

                subscriber.onError(Throwable("Cannot create command channel"))
            } finally {
                releaseNetworkRoute()
            }
        } else {
            subscriber.onError(Throwable("Cannot bind to WIFI route"))
            releaseNetworkRoute()
        }
    }

    /**
     * Opens the second socket at the same gateway address; any time the DHCP info is missing it
     * fails with UNDEFINED_ERROR.
     */
    fun connectDataChannel(): Completable {
        return Completable.defer {
            val ipServer = wifiManager?.dhcpInfo?.let { dhcpInfo ->
                NetworkUtils.integerToStringIP(dhcpInfo.gateway)
            }
            if (ipServer != null) {
                createDataChannel(ipServer)
            } else {
                Completable.error(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
            }
        }
    }

    /**
     * Same bind–open–release pattern as the command channel, but a failure here also calls
     * disconnect(), which closes the command channel too.
     */
    private fun createDataChannel(ipAddress: String): Completable {
        return Completable.create { source ->
            if (bindToWIFIRoute()) {
                try {
                    DebugLog.d("Connecting data channel: $ipAddress:$DATA_CHANNEL_PORT")

                    dataSocket = createSecureSocket(ipAddress, DATA_CHANNEL_PORT)
                    dataReadStream = dataSocket?.getInputStream()
                    dataWriteStream = dataSocket?.getOutputStream()
                    // An IOException from this first write is handled exactly like a failed socket
                    // open.
                    dataWriteStream?.write(0) //Send dummy message

                    source.onComplete()
                } catch (e: IOException) {
                    DebugLog.e("Connect failed data channel: ${e.message}")

                    dataSocket = null
                    dataReadStream = null
                    dataWriteStream = null

                    // After a data-channel failure the whole connection, command socket included,
                    // is torn down.
                    disconnect()

                    source.onError(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
                } finally {
                    releaseNetworkRoute()
                }
            } else {
                source.onError(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
            }
        }
    }

    /**
     * Returns true when the process was bound to a Wi-Fi network. On Android 10+ it uses
     * networkConnected and ignores the bind result, so any non-null network yields true; older
     * releases scan for a network with Wi-Fi transport.
     */
    fun bindToWIFIRoute(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DebugLog.d("WIFI networks available: ${networkConnected != null}")
            return if (networkConnected != null) {
                connectivityManager?.bindProcessToNetwork(networkConnected)
                true
            } else {
                false
            }
        } else {
            // Collects every network whose capabilities report Wi-Fi transport; a network with
            // null capabilities is excluded.
            val networkList = connectivityManager?.allNetworks?.let { networks ->
                if (connectivityManager != null) {
                    networks.filter { network ->
                        connectivityManager?.let { manager ->
                            return@filter manager.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                        }
                        false
                    }
                } else {
                    null
                }
            }

            DebugLog.d("WIFI networks available: ${networkList?.size ?: 0}")

            // Tries the Wi-Fi networks in order and stops at the first one that binds
            // successfully; an empty list gives false.
            networkList?.let { networks ->
                for (network in networks) {
                    if (createNetworkRoute(network)) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Passing null clears any process-wide network binding set by bindToWIFIRoute.
     */
    fun releaseNetworkRoute() = createNetworkRoute(null)

    /**
     * Android 10+ join. The request is pinned to this SSID and BSSID with a WPA2 passphrase, and
     * it drops the INTERNET capability so a network without internet access can satisfy it.
     * WifiNetworkCallback receives this connector and the emitter and decides when the Completable
     * ends.
     */
    private fun connectWifiBySSIDAboveAndroid10(wifiSSID: String, wifiPassword: String): Completable {
        return Completable.create { source ->
            val specifier = WifiNetworkSpecifier.Builder()
                    .setSsid(wifiSSID)
                    .setBssid(MacAddress.fromString(wifiMacAddress))
                    .setWpa2Passphrase(wifiPassword)
                    .setIsHiddenSsid(true)
                    .build()

            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build()

            try {
                // requestNetwork can throw, for example for missing permissions; that case is
                // reported as WIFI_NOT_CONNECTED_YET.
                connectivityManager?.requestNetwork(request, WifiNetworkCallback(this, source))
            } catch (e: Exception) {
                DebugLog.e("Connected exception: ${e.message}")
                source.onError(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
            }
        }
    }

    /**
     * Legacy join through saved WifiConfiguration entries. The remove, add and enable steps run as
     * soon as this method is called, which happens inside connect()'s defer; only the wait for the
     * connected broadcast is lazy.
     */
    private fun connectWifiBySSID(wifiSSID: String, wifiPassword: String): Completable {
        val preCheckId = getConfiguredNetwork(wifiSSID)
        val currentId = getCurrentNetworkId()

        // Already on the saved network, so no reconnect is needed. For example, a saved id 5 with
        // current id 5 completes at once; if both are -1 (nothing saved, not associated) the code
        // goes on to add the network.
        return if (currentId == preCheckId && currentId != -1) {
            Completable.complete()
        } else {
            // An existing entry is removed so a fresh one with the current passphrase replaces it;
            // with no existing entry removal counts as successful.
            val haveSuccess = if (preCheckId != (-1)) {
                removeConfiguredNetwork(preCheckId)
            } else {
                true
            }

            // WPA2-PSK configuration for a hidden SSID; SSID and key are wrapped in quotes as
            // WifiConfiguration expects for plain-text values.
            val wifiConfig = WifiConfiguration()

            wifiConfig.SSID = wrapByQuotationMark(wifiSSID)
            wifiConfig.preSharedKey = wrapByQuotationMark(wifiPassword)
            wifiConfig.hiddenSSID = true
            wifiConfig.status = WifiConfiguration.Status.ENABLED
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)

            // When the old entry could not be removed, its id is reused instead of adding a second
            // entry for the same SSID.
            val connectId = if (haveSuccess) {
                DebugLog.d("Remove success")
                wifiManager?.addNetwork(wifiConfig)
            } else {
                DebugLog.d("Remove failed")
                getConfiguredNetwork(wifiSSID)
            }

            DebugLog.d("Connect network ID: $connectId")

            // connectId is null only when there is no WifiManager.
            if (connectId != null) {
                // Disconnect, enable the target with attemptConnect true (which disables other
                // saved networks), then reconnect, so the device moves to the camera network.
                wifiManager?.disconnect()
                wifiManager?.enableNetwork(connectId, true)
                wifiManager?.reconnect()

                // Waits for the receiver's verdict; on failure the new entry is removed again and
                // the failure time is stamped on IUpgradeFirmware.
                listenWifiConnected(connectId).flatMapCompletable {
                    DebugLog.d("Connected $it")
                    if (it) {
                        // Remembered so disconnect() can remove this entry if removal by SSID
                        // fails.
                        currentNetworkId = connectId
                        Completable.complete()
                    } else {
                        removeConfiguredNetwork(connectId)
                        IUpgradeFirmware.changeToWirelessOperationStartTime = System.currentTimeMillis()
                        Completable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
                    }
                }
            } else {
                IUpgradeFirmware.changeToWirelessOperationStartTime = System.currentTimeMillis()
                Completable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
            }
        }
    }

    /**
     * Id of the currently associated network, or -1 when the manager or connection info is
     * missing.
     */
    fun getWIFIConnectedID(): Int {
        wifiManager?.let { manager ->
            manager.connectionInfo?.let { info ->
                return info.networkId
            }
        }

        return -1
    }

    /**
     * Device's own Wi-Fi IPv4 address as a string, or null when the manager or connection info is
     * missing.
     */
    fun getIPAddress(): String? {
        wifiManager?.let { manager ->
            manager.connectionInfo?.let { info ->
                val ip = info.ipAddress
                return NetworkUtils.integerToStringIP(ip)
            }
        }

        return null
    }

    /**
     * Registers a receiver for network-state and Wi-Fi-state broadcasts, handing it the emitter,
     * this connector and the target id. doFinally unregisters it on success, error or dispose. The
     * method itself sets no timeout.
     */
    private fun listenWifiConnected(networkId: Int): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            val filter = IntentFilter().apply {
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            }

            wifiConnectionReceiver = WifiConnectedReceiver(emitter, this, networkId)

            context.applicationContext.registerReceiver(wifiConnectionReceiver, filter)
        }.doFinally {
            if (wifiConnectionReceiver != null) {
                context.applicationContext.unregisterReceiver(wifiConnectionReceiver)
                wifiConnectionReceiver = null
            }
        }
    }

    /**
     * Resets the token at once and runs the rest of the teardown asynchronously on
     * disconnectScheduler; callers get no completion signal.
     */
    override fun disconnect() {
        token = 0

        Completable.create { source ->
            if (isDisconnected()) {
                source.onComplete()
            } else {
                try {
                    if (!isDisconnected()) {
                        // Sockets are closed before their streams; one IOException skips the
                        // remaining closes, but the finally block still nulls every field.
                        commandSocket?.close()
                        dataSocket?.close()
                        commandReadStream?.close()
                        commandWriteStream?.close()
                        dataReadStream?.close()
                        dataWriteStream?.close()
                    }
                } catch (e: IOException) {
                    DebugLog.e("Disconnect failed > ${e.message}")
                } finally {
                    commandSocket = null
                    commandReadStream = null
                    commandWriteStream = null

                    dataSocket = null
                    dataReadStream = null
                    dataWriteStream = null

                    // The listener is dropped, so after a reconnect nobody is notified until
                    // setConnectListener is called again.
                    listener = null

                    // Removal by SSID is tried first; the id remembered from the legacy join is
                    // the fallback.
                    if (!removeConfiguredNetwork(wifiSSID)) {
                        removeConfiguredNetwork(currentNetworkId)
                    }

                    wifiManager?.disconnect()

                    releaseNetworkRoute()

                    // Covers a disconnect that happens while listenWifiConnected is still waiting.
                    if (wifiConnectionReceiver != null) {
                        context.applicationContext.unregisterReceiver(wifiConnectionReceiver)
                        wifiConnectionReceiver = null
                    }
                    source.onComplete()
                }
            }
        }
            .subscribeOn(disconnectScheduler)
            .subscribe({
                //no-op
            }, DisconnectErrorHandler)
            .addToCompositeDisposable(disposables)
    }

    /**
     * Socket.isConnected stays true even after close, so the result turns false only once
     * disconnect() or a failure nulls commandSocket.
     */
    override fun isConnected(): Boolean {
        return commandSocket?.isConnected ?: false
    }

    override fun isDisconnected(): Boolean {
        return !isConnected()
    }

    override fun setConnectListener(listener: ICameraDeviceConnector.ConnectListener) {
        this.listener = listener
    }

    override fun removeConnectListener() {
        this.listener = null
    }

    /**
     * The write and the blocking wait run on whatever thread subscribes; a null timeout means 3000
     * ms per attempt.
     */
    override fun sendCommand(request: String, timeout: Long?): Single<String> {
        val observeObj = Single.create<String> { source ->
            writeCommandAndWaitResponse(request, timeout ?: COMMAND_TIMEOUT, source, 1)
        }

        return observeObj
    }

    /**
     * Writes the request and then blocks on responseReceiveSubject until a response with the same
     * msg id arrives. A response that does not match is logged and the wait starts again with a
     * fresh timeout. A first timeout resends the request once (times 1 → 2), and a second one
     * fails with COMMAND_TIMEOUT. So with the default timeout and no reply the caller waits about
     * 6000 ms.
     */
    private fun writeCommandAndWaitResponse(request: String, timeout: Long, source: SingleEmitter<String>, times: Int) {
        DebugLog.d("WIFI REQUEST (Times: $times):\n$request")

        // Kotlin's toByteArray encodes as UTF-8 by default.
        val commandData = request.toByteArray()
        var responseID: Int? = null
        val requestID = getMsgIDFromRequest(request)

        try {
            commandWriteStream?.write(commandData)

            // Exits when responseID equals requestID, either from a real match or because the
            // bypass below forces it.
            while (responseID != requestID) {
                // blockingNext().firstOrNull() blocks for the next emitted response; the timeout
                // turns silence into an exception caught below.
                responseReceiveSubject
                        .timeout(timeout, TimeUnit.MILLISECONDS)
                        .blockingNext()
                        .firstOrNull()
                        ?.let {
                            responseID = getMsgIDFromResponse(it)

                            DebugLog.d("WIFI RESPONSE (Times: $times):\n$it")

                            if (responseID == requestID) {
                                source.onSuccess(it)
                            } else if (byPassNotMatchID(requestID, responseID)){
                                source.onSuccess(it)
                                // Forces the loop to end, since the response's id differs from the
                                // request's.
                                responseID = requestID
                            } else {
                                DebugLog.d("WIFI RESPONSE > Not match request id")
                            }
                        }

            }
        } catch (e: Exception) {
            // A timeout on the first attempt resends the whole request instead of only waiting
            // longer.
            if (isTimeoutException(e) && times < 2) {
                writeCommandAndWaitResponse(request, timeout, source, times + 1)
            } else if (isTimeoutException(e)) {
                source.onErrorSafety(HardwareEntityParamConstant.Error.COMMAND_TIMEOUT.toThrowable(requestID ?: 0))
            } else if (isInterruptedException(e)) {
                DebugLog.i("The request is canceled (InterruptedException)")
            } else {
                // Any other failure is treated as a lost link: the listener is told, the Single
                // errors, and the connection is torn down.
                DebugLog.e(e.message ?: "Error null")
                listener?.onDisconnected(connector = this)
                source.onErrorSafety(Throwable("Read stream exception: ${e.message}"))
                disconnect()
            }

        }
    }

    // a 1025 response is accepted as the answer to a 1026 request
    private fun byPassNotMatchID(requestID: Int?, responseID: Int?) =
            requestID != null && requestID == HardwareEntityParamConstant.GET_MEDIA_INFO_REQUEST_MSG_ID &&
                    responseID != null && responseID == HardwareEntityParamConstant.GET_THUMB_REQUEST_MSG_ID

    /**
     * Starts the command-channel read loop on an io thread; it runs until commandSocket is cleared
     * or the stream fails. Each outer pass builds one message, emits it if it is not empty, and
     * the subscriber below routes it by msgId.
     */
    private fun waitCommandResponse() {
        val responseInput = Observable
                .create<String> { source ->
                    try {
                        val buffer = ByteArray(8192)

                        while (isConnected()) {
                            val sb = ByteArrayOutputStream()
                            // Gathers chunks until nothing more is buffered and the text parses.
                            // For example, a reply that arrives as 5000 and then 3000 bytes keeps
                            // reading after the first chunk, because the partial JSON fails to
                            // parse, and is emitted whole at 8000 bytes.
                            while (true) {
                                try {
                                    val readLen = commandReadStream?.read(buffer) ?: 0
                                    // read returns -1 at end of stream; the IOException sends
                                    // control to the outer catch, which disconnects.
                                    if (readLen < 0) {
                                        throw IOException("Command channel closed")
                                    }
                                    if (readLen > 0) {
                                        sb.write(buffer, 0, readLen)
                                    }
                                    // stop once nothing more is available and the content is a complete json,
                                    // otherwise block reading the rest of the response
                                    if (!isAvailableToRead(commandReadStream) && isParsableResponse(sb.toString("UTF-8"))) {
                                        break
                                    }
                                } catch (e: SocketTimeoutException) {
                                    DebugLog.d("Ignore SocketTimeoutException")
                                    break
                                }
                            }

                            val response = sb.toString("UTF-8")

                            // Empty chunks, such as one ended by a socket timeout with no data,
                            // are not emitted.
                            if (response.isNotEmpty()) {
                                source.onNext(response)
                            }
                        }
                    } catch (e: Exception) {
                        DebugLog.e(e.message ?: "Error null")
                        listener?.onDisconnected(connector = this)
                        responseReceiveDisposable?.dispose()
                        disconnect()
                    }
                }
                .subscribeOn(Schedulers.io())

        responseReceiveDisposable = responseInput
            .subscribe({
                // The JSON is parsed only to read msgId; the raw string is what gets forwarded.
                val commandResponse = Gson().fromJson<CameraResponseEntity>(it, object : TypeToken<CameraResponseEntity>() {}.type)
                when (commandResponse.msgId) {
                    // Messages with msgId 7 go straight to the listener and never reach waiting
                    // writers.
                    7 -> {
                        listener?.onReceiveNotificationMessage(it)
                    }
                    HardwareEntityParamConstant.VERIFY_TOKEN_MSG_ID -> {
                        DebugLog.d("WIFI VERIFY TOKEN: $it")
                        // A token check is answered automatically with the stored token.
                        sendResponseConfirmToken()
                    }
                    else -> {
                        responseReceiveSubject.onNext(it)
                    }
                }
            }, {
                // Read errors are forwarded into the subject, which fails any writer currently
                // waiting there.
                responseReceiveSubject.onError(it)
            })
    }

    /**
     * Replies to the camera's token check with the stored token, rval 0 when one is set and -1
     * when it is 0. The reply goes through sendCommand, so it too waits for a response with the
     * same msg id; any error is discarded.
     */
    private fun sendResponseConfirmToken() {
        val cameraRequest = CameraRequestEntity()
        cameraRequest.token = token
        cameraRequest.msgId = HardwareEntityParamConstant.VERIFY_TOKEN_MSG_ID
        cameraRequest.rval = if (cameraRequest.token == 0) -1 else 0
        val commandString = Gson().toJson(cameraRequest)

        sendCommand(commandString)
                .ignoreElement()
                .onErrorComplete()
                .applyScheduler()
                .subscribe()
    }

    /**
     * True only when bytes are already buffered; a null stream counts as 0, so false.
     */
    private fun isAvailableToRead(inputStream: InputStream?) = inputStream?.available() ?: 0 > 0

    fun isDataChannelConnected(): Boolean {
        return dataSocket?.isConnected ?: false
    }

    /**
     * Reads exactly size bytes from the data socket into a temporary file, emitting percentage
     * progress paired with the final File. With checkMD5 it also waits for the camera's MD5
     * notification and compares it with the local file before renaming. The temporary file is
     * deleted on every failure path.
     */
    fun writeCurrentTargetPathTo(dstPath: String, size: Int, checkMD5: Boolean): Observable<Pair<Int, File>> {
        return Observable.create<Pair<Int, File>> { source ->
            val tmpFile = MediaUtils.createDownloadingStateFile(dstPath)
            val dstFile = File(dstPath)
            // Any earlier file at the destination is removed before the download starts.
            if (dstFile.exists()) {
                dstFile.delete()
            }
            val fos = FileOutputStream(tmpFile)
            var disposable: Disposable? = null

            try {
                // Mutable holder that the notification subscriber fills from another thread; an
                // empty string means the MD5 has not arrived yet.
                val receivedMD5File = Ref.ObjectRef<String>()
                receivedMD5File.element = ""

                if (checkMD5) {
                    // Subscribed before any bytes are read, so a notification that arrives during
                    // the transfer is still captured.
                    disposable = notificationSubject
                        .filter(CurrentTargetPathFilter)
                        .subscribe(CurrentTargetPathNotifier(receivedMD5File), CurrentTargetPathErrorHandler)
                }

                var totalBytesRead = 0L
                var prevProgress = -1
                val inBuffer = ByteArray(8192)

                while (totalBytesRead < size) {
                    // A missing data stream throws, which sends control to the cleanup in the
                    // catch block.
                    val read = dataReadStream?.read(inBuffer) ?: throw Exception()
                    fos.write(inBuffer, 0, read)
                    totalBytesRead += read
                    // Long arithmetic keeps totalBytesRead * 100 from overflowing; with size 20000
                    // the reads of 8192, 16384 and 20000 emit 40, 81 and 100, and a repeated
                    // percentage is skipped.
                    val currProgress = (totalBytesRead * 100 / size).toInt()
                    if (currProgress != prevProgress) {
                        source.onNext(Pair(currProgress, dstFile))
                        prevProgress = currProgress
                    }
                }

                fos.close()

                if (checkMD5) {
                    val md5WaitStartTimeMs = System.currentTimeMillis()
                    // Polls every 50 ms for up to COMMAND_TIMEOUT (3000 ms) after the last byte
                    // for the MD5 notification.
                    while (receivedMD5File.element.isNullOrEmpty()) {
                        if (System.currentTimeMillis() - md5WaitStartTimeMs >= COMMAND_TIMEOUT) {
                            throw Exception("Timeout wait get_file_complete notification")
                        }
                        Thread.sleep(50)
                    }

                    disposable?.dispose()

                    // The checksum is taken from the temporary file, before it is renamed.
                    val localMD5 = StorageUtils.getMD5ChecksumOfFile(tmpFile.absolutePath)

                    if (localMD5 == receivedMD5File.element) {
                        DebugLog.d("Equal md5: local-$localMD5, remote-${receivedMD5File.element}")
                        // Completed download. Remove the temporary file extension
                        tmpFile.renameTo(dstFile)
                        // 100 is emitted again after the rename, even if the loop already reported
                        // it.
                        source.onNext(Pair(100, dstFile))
                        source.onComplete()
                    } else {
                        DebugLog.d("Md5 isn't match: local-$localMD5, remote-${receivedMD5File.element}")
                        tmpFile.delete()
                        source.onErrorSafety(Throwable("Md5 isn't match so downloaded file isn't completed"))
                    }
                } else {
                    // Completed download. Remove the temporary file extension
                    tmpFile.renameTo(dstFile)
                    source.onNext(Pair(100, dstFile))
                    source.onComplete()
                }
            } catch (e: Exception) {
                DebugLog.e(e.message ?: "")
                // Closing the FileOutputStream a second time has no effect, so this is harmless
                // after the close above.
                fos.close()
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                disposable?.dispose()
                source.onErrorSafety(e)
            }
        }
    }

    /**
     * Streams the file at srcPath over the data socket with percentage progress, then blocks for a
     * put-file notification. Only a COMPLETE result completes the Observable. The running count
     * goes into totalWrittenBytes, which closeDataChannel returns.
     */
    fun pushFile(srcPath: String, size: Long): Observable<Int> {
        return Observable.create<Int> { source ->
            val fis = FileInputStream(srcPath)
            try {
                totalWrittenBytes = 0
                var prevProgress = -1
                val buffer = ByteArray(8192)

                // size is the number of bytes to send; progress uses the same overflow-safe
                // percentage as downloads.
                while (totalWrittenBytes < size) {
                    val readLen = fis.read(buffer)
                    dataWriteStream?.write(buffer, 0, readLen)
                    totalWrittenBytes += readLen
                    val currProgress = (totalWrittenBytes * 100 / size).toInt()
                    if (currProgress != prevProgress) {
                        source.onNext(currProgress)
                        prevProgress = currProgress
                    }
                }

                fis.close()

                // Waits for the first put-file notification; a timeout throws and is reported by
                // the catch below.
                val result = notificationSubject
                        .filter(NotificationPutFileFilter)
                        .timeout(Constants.Firmware.PUT_FILE_NOTIFICATION_TIME_OUT, TimeUnit.MILLISECONDS)
                        .blockingNext()
                        .firstOrNull()

                if (result?.type == HardwareEntityParamConstant.PutFileResult.COMPLETE.value) {
                    source.onComplete()
                } else {
                    // Reached when the notification type is anything other than COMPLETE.
                    source.onErrorSafety(Throwable("Fail or Timeout or Full"))
                }
            } catch (e: Exception) {
                DebugLog.e(e.message ?: "")
                fis.close()
                source.onErrorSafety(e)
            }
        }
    }

    /**
     * Closes the data socket only when it is connected, leaving the command channel open. It
     * always returns the byte count from the last pushFile, even when nothing was closed.
     */
    fun closeDataChannel(): Long {
        if (dataSocket != null && dataSocket?.isConnected == true) {
            try {
                dataSocket?.close()
                dataReadStream?.close()
                dataWriteStream?.close()
            } catch (e: IOException) {
                DebugLog.e("Disconnect failed > ${e.message}")
            } finally {
                dataSocket = null
                dataReadStream = null
                dataWriteStream = null
            }
        }

        return totalWrittenBytes
    }

    /**
     * WifiConfiguration stores plain-text SSIDs and keys in double quotes.
     */
    private fun wrapByQuotationMark(text: String) = "\"$text\""

    /**
     * Binds the whole process to network, or clears the binding when it is null; this uses
     * bindProcessToNetwork on M and later and the static setProcessDefaultNetwork before that.
     * Returns false when there is no ConnectivityManager.
     */
    private fun createNetworkRoute(network: Network?): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager?.bindProcessToNetwork(network) ?: false
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager.setProcessDefaultNetwork(network)
        } else {
            false
        }

    /**
     * Counts as connected only when the supplicant state is COMPLETED; a partly associated network
     * gives -1.
     */
    private fun getCurrentNetworkId(): Int {
        val connectionInfo = wifiManager?.connectionInfo

        return if (connectionInfo != null && connectionInfo.supplicantState == SupplicantState.COMPLETED) {
            connectionInfo.networkId
        } else {
            -1
        }
    }

    /**
     * When the SSID has no saved configuration, the id passed on is -1.
     */
    private fun removeConfiguredNetwork(wifiSSID: String) =
         removeConfiguredNetwork(getConfiguredNetwork(wifiSSID))

    /**
     * Returns whether removeNetwork succeeded. A refused id is persisted with commit, which writes
     * synchronously, so it is stored before this method returns.
     */
    private fun removeConfiguredNetwork(networkId: Int): Boolean {
        val isRemove = wifiManager?.removeNetwork(networkId) ?: false
        DebugLog.d("Remove exist wifi configuration ($networkId) $isRemove")
        if (!isRemove) { // save wifi that cannot removed
            settingsSharedPref?.edit()?.also { editor ->
                editor.putInt("WIFI_ID_CANNOT_REMOVED_KEY", networkId)
                editor.commit() // using commit to executed it immediately
                DebugLog.d("Saved the wifi cannot remove")
            }
        }

        return isRemove
    }

    /**
     * Id of the first saved configuration whose quoted SSID matches, or -1 when there is none or
     * no manager.
     */
    private fun getConfiguredNetwork(wifiSSID: String) = wifiManager?.configuredNetworks?.find {
        it.SSID == wrapByQuotationMark(wifiSSID)
    }?.networkId ?: -1

    /**
     * The local context here shadows the Android Context field. createSocket connects before
     * returning, and the TLS handshake starts on first read or write, so handshake failures show
     * up as IOExceptions in the callers.
     */
    @Throws(IOException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    private fun createSecureSocket(host: String, port: Int): Socket {
        val context = SSLContext.getInstance("TLSv1.2")
        context.init(null, arrayOf<TrustManager>(SecureSocketTrustManager()), null)
        return context.socketFactory.createSocket(host, port)
    }

    /**
     * Used as a test that a chunk is complete. For example, {"msg_id":1 fails while {"msg_id":1}
     * passes. An empty string also passes, because Gson returns null for empty input rather than
     * throwing.
     */
    private fun isParsableResponse(response: String) = try {
        Gson().fromJson<Any>(response, object : TypeToken<Any>() {}.type)
        true
    } catch (e: Exception) {
        false
    }

    /**
     * COMMAND_TIMEOUT is both the default wait per command attempt and the limit on the MD5
     * notification wait.
     */
    companion object {
        const val COMMAND_CHANNEL_PORT = 7878
        const val DATA_CHANNEL_PORT = 8787
        private const val COMMAND_TIMEOUT = 3000L
    }
}
