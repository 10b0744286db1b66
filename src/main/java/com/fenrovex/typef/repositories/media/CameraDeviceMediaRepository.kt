/*
 * Lists, inspects and deletes media on a connected camera by sending request entities through
 * CameraDevicesManager.sendCommand and parsing each JSON reply with Gson into a response entity.
 * Listing starts at the DCIM root: getAllFiles sends a listing request, turns the reply into
 * FileModel items with getMediasFromResponse, and recurses into numbered subfolders, keeping only
 * the images and videos found one level down. The media info request feeds both the duration
 * lookup and getInfoMediaFile, which also turns orientation codes into rotation degrees. Listing,
 * duration and info calls are wrapped in Single.defer, so their requests are built and sent on
 * subscription rather than at call time.
 */
package com.fenrovex.typef.repositories.media

import android.util.Log
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.MediaInfoResponseEntity
import com.fenrovex.typef.repositories.entities.MediaResponseEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.file_manager.common.FileType
import com.galratec.file_manager.models.FileModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Completable
import io.reactivex.Single
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class CameraDeviceMediaRepository @Inject constructor(
    private val manager: CameraDevicesManager
) : ICameraDeviceMediaRepository {

    companion object {
        /**
         * Depth given to the DCIM root; getAllFiles compares the level with DEEP_SCAN_LEVEL_MAX,
         * so with these values recursion goes only one step below the root.
         */
        private const val ROOT_LEVEL = 1
        private const val DEEP_SCAN_LEVEL_MAX = 2
        /**
         * Ends in a slash because child names are appended to it directly to form paths.
         */
        private const val CAMERA_DEVICE_ROOT_PATH = "/tmp/SD0/DCIM/"
        private const val PREFIX_SPLIT_WIDTH_HEIGHT = "x"
        /**
         * Timeout passed to sendCommand only for listing requests; the other commands rely on
         * sendCommand's own defaults.
         */
        private const val GET_MEDIA_FILES_TIMEOUT = 60000L
    }

    /**
     * Get all media files in device camera
     *
     * @return Single List<FileModel>
     */
    override fun getAllMediaFilesInDevice(): Single<List<FileModel>> {
        return getMediaFilesInDevice(CAMERA_DEVICE_ROOT_PATH, ROOT_LEVEL)
    }

    /**
     * Get array response raw data from camera
     *
     * @return Single List<FileModel>
     */
    override fun getRawAllMediaFilesInDevice(): Single<List<FileModel>> {
        // Takes the same route as getAllMediaFilesInDevice, getAllFiles from the root at
        // ROOT_LEVEL, so the result is filtered the same way.
        return getAllFiles(CAMERA_DEVICE_ROOT_PATH, ROOT_LEVEL);
    }

    /**
     * Get list media in device
     *
     * @param folderPath: String
     * @param level: Int
     * @return Single List with media model
     */
    override fun getMediaFilesInDevice(folderPath: String, level: Int): Single<List<FileModel>> {
        return getAllFiles(folderPath, level);
    }

    /**
     * Blocks on the listing reply and on every nested getAllFiles call, so the whole tree is
     * walked on the subscribing thread before the Single emits. Example: at level 1 a folder named
     * 123FV100/ is scanned at level 2, where its images and videos are kept; files lying directly
     * in the root and folders found at level 2 are dropped.
     */
    private fun getAllFiles(folderPath: String, level: Int): Single<List<FileModel>> {
        return Single.defer {
            val request = CameraRequestEntity().apply {
                msgId = HardwareEntityParamConstant.LS_REQUEST_MSG_ID
                param = folderPath
            }
            // Created inside defer, so each subscription fills its own list.
            val items = mutableListOf<FileModel>()

            manager
                    .sendCommand(request, GET_MEDIA_FILES_TIMEOUT, handleError = true)
                    .map { data -> Gson().fromJson<MediaResponseEntity>(data, object : TypeToken<MediaResponseEntity>() {}.type) }
                    .map { response -> getMediasFromResponse(response, folderPath) }
                    .onErrorResumeNext {
                        // Any failure in sending, parsing or mapping becomes an empty list, so an
                        // unreachable camera or a failing subfolder contributes no items instead
                        // of an error.
                        return@onErrorResumeNext Single.just(emptyList())
                    }
                    .blockingGet()
                    .map { media ->
                        val mediaList =
                                when {
                                    // Folders matching the pattern are scanned one level deeper
                                    media.isFolder() &&
                                            "^[0-9]{3}FV100/\$".toRegex().matches(media.name) &&
                                            level < DEEP_SCAN_LEVEL_MAX ->
                                        getAllFiles(media.getFolderPath(), level + 1).blockingGet()
                                    // Files count only at the deepest level; at level 1 a matching
                                    // folder is the only kind of entry that adds anything.
                                    media.isImage() && level == DEEP_SCAN_LEVEL_MAX -> listOf(media)
                                    media.isVideo() && level == DEEP_SCAN_LEVEL_MAX -> listOf(media)
                                    else -> listOf()
                                }
                        // The values returned by map are discarded; items keeps listing order,
                        // with a subfolder's files inserted where that folder appeared.
                        items.addAll(mediaList)
                    }
            Single.just(items)
        }
    }

    /**
     * Delete media in device
     *
     * @param mediaPath
     * @return Completable
     */
    override fun deleteMedia(mediaPath: String): Completable {
        val request = CameraRequestEntity().apply {
            msgId = HardwareEntityParamConstant.DELETE_MEDIA_REQUEST_MSG_ID
            param = mediaPath
        }

        // Built and sent at call time, not deferred; a reply with isSuccess false becomes an
        // error, otherwise the Completable completes.
        return manager.sendCommand(request)
                .map { response -> Gson().fromJson<CameraResponseEntity>(response, object : TypeToken<CameraResponseEntity>() {}.type) }
                .flatMapCompletable inner@{ response ->
                    if (!response.isSuccess) {
                        return@inner Completable.error(Throwable("Cannot delete file"))
                    }
                    DebugLog.d("Complete deleted file $mediaPath from camera device!")
                    return@inner Completable.complete()
                }
    }

    /**
     * Get duration time of video file
     *
     * @param pathVideoFile: Path of video on device
     * @return Single duration in milisecond
     */
    override fun getDurationVideo(pathVideoFile: String): Single<Long> {
        return Single.defer {
            val request = CameraRequestEntity().apply {
                msgId = HardwareEntityParamConstant.GET_MEDIA_INFO_REQUEST_MSG_ID
                // The request asks for msec, and the reply's duration field is emitted unchanged.
                type = "msec"
                param = pathVideoFile
            }
            manager
                    .sendCommand(request)
                    .map { data -> Gson().fromJson<MediaInfoResponseEntity>(data, object : TypeToken<MediaInfoResponseEntity>() {}.type) }
                    .map { values ->
                        values.duration
                    }
        }
    }

    /**
     * Get all media as File(device) items
     *
     * @param response: Response from camera device
     * @param folderPath: Path of folder
     * @return List of all media files
     */
    private fun getMediasFromResponse(response: MediaResponseEntity, folderPath: String): List<FileModel> {
        // A failed listing reply yields no items rather than an error.
        if (!response.isSuccess) return emptyList()
        // Dates are read as text in this pattern, in the time zone from TimeUtils; a new parser
        // per call keeps instances unshared, which matters because SimpleDateFormat is not
        // thread-safe.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        dateFormat.timeZone = TimeUtils.getTimeZone()

        var result = mutableListOf<FileModel>()

        // Each listing entry is a map whose first key is taken as the file name and first value as
        // its creation date text.
        response.listing.forEach { child ->
            val fileName = child.keys.first()
            val createdDate = child.values.first()
            val typeMedia = MediaUtils.getTypeMedia(fileName)
            // Joined without a separator, so folderPath must end in a slash: /tmp/SD0/DCIM/ plus
            // 123FV100/ gives /tmp/SD0/DCIM/123FV100/.
            val filePath = "$folderPath$fileName"

            try {
                // Entries that MediaUtils classifies as OTHER are left out of the result.
                if (typeMedia == FileType.OTHER) {
                    return@forEach
                }

                val item = FileModel().apply {
                    this.path = filePath
                    this.type = typeMedia
                    this.name = fileName
                    this.dateCreated = try {
                        // A date that cannot be parsed falls back to the current time, so the
                        // entry is still listed.
                        dateFormat.parse(createdDate).time
                    } catch (e: ParseException) {
                        Log.v("Exception", e.message!!)
                        Date().time
                    }
                }
                result.add(item)

            } catch (e: ParseException) {
                Log.v("Exception", e.message!!)
            }
        }

        return result
    }


    /**
     * This message is used to know SD card status of camera device
     * Message ID: 19
     *
     * @return Single CameraRequestEntity
     */
    override fun getStatusSCCard(): Single<CameraRequestEntity> {
        // Sent at call time with only the message id set; the reply is parsed back into a
        // CameraRequestEntity.
        val request = CameraRequestEntity().apply {
            msgId = HardwareEntityParamConstant.GET_STATUS_SD_CARD
        }
        return manager.sendCommand(request)
                .map { data -> Gson().fromJson<CameraRequestEntity>(data, object : TypeToken<CameraRequestEntity>() {}.type) }
    }

    /**
     * Get information of Media File
     *
     * @param pathMedia
     * @return Pair(Media model FileModel, rotation value: Float)
     */
    override fun getInfoMediaFile(pathMedia: String): Single<Pair<FileModel, Float>> {
        return Single.defer {
            val request = CameraRequestEntity().apply {
                msgId = HardwareEntityParamConstant.GET_MEDIA_INFO_REQUEST_MSG_ID
                type = "msec"
                param = pathMedia
            }
            manager
                    .sendCommand(request)
                    .map { data -> Gson().fromJson<MediaInfoResponseEntity>(data, object : TypeToken<MediaInfoResponseEntity>() {}.type) }
                    .map { response ->
                        val fileInfo = FileModel()

                        // Orientation codes 3, 6 and 8 map to 180, 90 and 270 degrees; every other
                        // value gives 0.
                        val rotation = when (response.orientation) {
                            3 -> 180.0f
                            8 -> 270.0f
                            6 -> 90.0f
                            else -> 0.0f
                        }

                        fileInfo.apply {
                            size = response.size.toLong()
                            duration = response.duration
                            val resolutionResponse = response.resolution
                            // Resolution text such as 1920x1080 splits on x into width 1920 and
                            // height 1080; without an x, width and height keep FileModel's
                            // defaults.
                            if (resolutionResponse.contains(PREFIX_SPLIT_WIDTH_HEIGHT)) {
                                val arrayResolution = resolutionResponse.split(PREFIX_SPLIT_WIDTH_HEIGHT)
                                width = arrayResolution[0].toInt()
                                height = arrayResolution[1].toInt()
                            }
                        }
                        // Only size, duration and, when present, width and height are filled;
                        // path, name and type stay unset on this model.
                        Pair(fileInfo, rotation)
                    }
        }
    }
}
