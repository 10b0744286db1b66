/*
 * Holds one GATT connection whose state is shared between the Bluetooth callback thread and the
 * callers' threads. connect() starts connectGatt and parks its emitter in connectEmitter.
 * gattCallback then discovers services, stores the write characteristic and enables notifications,
 * after which onReady completes the emitter; any failure runs failConnecting instead. sendCommand
 * listens on responseReceiveSubject and writes through writePackages, which blocks on writeResults
 * for each acknowledgement fed by onCharacteristicWrite. onPacketReceived buffers packets and
 * routes each joined reply. Commands need a completed connect(), because writeCharacteristic is
 * set only during service discovery.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The camera link over Bluetooth LE (GATT). It carries the same JSON commands as the Wi-Fi
 * connector: each request is cut into packets of at most 20 bytes by BLEConvertData and written
 * one by one (each write waits for its acknowledgement) to the write characteristic; the camera
 * answers with notifications on the notify characteristic, which are joined again until an end or
 * single packet arrives. A reply is matched to its request by msg_id; msg_id 7 is a notification
 * and 1793 the camera's token check, as on Wi-Fi.
 */
@SuppressLint("MissingPermission")
class BLECameraDeviceConnector(
    private val context: Context,
    val device: BLEDeviceModel
) : ICameraDeviceConnector {

    /**
     * Sent back when the camera asks for its token check; 0 means none is held, and disconnect()
     * resets it to 0.
     */
    override var token: Int = 0

    private var listener: ICameraDeviceConnector.ConnectListener? = null
    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * The pending connect() subscriber. It is cleared before it is completed or failed, so this
     * class gives it at most one terminal call.
     */
    private var connectEmitter: CompletableEmitter? = null

    @Volatile
    private var connected = false

    /**
     * Packets of the reply being assembled. It is locked on itself because notifications and
     * disconnect() reach it from different threads.
     */
    private val receivedPackages = mutableListOf<ByteArray>()
    /**
     * Acknowledgement statuses passed from onCharacteristicWrite to the thread blocked in
     * writePackages.
     */
    private val writeResults = LinkedBlockingQueue<Int>()
    private val responseReceiveSubject: PublishSubject<String> = PublishSubject.create()

    override fun connect(): Completable {
        DebugLog.d("Connect BLE (${device.name} ${device.address})")
        val observeObj = Completable.create { emitter ->
            if (isConnected()) {
                emitter.onComplete()
                return@create
            }
            connectEmitter = emitter
            // RxJava also runs this cancellable after the emitter terminates. By then onReady or
            // failConnecting has already cleared connectEmitter, so the identity check keeps a
            // finished connect from closing the link; only disposal while the connect is still
            // pending closes it.
            emitter.setCancellable {
                if (connectEmitter === emitter) {
                    connectEmitter = null
                    closeGatt()
                }
            }
            try {
                // autoConnect is false, so one direct attempt is made; from Android M the LE
                // transport is requested explicitly.
                gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.bluetoothDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                } else {
                    device.bluetoothDevice.connectGatt(context, false, gattCallback)
                }
                if (gatt == null) {
                    emitter.onErrorSafety(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE connect ${e.message ?: ""}")
                emitter.onErrorSafety(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
            }
        }
        return observeObj
            .doOnComplete {
                listener?.onConnected(connector = this)
            }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            DebugLog.d("BLE connection state: $newState (status $status)")
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // discoverServices returns false when discovery can't start; onServicesDiscovered
                // would then never come, so the connect fails here.
                if (!gatt.discoverServices()) {
                    failConnecting()
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // After onReady this means the link dropped, and the listener is told before
                // disconnect() clears it. Before onReady it means the connect attempt failed.
                if (connected) {
                    connected = false
                    listener?.onDisconnected(connector = this@BLECameraDeviceConnector)
                    disconnect()
                } else {
                    failConnecting()
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val service = gatt.getService(SERVICE_UUID)
            val writeChar = service?.getCharacteristic(WRITE_CHARACTERISTIC_UUID)
            val notifyChar = service?.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID)
            if (status != BluetoothGatt.GATT_SUCCESS || writeChar == null || notifyChar == null) {
                DebugLog.e("BLE camera service not found")
                failConnecting()
                return
            }
            writeCharacteristic = writeChar
            // This only enables delivery on the phone; the descriptor write below is what turns on
            // notifications in the camera.
            gatt.setCharacteristicNotification(notifyChar, true)
            val descriptor = notifyChar.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID)
            if (descriptor == null) {
                onReady()
            } else {
                val written = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(descriptor)
                }
                // If the write could not start, no onDescriptorWrite will follow, so readiness is
                // declared here instead of waiting forever.
                if (!written) onReady()
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            onReady()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // offer always succeeds on this unbounded queue; writePackages polls one status per
            // packet.
            writeResults.offer(status)
        }

        // Android 13 and later call this form only.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            if (characteristic.uuid == NOTIFY_CHARACTERISTIC_UUID) {
                onPacketReceived(value)
            }
        }

        @Deprecated("Called before Android 13")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            val value = characteristic.value
            if (characteristic.uuid == NOTIFY_CHARACTERISTIC_UUID && value != null) {
                onPacketReceived(value)
            }
        }
    }

    private fun onReady() {
        // The connected flag makes repeated calls do nothing; the pending emitter completes only
        // if its subscriber is still there.
        if (connected) return
        connected = true
        DebugLog.d("BLE camera ready: ${device.address}")
        connectEmitter?.let {
            connectEmitter = null
            if (!it.isDisposed) it.onComplete()
        }
    }

    /**
     * Fails a pending connect and drops the GATT handle but leaves connected as it is. With no
     * pending connect, it only closes the handle.
     */
    private fun failConnecting() {
        connectEmitter?.let {
            connectEmitter = null
            it.onErrorSafety(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
        }
        closeGatt()
    }

    private fun onPacketReceived(packet: ByteArray) {
        if (packet.isEmpty()) return
        val response = synchronized(receivedPackages) {
            receivedPackages.add(packet)
            // This return leaves onPacketReceived entirely and keeps the packet buffered until an
            // end or single packet arrives. With three packets, the first two return here; the
            // third joins all three and empties the buffer.
            if (!BLEConvertData.isEndOrSinglePackage(packet)) return
            val joined = BLEConvertData.combinePackagesResponse(receivedPackages.toList())
            receivedPackages.clear()
            joined
        }
        DebugLog.d("BLE RESPONSE:\n$response")
        try {
            val commandResponse = Gson().fromJson(response, CameraResponseEntity::class.java)
            // A reply with no msg_id, or one that parses to null, falls to the else branch and
            // reaches any waiting request.
            when (commandResponse?.msgId) {
                7 -> listener?.onReceiveNotificationMessage(response)
                HardwareEntityParamConstant.VERIFY_TOKEN_MSG_ID -> sendResponseConfirmToken()
                else -> responseReceiveSubject.onNext(response)
            }
        } catch (e: Exception) {
            DebugLog.e("BLE response not parsable: ${e.message}")
        }
    }

    private fun sendResponseConfirmToken() {
        val cameraRequest = CameraRequestEntity()
        cameraRequest.token = token
        cameraRequest.msgId = HardwareEntityParamConstant.VERIFY_TOKEN_MSG_ID
        // rval is -1 when no token is held and 0 otherwise; after disconnect() token is 0, so the
        // camera gets -1.
        cameraRequest.rval = if (cameraRequest.token == 0) -1 else 0
        val commandString = Gson().toJson(cameraRequest)

        // writePackages blocks while it waits for acknowledgements, so the reply is written on the
        // io scheduler and not on the thread that delivered the packet. Failures are dropped, and
        // no answer is awaited.
        Completable.fromAction { writePackages(commandString, COMMAND_TIMEOUT) }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Resets the session: token, ready flag, listener, partial packets and any pending connect,
     * which fails with UNDEFINED_ERROR.
     */
    override fun disconnect() {
        token = 0
        connected = false
        listener = null
        synchronized(receivedPackages) { receivedPackages.clear() }
        connectEmitter?.let {
            connectEmitter = null
            it.onErrorSafety(HardwareEntityParamConstant.Error.UNDEFINED_ERROR.toThrowable())
        }
        closeGatt()
    }

    private fun closeGatt() {
        try {
            gatt?.disconnect()
            gatt?.close()
        } catch (e: SecurityException) {
            DebugLog.e("BLE disconnect ${e.message ?: ""}")
        }
        // With writeCharacteristic also null, later writePackages calls throw "BLE not connected".
        gatt = null
        writeCharacteristic = null
    }

    /**
     * The handle is required too, so a closed GATT reads as disconnected even if connected is
     * still set.
     */
    override fun isConnected(): Boolean = connected && gatt != null

    override fun isDisconnected(): Boolean = !isConnected()

    override fun setConnectListener(listener: ICameraDeviceConnector.ConnectListener) {
        this.listener = listener
    }

    override fun removeConnectListener() {
        this.listener = null
    }

    /**
     * A null timeout means COMMAND_TIMEOUT (3000 ms). The work runs on the subscribing thread and
     * blocks it until the reply or the failure.
     */
    override fun sendCommand(request: String, timeout: Long?): Single<String> {
        return Single.create { source ->
            writeCommandAndWaitResponse(request, timeout ?: COMMAND_TIMEOUT, source, 1)
        }
    }

    /**
     * times counts attempts: a timeout on attempt 1 retries once, and a timeout on attempt 2 ends
     * with COMMAND_TIMEOUT carrying requestID, or 0 when it is null.
     */
    private fun writeCommandAndWaitResponse(request: String, timeout: Long, source: SingleEmitter<String>, times: Int) {
        DebugLog.d("BLE REQUEST (Times: $times):\n$request")
        val requestID = getMsgIDFromRequest(request)
        try {
            // The reply is awaited from before the first packet goes out, so a quick answer is not
            // missed.
            val reply = responseReceiveSubject
                .filter {
                    val responseID = getMsgIDFromResponse(it)
                    // Matches replies with the same msg_id; a GET_MEDIA_INFO request also accepts
                    // a GET_THUMB reply.
                    responseID == requestID || (requestID == HardwareEntityParamConstant.GET_MEDIA_INFO_REQUEST_MSG_ID && responseID == HardwareEntityParamConstant.GET_THUMB_REQUEST_MSG_ID)
                }
                .firstOrError()
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .toFuture()
            // The reply timer is already running while packets go out. A request cut into 3
            // packets may spend up to 3 × 3000 ms on acknowledgements, yet its reply must arrive
            // within 3000 ms of subscribing.
            writePackages(request, timeout)
            val response = try {
                reply.get()
            } catch (e: ExecutionException) {
                // Future.get wraps the Rx error in ExecutionException; unwrapping it lets the
                // TimeoutException from timeout() reach the retry check.
                throw (e.cause as? Exception) ?: e
            }
            source.onSuccess(response)
        } catch (e: Exception) {
            // A missing write acknowledgement also throws TimeoutException in writePackages, so it
            // is retried the same way.
            if (isTimeoutException(e) && times < 2) {
                writeCommandAndWaitResponse(request, timeout, source, times + 1)
            } else if (isTimeoutException(e)) {
                source.onErrorSafety(HardwareEntityParamConstant.Error.COMMAND_TIMEOUT.toThrowable(requestID ?: 0))
            } else if (isInterruptedException(e)) {
                DebugLog.i("The request is canceled (InterruptedException)")
            } else {
                // Any other failure, such as a write that can't start or a bad acknowledgement
                // status, is treated as a lost link: the listener hears onDisconnected before
                // disconnect() clears it.
                DebugLog.e(e.message ?: "Error null")
                listener?.onDisconnected(connector = this)
                source.onErrorSafety(Throwable("BLE write exception: ${e.message}"))
                disconnect()
            }
        }
    }

    /**
     * Writes the request packet by packet; each write waits for the camera's acknowledgement
     * (onCharacteristicWrite) before the next one. One request is written at a time.
     */
    @Synchronized
    private fun writePackages(request: String, timeout: Long) {
        val currentGatt = gatt ?: throw Exception("BLE not connected")
        val characteristic = writeCharacteristic ?: throw Exception("BLE not connected")
        // Drops acknowledgements left from an earlier request, so each poll matches a packet of
        // this one.
        writeResults.clear()
        BLEConvertData.convertRequest(request).forEach { packet ->
            val written = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // WRITE_TYPE_DEFAULT requests a write response, which is what triggers
                // onCharacteristicWrite.
                currentGatt.writeCharacteristic(characteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                characteristic.value = packet
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                @Suppress("DEPRECATION")
                currentGatt.writeCharacteristic(characteristic)
            }
            if (!written) throw Exception("BLE write failed")
            // Waits up to timeout for each packet; a null poll becomes a TimeoutException, so the
            // caller retries.
            val status = writeResults.poll(timeout, TimeUnit.MILLISECONDS) ?: throw TimeoutException()
            if (status != BluetoothGatt.GATT_SUCCESS) throw Exception("BLE write status $status")
        }
    }

    companion object {
        /**
         * The camera's GATT service and characteristics are not named in the app; these are the
         * ones chosen for it (the layout of the Nordic UART service): the app writes requests to
         * WRITE_CHARACTERISTIC_UUID and the camera notifies replies on NOTIFY_CHARACTERISTIC_UUID.
         */
        val SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val CLIENT_CHARACTERISTIC_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * In milliseconds; used when sendCommand gets no timeout and for token confirmations.
         */
        private const val COMMAND_TIMEOUT = 3000L
    }
}
