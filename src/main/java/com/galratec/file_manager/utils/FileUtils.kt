/*
 * Creates and deletes files and folders, checks that paths exist or hold readable media, and lists
 * images or videos under a DCIM subfolder. The two list methods share one flow. The private
 * getFolderPath turns a folder name into a LIKE pattern, creating the folder if it is missing. The
 * media store is then queried for rows whose DATA path matches, and each row becomes a FileModel
 * whose size and date come from the file on disk. A row that throws while being read is skipped,
 * so callers get a partial list instead of an error, and every MediaMetadataRetriever is released
 * in a finally block.
 */
package com.galratec.file_manager.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.galratec.file_manager.common.FileType
import com.galratec.file_manager.models.FileModel

import java.io.File
import java.io.FileNotFoundException

/**
 * Holds no state; each method works only on its arguments, the file system or the media store.
 */
object FileUtils {

    /**
     * Returns true only if the path is non-empty and the removal succeeded. A folder is removed
     * with its contents, and a false result from deleteRecursively may follow a partial deletion.
     * Exceptions are printed and give false.
     */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        var result = false
        try {
            val file = File(path)
            result = if (file.isDirectory) file.deleteRecursively()
            else file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Makes a single folder level inside path, named NewFolder when the given name is empty.
     * Returns false when the folder already exists, when mkdir fails (for instance because the
     * parent is missing), or on an exception.
     */
    fun createFolder(path: String, inputFolderName: String): Boolean {
        val folderName = inputFolderName.ifEmpty {
            "NewFolder"
        }
        var result = false
        try {
            val file = File("$path/$folderName")
            if (!file.exists()) result = file.mkdir()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Lists images whose stored path lies under DCIM/folderName, sorted by lower-cased title so
     * "apple" comes before "Banana". The list is empty when there is no resolver or cursor.
     */
    fun getImagesList(context: Context, folderName: String): ArrayList<FileModel> {
        val path = getFolderPath(folderName)
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        val imagesList = arrayListOf<FileModel>()

        // The pattern is bound as a selection argument, not spliced into the SQL. Because % also
        // matches slashes, files in nested subfolders are listed too.
        val cursor = context.contentResolver?.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Images.Media.DATA} like ? ",
            arrayOf(path),
            "LOWER(${MediaStore.Images.Media.TITLE}) ASC"
        )

        cursor?.let {
            // _ID is required: if the column is missing, this throws outside the per-row try and
            // ends the whole call.
            val id = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val displayName = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val actualPath = it.getColumnIndex(MediaStore.Images.Media.DATA)
            val latitude = it.getColumnIndex(MediaStore.Images.Media.LATITUDE)
            val longitude = it.getColumnIndex(MediaStore.Images.Media.LONGITUDE)
            val width = it.getColumnIndex(MediaStore.Images.Media.WIDTH)
            val height = it.getColumnIndex(MediaStore.Images.Media.HEIGHT)

            // moveToFirst is false for zero rows, so the do-while body never runs on an empty
            // result.
            if (it.moveToFirst()) {
                do {
                    try {
                        val fileId = it.getLong(id)
                        val imageName = it.getString(displayName)
                        val imageActualPath = it.getString(actualPath)
                        val imageLatitude = it.getDouble(latitude)
                        val imageLongitude = it.getDouble(longitude)
                        val imageWidth = it.getInt(width)
                        val imageHeight = it.getInt(height)
                        // Size and date come from the file rather than the media store. For a
                        // missing file, File.length and lastModified both give 0.
                        val file = File(imageActualPath)
                        val date = file.lastModified()
                        // Duration is 0 for images, and subFiles keeps its default of 0.
                        val image = FileModel(
                            fileId,
                            imageActualPath,
                            FileType.IMAGE,
                            imageName,
                            file.length(),
                            0,
                            file.extension,
                            dateCreated = date,
                            latitude = imageLatitude,
                            longitude = imageLongitude,
                            width = imageWidth,
                            height = imageHeight
                        )

                        // Only rows read without an exception reach the list; a failure in any
                        // getter drops just that row.
                        imagesList.add(image)
                    } catch (ignored: Exception) {

                    }
                } while (it.moveToNext())
            }
            // Closed once every row has been visited.
            cursor.close()
        }

        return imagesList
    }

    /**
     * Follows the same flow as getImagesList over the video table. It adds duration and leaves
     * width and height at their default of 0.
     */
    fun getVideoList(context: Context, folderName: String): ArrayList<FileModel> {
        val path = getFolderPath(folderName)
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE
        )
        val videoList = arrayListOf<FileModel>()

        val cursor = context.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Video.Media.DATA} like ? ",
            arrayOf(path),
            "LOWER(${MediaStore.Video.Media.TITLE}) ASC"
        )

        cursor?.let {
            val id = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val displayName = it.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
            val actualPath = it.getColumnIndex(MediaStore.Video.Media.DATA)
            val duration = it.getColumnIndex(MediaStore.Video.Media.DURATION)
            val latitude = it.getColumnIndex(MediaStore.Video.Media.LATITUDE)
            val longitude = it.getColumnIndex(MediaStore.Video.Media.LONGITUDE)

            if (it.moveToFirst()) {
                do {
                    try {

                        val fileId = it.getLong(id)
                        val videoName = it.getString(displayName)
                        val videoActualPath = it.getString(actualPath)
                        // Read the duration from the file when the media store has none
                        val videoDuration =
                            if (it.getLong(duration) != 0L) it.getLong(duration) else {
                                // The fallback reads the file's own duration tag. If the tag is
                                // absent, !! throws and the catch below drops the row.
                                val mmr = MediaMetadataRetriever()
                                try {
                                    mmr.setDataSource(context, Uri.parse(videoActualPath))
                                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                        .toLong()
                                } finally {
                                    // Released in finally, so the retriever is freed whether
                                    // extraction succeeds or throws.
                                    mmr.release()
                                }
                            }

                        val videoLatitude = it.getDouble(latitude)
                        val videoLongitude = it.getDouble(longitude)
                        val file = File(videoActualPath)
                        val date = file.lastModified()
                        // Duration is in milliseconds, whether it came from the store or the file;
                        // subFiles is passed as 0 explicitly.
                        val video = FileModel(
                            fileId,
                            videoActualPath,
                            FileType.VIDEO,
                            videoName,
                            file.length(),
                            videoDuration,
                            file.extension,
                            0,
                            dateCreated = date,
                            latitude = videoLatitude,
                            longitude = videoLongitude
                        )

                        videoList.add(video)
                    } catch (ignored: Exception) {

                    }
                } while (it.moveToNext())
            }
            cursor.close()
        }
        return videoList
    }

    /**
     * Reads the duration straight from a file path, without the media store. Anything
     * setDataSource throws reaches the caller, and the retriever is still released.
     */
    fun getVideoDurationByPath(mediaPath: String): Long? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(mediaPath)
            // Returns null when the file carries no duration tag. The value is in milliseconds.
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong()
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    // Returns a LIKE pattern that matches every file inside the DCIM subfolder
    private fun getFolderPath(folderName: String): String {
        // Resolves folderName inside the public DCIM directory.
        val folder = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ), folderName
        )
        // Side effect: the folder and any missing parents are created, so listing an absent folder
        // creates it; the mkdirs result is ignored.
        if (!folder.exists()) folder.mkdirs()
        // Example: folderName "Camera" yields "<DCIM path>/Camera/%".
        return folder.absolutePath + "/%"
    }

    /**
     * A null path gives false; otherwise the File overload decides.
     */
    fun fileExist(path: String?): Boolean {
        return if (path == null) false
        else fileExist(File(path))
    }

    /**
     * Reports whether the file exists. The FileNotFoundException is caught at once, so nothing
     * leaves the method.
     */
    @Throws
    fun fileExist(file: File): Boolean {
        try {
            if (!file.exists()) throw FileNotFoundException()
        } catch (ignored: FileNotFoundException) {
            return false
        }
        return true
    }

    /**
     * True when MediaMetadataRetriever accepts the path as a data source, false on any exception.
     * The retriever is released in finally before either result is returned.
     */
    fun fileValid(path: String?): Boolean {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
        } catch (e: Exception) {
            return false
        } finally {
            retriever.release()
        }
        return true
    }

    /**
     * True only for a non-empty path naming an existing file longer than 0 bytes, so an existing
     * empty file gives false.
     */
    fun checkLengthFileAvailable(path: String): Boolean {
        return if (path.isNotEmpty()) {
            val file = File(path)
            file.exists() && file.length() > 0
        } else {
            false
        }
    }
}
