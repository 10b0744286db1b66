/*
 * Runs a repeating BLE scan and keeps a map of nearby devices whose name starts with a fixed
 * prefix. The map is keyed by address and holds the time each device was last seen, and the sorted
 * device list is published through a BehaviorSubject. subscribeBLEDevicesScanResult starts the
 * platform scan and schedules a cycle every TIME_VALID ms. Each cycle stops the scan, drops
 * entries not seen within that window, restarts the scan, emits the list and schedules itself
 * again. Once registerStateChange has run, the adapter turning on restarts scanning and turning
 * off empties the list. stopScan completes the subject and cancels the cycle, so a later startScan
 * hands out a new subject.
 */
package com.fenrovex.typef.repositories.connector.ble.usecase

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class BLEScanManager(@ApplicationContext private val context: Context) {
    // Discovery BLE
    private var scannedDevicesSubject: BehaviorSubject<List<BLEDeviceModel>>? = null
    private val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * True while the platform scan and its periodic cycle are active; it prevents a second start
     * and lets discoveryRunnable stop rescheduling once stopScan has cleared it.
     */
    private var isRegistered = false
    /**
     * Holds only the pending delayed cycle; stopScan disposes it, and a disposed
     * CompositeDisposable would dispose anything added later, so scheduleStartDiscovery swaps in a
     * new one.
     */
    private var disposables = CompositeDisposable()
    /**
     * Lets unregisterStateChange skip unregistering a receiver that was never registered or is
     * already removed.
     */
    private var registeredReceiveState = false
    /**
     * Address mapped to (last-seen time in epoch millis, model); writers and
     * updateAvailableDevices lock on this map itself.
     */
    private val availableDevices = mutableMapOf<String, Pair<Long, BLEDeviceModel>>()

    // Scan mode for BLE device
    private var scanBLEMode = ScanSettings.SCAN_MODE_BALANCED

    fun registerStateChange() {
        try {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            // Registration goes through the application context, so it is tied to the application
            // rather than to whatever context was injected.
            context.applicationContext.registerReceiver(receiver, filter)
            registeredReceiveState = true
        } catch (e: Exception) {
            // Registering failed, ignored
        }
    }

    fun unregisterStateChange() {
        try {
            // If receiver had registered
            if (registeredReceiveState) {
                // Resetting the flag allows registerStateChange to register the receiver again
                // later.
                context.applicationContext.unregisterReceiver(receiver)
                registeredReceiveState = false
            }
        } catch (iAE: IllegalArgumentException) {
            DebugLog.d("Receiver isn't register")
            iAE.printStackTrace()
        }
    }

    /**
     * Starts BLE scanning by subscribing to the scan results
     */
    fun startScan() {
        // The returned subject is dropped here; callers that need the device list call
        // subscribeBLEDevicesScanResult directly.
        subscribeBLEDevicesScanResult()
    }

    fun getAvailableDevices(): Map<String, Pair<Long, BLEDeviceModel>> {
        // Returns the same map instance the scan callback and cycle keep updating, read without
        // taking its lock.
        return availableDevices
    }

    fun clearAvailableDevices() {
        synchronized(availableDevices) {
            availableDevices.clear()
        }
        // Emits an empty list so subscribers drop all devices; updateAvailableDevices takes the
        // lock itself.
        updateAvailableDevices()
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields -1, which, like the turning-on and turning-off states, falls
            // to the empty else branch.
            val state: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            when (state) {
                BluetoothAdapter.STATE_ON -> {
                    // If a scan is already marked active, this only returns the existing subject.
                    startScan()
                }
                BluetoothAdapter.STATE_OFF -> {
                    clearAvailableDevices()
                }
                else -> {
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun subscribeBLEDevicesScanResult(): BehaviorSubject<List<BLEDeviceModel>>? {
        // The subject is created lazily and reused until stopScan nulls it, and as a
        // BehaviorSubject it replays the latest list to each new subscriber.
        if (scannedDevicesSubject == null) {
            scannedDevicesSubject = BehaviorSubject.create()
        }
        // With Bluetooth off or location permission missing, nothing starts and isRegistered stays
        // false, so a later call, such as the STATE_ON broadcast, can still start scanning.
        if (!bluetoothAdapter.isEnabled || !isGrantedLocationPermission()) {
            return scannedDevicesSubject
        }
        if (!isRegistered) {
            try {
                // On API 31+, a missing BLUETOOTH_SCAN permission skips the scan, yet the cycle is
                // still scheduled and isRegistered is set below.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_SCAN)) {
                        // An empty filter list reports every advertisement, and the name filtering
                        // happens in scanCallback; a null scanner skips the call.
                        bluetoothAdapter.bluetoothLeScanner?.startScan(
                            emptyList(),
                            getScanSettings(),
                            scanCallback
                        )
                    }
                } else {
                    bluetoothAdapter.bluetoothLeScanner?.startScan(
                        emptyList(),
                        getScanSettings(),
                        scanCallback
                    )
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Start Scan ${e.message ?: ""}")
            }
            // The first prune runs TIME_VALID ms after the scan starts.
            scheduleStartDiscovery()
            isRegistered = true
            DebugLog.d("Start Discovery BLE devices")
        }
        return scannedDevicesSubject
    }

    private fun scheduleStartDiscovery() {
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
        }
        // delay without a scheduler uses RxJava's computation scheduler, so discoveryRunnable and
        // the emissions it triggers run on that thread, not the caller's.
        Completable.complete()
            .delay(TIME_VALID, TimeUnit.MILLISECONDS)
            .subscribe {
                // Removing the finished delay before the runnable schedules the next one keeps the
                // composite holding at most one pending cycle.
                disposables.clear()
                discoveryRunnable.run()
            }.also {
                it.addToCompositeDisposable(disposables)
            }
    }

    @SuppressLint("MissingPermission")
    private val discoveryRunnable = Runnable {
        // Once stopScan has cleared isRegistered, a tick that still fires does nothing and does
        // not reschedule, which ends the chain.
        if (isRegistered) {
            // Stop scan
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_SCAN)) {
                        // The scan is restarted around each prune, and getScanSettings is read
                        // again, so a mode set by updateScanForeground or updateScanBackground
                        // applies from the next cycle.
                        bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                    }
                } else {
                    bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Stop Scan ${e.message ?: ""}")
            }

            // Check valid devices
            DebugLog.d("Checking BLE devices session")
            synchronized(availableDevices) {
                // Iterating over a copy lets entries be removed from the map without a
                // ConcurrentModificationException.
                val currentDevices = availableDevices.values.toMutableList()
                val currentTime = System.currentTimeMillis()
                // For example, a check at 6500 removes a device last seen at 1000 (5500 > 5000)
                // but keeps one seen at 2000 (4500).
                currentDevices.forEach { device ->
                    if (currentTime - device.first > TIME_VALID) {
                        // Device invalid
                        DebugLog.d("Device invalid: ${device.second.name}")
                        // The model's address equals the map key, since both are taken from
                        // device.address in scanCallback.
                        availableDevices.remove(device.second.address)
                    }
                }
            }

            // Start scan
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_SCAN)) {
                        bluetoothAdapter.bluetoothLeScanner?.startScan(
                            emptyList(),
                            getScanSettings(),
                            scanCallback
                        )
                    }
                } else {
                    bluetoothAdapter.bluetoothLeScanner?.startScan(
                        emptyList(),
                        getScanSettings(),
                        scanCallback
                    )
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Start Scan ${e.message ?: ""}")
            }
            // Removals reach subscribers only here, once per cycle, while newly found devices are
            // emitted immediately by scanCallback.
            updateAvailableDevices()
            scheduleStartDiscovery()
        }
    }

    private fun updateAvailableDevices() {
        synchronized(availableDevices) {
            // Emits a fresh list sorted by name, where equal names keep map order because sortedBy
            // is stable; after stopScan the subject is null and nothing is emitted.
            scannedDevicesSubject?.onNext(
                availableDevices.values
                    .map {
                        it.second
                    }
                    .sortedBy {
                        it.name
                    }
            )
        }
    }

    @SuppressLint("MissingPermission")
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            val device = result?.device
            // Uses the device name, or else the advertised name from the scan record; on API 31+
            // without BLUETOOTH_CONNECT the name is empty and the device is ignored.
            val name = try {
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                        result?.device?.name ?: result?.scanRecord?.deviceName ?: ""
                    } else {
                        ""
                    }
                } else {
                    result?.device?.name ?: result?.scanRecord?.deviceName ?: ""
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Get Device Name ${e.message ?: ""}")
                ""
            }
            // Only results with a device and a name beginning with the fixed case-sensitive prefix
            // are kept.
            if (device != null && name.isNotEmpty()
                && name.startsWith("Canon")
            ) {
                synchronized(availableDevices) {
                    // A new address is stored and emitted at once; a known one only gets a fresh
                    // timestamp and model, and any name change shows up at the next cycle's
                    // emission.
                    if (!availableDevices.containsKey(device.address)) {
                        DebugLog.d("Device found: $name")
                        availableDevices[device.address] = Pair(
                            System.currentTimeMillis(),
                            BLEDeviceModel(
                                name = name,
                                address = device.address,
                                bluetoothDevice = device
                            )
                        )
                        updateAvailableDevices()
                    } else {
                        availableDevices[device.address] = Pair(
                            System.currentTimeMillis(),
                            BLEDeviceModel(
                                name = name,
                                address = device.address,
                                bluetoothDevice = device
                            )
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // Completing the subject ends current subscribers' streams, and nulling it means the next
        // start builds a new subject, so callers must subscribe again.
        scannedDevicesSubject?.let {
            it.onComplete()
            scannedDevicesSubject = null
        }
        // Without location permission this returns here, after the subject has already been
        // completed.
        if (!isGrantedLocationPermission()) {
            return
        }
        if (isRegistered) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    if (isPermissionsGranted(context, Manifest.permission.BLUETOOTH_SCAN)) {
                        bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                    }
                } else {
                    bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                }
            } catch (e: SecurityException) {
                DebugLog.e("BLE Stop Scan ${e.message ?: ""}")
            }
            isRegistered = false
            // After dispose the composite cannot be reused, and scheduleStartDiscovery replaces it
            // on the next start.
            disposables.clear()
            disposables.dispose()
            DebugLog.d("Stop Discovery BLE devices")
        }
    }

    fun updateScanForeground() {
        // Scan mode changes take effect only at the next startScan call, including the restart
        // inside each cycle.
        scanBLEMode = ScanSettings.SCAN_MODE_BALANCED
    }

    fun updateScanBackground() {
        scanBLEMode = ScanSettings.SCAN_MODE_LOW_POWER
    }

    private fun getScanSettings(): ScanSettings {
        val builder = ScanSettings.Builder()
        builder.setScanMode(scanBLEMode)
        return builder.build()
    }

    private fun isGrantedLocationPermission(): Boolean {
        // From API 29 both coarse and fine location must be granted; below that only coarse is
        // checked.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionsGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && isPermissionsGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            isPermissionsGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    companion object {
        /**
         * Serves as both the interval between prune cycles and the maximum age in ms of a device's
         * last sighting.
         */
        private const val TIME_VALID = 5000L
    }
}
