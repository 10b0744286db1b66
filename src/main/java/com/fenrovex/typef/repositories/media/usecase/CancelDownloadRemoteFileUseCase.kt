/*
 * Cancels a remote file transfer and then closes the data channel, ending in completion even when
 * a step fails. request sends a cancel command for the path, reads the device's reply, and only
 * then asks the manager to close the channel.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Use case for cancel downloading file and close data channel
 *
 * @property manager camera devices manager
 *
 * @constructor
 */
class CancelDownloadRemoteFileUseCase @Inject constructor(private val manager: CameraDevicesManager) {

    /**
     * Request
     *
     * @param mediaPath cancel downloading file
     */
    fun request(mediaPath: String): Completable {
        // The first onErrorComplete lets the channel close even if the cancel command fails or is
        // refused; the second hides a failed close, so callers see completion.
        return requestCancelDownloadFile(mediaPath)
            .onErrorComplete()
            .andThen(manager.closeDataChannel())
            .onErrorComplete()
    }

    private fun requestCancelDownloadFile(mediaPath: String): Completable {
        val requestEntity = CameraRequestEntity()
        requestEntity.msgId = HardwareEntityParamConstant.CANCEL_GET_FILE_REQUEST_MSG_ID
        requestEntity.param = mediaPath
        return manager.sendCommand(requestEntity)
            .map {
                // The reply string is read as a CameraResponseEntity; a parse error flows on as an
                // error that request swallows.
                Gson().fromJson<CameraResponseEntity>(it, object : TypeToken<CameraResponseEntity>() {}.type)
            }
            .flatMapCompletable {
                // A refused cancel is logged and becomes an error, which request turns into
                // completion before closing the channel.
                if (it.isSuccess) {
                    DebugLog.d("Cancel download media success!")
                    Completable.complete()
                } else {
                    DebugLog.d("Cannot cancel download media")
                    Completable.error(Throwable("Cannot cancel download media"))
                }
            }
    }
}
