/*
 * Declares the contract for the app's file operations: deleting, moving, unzipping, saving a
 * bitmap to the media store, cloning a file and clearing effect data. The companion fixes the
 * internal files directory as the root and holds relative folder paths, each starting with a
 * slash, that are appended to a root string.
 */
package com.fenrovex.typef.common.file.manager

import android.graphics.Bitmap

import com.fenrovex.typef.CanonApplication

import io.reactivex.Completable

import java.io.File
import java.io.IOException

interface ILocalFileManager {

    fun removeFolder(path: String): Boolean
    fun removeFile(path: String): Boolean
    fun removeFiles(paths: List<String>)
    @Throws(IOException::class)
    fun moveFile(fromPath: String, toPath: String): Boolean
    fun unzipFile(filePath: String, destinationPath: String): Completable
    @Throws(IOException::class)
    fun saveFile(file: Bitmap, completion: (String, String) -> Unit)
    fun cloneFile(inputPath: File, outputPath: File, cloneFileSuccess: (Boolean) -> Unit)
    fun resetData()

    companion object {
        // Evaluated when the companion is first used, so CanonApplication.instance must already be
        // set by then.
        val localRootPath: String = CanonApplication.instance.filesDir.absolutePath

        const val subEffectFolder = "/Effect"
        // Paths nest by concatenation, so stickerCategoryFolderPath becomes
        // "/Effect/Sticker/Category".
        const val stickerFolderPath = subEffectFolder + "/Sticker"
        const val frameFolderPath = subEffectFolder + "/Frame"
        const val arFolderPath = subEffectFolder + "/AR"
        const val stickerCategoryFolderPath = stickerFolderPath + "/Category"
        const val distortionFolderPath = subEffectFolder + "/Distortion"
        const val colorToneFolderPath = subEffectFolder + "/ColorTone"
        const val documentCanonFolderPath = "/Canon"
        const val effectThumbnailPath = "/thumb"
    }
}
