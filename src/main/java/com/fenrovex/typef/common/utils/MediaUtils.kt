/*
 * Helpers for media files: they turn FileModel records into image or video models, classify names
 * by extension text, and build paths in the app cache's origin and thumb folders and in the canon
 * folder. The cache-path helpers create their folder when it is missing. Several helpers derive a
 * sibling state file by prefixing a file's name with "downloading_" or "decoding_", and
 * createDecodedStateFilePath strips the decoding prefix again. The object keeps no state of its
 * own; each method works only on its arguments and the file system.
 */
package com.fenrovex.typef.common.utils

import android.content.Context
import com.fenrovex.typef.Constants
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaLocation
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.file_manager.common.FileType
import com.galratec.file_manager.common.FileType.FOLDER
import com.galratec.file_manager.common.FileType.IMAGE
import com.galratec.file_manager.common.FileType.OTHER
import com.galratec.file_manager.common.FileType.VIDEO
import com.galratec.file_manager.models.FileModel
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date
import java.util.Locale

object MediaUtils {

  /**
   * Compared against an upper-cased name, which leaves these two characters as they are.
   */
  private const val FILE_HIDDEN_DETECT = "._"
  private const val VIDEO_DETECT = ".MP4"
  const val IMAGE_DETECT = ".JPG"
  const val FOLDER_DETECT = "/"

  const val ORIGIN_CACHE_FOLDER = "origin"
  const val THUMB_CACHE_FOLDER = "thumb"

  private const val VIDEO_TYPE = "mov"
  private const val VIDEO_INFO_TYPE = "mov"

  const val DELIMITER_MEDIA_NAME = "/"

  private const val DECODE_STATE_PREFIX_FORMAT = "decoding_%s"
  /**
   * Must equal the text before %s in DECODE_STATE_PREFIX_FORMAT, because
   * createDecodedStateFilePath strips it to undo createDecodingStateFile.
   */
  const val DECODE_STATE_PREFIX = "decoding_"
  private const val DOWNLOADING_STATE_PREFIX_FORMAT = "downloading_%s"

  /**
   * Copies id, path, name, size, location and pixel size; dateCreated is read as epoch
   * milliseconds by Date(long).
   */
  fun convertToImage(file: FileModel): MediaModel {
    val media = ImageModel()
    media.id = file.id
    media.path = file.path
    media.name = file.name
    media.date = Date(file.dateCreated)
    val location = MediaLocation()
    location.latitude = file.latitude
    location.longitude = file.longitude
    media.location = location
    media.width = file.width
    media.height = file.height
    media.size = file.size
    return media
  }

  /**
   * Same copy as convertToImage, except that duration takes the place of width and height.
   */
  fun convertToVideo(file: FileModel): MediaModel {
    val media = VideoModel()
    media.id = file.id
    media.path = file.path
    media.name = file.name
    media.date = Date(file.dateCreated)
    val location = MediaLocation()
    location.latitude = file.latitude
    location.longitude = file.longitude
    media.location = location
    media.duration = file.duration
    media.size = file.size
    return media
  }

  /**
   * Uses contains, not endsWith, and checks in the order video, folder, image: "clip.mp4" gives
   * VIDEO, "DCIM/IMG_1.JPG" gives FOLDER because of its slash, and "A.MP4.JPG" gives VIDEO.
   */
  fun getTypeMedia(nameMedia: String): FileType {
    val uppercaseMedia = nameMedia.uppercase(Locale.ENGLISH)
    return if (uppercaseMedia.contains(VIDEO_DETECT)) {
      VIDEO
    } else if (uppercaseMedia.contains(FOLDER_DETECT)) {
      FOLDER
    } else if (uppercaseMedia.contains(IMAGE_DETECT)) {
      IMAGE
    } else {
      // Both branches return OTHER.
      val initialMedia = uppercaseMedia.take(2)
      if (initialMedia == FILE_HIDDEN_DETECT || uppercaseMedia.startsWith(FILE_HIDDEN_DETECT)) {
        OTHER
      } else {
        OTHER
      }
    }
  }

