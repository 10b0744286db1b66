package com.fenrovex.typef.journey

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.galratec.language_localization.getTranslatedText
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.location.Location
import android.location.LocationManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.repositories.cameradevice.BLECameraDeviceConnector
import com.fenrovex.typef.repositories.cameradevice.BLEConvertData
import com.fenrovex.typef.repositories.cameradevice.WIFICameraDeviceConnector
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet
import com.fenrovex.typef.screen.home.HomeScreen
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWifiInfo
import stubs.camera.Camera
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The host's part of the stand-in camera (stubs/camera) under Robolectric, for journey tests:
 * what a phone's radio and the camera's firmware do between the app and the camera.
 *
 *   @BeforeClass AppStart.startHosts()        @AfterClass AppStart.stopHosts()
 *   val home = AppStart.launchToHome()
 *   CameraLink.addCameraOverBle(home)  // Home's device sheet -> tutorial -> BLE device list -> tap the camera;
 *                                      // returns once Home shows it (BLE link, camera saved in the DB)
 *   CameraLink.connectOverWifi(home)   // the above if needed, then the app's BLE->Wi-Fi handover
 *                                      // (HomePresenter.startHandover); returns once the Wi-Fi link is up
 *   CameraLink.camera                  // the stand-in's state and events (stubs.camera.Camera)
 *   CameraLink.pump(home, ms) { .. }   // AppStart.runUntil that also draws frames, so view animations end
 *
 * [install] (called by both) readies this test's host: Bluetooth on, the permissions the user would
 * grant, the camera advertised to BLE scans under its SSID (ShadowBluetoothLeScanner), its GATT
 * side (ShadowBluetoothGatt: each request reassembled from BLEConvertData packets goes to
 * Camera.receive, each reply and notification goes back framed the same way), and the Wi-Fi join
 * (a network request for the camera's SSID and password is given a network; DHCP gateway and
 * connection info point at 127.0.0.1, where the stand-in listens). [inRange] false hides the
 * camera from scans and connections; [wifiJoins] false makes the join fail.
 */
object CameraLink {
    /**
     * Looked up again on each read, so it fails with a null-pointer error when the hosts are not
     * started.
     */
    val camera: Camera get() = AppStart.camera!!.camera()

    /** The camera is seen by scans and answers connections. */
    var inRange: Boolean
        get() = ble?.inRange ?: true
        set(value) { ble?.inRange = value }
    /** The phone joins the camera's access point when asked (with the right SSID and password). */
    @Volatile var wifiJoins = true

    /** The BLE side of the last [install]: what the camera got over GATT ([BleCamera.requests]). */
    var ble: BleCamera? = null
        /**
         * Replaced only by install and cleared only by stop, so tests can read requests but cannot
         * swap the link.
         */
        private set
    /**
     * The polling thread from the last install. stop interrupts it.
     */
    private var wifiWatch: Thread? = null
    /**
     * The application instance install last ran for. openBleDeviceList compares it by identity and
     * installs again when a new instance appears.
     */
    private var installedFor: Any? = null
    /**
     * Second cameras from secondCamera. stop stops each one and deletes its temporary card folder.
     */
    private val others = mutableListOf<BleCamera>()

    /** The camera as the phone's Bluetooth sees it. */
    val device: BluetoothDevice get() = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(camera.bleMac)

