/*
 * Prepares the phone for journey tests of the photo and video editors and walks the user's way
 * into them. startBackend() points the app's network module at the local backend. phoneWith() then
 * grants storage permissions, reports a network with internet access and free storage, and fills
 * the phone's folder that MediaStoreOfFolder lists, and clipFacts() tells Robolectric's media
 * shadows about each clip. openEditor() goes Home -> Gallery -> viewer -> edit, and click(),
 * touch(), Menu and field() drive the editors and read their private state. MediaScanner and
 * GlThread supply the answers Robolectric's media scanner and GL thread leave empty. Order
 * matters: phoneWith() clears durations, so clipFacts() must follow it.
 */
package com.fenrovex.typef.journey

import android.Manifest
import android.app.Dialog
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
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.EffectSeekBar
import com.fenrovex.typef.common.effect.MainSectionEffectView
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.browsing.models.MediaModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The editors' side of the phone for journey tests: the stand-in backend (the editors talk to no
 * camera), the phone's folder (Constants.PATH_FOLDER_CANON) as its media store lists it, what the
 * phone's media framework knows of a clip, the parts Robolectric leaves empty (the media scanner's
 * answer, the GL thread's read-back), and the user's way in: Home -> Gallery -> viewer -> edit.
 */
object EditingStart {

