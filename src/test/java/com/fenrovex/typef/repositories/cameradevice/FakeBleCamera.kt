package com.fenrovex.typef.repositories.cameradevice

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A camera on the other end of the app's GATT link, for tests: it takes the place of the
 * connector's callback on the shadow gatt, collects the written packets into requests
 * (BLEConvertData framing), and answers each request by msg_id with the JSON in [replies]
 * (msg_id -> reply), framed the same way, as notifications.
 */
class FakeBleCamera(val replies: MutableMap<Int, String> = defaultReplies()) : BluetoothGattCallback() {

    val requests = CopyOnWriteArrayList<String>()
    private val packets = mutableListOf<ByteArray>()
    private lateinit var delegate: BluetoothGattCallback
    private lateinit var gatt: BluetoothGatt
    private val service = BluetoothGattService(BLECameraDeviceConnector.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val writeCharacteristic = BluetoothGattCharacteristic(
        BLECameraDeviceConnector.WRITE_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE
    )
    private val notifyCharacteristic = BluetoothGattCharacteristic(
        BLECameraDeviceConnector.NOTIFY_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ,
        BluetoothGattCharacteristic.PERMISSION_READ
    )

    init {
        service.addCharacteristic(writeCharacteristic)
        service.addCharacteristic(notifyCharacteristic)
    }

    /** Call after the app has called connectGatt on [device]; then [connect] completes the link. */
    fun install(device: BluetoothDevice) {
        gatt = shadowOf(device).bluetoothGatts.last()
        val shadowGatt = shadowOf(gatt)
        delegate = shadowGatt.gattCallback
        shadowGatt.setGattCallback(this)
        shadowGatt.addDiscoverableService(service)
    }

    fun connect(device: BluetoothDevice) {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    }

    fun requestsWith(msgId: Int) = requests.filter { msgIdOf(it) == msgId }

    /** Sends [json] to the app as notification packets. */
    fun send(json: String) {
        BLEConvertData.convertRequest(json).forEach {
            delegate.onCharacteristicChanged(gatt, notifyCharacteristic, it)
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
        delegate.onConnectionStateChange(gatt, status, newState)

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
        delegate.onServicesDiscovered(gatt, status)

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
        delegate.onDescriptorWrite(gatt, descriptor, status)

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        delegate.onCharacteristicWrite(gatt, characteristic, status)
        @Suppress("DEPRECATION")
        val packet = characteristic.value ?: return
        val request = synchronized(packets) {
            packets.add(packet)
            if (!BLEConvertData.isEndOrSinglePackage(packet)) return
            BLEConvertData.combinePackagesResponse(packets.toList()).also { packets.clear() }
        }
        requests.add(request)
        val msgId = msgIdOf(request)
        if (msgId == 1793) return
        send(replies[msgId] ?: "{\"rval\":-14,\"msg_id\":$msgId}")
    }

    companion object {
        fun msgIdOf(json: String) = JsonParser.parseString(json).asJsonObject.get("msg_id").asInt

        fun defaultReplies() = mutableMapOf(
            257 to "{\"rval\":0,\"msg_id\":257,\"param\":7}",
            2 to "{\"rval\":0,\"msg_id\":2}",
            18 to "{\"rval\":0,\"msg_id\":18,\"type\":\"photo\",\"param\":\"No Connection\"}",
            17 to "{\"rval\":0,\"msg_id\":17,\"type\":\"no\",\"param\":80}",
            5 to "{\"rval\":0,\"msg_id\":5,\"photo_num\":3,\"video_length\":0,\"total\":1000000,\"free\":500000}",
            11 to "{\"rval\":0,\"msg_id\":11,\"firmware_version\":\"VCN01_V1.0.0.0\",\"serial_number\":\"AB12CD34EF56\"," +
                    "\"ble_mac\":\"AA:BB:CC:DD:EE:FF\",\"wifi_mac\":\"11:22:33:44:55:66\",\"rf_version\":\"RF1.0\",\"model_number\":\"FV100\"}"
        )
    }
}
