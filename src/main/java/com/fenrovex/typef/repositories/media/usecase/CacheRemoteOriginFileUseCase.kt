/*
 * Fetches an original file from a camera device over the WIFI data channel and caches it under a
 * key taken from its thumbnail. request first makes sure the channel is up, then downloads the
 * thumbnail and uses its file name without extension as the cache key. A cached original is
 * returned at once with progress 100. Otherwise a file request is sent, and the device's reply
 * drives manager.copyFileTo into the cache path. The other methods prune or empty cache folders,
 * each deferring its file work until subscription.
 */
package com.fenrovex.typef.repositories.media.usecase

import android.content.Context
import android.content.SharedPreferences
import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.GetRemoteFileRequestEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.TransferFileInfoEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import kotlin.Pair

/**
 * Download file bằng kênh
 */
class CacheRemoteOriginFileUseCase @Inject constructor(
    private val manager: CameraDevicesManager,
    private val setClientInfoUC: SetCLNTInfoUseCase,
    private val getRemoteThumbFileUC: CacheRemoteThumbFileUseCase,
    private val sharedPreferences: SharedPreferences,
    @ActivityContext private val context: Context
) : IDownloadFileUseCase {

    /**
     * Yêu cầu tải file
     */
    override fun request(srcPath: String, dstPath: String): Observable<Pair<Int, File>> {
        return manager.isWIFIDataChannelConnected()
            .flatMap {
                // When the channel is down, the connect sequence finishes before the thumbnail
                // step starts.
                if (it) checkAndDownloadThumbnail(srcPath)
                else connectWIFIDataChannel().andThen(checkAndDownloadThumbnail(srcPath))
            }
            .flatMap {
                // Thumbnail abc.JPG gives key abc, so the original is looked up as abc.JPG in the
                // origin cache.
                val path = createOriginPath(context, it)
                val file = File(path)
                // On a miss, md5Sum on the reply is replaced by the key, so the copy writes to the
                // same path that was just checked.
                if (file.exists()) Single.just(file)
                else requestTargetFile(srcPath).map { target ->
                    target.apply { md5Sum = it }
                }
            }
            .flatMapObservable {
                // The upstream value is a File on a hit or a TransferFileInfoEntity on a miss; a
                // miss streams progress pairs using the entity's size.
                if (it is TransferFileInfoEntity) {
                    val path = createOriginPath(context, it.md5Sum)
                    manager.copyFileTo(path, it.size, true)
                } else {
                    Observable.just(Pair(100, it as File))
                }
            }
    }

    /**
     * Cache path of an original, named by the key of its thumbnail.
     */
    private fun createOriginPath(context: Context, key: String): String =
        MediaUtils.createPathFile("$key.JPG", context, MediaUtils.CacheType.ORIGIN)

    /**
     * Kiểm tra và tải thumbnail
     * @param srcPath: Đường dẫn file trên thiết bị
     */
    private fun checkAndDownloadThumbnail(srcPath: String): Single<String> {
        // lastOrError keeps only the final pair and fails if the thumbnail stream completes empty.
        return getRemoteThumbFileUC
            .request(srcPath)
            .map { it.second }
            .lastOrError()
            .map { it.nameWithoutExtension }
    }

    /**
     * Yêu cầu file cần tải
     * @param srcPath: Đường dẫn file trên thiết bị
     */
    private fun requestTargetFile(srcPath: String): Single<TransferFileInfoEntity> {
        val data = GetRemoteFileRequestEntity().apply {
            msgId = HardwareEntityParamConstant.GET_FILE_REQUEST_MSG_ID
            param = srcPath
            offset = 0
        }
        return manager
            .sendCommand(data)
            .map { Gson().fromJson<TransferFileInfoEntity>(it, object : TypeToken<TransferFileInfoEntity>() {}.type) }
    }

    /**
     * Kết nối giữ liệu kênh wifi
     */
    private fun connectWIFIDataChannel(): Completable {
        // The client info is sent with the device's WIFI address before the data channel is
        // opened.
        return manager.getWIFIAddress()
            .flatMapCompletable { setClientInfoUC.request(it) }
            .andThen(manager.connectWIFIDataChannel())
    }

    /**
     * Làm mới kích thước thư mục cache gốc
     */
    fun refreshSizeOriginCacheFolder(): Completable {
        return Completable.defer {
            val size = MediaUtils.getCurrentSizeOriginCacheFolder(context)
            // Once the reported size reaches 200, MediaUtils is asked to delete with 50, and a
            // false result becomes an error.
            if (size >= 200) {
                val isDeleted = MediaUtils.deleteFilesOriginCacheFolder(context, 50)
                if (!isDeleted) return@defer Completable.error(Throwable("Can't Delete File Origin Cache Folder"))
            }
            Completable.complete()
        }
    }

    /**
     * Xoá thumbnail cache folder
     */
    fun clearThumbnailCacheFolder(): Completable {
        return Completable.defer {
            val folder = File(context.cacheDir, "thumb")
            // A missing folder gives null, so nothing is deleted; only direct children are
            // removed, and failed deletes are ignored.
            folder.listFiles()?.forEach { it.delete() }
            Completable.complete()
        }
    }

    /**
     * Xoá origin folder
     */
    fun clearOriginCacheFolder(): Completable {
        return Completable.defer {
            // After the first run stores true, later calls complete without touching the folder.
            if (sharedPreferences.getBoolean("KEY_CLEARED_ORIGIN_CACHE_FOLDER", false) == false) {
                val folder = File(context.cacheDir, "origin")
                folder.listFiles()?.forEach { it.delete() }
                sharedPreferences.edit().putBoolean("KEY_CLEARED_ORIGIN_CACHE_FOLDER", true).apply()
            }
            Completable.complete()
        }
    }

    /**
     * Xoá temp folder
     */
    fun deleteFileTempFolder(): Completable {
        return Completable.defer {
            val folder = File(Constants.PATH_FOLDER_TEMP)
            folder.listFiles()?.forEach { it.delete() }
            Completable.complete()
        }
    }

}
