/*
 * Sends a set-client-info command through the camera devices manager, with the given IP address as
 * its parameter. The reply is parsed as a CameraResponseEntity only so that a bad reply surfaces
 * as an error. The parsed value is then dropped, and the caller gets a Completable.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import javax.inject.Inject

class SetCLNTInfoUseCase @Inject constructor(private val manager: CameraDevicesManager) {
    fun request(ipAddress: String): Completable {
        // The request carries a fixed message id, the type "TCP" and the caller's address as
        // param.
        val entity = CameraRequestEntity().apply {
            msgId = HardwareEntityParamConstant.SET_CLIENT_INFO_REQUEST_MSG_ID
            type = "TCP"
            param = ipAddress
        }
        // A JSON parse failure, or a null parse result (which RxJava rejects in map), becomes
        // onError; otherwise ignoreElement turns a successful reply into plain completion.
        return manager.sendCommand(entity)
            .map { response ->
                Gson().fromJson<CameraResponseEntity>(
                    response,
                    object : TypeToken<CameraResponseEntity>() {}.type
                )
            }.ignoreElement()
    }
}
