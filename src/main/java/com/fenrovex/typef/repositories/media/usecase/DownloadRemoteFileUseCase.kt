/*
 * Downloads a file from the connected camera to a local path and builds local paths for downloaded
 * or edited media. `request` marks the source path as downloading and checks the Wi-Fi data
 * channel. If the channel is down, it sends this device's Wi-Fi address as client info and
 * connects first. It then sends a get-file command, parses the JSON reply and streams that many
 * bytes to the destination through the manager. Any failure after the request is sent cancels the
 * transfer on the camera before the error reaches the subscriber.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.MediaEditing
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.GetRemoteFileRequestEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.TransferFileInfoEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.Pair
import java.io.File
import java.util.Locale
import javax.inject.Inject

class DownloadRemoteFileUseCase @Inject constructor(
    private val manager: CameraDevicesManager,
    private val setClientInfoUC: SetCLNTInfoUseCase,
    private val cancelDownloadRemoteFileUseCase: CancelDownloadRemoteFileUseCase
) {
    companion object {
        /**
         * Shared across all instances: holds the source path while a `request` stream is active
         * and is reset to empty when that stream ends, errors or is disposed.
         */
        var downloadingPath: String = ""
    }

    /**
     * Emits whatever pairs `manager.copyFileTo` produces for the destination, after the channel
     * and file request have succeeded.
     */
    fun request(srcPath: String, dstPath: String): Observable<Pair<Int, File>> {
        return Observable.defer {
            // Set inside `defer` so the flag is raised at subscription time, not when the stream
            // is built.
            downloadingPath = srcPath
            manager.isWIFIDataChannelConnected()
                .flatMap { connected ->
                    if (connected) requestTargetFile(srcPath) else connectWIFIDataChannel()
                        .andThen(requestTargetFile(srcPath))
                }
                .flatMapObservable { transferFile ->
                    manager.copyFileTo(dstPath, transferFile.size, true)
                        .onErrorResumeNext(Function { throwable: Throwable ->
                            cancelDownload(srcPath).blockingAwait()
                            Observable.error(throwable)
                        })
                }
        }.doFinally { downloadingPath = "" }
    }

    private fun cancelDownload(srcPath: String): Completable = cancelDownloadRemoteFileUseCase.request(srcPath)

    private fun requestTargetFile(srcPath: String): Single<TransferFileInfoEntity> {
        val cmd = GetRemoteFileRequestEntity().apply {
            // command id for fetching a remote file
            msgId = HardwareEntityParamConstant.GET_FILE_REQUEST_MSG_ID
            // The remote path is the command parameter; offset 0 asks for the file from its first
            // byte.
            param = srcPath
            offset = 0
        }
        return manager.sendCommand(cmd)
            .map {
                // The reply string is parsed into the transfer info whose `size` tells
                // `copyFileTo` how much to read.
                return@map Gson().fromJson<TransferFileInfoEntity>(it, object : TypeToken<TransferFileInfoEntity>() {}.type)
            }
            .onErrorResumeNext { throwable ->
                cancelDownload(srcPath).blockingAwait()
                Single.error(throwable)
            }
    }

    private fun connectWIFIDataChannel(): Completable {
        // Order matters: the Wi-Fi address is sent as client info first, and only then is the data
        // channel connected.
        return manager.getWIFIAddress()
            .flatMapCompletable { address -> setClientInfoUC.request(address) }
            .andThen(manager.connectWIFIDataChannel())
    }

    /**
     * Edit and share modes use a mode-specific location from `MediaUtils`. Every other mode keeps
     * the given name, passed through `getCountNameDuplicateFile`.
     */
    fun getPathMediaFile(fileName: String, downloadMode: Constants.DownloadMode): Single<String> {
        return Single.defer {
            val pathMediaFile = when (downloadMode) {
                Constants.DownloadMode.EDIT_MEDIA, Constants.DownloadMode.SHARE_MEDIA -> {
                    MediaUtils.getFileFromDownloadMode(fileName, downloadMode).absolutePath
                }
                else -> {
                    val file = MediaUtils.getCountNameDuplicateFile(File(fileName))
                    file.absolutePath
                }
            }
            Single.just(pathMediaFile)
        }
    }

    fun getPathEditedMediaFile(): Single<String> {
        // The 14-digit stamp is taken when this method is called, not when the returned Single is
        // subscribed, so resubscribing reuses the same name.
        val timeStamp = TimeUtils.getCurrentTimeForPattern("yyyyMMddHHmmss")
        return Single.defer {
            Single.just(
                String.format(
                    Locale.ENGLISH,
                    "%s%s_%s.%s",
                    MediaUtils.getPathFolderCanon(),
                    MediaEditing.TypeName.VIDEO.prefixName,
                    timeStamp,
                    MediaEditing.TypeName.VIDEO.suffixName
                )
            )
        }
    }
}
