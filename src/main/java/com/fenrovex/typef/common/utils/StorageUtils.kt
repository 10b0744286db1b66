/*
 * Handles file and storage tasks: hex MD5 checksums, reading a stream into a JSON object or a
 * string, free-space checks on the data partition, and writing a bitmap as a JPEG. All three space
 * checks use one StatFs measurement and compare the free bytes with different thresholds. Saving
 * an image writes the file on a background task, then passes the file to the media scanner and to
 * the callback on the main task executor.
 */
package com.fenrovex.typef.common.utils

import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.effect.ImageHelper
import com.fenrovex.typef.common.utils.threadpool.DefaultExecutor
import com.galratec.mvpbase.mvp.utils.DebugLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object StorageUtils {

    /**
     * Bytes of free space required for each image being edited.
     */
    private const val MIN_AVAILABLE_STORAGE = 5_000_000L // ~ 5mb

    fun getMD5ChecksumOfFile(path: String) : String {
        // Each byte prints as two lowercase hex digits, so a byte of -1 becomes "ff" and the
        // result is always 32 characters.
        return calculateMD5OfFile(path).joinToString(separator = "") {
            String.format(Locale.ENGLISH, "%02x", it)
        }
    }

    private fun calculateMD5OfFile(path: String): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(path).use { fis ->
            var n = 0
            val buffer = ByteArray(8192)
            // Reads in 8 KB chunks until read returns -1; a zero-length read adds nothing to the
            // digest.
            while (n != -1) {
                n = fis.read(buffer, 0, buffer.size)
                if (n > 0) {
                    digest.update(buffer, 0, n)
                }
            }
        }
        return digest.digest()
    }

    fun getFileSize(path: String) = File(path).length()

    @Throws(IOException::class)
    fun readJsonFile(path: String) : JSONObject?{
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(File(path))
            return readJsonFile(fileInputStream)
        } catch (e: IOException) {
            DebugLog.e(e.toString())
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
        }
        finally {
            fileInputStream?.close()
        }
        return null
    }

    @Throws(IOException::class)
    fun readJsonFile(fileInputStream: InputStream) : JSONObject? {
        return try {
            val buffer = ByteArray(fileInputStream.available())
            fileInputStream.read(buffer)
            val json = String(buffer, Charset.forName("UTF-8"))
            JSONObject(json)
        } catch (e: IOException) {
            DebugLog.e(e.toString())
            null
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
            null
        }finally {
            fileInputStream.close()
        }
    }

    @Throws(IOException::class)
    fun getDataFromJson(fileInputStream: InputStream) : String? {
        return try {
            val buffer = ByteArray(fileInputStream.available())
            fileInputStream.read(buffer)
            val json = String(buffer, Charset.forName("UTF-8"))
            json
        } catch (e: IOException) {
            DebugLog.e(e.toString())
            null
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
            null
        }finally {
            fileInputStream.close()
        }
    }

    private fun getSizeStorageAvailable(): Long {
        val stat = StatFs(Environment.getDataDirectory().toString())
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Free bytes are available blocks times block size; for example, 1,000 blocks of 4096
        // bytes gives 4,096,000.
        return availableBlocks * blockSize
    }

    fun isStorageAvailableImageEditing(numberOfImage: Int = 1): Boolean {
        // Three images need more than 15,000,000 free bytes; the multiplication widens the Int
        // count to Long.
        return getSizeStorageAvailable() > numberOfImage * MIN_AVAILABLE_STORAGE
    }

    fun isStoreAvailableVideoEditing(fileSize: Long): Boolean {
        // Leaves room for the source plus a copy of equal size, so a 100 MB file needs more than
        // 200 MB free.
        return (getSizeStorageAvailable() > fileSize * 2)
    }

    fun isStoreAvailableMediaFile(fileSize: Long): Boolean {
        return (getSizeStorageAvailable() > fileSize)
    }

    fun exists(path: String?): Boolean {
        // A null path counts as missing, so notExists(null) is true.
        if (path == null) return false
        val file = File(path)
        return file.exists()
    }

    fun notExists(path: String?) = !exists(path)

    fun saveImage(bitmap: Bitmap, path: String, completion: (File) -> Unit) {
        val executor = DefaultExecutor.getInstance()
        val saveTask = executor.newSingleThreadExecutor()
        saveTask.execute {
            val file = File(path)
            // Any old file is removed first so the new JPEG replaces it.
            if (file.exists()) {
                file.delete()
            }
            // Uses quality 100; if opening or writing throws, the task stops here and completion
            // is never called.
            FileOutputStream(file).use { fOut -> bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut) }

            val mainTask = executor.mainTaskExecutor()
            // Scanning makes the new file visible to media queries; completion runs after the scan
            // is requested.
            mainTask.execute {
                ImageHelper.scanFile(CanonApplication.instance, file.absolutePath)
                completion(file)
            }
        }
    }

}