    /**
     * Calling stop first keeps a repeated install from leaving an old interceptor or a second
     * Wi-Fi watcher running.
     */
    fun install() {
        stop()
        // Reset on every install, so a failed join set by one test does not carry into the next.
        wifiJoins = true
        val app = CanonApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The state is set to on and the adapter is marked enabled, which sets the two flags the
        // app can read.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        // Location on, with a fix: the app syncs the phone's position to the camera.
        val location = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(location).setLocationEnabled(true)
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // The fix is stamped with the current time.
            latitude = 35.5; longitude = -139.7; time = System.currentTimeMillis()
        })
        installedFor = app
        // start() names the device after the camera's SSID and hooks its GATT connections. The
        // device comes from camera.bleMac.
        ble = BleCamera(camera, device).also { it.start() }
        // Added to the shadow scanner, which hands it to scans started later. advertise covers
        // scans that are already running. The RSSI is -50.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()))
        watchWifiRequests(app)
    }

    /** Stops the BLE side and the Wi-Fi watcher of the last [install]. */
    fun stop() {
        ble?.stop(); ble = null
        // The card folders of second cameras are temporary directories, so they are removed here
        // along with the links.
        others.forEach { it.stop(); it.camera.cardDir().toFile().deleteRecursively() }
        others.clear()
        installedFor = null
        // The interrupt ends the watcher at its next sleep, so the last answers may still arrive
        // shortly after stop returns.
        wifiWatch?.interrupt(); wifiWatch = null
    }

    /** Delivers the advertisement to the scans running now (a new scan gets it when it starts). */
    fun advertise() {
        // Goes over the main camera and every second camera, skipping any out of range. Each
        // in-range one gets a fresh ScanResult timestamp.
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        (listOfNotNull(ble) + others).filter { it.inRange }.forEach { cam ->
            val result = ScanResult(cam.device, null, -50, SystemClock.elapsedRealtimeNanos())
            // The result goes straight to every callback the shadow scanner holds, without going
            // through a new scan.
            scanner.scanCallbacks.forEach { it.onScanResult(1, result) }
        }
    }

    /**
     * Android 10+ joins the camera's access point through ConnectivityManager.requestNetwork; the
     * phone answers each WifiNetworkCallback the app registers: a network when the SSID and
     * password are the camera's (DHCP gateway and connection info set first), else unavailable.
     */
    private fun watchWifiRequests(app: Context) {
        // answered is local to this watch, so a new install answers again any callback it finds
        // still registered.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val answered = HashSet<ConnectivityManager.NetworkCallback>()
        wifiWatch = Thread({
            try {
                while (!Thread.currentThread().isInterrupted) {
                    // The list is copied off the shadow while the main thread may register
                    // callbacks. A concurrent change yields an empty round, and the next poll 50
                    // ms later retries.
                    val callbacks = try {
                        shadowOf(connectivity).networkCallbacks.toList()
                    } catch (e: ConcurrentModificationException) {
                        emptyList()
                    }
                    // Matched by simple class name. answered.add returns false for a callback
                    // already handled, so each callback gets exactly one answer.
                    callbacks.filter { it.javaClass.simpleName == "WifiNetworkCallback" && answered.add(it) }.forEach { callback ->
                        val connector = callback.javaClass.getDeclaredField("connector")
                            .apply { isAccessible = true }.get(callback) as WIFICameraDeviceConnector
                        // All four must hold to join: joins allowed, camera in range, and both the
                        // SSID and password that the app's connector asks for match the camera's.
                        // Any mismatch gives onUnavailable.
                        if (wifiJoins && inRange && connector.wifiSSID == camera.wifiSsid() && connector.wifiPassword == camera.wifiPassword()) {
                            joined(wifi, connector.wifiSSID)
                            callback.onAvailable(ShadowNetwork.newInstance(CAMERA_NET_ID))
                        } else {
                            callback.onUnavailable()
                        }
                    }
                    Thread.sleep(50)
                }
            } catch (e: InterruptedException) {
                // stopped
            }
        }, "camera-link-wifi").apply { isDaemon = true; start() }
    }

    private fun joined(wifi: WifiManager, ssid: String) {
        val localhost = 0x0100007F // 127.0.0.1 as Android's DhcpInfo holds it (first octet lowest)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = localhost; ipAddress = localhost; serverAddress = localhost })
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            // Quoted, as WifiInfo reports an SSID that decodes as UTF-8.
            shadowOf(it).setSSID("\"$ssid\"")
            shadowOf(it).setBSSID(camera.wifiMac)
            shadowOf(it).setInetAddress(InetAddress.getByName("127.0.0.1"))
            // The same id as the Network handed to onAvailable, so the connection info and the
            // network agree.
            shadowOf(it).setNetworkId(CAMERA_NET_ID)
            shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
        })
    }

    /**
     * Used both as the Network's id and as the WifiInfo network id.
     */
    private const val CAMERA_NET_ID = 7878

    /**
     * Runs the main looper as the screen does, in 16 ms frames with a draw after each task (view
     * and fragment animations end only when drawn), letting background threads work, until [done]
     * or [timeoutMs] (real time) pass.
     */
    fun pump(activity: Activity, timeoutMs: Long, done: () -> Boolean = { false }): Boolean {
        // Worked example: with a 1000 ms timeout, each pass sleeps at least 10 ms of real time, so
        // there are at most about 100 passes. That advances at most about 1600 ms of simulated
        // time.
        val decor = activity.window.decorView
        // Bitmap.createBitmap rejects a zero size, so an activity not yet laid out still gets a
        // 1x1 canvas. frame then skips drawing while the width is zero.
        val canvas = Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() >= end) return false
            // The simulated clock moves one frame at a time, so delayed tasks and animations
            // become due frame by frame.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16))
            var tasks = 0
            // At most 50 tasks per frame, so a looper that keeps posting work cannot hold off the
            // deadline check. A frame is drawn after each task.
            while (!looper.isIdle && tasks++ < 50) {
                looper.runOneTask()
                frame(decor, canvas)
            }
            frame(decor, canvas)
            Thread.sleep(10)
        }
        return true
    }

    /**
     * View's attach info and its drawing time are reached by reflection. The field of the
     * attach-info type is looked up lazily, on the first frame.
     */
    private val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }
    private val drawingTime by lazy { attachInfo.type.getDeclaredField("mDrawingTime").apply { isAccessible = true } }

    /** One frame, drawn at the time now as the screen's refresh draws it. */
    private fun frame(decor: View, canvas: Canvas) {
        if (decor.width == 0) return
        // The drawing time is set to the simulated uptime that pump advanced, so animations driven
        // by it move forward. A detached decor has no attach info and only gets drawn.
        attachInfo.get(decor)?.let { drawingTime.setLong(it, SystemClock.uptimeMillis()) }
        decor.draw(canvas)
    }

    /**
     * The cast throws when Home's current screen is not HomeScreen.
     */
    fun homeScreen(home: HomeActivity) = home.getCurrentScreen() as HomeScreen

    /** Home shows a connected camera under [name] (or any name). */
    fun homeShowsCamera(home: HomeActivity, name: String? = null): Boolean {
        // False when the label is not in the current view tree. With a null name only visibility
        // counts.
        val label = home.findViewById<TextView>(R.id.nameCameraDevice) ?: return false
        return label.visibility == View.VISIBLE && (name == null || label.text.toString() == name)
    }

    /**
     * Takes the last fragment of type T, which is the most recently added one still in the
     * fragment manager.
     */
    inline fun <reified T> HomeActivity.sheet(): T? = supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * The user's way to the BLE device list from Home: the device button opens the device sheet,
     * whose add page leads to the add-device tutorial, whose last page opens the BLE list.
     * Returns the BLE device list once [cam] is listed in it (null: once it shows).
     */
    fun openBleDeviceList(home: HomeActivity, cam: Camera? = camera): BLEDevicesActionSheet {
        // Installs again when the application instance differs from the last install, which also
        // restarts the BLE side and the Wi-Fi watcher.
        if (installedFor !== CanonApplication.instance) install()
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        check(pump(home, 10000) { home.sheet<SelectDeviceActionSheet>()?.view != null }) { "device sheet not shown" }
        val sheet = home.sheet<SelectDeviceActionSheet>()!!
        // The first wait only sees the sheet's view. The extra second lets its opening animation
        // and pager binding finish.
        pump(home, 1000)
        // The add page is the pager's last page; its "add" item leads to the tutorial.
        val pager = sheet.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pagerDevice)
        // Jumps without smooth scrolling to the last page, the add page.
        pager.setCurrentItem(pager.adapter!!.itemCount - 1, false)
        pump(home, 500)
        // ViewPager2's first child is its internal RecyclerView. The !! fails when the holder for
        // the current page is not yet bound.
        val add = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        add.findViewById<View>(R.id.ivDevice).performClick()
        check(pump(home, 10000) { home.findViewById<View>(R.id.btnNextAddDeviceTutorial) != null }) { "tutorial not shown" }
        pump(home, 1000)
        // Taps next, with 700 ms pumps between taps, until the BLE sheet is attached, so the
        // number of tutorial pages does not matter.
        while (home.sheet<BLEDevicesActionSheet>() == null) {
            home.findViewById<View>(R.id.btnNextAddDeviceTutorial).performClick()
            pump(home, 700)
        }
        val list = home.sheet<BLEDevicesActionSheet>()!!
        if (cam == null) return list.also { pump(home, 1000) }
        check(pump(home, 20000) {
            // Advertised again on every pass, so a scan the list starts during the wait still gets
            // the camera.
            advertise()
            // Only rows laid out as children of the RecyclerView are checked, matched by their
            // name text against the camera's SSID.
            list.view?.findViewById<RecyclerView>(R.id.rvDevices)?.let { rv ->
                (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.tvItemName)?.text == cam.wifiSsid() }
            } == true
        }) { "camera not listed" }
        return list
    }

    /**
     * Taps [cam]'s row in the BLE device list, then, on the naming page Home opens for a new
     * camera, saves [name] (null: keeps the camera's own name). Returns once Home shows the
     * camera, connected over BLE.
     */
    fun addCameraOverBle(home: HomeActivity, name: String? = null, cam: Camera = camera) {
        // first() throws when no laid-out row shows the camera's SSID.
        val rv = openBleDeviceList(home, cam).requireView().findViewById<RecyclerView>(R.id.rvDevices)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvItemName)?.text == cam.wifiSsid() }.performClick()
        nameNewCamera(home, name)
    }

    /**
     * After a new camera is connected, Home opens the device sheet on its naming page: saves
     * [name] there (null: keeps the camera's own name) and returns once Home shows the camera.
     */
    fun nameNewCamera(home: HomeActivity, name: String?) {
        // Waits for both the BLE link and the device sheet that Home opens on the naming page.
        check(pump(home, 30000) {
            home.cameraDevicesManager.isBLEConnected() && home.sheet<SelectDeviceActionSheet>()?.view != null
        }) { "camera not connected over BLE" }
        val sheet = home.sheet<SelectDeviceActionSheet>()!!.requireView()
        pump(home, 500)
        if (name != null) {
            // The name field is on the pager's current page. The second bottom button saves the
            // typed name.
            currentPage(sheet).findViewById<android.widget.EditText>(R.id.editNameDevice).setText(name)
            sheet.findViewById<View>(R.id.actionSheetBottomSecondButton).performClick()
        } else {
            // With no name, the first bottom button keeps the camera's own name.
            sheet.findViewById<View>(R.id.actionSheetBottomFirstButton).performClick()
        }
        // Passing null through to homeShowsCamera accepts any shown name.
        check(pump(home, 10000) { home.getCurrentScreen() is HomeScreen && homeShowsCamera(home, name) }) { "Home does not show the camera" }
    }

    /** The page the device sheet's pager shows. */
    fun currentPage(sheet: View): View {
        val pager = sheet.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pagerDevice)
        // Same lookup as the add page: the pager's RecyclerView holder at the current position,
        // failing when it is unbound.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    /** The alert showing now, or null. */
    fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Taps the positive button of the alert showing now, if one shows. */
    fun answerDialogIfAny(home: HomeActivity) {
        if (dialog() != null) answerDialog(home)
    }

    /** The message of the alert showing now, or null. */
    fun dialogMessage(): String? = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Taps the positive (or negative) button of the alert showing now. */
    fun answerDialog(home: HomeActivity, positive: Boolean = true) {
        // The !! fails when no alert shows. The pump after the tap lets the dismissal and its
        // follow-up work run.
        dialog()!!.getButton(if (positive) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        pump(home, 300)
    }

    /** A string as the app shows it (translated through the region's localisation). */
    fun text(id: Int): String = CanonApplication.instance.let {
        // An empty string when no translation comes back.
        getTranslatedText(it.resources, it.appComponent.provideCanonLocationHelper(), id) ?: ""
    }

    /**
     * A second camera in range (transport-free, answering over BLE only), with its own serial and
     * MACs; stopped by [stop].
     */
    fun secondCamera(serial: String, bleMac: String, wifiMac: String): Camera {
        // A temporary folder serves as the card. stop deletes it.
        val card = java.nio.file.Files.createTempDirectory("second-camera")
        val second = Camera(card).also { it.serialNumber = serial; it.bleMac = bleMac; it.wifiMac = wifiMac }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMac)
        // Kept in others so advertise and stop include it. Without a transport it answers over BLE
        // only.
        others += BleCamera(second, device).also { it.start() }
        // Listed for later scans at RSSI -60, next to the main camera's -50.
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()))
        return second
    }

    /**
     * The app started again in the same process, its data kept (AppStart.launchToHome clears the
     * stored files): [old] Home finishes, Splash starts and hands over to a new Home.
     */
    fun relaunch(old: HomeActivity): HomeActivity {
        // Unlike launchToHome, stored data is not cleared and no service binder is registered
        // again. The binder registered on the shadow application earlier in the test stays in
        // place.
        old.finish()
        val splash = org.robolectric.Robolectric.buildActivity(com.fenrovex.typef.screen.splash.SplashActivity::class.java).setup().get()
        val app = shadowOf(CanonApplication.instance)
        var next: android.content.Intent? = null
        check(AppStart.runUntil(30000) {
            // Same one-time read of the started-activity queue as launchToHome.
            next = next ?: app.nextStartedActivity
            next?.component?.className == HomeActivity::class.java.name
        }) { "Home was not started" }
        val home = org.robolectric.Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // pump rather than runUntil, so Home's first frames draw and its animations end.
        pump(home, 1000)
        return home
    }

    /** Connects the camera over Wi-Fi as the app hands over from BLE (adding it over BLE first if needed). */
    fun connectOverWifi(home: HomeActivity) {
        val manager = home.cameraDevicesManager
        // isConnected covers any link. Only with no link at all is the camera added over BLE,
        // which also installs if needed.
        if (!manager.isConnected()) addCameraOverBle(home)
        // Already on Wi-Fi: nothing to hand over.
        if (manager.isWIFIConnected()) return
        // The handover starts only once the presenter's current device reports it can hand over.
        check(pump(home, 10000) { homeScreen(home).getPresenter()?.currentDevice?.isCanHandover() == true }) { "camera cannot hand over" }
        var result: Boolean? = null
        // blockingGet blocks the test thread until the device info arrives. The callback records
        // the handover's outcome for the wait below.
        homeScreen(home).getPresenter()!!.startHandover(manager.getCurrentDeviceInfo().blockingGet().firmwareVersion) { result = it }
        check(pump(home, 60000) { result != null }) { "handover did not end" }
        // Both the callback's true and the manager's Wi-Fi state are required.
        check(result == true && manager.isWIFIConnected()) { "handover failed" }
        pump(home, 500)
    }
}

