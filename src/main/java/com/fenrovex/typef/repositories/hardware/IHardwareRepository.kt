/*
 * Declares the camera hardware queries, each returning an RxJava Single. The three queries that
 * accept a timeout default it to null, while getCameraOrientation and getOperationMode take no
 * timeout at all.
 */
package com.fenrovex.typef.repositories.hardware

import com.fenrovex.typef.repositories.entities.BatteryResponseEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.OperationModeResponseEntity
import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity
import io.reactivex.Single

interface IHardwareRepository {
    fun getHardwareInfo(timeout: Long? = null): Single<HardwareInfoEntity>
    fun getBatteryLevel(timeout: Long? = null): Single<BatteryResponseEntity>
    fun getSpaceInfo(timeout: Long? = null): Single<SDCardInfoResponseEntity>
    fun getCameraOrientation(): Single<CameraResponseEntity>
    fun getOperationMode(): Single<OperationModeResponseEntity>
}
