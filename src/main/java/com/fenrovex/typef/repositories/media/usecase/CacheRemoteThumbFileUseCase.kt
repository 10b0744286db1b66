package com.fenrovex.typef.repositories.media.usecase

import android.content.Context
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.TransferFileInfoEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

/**
 * Use case for caching thumb files from camera device to local storage
 *
 * @property manager camera devices manager
 * @property setClientInfoUC use case for sending client info before connecting the data channel
 * @property context context used for building cache paths
 *
 * @constructor
 */
class CacheRemoteThumbFileUseCase @Inject constructor(
    private val manager: CameraDevicesManager,
    private val setClientInfoUC: SetCLNTInfoUseCase,
    @ActivityContext private val context: Context
) : IDownloadFileUseCase {

    /**
     * Request
     *
     * @param srcPath source path in remote device
     * @param dstPath destination path in local storage, empty for the default cache path
     * @return Observable of pair (progress value, file) from copying the file
     */
    override fun request(srcPath: String, dstPath: String): Observable<Pair<Int, File>> {
        // The suffix check is case-sensitive: only an upper-case ".JPG" source asks for a "Thumb";
        // any other name, including ".jpg", asks for "IDR".
        val typeThumb = if (srcPath.endsWith(".JPG")) "Thumb" else "IDR"
        // Deferring means the connection check and the command run anew on each subscription, not
        // when request() is called.
        return Observable.defer {
            manager.isWIFIDataChannelConnected()
                .flatMap { connected ->
                    if (connected) {
                        requestTargetFile(srcPath, typeThumb)
                    } else {
                        // The data channel is connected first, and the file request is only sent
                        // once that completes; a failure in connecting ends the stream without
                        // sending it.
                        connectWIFIDataChannel().andThen(requestTargetFile(srcPath, typeThumb))
                    }
                }
                .flatMapObservable { transferFile ->
                    val cachePath = if (dstPath.isEmpty()) {
                        // The cache name comes from the reported MD5 sum, so the same remote
                        // content always maps to the same cache file.
                        createThumbPath(transferFile, typeThumb)
                    } else {
                        dstPath
                    }
                    // The byte count comes from the device's reply, not from srcPath.
                    manager.copyFileTo(cachePath, transferFile.size, false)
                }
        }
    }

    private fun createThumbPath(transferFile: TransferFileInfoEntity, typeThumb: String): String {
        return if (typeThumb == "Thumb") {
            MediaUtils.createPathFile("${transferFile.md5Sum}.JPG", context, MediaUtils.CacheType.THUMB)
        } else {
            // "IDR" data gets a decoding-state path built from the JPG cache path rather than that
            // path itself.
            val distPathTmp = MediaUtils.createPathFile("${transferFile.md5Sum}.JPG", context, MediaUtils.CacheType.THUMB)
            MediaUtils.createDecodingStateFile(distPathTmp).path
        }
    }

    private fun requestTargetFile(srcPath: String, typeThumb: String): Single<TransferFileInfoEntity> {
        val requestEntity = CameraRequestEntity()
        // Message id 1025 requests a file transfer; the reply is parsed as TransferFileInfoEntity.
        requestEntity.msgId = HardwareEntityParamConstant.GET_THUMB_REQUEST_MSG_ID
        requestEntity.param = srcPath
        requestEntity.type = typeThumb
        return manager.sendCommand(requestEntity).map {
            // A reply that is not valid JSON for this type makes Gson throw, which surfaces as an
            // error of the Single.
            Gson().fromJson<TransferFileInfoEntity>(it, object : TypeToken<TransferFileInfoEntity>() {}.type)
        }
    }

    private fun connectWIFIDataChannel(): Completable {
        // Client info carrying the device's Wi-Fi address is sent before the data channel is
        // opened.
        return manager.getWIFIAddress().flatMapCompletable { ipAddress ->
            setClientInfoUC.request(ipAddress)
        }.andThen(manager.connectWIFIDataChannel())
    }
}