/**
 * The stand-in camera's GATT side on [device] (usable alone, with a transport-free
 * `Camera(cardFolder)`): named by the camera's SSID, it takes each GATT connection the app opens to
 * [device] (ShadowBluetoothDevice's connection interceptor) while [inRange], completes it a moment
 * later, offers the service of BLECameraDeviceConnector's UUIDs, joins the written packets
 * (BLEConvertData) into requests for [camera] (kept in [requests]) and sends its replies and
 * notifications back as framed notifications. The camera dropping the session drops the link.
 */
class BleCamera(val camera: Camera, val device: BluetoothDevice) {
    /**
     * Volatile because it is read by the connection interceptor and advertise while tests set it.
     */
    @Volatile var inRange = true
    /**
     * Copy-on-write, since requests are added from the GATT write callback while tests read the
     * list.
     */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * A single daemon thread, so connects, drops and camera.receive calls run one at a time in the
     * order they were queued.
     */
    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera-link-radio").apply { isDaemon = true } }
    /**
     * Offers the service with the write and notify characteristics under the UUIDs from
     * BLECameraDeviceConnector.
     */
    private val service = BluetoothGattService(BLECameraDeviceConnector.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(BLECameraDeviceConnector.WRITE_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        addCharacteristic(BluetoothGattCharacteristic(BLECameraDeviceConnector.NOTIFY_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ))
    }

    fun start() {
        // Named by the SSID, which is what the BLE list rows show and what openBleDeviceList looks
        // for.
        shadowOf(device).setName(camera.wifiSsid())
        // Each connectGatt to this device opens a new GattLink while in range. Out of range, the
        // app's connection gets no answer from this side.
        shadowOf(device).setGattConnectionInterceptor { gatt -> if (inRange) GattLink(gatt).open() }
    }

    fun stop() {
        shadowOf(device).setGattConnectionInterceptor(null)
        // Pending connects and deliveries are dropped. Later work submitted through later() is
        // rejected and ignored.
        radio.shutdownNow()
    }

    /** The requests with [msgId], in the order received. */
    fun requestsWith(msgId: Int) = requests.filter { com.google.gson.JsonParser.parseString(it).asJsonObject.get("msg_id").asInt == msgId }

    private fun later(task: () -> Unit) {
        try {
            radio.execute(task)
        } catch (e: java.util.concurrent.RejectedExecutionException) {
            // the link was stopped
        }
    }

    /** The camera side of one GATT connection the app opened. */
    private inner class GattLink(val gatt: BluetoothGatt) : BluetoothGattCallback() {
        /**
         * Captured at construction, before open() puts this link in its place, so the link keeps
         * the app's own callback to forward to.
         */
        private val app: BluetoothGattCallback = shadowOf(gatt).gattCallback
        private val notify = service.getCharacteristic(BLECameraDeviceConnector.NOTIFY_CHARACTERISTIC_UUID)
        /**
         * Packets of the request being written, collected until an end or single packet arrives.
         */
        private val packets = mutableListOf<ByteArray>()
        /**
         * Volatile because the radio thread sets it and the write callback reads it.
         */
        @Volatile private var session: Camera.Session? = null

        fun open() {
            // From here on, the shadow's GATT events reach this link first, and the link forwards
            // them to the app.
            shadowOf(gatt).setGattCallback(this)
            shadowOf(gatt).addDiscoverableService(service)
            // The connect completes a moment later, as over the air (the app is still in connectGatt).
            radio.schedule({
                // The camera's close callback is queued through later(), so drop runs on the radio
                // thread after any delivery already queued.
                session = camera.open({ json -> send(json) }, { later { drop() } })
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
            }, 200, TimeUnit.MILLISECONDS)
        }

        /**
         * Synchronized on the link, so the framed packets of two replies never interleave.
         * convertRequest splits one JSON string into packets, each sent as one notification.
         */
        private fun send(json: String) = synchronized(this) {
            BLEConvertData.convertRequest(json).forEach { app.onCharacteristicChanged(gatt, notify, it) }
        }

        /**
         * The null check plus clearing the field first make a drop act once, even when the app
         * disconnects at the same moment.
         */
        private fun drop() {
            val s = session ?: return
            session = null
            camera.close(s)
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // An app-side disconnect closes the camera session before the app hears of it.
            // Connects and other states pass straight through.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) session?.let { session = null; camera.close(it) }
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            val packet = characteristic.value.copyOf()
            // The app's write callback runs before reassembly, so it can send its next packet
            // right away.
            app.onCharacteristicWrite(gatt, characteristic, status)
            // Example: a request split into three packets. The first two return from the whole
            // method here, and the third, an end packet, joins all three and clears the buffer.
            val request = synchronized(packets) {
                packets.add(packet)
                if (!BLEConvertData.isEndOrSinglePackage(packet)) return
                BLEConvertData.combinePackagesResponse(packets.toList()).also { packets.clear() }
            }
            // Recorded even without a session, so tests see what the app wrote before the connect
            // completed or after a drop.
            requests.add(request)
            val s = session ?: return
            // The identity check skips a request when its session was dropped or replaced before
            // the radio thread got to it.
            later { if (session === s) camera.receive(s, request) }
        }
    }
}
