package com.fenrovex.typef.journey

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The editors' way in, as a user takes it: the phone's folder (Constants.PATH_FOLDER_CANON) holds
 * the media, the phone's media store lists it, and Home -> Gallery -> viewer -> edit opens an editor.
 */
object EditingStart {

    /**
     * The editors talk to the backend only (effects, stickers, their files): the stand-in backend is
     * started alone, on a free port. AppStart.stopHosts() stops it.
     */
    fun startBackend() {
        if (AppStart.backend == null) AppStart.backend = BackendStandIn.start("127.0.0.1", 0, File("stubs/backend/data"))
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, AppStart.backend!!.url())
    }

    /** The phone's media store: the pictures and clips of the phone's folder, as Android lists them. */
    class MediaStoreOfFolder : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            val video = uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val files = File(Constants.PATH_FOLDER_CANON).listFiles().orEmpty().filter { it.isFile }
                .filter { it.name.endsWith(".MP4", true) == video }.sortedBy { it.name }
            files.forEachIndexed { i, file ->
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> i + 1L
                        MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        MediaStore.MediaColumns.DATA -> file.absolutePath
                        MediaStore.Video.Media.DURATION -> durations[file.name] ?: 0L
                        MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT -> 64
                        else -> 0.0
                    }
                })
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Android's media scanner (for @Config(shadows = [...])): Robolectric's only records the
     * paths; the phone's answers each existing file with a content URI, null for a missing one.
     */
    @Implements(MediaScannerConnection::class)
    class MediaScanner {
        companion object {
            @JvmStatic
            @Implementation
            fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?,
                         callback: MediaScannerConnection.OnScanCompletedListener?) {
                paths.orEmpty().forEach { path ->
                    callback?.onScanCompleted(path, if (File(path).isFile) Uri.parse("content://media/external/video/media/" + File(path).name) else null)
                }
            }
        }
    }

    /** Durations (ms) the media store gives for clips, by file name. */
    val durations = mutableMapOf<String, Long>()

    /**
     * The phone as the editors need it: online (the active network reaches the internet), free
     * storage, and the phone's folder holding just [files], listed by the media store.
     */
    fun phoneWith(vararg files: File): File {
        val connectivity = CanonApplication.instance.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // one shared storage, as on a phone: DCIM lies in it (Robolectric gives each its own folder)
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.PATH_DIRECTORY_DCIM).parentFile!!.toPath())
        val folder = File(Constants.PATH_FOLDER_CANON)
        folder.deleteRecursively()
        folder.mkdirs()
        files.forEach { it.copyTo(File(folder, it.name), overwrite = true) }
        shadowOf(CanonApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreOfFolder::class.java, MediaStore.AUTHORITY)
        return folder
    }

    /**
     * The photo editor's GL thread: GLSurfaceView draws nothing under Robolectric, so this thread
     * does its part for a capture, running what the view queued for the end of the next frame
     * (the pixel read-back, whose GL calls do nothing here, so the capture is a blank picture of
     * the view's size).
     */
    class GlThread(renderer: GImageRenderer) : Thread("GLThread") {
        @Suppress("UNCHECKED_CAST")
        private val queue = GImageRenderer::class.java.getDeclaredField("mRunOnDrawEnd")
            .apply { isAccessible = true }.get(renderer) as java.util.Queue<Runnable>
        @Volatile private var running = true

        init { isDaemon = true }

        override fun run() {
            while (running) {
                val next = synchronized(queue) { queue.poll() }
                if (next != null) next.run() else sleep(20)
            }
        }

        fun finish() { running = false; join() }
    }

    /**
     * What the phone's media framework (here Robolectric's) knows of the clip at [path]: its size,
     * length and first frame, its playback, and one key-frame sample per second for the
     * extractor, so the editors' trim copies real samples.
     */
    fun clipFacts(path: String, width: Int, height: Int, durationMs: Long) {
        durations[File(path).name] = durationMs
        val context = CanonApplication.instance
        listOf(DataSource.toDataSource(path), DataSource.toDataSource(context, Uri.parse(path))).forEach { source ->
            mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to durationMs.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to width.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to height.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0").forEach { (key, value) ->
                ShadowMediaMetadataRetriever.addMetadata(source, key, value)
            }
            ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.ARGB_8888))
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs.toInt(), 0))
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, File(path).readBytes())
    }

    /** Home -> Gallery (the phone's album) -> the media named [name] in the viewer -> edit. */
    fun openEditor(home: HomeActivity, name: String) {
        home.findViewById<View>(R.id.imgGallery).performClick()
        val nav = home.findNavController(R.id.fragment)
        check(AppStart.runUntil(20000) { albumPosition(home, name) >= 0 }) { "the album does not list $name" }
        val album = home.findViewById<RecyclerView>(R.id.rvMediaFiles)
        album.scrollToPosition(albumPosition(home, name))
        AppStart.runUntil(300)
        album.findViewHolderForAdapterPosition(albumPosition(home, name))!!.itemView.performClick()
        check(AppStart.runUntil(10000) { nav.currentDestination?.id == R.id.viewerScreen }) { "no viewer" }
        AppStart.runUntil(500)
        // the viewer's action row: the edit item carries the id 1
        home.findViewById<View>(R.id.controllerView).findViewById<View>(1).performClick()
        check(AppStart.runUntil(10000) {
            nav.currentDestination?.id == R.id.photoEditingScreen || nav.currentDestination?.id == R.id.videoEditingScreen
        }) { "no editor" }
    }

    private fun albumPosition(home: HomeActivity, name: String): Int {
        val adapter = home.findViewById<RecyclerView>(R.id.rvMediaFiles)?.adapter ?: return -1
        val field = adapter.javaClass.getDeclaredField("data").apply { isAccessible = true }
        return (field.get(adapter) as List<*>).indexOfFirst {
            it is com.fenrovex.typef.screen.browsing.models.MediaModel && it.name == name
        }
    }
}
