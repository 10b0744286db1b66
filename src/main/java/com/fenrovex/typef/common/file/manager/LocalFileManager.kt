/*
 * Implements ILocalFileManager with blocking java.io calls and hands zip extraction to the
 * UnzipManager singleton. Deletion is recursive: removeFolder and removeFile call each other, so
 * nested folders are emptied depth first before their parent goes. Moving copies the bytes and
 * then deletes the source. saveFile writes a bitmap to shared external storage, registers it with
 * MediaStore and reports the file path with a thumbnail path.
 */
package com.fenrovex.typef.common.file.manager

import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.file.unzip.UnzipManager
import com.galratec.mvpbase.mvp.utils.DebugLog

import io.reactivex.Completable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class LocalFileManager : ILocalFileManager {
    /**
     * Returns false only when the path does not exist. For a non-empty directory it returns true
     * whatever the individual deletes report. Otherwise it returns the result of deleting the file
     * or empty folder itself.
     */
    override fun removeFolder(path: String): Boolean {
        val folder = File(path)
        if (!folder.exists()) {
            DebugLog.e("File is not exists")
            return false
        }

        // listFiles() returns null for non-directories or on I/O errors, hence the null check
        // before its contents are read.
        if (folder.isDirectory && folder.listFiles() != null && folder.listFiles().isNotEmpty()) {
            folder.listFiles().forEach { file ->
                if (file.isDirectory) {
                    // Subdirectories are emptied via removeFile, which routes back to
                    // removeFolder, so file.delete() below then removes an already empty folder.
                    removeFile(file.absolutePath)
                }
                file.delete()
            }
            // A non-empty folder counts as removed once its contents were processed
            folder.delete()
            return true
        }
        return folder.delete()
    }

    override fun removeFile(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) {
            return false
        }
        return if (file.isDirectory) {
            removeFolder(path)
        } else {
            file.delete()
        }
    }

    override fun removeFiles(paths: List<String>) {
        paths.forEach {
            removeFile(it)
        }
    }

    /**
     * Treats toPath as a target directory unless it already exists as a file. moveFile("/a/b.png",
     * "/c") creates /c and writes /c/b.png, whereas an existing file at toPath is overwritten.
     */
    @Throws(IOException::class)
    override fun moveFile(fromPath: String, toPath: String): Boolean {
        val fileIn = File(fromPath)
        if (!fileIn.exists()) {
            DebugLog.e("File is not exists")
            return false
        }

        var fileOut = File(toPath)
        if (fileOut.isFile) {
            fileOut.parentFile.mkdirs()
        } else {
            fileOut.mkdirs()
            val fileName = fileIn.name
            fileOut = File(StringBuilder(toPath).append(File.separatorChar).append(fileName).toString())
        }

        val inputStream = FileInputStream(fileIn)
        val outputStream = FileOutputStream(fileOut)
        try {
            // Copies in 1024-byte chunks until read returns -1. The source is deleted only after
            // the whole copy succeeded, so a failed copy leaves the original in place.
            val buf = ByteArray(1024)
            var len = inputStream.read(buf)
            while (len != -1) {
                outputStream.write(buf, 0, len)
                len = inputStream.read(buf)
            }

            inputStream.close()
            fileIn.delete()

            return true
        } catch (e: Exception) {
            DebugLog.e(e.toString())
            return false
        } finally {
            inputStream.close()
            outputStream.close()
        }
    }

    override fun unzipFile(filePath: String, destinationPath: String): Completable {
        return UnzipManager.getInstance().unzip(File(filePath), destinationPath)
    }

    /**
     * Writes the bitmap as PNG at full quality into a new file from getOutputImageFile, registers
     * it via MediaStore, then looks up the mini thumbnail of the inserted image. Any failure is
     * logged and rethrown as IOException.
     */
    @Throws(IOException::class)
    override fun saveFile(file: Bitmap, completion: (String, String) -> Unit) {
        val pictureFile = getOutputImageFile()
        val fos = FileOutputStream(pictureFile)
        try {
            file.compress(Bitmap.CompressFormat.PNG, 100, fos)
            val id = MediaStore.Images.Media.insertImage(CanonApplication.instance.contentResolver, pictureFile.absolutePath, pictureFile.name, "")
            // insertImage returns a content URI string whose last segment is the numeric image id,
            // e.g. ".../images/media/42" gives 42.
            val imageFile = id.split(File.separator).last().toLong()
            val xcursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(CanonApplication.instance.contentResolver, imageFile,
                    MediaStore.Images.Thumbnails.MINI_KIND, arrayOf(MediaStore.Images.ImageColumns.DATA))
            if (xcursor != null && xcursor.moveToFirst()) {
                val path = xcursor.getString(xcursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA))
                completion.invoke(pictureFile.absolutePath, path)
            } else {
                // Without a thumbnail the saved media URI is passed on instead
                completion.invoke(pictureFile.absolutePath, id)
            }
        } catch (e: Exception) {
            DebugLog.e(e.toString())
            throw e as? IOException ?: IOException(e)
        } finally {
            fos.close()
        }
    }

    /**
     * Reports through the callback rather than a return value. It passes false when the source is
     * missing or any exception occurs, and true after the bytes from position 0 up to the input
     * size were transferred.
     */
    override fun cloneFile(inputPath: File, outputPath: File, cloneFileSuccess: (Boolean) -> Unit) {
        try {
            if (!inputPath.exists()) {
                cloneFileSuccess(false)
                return
            }
            val inChannel = FileInputStream(inputPath).channel
            val outChannel = FileOutputStream(outputPath).channel

            outChannel.transferFrom(inChannel, 0, inChannel.size())
            inChannel?.close()
            outChannel?.close()
            cloneFileSuccess(true)
        } catch (e: Exception) {
            DebugLog.e("Error ${e.message}")
            cloneFileSuccess(false)
            e.printStackTrace()
        }
    }
    /**
     * Deletes the whole Effect folder under the internal root, which also removes the folders
     * whose paths nest under it.
     */
    override fun resetData() {
        val effectPath = ILocalFileManager.localRootPath + ILocalFileManager.subEffectFolder
        removeFolder(effectPath)
    }

    /**
     * Builds <external storage>/Canon/<random UUID>.jpg. The Canon folder is created first so the
     * FileOutputStream can open the file.
     */
    private fun getOutputImageFile(): File {
        val uuid = UUID.randomUUID().toString()
        var pathFolder = StringBuilder(Environment.getExternalStorageDirectory().absolutePath)
        pathFolder = pathFolder.append(ILocalFileManager.documentCanonFolderPath)
        val mediaStorageDir = File(pathFolder.toString())
        mediaStorageDir.mkdirs()
        return File(pathFolder.append(File.separator).append(uuid).append(".jpg").toString())
    }

    companion object {

        private var sInstance: ILocalFileManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): LocalFileManager {
            if (sInstance == null) {
                sInstance = LocalFileManager()
            }
            return sInstance as LocalFileManager
        }
    }

}
