/*
 * Saves bitmaps as JPEG files and stamps them with EXIF data, plus helpers for assets, media
 * scanning and screen width. ImageStoreProvider picks one of the two Result-returning save paths
 * by API level. Both paths reject a null bitmap, check storage, build a time-based name with
 * getPathSavedImage and write the JPEG. The older path also runs writeExifFile and scanFile, while
 * saveImageView writes EXIF but returns a nullable path instead of a Result. writeExifFile always
 * sets the date-time tag, and adds GPS tags through the nested GPS object only when getLocation
 * returns a location.
 */
package com.fenrovex.typef.common.effect

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.utils.MediaEditing
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.common.utils.TimeUtils
import com.galratec.mvpbase.mvp.utils.DebugLog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.sql.Timestamp
import java.util.Date
import java.util.Locale

class ImageHelper {

    /**
     * Outcome of a save: errorCode stays NO_ERROR unless result is false, and pathFile is set only
     * on success, to the absolute path of the written file.
     */
    data class Result(val result: Boolean, val errorCode: Int = 0, val pathFile: String = "")

    companion object {
        const val NO_ERROR = 0
        /**
         * The storage-full and no-bitmap codes are private, so callers outside this companion can
         * only match them by their values 1 and 2.
         */
        private const val ERROR_STORAGE_FULL = 1
        private const val ERROR_NO_BITMAP = 2
        const val ERROR_OTHER = 3

        /**
         * JPEG quality used by saveImageView only; the two Result-returning save paths compress at
         * 100.
         */
        private const val QUALITY = 90


        @Throws(IOException::class)
        fun getBitmapFromAsset(activity: Activity, filePath: String): Bitmap? {
            return BitmapFactory.decodeStream(activity.assets.open(filePath))
        }

        /**
         * Writes the bitmap into nameFolder under a name taken from the current time, then adds
         * EXIF tags. It returns the absolute path, or null on any IOException, including one from
         * writeExifFile, since that call runs inside the same try.
         */
        fun saveImageView(bitmap: Bitmap, nameFolder: String): String? {
            try {
                // Timestamp.toString yields a date, a space, a colon-separated time and fractional
                // seconds, and that whole text becomes the file name before .jpg.
                val filename = File(nameFolder, Timestamp(Date().time).toString() + ".jpg")

                val fos = FileOutputStream(filename)

                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)

                // The stream is flushed and closed before writeExifFile opens the same file, so
                // the EXIF rewrite works on the complete JPEG.
                fos.flush()
                fos.close()
                DebugLog.d("File name: " + filename.absoluteFile)

                writeExifFile(filename.absolutePath)

                return filename.absoluteFile.toString()
            } catch (e: IOException) {
                // The IOException is logged, by its string form when it has no message, then null
                // is returned.
                DebugLog.e(e.message ?: e.toString())
            }

            return null
        }

        /**
         * Asks the media scanner to index one path, with no MIME type given; the callback only
         * logs the scanned path and the resulting Uri.
         */
        fun scanFile(context: Context, mediaPath: String) {
            MediaScannerConnection.scanFile(
                context, arrayOf(mediaPath), null
            ) { path, uri -> DebugLog.d("Scanned file: $path - $uri") }
        }

        @Throws(IOException::class)
        fun writeExifFile(path: String) {
            // The current Timestamp string goes into the date-time tag; saveAttributes then writes
            // all set tags back to the file, so the path must point to an image ExifInterface can
            // read and rewrite.
            val ei = ExifInterface(path)
            ei.setAttribute(ExifInterface.TAG_DATETIME, Timestamp(Date().time).toString())

            getLocation(CanonApplication.instance)?.let { location ->
                GPS.writeExifData(location.latitude, location.longitude, ei)
            }

            ei.saveAttributes()
            DebugLog.d("Location = " + ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        }

        @SuppressLint("MissingPermission")
        private fun getLocation(context: Context): Location? {
            var result: Location? = null
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }

            return result
        }

        fun getWidthScreen(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            return displayMetrics.widthPixels
        }

        private fun getPathSavedImage(): String {
            // The pattern ends in "ss", the seconds, so two images saved within the same second
            // get the same name.
            val fileName = TimeUtils.getCurrentTimeForPattern("yyyyMMddHHmmss")
            // Builds folder + prefix + "_" + time + "." + suffix. No separator is added after the
            // folder, so the file lands inside it only if that path ends with one; Locale.ENGLISH
            // keeps the formatting independent of the device locale.
            return String.format(
                Locale.ENGLISH,
                "%s%s_%s.%s",
                MediaUtils.getPathFolderCanon(),
                MediaEditing.TypeName.IMAGE.prefixName,
                fileName,
                MediaEditing.TypeName.IMAGE.suffixName
            )
        }