  /**
   * Matches case-sensitively, so only the exact value "mov" gives VIDEO; "MOV", an empty string or
   * anything else gives IMAGE.
   */
  fun getTypeMediaInfo(mediaType: String): FileType =
    when (mediaType) {
      VIDEO_TYPE, VIDEO_INFO_TYPE -> VIDEO
      else -> IMAGE
    }

  fun getCurrentSizeOriginCacheFolder(context: Context?): Int {
    // listFiles() returns null when the folder is missing, so that case counts as
    // zero.
    return File(context?.cacheDir, ORIGIN_CACHE_FOLDER).listFiles()?.size ?: 0
  }

  fun deleteFilesOriginCacheFolder(context: Context?, numberFileDelete: Int): Boolean {
    val originCache = File(context?.cacheDir, ORIGIN_CACHE_FOLDER)
    val files = originCache.listFiles()
    // Deletes the oldest files first; numberFileDelete above the file count throws, and the result
    // is true when every chosen file is gone.
    val delFiles = files.sortedBy { it.lastModified() }.subList(0, numberFileDelete)
    delFiles.forEach { file -> file.delete() }
    return delFiles.none { it.exists() }
  }

  /**
   * mkdir creates only the last folder level, so the cache directory must already exist; with a
   * null context the parent is null and the folder resolves to the relative path "origin" or
   * "thumb".
   */
  fun createPathFile(
    nameMedia: String,
    context: Context?,
    typeFile: CacheType
  ): String {

    val cache: File = when (typeFile) {
      CacheType.ORIGIN -> File(context?.cacheDir, ORIGIN_CACHE_FOLDER)
      CacheType.THUMB -> File(context?.cacheDir, THUMB_CACHE_FOLDER)
    }

    if (!cache.exists()) {
      cache.mkdir()
    }

    return File("${cache.absolutePath}/$nameMedia").toString()
  }

  /**
   * Adds "origin_" before the name: "a.mp4" with ORIGIN gives "<cache>/origin/origin_a.mp4".
   */
  fun createOriginVideoFile(nameMedia: String, context: Context?, typeFile: CacheType): String {
    val cache: File = when (typeFile) {
      CacheType.ORIGIN -> File(context?.cacheDir, ORIGIN_CACHE_FOLDER)
      CacheType.THUMB -> File(context?.cacheDir, THUMB_CACHE_FOLDER)
    }

    if (!cache.exists()) {
      cache.mkdir()
    }

    return File("${cache.absolutePath}/origin_$nameMedia").toString()
  }

  /**
   * Returns the folder path without a trailing slash, unlike getPathFolderCanon.
   */
  fun getPathFolderCache(context: Context?, typeFile: CacheType): String {
    val cache: File = when (typeFile) {
      CacheType.ORIGIN -> File(context?.cacheDir, ORIGIN_CACHE_FOLDER)
      CacheType.THUMB -> File(context?.cacheDir, THUMB_CACHE_FOLDER)
    }

    if (!cache.exists()) {
      cache.mkdir()
    }

    return File("${cache.absolutePath}").toString()
  }

  fun exists(path: String?): Boolean {
    path ?: return false
    val file = File(path)
    return file.exists()
  }

  /**
   * mkdirs also creates missing parents, and the trailing slash lets callers append a file name
   * directly.
   */
  fun getPathFolderCanon(): String {
    val folderCanon = File(Constants.PATH_FOLDER_CANON)

    if (!folderCanon.exists()) {
      folderCanon.mkdirs()
    }
    return "${folderCanon.absolutePath}/"
  }