    /** The stand-in backend alone, on a free port (AppStart.stopHosts() stops it). */
    fun startBackend() {
        // Port 0 lets the system pick a free port, and the backend is started only once per run;
        // the base URL property is set on every call, so a later network module reads the
        // backend's actual address.
        if (AppStart.backend == null) AppStart.backend = BackendStandIn.start("127.0.0.1", 0, File("stubs/backend/data"))
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, AppStart.backend!!.url())
    }

    /** Durations (ms) the media store gives for clips, by file name. */
    val durations = mutableMapOf<String, Long>()

    /** The phone's media store: the pictures and clips of the phone's folder. */
    class MediaStoreOfFolder : ContentProvider() {
        override fun onCreate() = true
        // Builds a fresh cursor on each query from the folder's files at that moment, so files
        // added or deleted by the app show up in the next query. A non-null projection is needed
        // because each row is built column by column from it.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // Any URI other than the external video one is answered as the image list.
            val video = uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // Files ending in ".MP4" in any letter case go to the video list and every other file
            // to the image list; sorting by name fixes the order, and so the ids.
            File(Constants.PATH_FOLDER_CANON).listFiles().orEmpty().filter { it.isFile && it.name.endsWith(".MP4", true) == video }
                .sortedBy { it.name }.forEachIndexed { i, file ->
                    cursor.addRow(projection!!.map {
                        when (it) {
                            // Ids are 1-based positions in the sorted list: with A.JPG and B.JPG,
                            // B.JPG gets id 2.
                            MediaStore.MediaColumns._ID -> i + 1L
                            MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                            MediaStore.MediaColumns.DATA -> file.absolutePath
                            MediaStore.Video.Media.DURATION -> durations[file.name] ?: 0L
                            else -> 0
                        }
                    })
                }
            // An empty or missing folder yields a cursor with the requested columns and no rows.
            return cursor
        }
        // Only queries are answered; inserts give no URI and deletes and updates report 0 rows.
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
                // Every path gets a callback, in order, and a null paths array calls nothing. The
                // URI ends in the file name, so two paths with the same name get the same URI.
                paths.orEmpty().forEach { path ->
                    callback?.onScanCompleted(path, if (File(path).isFile) Uri.parse("content://media/external/file/" + File(path).name) else null)
                }
            }
        }
    }

    /**
     * The phone as the editors need it: storage permissions granted, online, free storage, one
     * shared storage holding DCIM (Robolectric gives each storage call its own folder), and the
     * phone's folder holding just [files], listed by the media store.
     */
    fun phoneWith(vararg files: File): File {
        // Everything is registered on the application object, so all activities launched
        // afterwards see the same grants, network and storage.
        val app = CanonApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        freeStorage(true)
        // External storage becomes the parent of the DCIM folder, so storage lookups and DCIM
        // paths resolve to one tree.
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.PATH_DIRECTORY_DCIM).parentFile!!.toPath())
        val folder = File(Constants.PATH_FOLDER_CANON)
        // Deleting and recreating the folder leaves just the given files. copyTo refuses an
        // existing target, so two files with the same name make this call throw.
        folder.deleteRecursively()
        folder.mkdirs()
        files.forEach { it.copyTo(File(folder, it.name)) }
        durations.clear()
        // Registered last, so the first query already sees the copied files and cleared durations.
        Robolectric.setupContentProvider(MediaStoreOfFolder::class.java, MediaStore.AUTHORITY)
        return folder
    }

    /** 2 GB free on the phone's storage, or none. */
    fun freeStorage(free: Boolean) {
        // The data directory reports 1,048,576 blocks in total, with 524,288 (1 shl 19) free and
        // available when free is true, or none.
        val blocks = if (free) 1 shl 19 else 0
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, blocks, blocks)
    }

    /** A file of the stand-in camera's own media folder. */
    fun cameraFile(name: String) = File("stubs/camera/media/100FV100", name)

    /**
     * What the phone's media framework (here Robolectric's) knows of the clip at [path]: its size,
     * length and first frame, its playback, and its samples for the extractor that trimming reads.
     */
    fun clipFacts(path: String, width: Int, height: Int, durationMs: Long) {
        // Keyed by file name, so MediaStoreOfFolder reports this duration for the copy in the
        // phone's folder when the names match.
        durations[File(path).name] = durationMs
        // Facts are registered both under the path and under a content-resolver Uri of it, so the
        // clip is found however the app opens it.
        listOf(DataSource.toDataSource(path), DataSource.toDataSource(CanonApplication.instance, Uri.parse(path))).forEach { source ->
            mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to durationMs.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to width.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to height.toString(),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0").forEach { (key, value) ->
                ShadowMediaMetadataRetriever.addMetadata(source, key, value)
            }
            // The frame at time 0 is a blank picture a tenth of the clip's size: 1920x1080 gives
            // 192x108.
            ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.ARGB_8888))
        }
        // The player's duration is an Int, so the milliseconds are narrowed here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs.toInt(), 0))
        // One AVC track of the clip's size, whose sample data are the file's own bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), File(path).readBytes())
    }

    /**
     * The photo editor's GL thread: GLSurfaceView draws nothing under Robolectric, so this thread
     * does its part for a capture, running what the view queued for the end of the next frame (the
     * pixel read-back, whose GL calls do nothing here: the capture is a blank picture of the view's
     * size).
     */
    class GlThread(renderer: GImageRenderer) : Thread("GLThread") {
        @Suppress("UNCHECKED_CAST")
        private val queue = field(renderer, "mRunOnDrawEnd") as java.util.Queue<Runnable>
        /**
         * Volatile, so the loop sees finish() set it to false from another thread.
         */
        @Volatile private var running = true

        /**
         * Starts itself on construction and is a daemon, so a thread left running does not keep
         * the test JVM alive.
         */
        init { isDaemon = true; start() }

        override fun run() {
            while (running) {
                // Each poll takes the queue's lock, so it does not race other code that uses the
                // same lock while adding work; an empty queue sleeps 20 ms before looking again.
                val next = synchronized(queue) { queue.poll() }
                if (next != null) next.run() else sleep(20)
            }
        }

        /**
         * Stops the loop and waits for it, so at most one queued item and one 20 ms sleep finish
         * first, and no work runs after finish() returns.
         */
        fun finish() { running = false; join() }
    }

    /**
     * The app started again, as its user does: Home may have asked for the splash again (it does
     * after a start without the backend); that request is taken as this start.
     */
    fun restartApp(): HomeActivity {
        // Each read of nextStartedActivity removes one recorded start, so the loop empties them
        // all before the launch below.
        while (shadowOf(CanonApplication.instance).nextStartedActivity != null) Unit
        return AppStart.launchToHome()
    }

    /** Home -> Gallery (the phone's album) -> the media named [name] in the viewer -> edit. */
    fun openEditor(home: HomeActivity, name: String): Int {
        // Each step is checked with a named failure, so a test that breaks reports where the way
        // in stopped.
        check(AppStart.runUntil(5000) { home.findViewById<View>(R.id.imgGallery)?.isShown == true }) { "no Home" }
        home.findViewById<View>(R.id.imgGallery).performClick()
        // The album may load slowly, so its list is polled for up to 20 s until the named item is
        // in the adapter's data.
        check(AppStart.runUntil(20000) { albumPosition(home, name) >= 0 }) { "the album does not list $name" }
        click(home.findViewById(R.id.rvMediaFiles), albumPosition(home, name))
        val nav = home.findNavController(R.id.fragment)
        check(AppStart.runUntil(10000) { nav.currentDestination?.id == R.id.viewerScreen }) { "no viewer" }
        // The viewer gets 500 ms to build its action row before the edit item is looked up.
        AppStart.runUntil(500)
        // the viewer's action row: the edit item carries the id 1
        home.findViewById<View>(R.id.controllerView).findViewById<View>(1).performClick()
        // Waits up to 10 s to leave the viewer and then 2 s for the editor to settle; the id
        // returned is whatever destination is current then, which tells the caller which editor
        // opened.
        AppStart.runUntil(10000) { nav.currentDestination?.id != R.id.viewerScreen }
        AppStart.runUntil(2000)
        return nav.currentDestination!!.id
    }

    /**
     * Returns -1 while the list or its adapter does not exist yet, or when no MediaModel in the
     * adapter's data has this name.
     */
    private fun albumPosition(home: HomeActivity, name: String): Int {
        val adapter = home.findViewById<RecyclerView>(R.id.rvMediaFiles)?.adapter ?: return -1
        return (field(adapter, "data") as List<*>).indexOfFirst { it is MediaModel && it.name == name }
    }

    /** Taps the item at [position] of a list, scrolled into view first. */
    fun click(list: RecyclerView, position: Int) {
        // Scrolling and pumping 300 ms lays out the item's holder first; the lookup below throws
        // if the position is still not laid out.
        list.scrollToPosition(position)
        AppStart.runUntil(300)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppStart.runUntil(800)
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    fun touch(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time, and each point is 10 ms after the one before. The first
        // point is always DOWN and the last UP, so two points give a tap and three give DOWN,
        // MOVE, UP.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, x, y, 0))
        }
        AppStart.runUntil(500)
    }

    /**
     * Only a dialog that is still showing counts; a dismissed latest dialog gives null.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** A field of [target] declared by its class or a superclass (state the screens keep to themselves). */
    fun field(target: Any, name: String): Any? {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { return it.apply { isAccessible = true }.get(target) }
            type = type.superclass
        }
        throw NoSuchFieldException(name)
    }

    /** The effect menu shared by both editors, worked as a user does. */
    class Menu(private val home: HomeActivity) {
        val view: BasicEffectView get() = home.findViewById(R.id.basicEffectsMenu)
        val combine get() = view.getCombineEffect()
        val items get() = view.getEffectAdapter().getMEffects()

        /**
         * Positions are adapter positions of the section list and the item list; both go through
         * click(), with its scroll and pumps.
         */
        fun section(position: Int) = click(home.findViewById(R.id.rvEffectMenu), position)

        fun item(position: Int) = click(home.findViewById(R.id.rvEffectItems), position)

        /** A button of the bar over the menu: apply (TICK), discard (UN_TICK), undo, ... */
        fun additional(type: ControlEffectType) {
            // Takes the first button of that type and throws NoSuchElementException when the bar
            // has none; the 800 ms pump lets the effect apply.
            home.findViewById<MainSectionEffectView>(R.id.additionMenuSection).getAllChilds().first { it.effectType == type }.performClick()
            AppStart.runUntil(800)
        }

        /** The strength slider dragged to [percent] of its width. */
        fun slide(percent: Int) {
            val bar = home.findViewById<EffectSeekBar>(R.id.sbEffect)
            // The x is measured from the bar's left edge: 50 percent of a 400 px bar is x = 200.
            val x = bar.width * percent / 100f
            // A tap 2 px above the bar's bottom: DOWN and UP at the same point move the thumb
            // without a drag.
            touch(bar, x to bar.height - 2f, x to bar.height - 2f)
        }
    }
}
