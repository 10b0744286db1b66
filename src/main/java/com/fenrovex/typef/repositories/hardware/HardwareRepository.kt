/*
 * Queries the camera device through CameraDevicesManager. Each single query builds a
 * CameraRequestEntity with a fixed msgId, sends it, and parses the JSON string reply with a new
 * Gson instance into a response entity. getHardwareInfo combines the battery and space-info
 * queries with Single.zip into one HardwareInfoEntity, so it fails if either query fails. Among
 * the single queries, only getSpaceInfo inspects the parsed reply and turns an unsuccessful result
 * into an error. The others pass the parsed entity through unchecked.
 */
package com.fenrovex.typef.repositories.hardware

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.BatteryResponseEntity
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.OperationModeResponseEntity
import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import javax.inject.Inject

class HardwareRepository @Inject constructor(private val manager: CameraDevicesManager) :
    IHardwareRepository {

    /**
     * Sends msgId 18 with no timeout argument. A reply that Gson cannot parse throws inside map,
     * and RxJava delivers that as an error of the Single.
     */
    override fun getOperationMode(): Single<OperationModeResponseEntity> {
        CameraRequestEntity()
            .also { it.msgId = 18 }
            .let { request ->
                return manager.sendCommand(request)
                    .map { result ->
                        Gson().fromJson(result, object : TypeToken<OperationModeResponseEntity>() {}.type)
                    }
            }
    }

    /**
     * Both queries receive the same timeout. zip emits only after both succeed and errors as soon
     * as either errors, so a space-info failure also discards the battery reading.
     */
    override fun getHardwareInfo(timeout: Long?): Single<HardwareInfoEntity> {
        return Single.zip(
            getBatteryLevel(timeout),
            getSpaceInfo(timeout)
        ) { batteryResponse, spaceInfoResponse ->
            HardwareInfoEntity().apply {
                this.battery = batteryResponse
                this.spaceInfo = spaceInfoResponse
            }
        }.flatMap { response ->
            if (response.isNullObject) {
                return@flatMap Single.error<HardwareInfoEntity>(Throwable("currentDeviceInfo is null"))
            }
            Single.just(response)
        }
    }

    /**
     * Unlike getSpaceInfo, sendCommand is called here without handleError, and the parsed battery
     * reply is not checked for success.
     */
    override fun getBatteryLevel(timeout: Long?): Single<BatteryResponseEntity> {
        CameraRequestEntity().also { it.msgId = 17 }
            .let { request ->
                return manager.sendCommand(request, timeout).map {
                    Gson().fromJson(it, object : TypeToken<BatteryResponseEntity>() {}.type)
                }
            }
    }

    /**
     * Passes handleError = true to sendCommand; this is the only query in this class that does.
     */
    override fun getSpaceInfo(timeout: Long?): Single<SDCardInfoResponseEntity> {
        return CameraRequestEntity()
            .also { it.msgId = 5 }
            .let { request ->
                manager.sendCommand(request, timeout, handleError = true)
                    .flatMap { result ->
                        val spaceInfoResponse = Gson().fromJson(
                            result,
                            object : TypeToken<SDCardInfoResponseEntity>() {}.type
                        ) as SDCardInfoResponseEntity
                        // An rval of -30 is accepted alongside isSuccess, so that reply reaches
                        // the caller, including getHardwareInfo's zip, as a value rather than an
                        // error.
                        if (spaceInfoResponse.isSuccess || spaceInfoResponse.rval == -30) {
                            return@flatMap Single.just(spaceInfoResponse)
                        }
                        // Any other failed reply is converted by its error field into a Throwable
                        // built with msgId 5.
                        val ex = spaceInfoResponse.error.toThrowable(request.msgId)
                        Single.error<SDCardInfoResponseEntity>(ex)
                    }
            }
    }

    /**
     * Sends msgId 20 without a timeout argument and returns the parsed CameraResponseEntity
     * without any success check.
     */
    override fun getCameraOrientation(): Single<CameraResponseEntity> {
        return CameraRequestEntity()
            .also { it.msgId = 20 }
            .let { request ->
                manager.sendCommand(request).map { result ->
                    Gson().fromJson(result, object : TypeToken<CameraResponseEntity>() {}.type)
                }
            }
    }
}
