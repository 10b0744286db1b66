/*
 * Exposes local media work as RxJava Singles and Completables: it checks storage permission, lists
 * images and videos, shares, deletes and rescans files, renders a view into a PNG, and reads
 * bitmaps and EXIF rotation. Most methods wrap their work in defer or create so it runs at
 * subscription; shareMedia and isExistLocalStorage act as soon as they are called. A capture flows
 * through loadBitmapFromView, then saveCaptureImage, into the private folder built by
 * getSaveFilePath, which clearCacheEditImage later deletes. getOriginalRotation falls back to
 * getBitmapFromPath when EXIF lacks dimensions.
 */
package com.fenrovex.typef.repositories.media

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.core.os.bundleOf

import com.fenrovex.typef.Constants
import com.fenrovex.typef.di.ActivityContext
import com.galratec.file_manager.models.FileModel
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.onErrorSafety
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URLConnection

import javax.inject.Inject

/**
 * Needs an activity context because the share methods start activities with it and the scan
 * methods pass it to MediaScannerConnection.
 */
class LocalMediaRepository @Inject constructor(
    @ActivityContext private val context: Context
) : ILocalMediaRepository {

    companion object {
        /**
         * Subfolder of the app's private files directory; getSaveFilePath writes captures here and
         * clearCacheEditImage deletes the whole folder.
         */
        private const val CACHE_IMAGE_FOLDER = "/shareImage"
        private const val ORIGIN_CACHE_IMAGE_FOLDER = "/origin"
        private const val THUMB_CACHE_IMAGE_FOLDER = "/thumb"

        /**
         * Suffixes appended to a fixed package string to form the FileProvider authorities; each
         * must match an authority the manifest declares, or getUriForFile throws.
         */
        const val INTENT_MEDIA_PROVIDER = ".media.provider"
        const val INTENT_EDITED_IMAGE_PROVIDER = ".provider"

        /**
         * Extra keys put into the bundle sent by shareEditMedia; the receiving app must read the
         * same keys.
         */
        private const val SPLIT_COL_KEY = "COL_SPLIT"
        private const val SPLIT_ROW_KEY = "ROW_SPLIT"
        private const val TIME_SHARE = "TIME_SHARE"
    }

    override fun isExistLocalStorage(): Single<Boolean> {
        // Android 13 (TIRAMISU) and later use the media-specific image permission; older releases
        // check the broad external storage read permission.
        val permissionStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionsGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            isPermissionsGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        val targetDir = File(Constants.PATH_FOLDER_CANON)
        // Create the Canon folder once storage access is granted
        if (permissionStatus && !targetDir.exists()) {
            targetDir.mkdirs()
        }

        // The result reflects only the permission check; the mkdirs result is ignored, so a failed
        // folder creation still reports true when permission is granted.
        return Single.just(permissionStatus)
    }

    override fun getMediaFilesInCanonFolder(): Single<List<FileModel>> {
        // The two queries run on each subscription, so the list reflects the files present at that
        // moment.
        return Single.defer {
            val mergeList = mutableListOf<FileModel>()
            val imageList = FileUtils.getImagesList(context, "Canon FV100")
            val videoList = FileUtils.getVideoList(context, "Canon FV100")

            // Images come before videos in the merged list; no sorting or de-duplication is
            // applied.
            mergeList.addAll(imageList)
            mergeList.addAll(videoList)
            Single.just(mergeList)
        }
    }

    /**
     * Share media via any installed app
     * */
    override fun shareMedia(mediaPath: String): Completable {
        // Runs immediately at call time. Any exception is printed, and the returned Completable
        // completes either way, so callers cannot detect a failed share.
        try {
            val mediaFile = File(mediaPath)
            val mediaUri = FileProvider.getUriForFile(
                context,
                "com.fenrovex.cebm.minicam.android.us" + INTENT_MEDIA_PROVIDER,
                mediaFile
            )
            // Share intent
            var sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            // Temp permission for recipient application
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, mediaUri)

            // Set content type from the file name
            sharingIntent.setType(URLConnection.guessContentTypeFromName(mediaFile.path))

            context.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    ""
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Completable.complete()
    }

    /**
     * Delete media by file path
     * */
    override fun deleteMedia(mediaPath: String): Completable {
        // Completion waits for the media scanner callback, so subscribers complete only once the
        // store has been told the file is gone.
        return Completable.create { emitter ->
            if (!FileUtils.fileExist(mediaPath)) {
                emitter.onComplete()
                return@create
            }
            val deleteResult = FileUtils.deleteFile(mediaPath)
            // Scan delete media
            if (deleteResult) {
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(mediaPath),
                    null
                ) { _, _ ->
                    DebugLog.d("Complete scan deleted file $mediaPath!")
                    emitter.onComplete()
                }
            } else {
                emitter.onErrorSafety(Throwable("Cannot delete file"))
            }
        }
    }

    override fun captureImageView(imageView: ImageView, fileName: String): Single<String> {
        // Example: a 600x400 view becomes a 600x400 ARGB bitmap, then a PNG at
        // filesDir/shareImage/fileName, and the Single emits that absolute path.
        return Single.defer {
            loadBitmapFromView(imageView)
                .flatMap { bitmap -> saveCaptureImage(bitmap, fileName) }
                .map { file -> file.absolutePath }
        }
    }

    internal fun saveCaptureImage(captureBitmap: Bitmap, fileName: String): Single<File> {
        return Single.create<File> { emitter ->
            val filePath = getSaveFilePath(fileName)
            val currentFile = File(filePath)
            try {
                // Write file
                val stream: OutputStream = FileOutputStream(currentFile)
                // PNG is lossless, so the quality value of 100 has no effect. FileOutputStream
                // truncates an existing file, so an earlier capture with the same name is
                // overwritten.
                captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
                stream.close()

                emitter.onSuccess(currentFile)
            } catch (exception: Exception) {
                exception.printStackTrace()
                // The original exception is only printed; subscribers receive an empty Throwable.
                emitter.onErrorSafety(Throwable())
            }
        }
    }

    /**
     * Creates the cache folder on demand because clearCacheEditImage may have deleted it. Example:
     * fileName "a.png" gives filesDir/shareImage/a.png.
     */
    private fun getSaveFilePath(fileName: String): String {
        val tempCachePath = context.filesDir.absolutePath + CACHE_IMAGE_FOLDER
        val tempCacheFolder = File(tempCachePath)
        if (!tempCacheFolder.exists()) {
            tempCacheFolder.mkdirs()
        }

        return "$tempCachePath/$fileName"
    }

    /**
     * Delete any image caching in folder
     * */
    override fun clearCacheEditImage(): Completable {
        return Completable.create { emitter ->
            try {
                val path = context.filesDir.absolutePath + CACHE_IMAGE_FOLDER
                val file = File(path)
                // Completes even when the folder does not exist or deletion returns false, because
                // neither delete result is checked.
                if (file.isDirectory) {
                    file.deleteRecursively()
                } else {
                    file.delete()
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onErrorSafety(Throwable("Cannot delete file"))
            }
        }
    }

    override fun shareEditMedia(mediaPath: String, colSplit: Int, rowSplit: Int): Completable {
        return Completable.create { emitter ->
            try {
                val intent = Intent()

                val mediaFile = File(mediaPath)
                // Get Uri from FileProvider
                val uri = FileProvider.getUriForFile(
                    context,
                    "com.fenrovex.cebm.minicam.android.us" + INTENT_EDITED_IMAGE_PROVIDER,
                    mediaFile
                )

                // The timestamp travels with the split counts, which lets the receiver tell one
                // share from the next.
                val timeShare = System.currentTimeMillis()

                val bundle: Bundle = bundleOf(
                    Intent.EXTRA_STREAM to uri,
                    SPLIT_COL_KEY to colSplit,
                    SPLIT_ROW_KEY to rowSplit,
                    TIME_SHARE to timeShare
                )

                intent.action = Intent.ACTION_SEND
                // Targets one package directly, with no chooser. If that package is missing,
                // startActivity throws ActivityNotFoundException, and the catch turns it into an
                // error.
                intent.setPackage("com.fenrovex.cebm.miniprint.android.us")
                // Grants the receiver access to the content URI; without these flags it could not
                // open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                intent.putExtras(bundle)

                intent.type = URLConnection.guessContentTypeFromName(mediaFile.path)
                context.startActivity(intent)
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onErrorSafety(Throwable("Cannot share image to Mini Print"))
            }
        }
    }

    /**
     * Decode a bitmap from the given file path
     * */
    override fun getBitmapFromPath(mediaPath: String, imageRotation: Float): Single<Bitmap?> {
        return Single.defer {
            var bitmapResult: Bitmap? = null
            try {
                val imageFile = File(mediaPath)
                val bitmapOptions = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                // use closes the stream even when decoding throws. decodeStream returns null
                // rather than throwing for data it cannot parse.
                bitmapResult = FileInputStream(imageFile).use { input ->
                    BitmapFactory.decodeStream(
                        input,
                        null,
                        bitmapOptions
                    )
                }
                // Stop early when decoding fails
                if (bitmapResult == null) return@defer Single.error(Throwable("Decode failed"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached with null after a caught exception, such as a missing file, so every failure
            // path ends in the same "Decode failed" error.
            bitmapResult?.let {
                Single.just(it)
            } ?: Single.error(Throwable("Decode failed"))
        }
    }

    override fun getOriginalRotation(mediaPath: String): Single<Triple<Float, Int, Int>> {
        return Single.defer {
            // An ExifInterface constructor failure, such as an unreadable path, is thrown inside
            // defer and reaches subscribers as an error.
            val imageFile = ExifInterface(mediaPath)
            val orientation = imageFile.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three pure rotation tags map to angles; mirrored or transposed orientations
            // fall through to 0.
            val rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }

            var originalWidth = imageFile.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            var originalHeight = imageFile.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
            // Some files carry no EXIF size, so the image is fully decoded only to measure it and
            // then recycled. In this branch width and height are not swapped for rotation.
            if (originalWidth == 0 || originalHeight == 0) {
                // Blocks the current thread until decoding finishes; a decode error makes
                // blockingGet throw, and defer turns that into this Single's error.
                val decodeInput = getBitmapFromPath(mediaPath, 0f).applyScheduler().blockingGet()!!
                originalWidth = decodeInput.width
                originalHeight = decodeInput.height
                decodeInput.recycle()
            } else {
                // Swap dimensions for images rotated by 90 or 270 degrees
                if (rotation != 0f && rotation != 180f) {
                    val temp = originalWidth
                    originalWidth = originalHeight
                    originalHeight = temp
                }
            }

            Single.just(Triple(rotation, originalWidth, originalHeight))
        }
    }

    private fun loadBitmapFromView(imageView: View): Single<Bitmap> {
        return Single.defer {
            //Create a bitmap
            val bitmap =
                Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            val drawable = imageView.background

            // The background is painted first so it sits beneath the view's own drawing.
            if (drawable != null)
                drawable.draw(canvas)
            else
                canvas.drawColor(Color.TRANSPARENT)

            // Draws the view at its current state on the calling thread, so it should be
            // subscribed on the main thread.
            imageView.draw(canvas)

            return@defer Single.just(bitmap)
        }
    }

    override fun scanMedia(mediaPath: String): Completable {
        return Completable.create { emitter ->
            if (FileUtils.checkLengthFileAvailable(mediaPath)) {
                MediaScannerConnection.scanFile(context, arrayOf(mediaPath), null) { path, uri ->
                    if (uri != null) {
                        DebugLog.d("Scanned file: $path - $uri")
                        emitter.onComplete()
                    } else {
                        emitter.onErrorSafety(Throwable("Scanned file fail"))
                    }
                }
            } else {
                FileUtils.deleteFile(mediaPath)
                emitter.onErrorSafety(Throwable("Save file fail"))
            }
        }
    }

    override fun getVideoDurationByPath(mediaPath: String): Single<Long> {
        return Single.defer {
            // The lookup runs on each subscription; any exception it throws becomes this Single's
            // error through defer.
            val duration = FileUtils.getVideoDurationByPath(mediaPath)
            Single.just(duration)
        }
    }
}
