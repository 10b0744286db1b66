/*
 * Prepares the phone for journey tests of the gallery and walks the user's ways into it from
 * Home's drawer or a camera joined over Wi-Fi. phoneWith() grants storage permissions and reports
 * a network with internet access and free space on both data and external storage. It then fills
 * the phone's folder and clears the size, duration and scan records of earlier tests.
 * PhoneMediaStore lists that folder, with sizes and durations tests put in sizes and durations,
 * and answers delete requests with a pending intent. Robolectric shadows fill what it leaves
 * empty: PhoneMediaScanner records each existing scanned path, PhoneGeocoder names places near
 * fixed points, and GpuTextureView returns a frame of one color.
 */
package com.fenrovex.typef.journey

import android.Manifest
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.TextureView
import android.view.View
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowView
import java.io.File
import java.util.Locale
import kotlin.math.abs

/**
 * The gallery's side of the phone for journey tests: the user's ways in from Home, the phone's
 * folder (Constants.PATH_FOLDER_CANON) as its media store lists it, and the parts of Android that
 * Robolectric leaves empty (for @Config(shadows = [...])): the media scanner and the GPU's frame.
 */
object GalleryStart {

    /** Home's menu button opens the drawer; then its item [itemId] is tapped. */
    fun openFromDrawer(home: HomeActivity, itemId: Int) {
        // The menu button is taken from the current screen's own view, and the pumps of 300 ms and
        // 600 ms let the drawer open and then the chosen screen load.
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.btnMenu).performClick()
        AppStart.runUntil(300)
        home.findViewById<View>(itemId).performClick()
        AppStart.runUntil(600)
    }

    /** The stand-in camera added over BLE and joined over Wi-Fi, as the user does it (CameraLink). */
    fun connectCamera(home: HomeActivity) {
        // CameraLink must be installed before the Wi-Fi connection, which it drives through the
        // app's screens.
        CameraLink.install()
        CameraLink.connectOverWifi(home)
    }

    /** Pixel sizes and durations (ms) the media store gives, by file name (others: 64x64, 0 ms). */
    val sizes = mutableMapOf<String, Pair<Int, Int>>()
    /**
     * Both maps are cleared by phoneWith(), so tests fill them after calling it.
     */
    val durations = mutableMapOf<String, Long>()

    /** The phone's media store: the pictures and clips of the phone's folder; delete requests are asked of the user. */
    class PhoneMediaStore : ContentProvider() {
        override fun onCreate() = true

        // A fresh listing on each call: ".MP4" in any letter case is video, every other file an
        // image, sorted by name.
        private fun files(video: Boolean) = File(Constants.PATH_FOLDER_CANON).listFiles().orEmpty()
            .filter { it.isFile && it.name.endsWith(".MP4", true) == video }.sortedBy { it.name }

        // Only the external image and video URIs list files; any other URI gets an empty cursor
        // with the requested columns.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            val video = uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            if (video || uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) files(video).forEach { file ->
                cursor.addRow(projection!!.map {
                    when (it) {
                        // The low 16 bits of the name's hash give a non-negative id from 0 to
                        // 65535 that stays the same from query to query.
                        MediaStore.MediaColumns._ID -> file.name.hashCode().toLong() and 0xFFFF
                        MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        MediaStore.MediaColumns.DATA -> file.absolutePath
                        MediaStore.Video.Media.DURATION -> durations[file.name] ?: 0L
                        MediaStore.MediaColumns.WIDTH -> sizes[file.name]?.first ?: 64
                        MediaStore.MediaColumns.HEIGHT -> sizes[file.name]?.second ?: 64
                        else -> 0.0
                    }
                })
            }
            return cursor
        }

        /** MediaStore.createDeleteRequest: the system's confirmation, started as an intent sender. */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            val ask = Intent("android.provider.action.DELETE_REQUEST").putExtras(extras ?: Bundle())
            return Bundle().apply {
                putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(context, 0, ask, PendingIntent.FLAG_IMMUTABLE))
            }
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * The phone as the gallery needs it: storage permissions granted, online, free storage, and
     * the phone's folder holding [files] (copied under the names given), listed by the media store.
     */
    fun phoneWith(vararg files: Pair<String, File>): File {
        val app = CanonApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // The data directory reports 1,048,576 blocks with half of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // On a phone DCIM lies in the external storage; Robolectric keeps them apart (FileProvider's roots need it).
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.PATH_DIRECTORY_DCIM).parentFile!!.toPath())
        // Registered after the external storage is moved, so the stats attach to the new directory
        // the app will query.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        val folder = File(Constants.PATH_FOLDER_CANON)
        folder.deleteRecursively()
        folder.mkdirs()
        // Each file is copied under the name paired with it, so one source file can appear several
        // times under different names.
        files.forEach { (name, file) -> file.copyTo(File(folder, name)) }
        sizes.clear()
        durations.clear()
        // Cleared before the media store is registered, so scanned lists only the scans of the
        // current test.
        PhoneMediaScanner.scanned.clear()
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY)
        return folder
    }

    /** A file of the stand-in camera's own media folder. */
    fun cameraFile(name: String) = File("stubs/camera/media/100FV100", name)

    /**
     * Android's media scanner: Robolectric's only records the paths; the phone's scanner answers
     * each existing file with its content URI (null for a file that is not there).
     */
    @Implements(MediaScannerConnection::class)
    class PhoneMediaScanner {
        companion object {
            /**
             * Paths of existing files only, in scan order; access is synchronized because scans
             * may run on background threads.
             */
            val scanned = mutableListOf<String>()

            @JvmStatic
            @Implementation
            fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?,
                         callback: MediaScannerConnection.OnScanCompletedListener?) {
                paths.orEmpty().forEach { path ->
                    val exists = File(path).isFile
                    if (exists) synchronized(scanned) { scanned += path }
                    // The URI is built from the path's hash, so two different paths with the same
                    // name get different URIs.
                    callback?.onScanCompleted(path, if (exists) Uri.parse("content://media/external/file/" + path.hashCode()) else null)
                }
            }
        }
    }

    /** The phone's geocoder: the place of [places] within half a degree of the position, if any. */
    @Implements(Geocoder::class)
    class PhoneGeocoder {
        /**
         * Matches when both latitude and longitude differ by less than 0.5 degrees: 35.5, 139.7
         * gives Yokohama and 34.0, 135.5 gives nothing. The result is cut to maxResults, so 0
         * gives an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            places.filter { (_, at) -> abs(at.first - latitude) < 0.5 && abs(at.second - longitude) < 0.5 }
                .map { (name, _) -> Address(Locale.getDefault()).apply { locality = name } }.take(maxResults)

        companion object {
            // A map in insertion order, so a position near both places would list Yokohama first.
            val places = mapOf("Yokohama" to (35.44 to 139.64), "Osaka" to (34.69 to 135.5))
        }
    }

    /**
     * The GPU's side of a TextureView: Robolectric draws no layers, so no frame is ever available;
     * here the frame on screen is a picture of the view's size filled with [frameColor].
     */
    @Implements(TextureView::class)
    class GpuTextureView : ShadowView() {
        @RealObject
        lateinit var view: TextureView

        /**
         * Null until the view is laid out with a positive width and height. After that each call
         * returns a new picture of the view's size.
         */
        @Implementation
        fun getBitmap(): Bitmap? = if (view.width <= 0 || view.height <= 0) null
            else Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply { eraseColor(frameColor) }

        companion object {
            /**
             * Shared by every TextureView; a test may change it before the next frame is read.
             */
            var frameColor = 0xFF336699.toInt()
        }
    }
}