        @RequiresApi(Build.VERSION_CODES.R)
        fun saveImageApi30OrAbove(bitmap: Bitmap?): Result {
            if (bitmap == null) {
                return Result(false, ERROR_NO_BITMAP)
            }
            if (!StorageUtils.isStorageAvailableImageEditing()) {
                return Result(false, ERROR_STORAGE_FULL)
            }
            val pathSavedImage = getPathSavedImage()
            val path = File(pathSavedImage)
            return try {
                // The stream comes from the content resolver for a file Uri, and use closes it
                // after compress. A false return from compress is turned into an IOException, so
                // it is reported like any other write failure.
                CanonApplication.instance.contentResolver?.openOutputStream(Uri.fromFile(path)).use { fos ->
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw IOException("Couldn't save bitmap")
                    }
                }
                Result(true, pathFile = path.absolutePath)
            } catch (e: IOException) {
                DebugLog.e(e.message ?: "")
                Result(false, ERROR_STORAGE_FULL)
            } catch (e: RuntimeException) {
                DebugLog.e(e.message ?: "")
                Result(false, ERROR_OTHER)
            }
        }

        /**
         * Runs the same checks as saveImageApi30OrAbove, but writes through a FileOutputStream,
         * then adds EXIF and requests a media scan. Every failure after the storage check is
         * reported as ERROR_OTHER.
         */
        fun saveImageAPI30Below(bitmap: Bitmap?): Result {
            if (bitmap == null) {
                return Result(false, ERROR_NO_BITMAP)
            }
            if (!StorageUtils.isStorageAvailableImageEditing()) {
                return Result(false, ERROR_STORAGE_FULL)
            }
            val pathSavedImage = getPathSavedImage()
            val selectedFile = File(pathSavedImage)
            DebugLog.d(selectedFile.absolutePath)
            // An existing file with the same name, as from a second save within one second, is
            // deleted before the new one is opened.
            if (selectedFile.exists()) selectedFile.delete()
            val filePhoto = try {
                FileOutputStream(selectedFile)
            } catch (e: IOException) {
                DebugLog.d(e.message ?: "")
                return Result(false, ERROR_OTHER)
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, filePhoto)
                writeExifFile(selectedFile.absolutePath)
                scanFile(CanonApplication.instance, selectedFile.absolutePath)
                return Result(true, pathFile = selectedFile.absolutePath)
            } catch (e: Exception) {
                DebugLog.d(e.message ?: "")
                selectedFile.delete()
                return Result(false, ERROR_OTHER)
            } finally {
                filePhoto.flush()
                filePhoto.close()
            }
        }

        private object GPS {

            @Throws(IOException::class)
            fun writeExifData(latitude: Double, longitude: Double, exif: ExifInterface) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDegreeMinuteSeconds(latitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef(latitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDegreeMinuteSeconds(longitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef(longitude))
            }

            /**
             * Works on the absolute value, since the sign goes into the reference tag. Example:
             * 1.2578125 gives degrees 1, minutes 75.46875 - 60 = 15.46875 so minute 15, and
             * seconds 928.125 - 900 = 28.125. The result is 1/1,15/1,28125/1000, with the seconds
             * kept to thousandths.
             */
            private fun toDegreeMinuteSeconds(latitude: Double): String {
                val latitudeByAbsolute = Math.abs(latitude)
                // degree
                val degrees = latitudeByAbsolute.toInt()
                // minute
                val minutes = latitudeByAbsolute * 60.0 - degrees * 60.0
                val minute = minutes.toInt()
                // second
                val second = minutes * 60.0 - minute * 60.0
                return StringBuffer().append(degrees)
                    .append("/1,")
                    .append(minute)
                    .append("/1,")
                    .append((second * 1000.0).toInt())
                    .append("/1000,")
                    .toString()
            }

            private fun latitudeRef(latitude: Double): String {
                // Zero counts as north; only a negative latitude is south.
                return if (latitude < 0.0) "S" else "N"
            }

            private fun longitudeRef(longitude: Double): String {
                // Zero counts as east; only a negative longitude is west.
                return if (longitude < 0.0) "W" else "E"
            }
        }
    }
}