  /**
   * Looks only in the canon folder, whatever the parent of the given file is; if "IMG_1.JPG"
   * exists it tries "IMG_1 2.JPG", then "IMG_1 3.JPG", and returns the first name that is free.
   */
  fun getCountNameDuplicateFile(file: File): File {
    var count = 1
    val fileNameWithoutExtension = file.nameWithoutExtension
    val fileExtension = file.extension
    var newFile = File(Constants.PATH_FOLDER_CANON, file.name)
    while (newFile.exists()) {
      count++
      val newFileName = "%1\$s %2\$d.%3\$s".format(
        Locale.ENGLISH,
        fileNameWithoutExtension,
        count,
        fileExtension
      )
      newFile = File(Constants.PATH_FOLDER_CANON, newFileName)
    }
    return newFile
  }

  /**
   * Share and edit downloads go to the temp folder; every other mode goes to the canon folder.
   */
  fun getFileFromDownloadMode(fileName: String, downloadMode: Constants.DownloadMode): File {
    FileUtils.createFolder(Constants.PATH_DIRECTORY_DCIM, "Temp")
    return when (downloadMode) {
      Constants.DownloadMode.SHARE_MEDIA, Constants.DownloadMode.EDIT_MEDIA -> {
        File(Constants.PATH_FOLDER_TEMP, fileName)
      }
      else -> {
        File(Constants.PATH_FOLDER_CANON, fileName)
      }
    }
  }

  /**
   * The path must have a parent directory, or parentFile is null and this throws; "/x/IMG_1.JPG"
   * gives "/x/downloading_IMG_1.JPG".
   */
  fun createDownloadingStateFile(path: String): File {
    val parentFile = File(path)
    val parent = parentFile.parentFile.absoluteFile
    val name = String.format(Locale.ENGLISH, DOWNLOADING_STATE_PREFIX_FORMAT, parentFile.name)
    return File(parent, name)
  }

  /**
   * Searches the whole path, so a folder name containing the prefix also counts as a match.
   */
  fun isDownloadingFileState(path: String): Boolean {
    return path.contains("downloading_")
  }

  /**
   * The array is sized from file.length(); if opening or reading fails, the error is logged and
   * the zero-filled array is still returned, which is empty for a missing file.
   */
  fun getByteArrayFromFile(path: String): ByteArray {
    val file = File(path)

    // Create a byte array of the same size as the file
    val size = file.length().toInt()
    val bytes = ByteArray(size)
    try {
      // Create a buffered input stream to read the file

      val buf = BufferedInputStream(FileInputStream(file))
      // Read the file into the byte array
      buf.read(bytes, 0, bytes.size)
      // Close the buffered input stream
      buf.close()
    } catch (e: FileNotFoundException) {
      DebugLog.e("FileNotFoundException ${e.message}")
      e.printStackTrace()
    } catch (e: IOException) {
      DebugLog.e("IOException ${e.message}")
      e.printStackTrace()
    }
    // Return the byte array

    return bytes
  }

  /**
   * Needs a parent directory like createDownloadingStateFile; "/x/IMG_1.JPG" gives
   * "/x/decoding_IMG_1.JPG".
   */
  fun createDecodingStateFile(path: String): File {
    val parentFile = File(path)
    val parent = parentFile.parentFile.absoluteFile
    val name = String.format(Locale.ENGLISH, DECODE_STATE_PREFIX_FORMAT, parentFile.name)
    return File(parent, name)
  }

  /**
   * Keeps the text after the last "decoding_", or the whole name if it has none:
   * "/x/decoding_IMG_1.JPG" gives "/x/IMG_1.JPG".
   */
  fun createDecodedStateFilePath(path: String): String {
    val parentFile = File(path)
    val parent = parentFile.parentFile.absoluteFile
    val fileName = parentFile.name
    val name = fileName.substringAfterLast(DECODE_STATE_PREFIX, fileName)
    return File(parent, name).path
  }

  enum class CacheType {
    THUMB,
    ORIGIN
  }
}
