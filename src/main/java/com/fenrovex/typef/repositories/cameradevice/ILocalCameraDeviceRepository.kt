/*
 * Declares reactive storage of known camera devices: CameraEntity records are added, updated and
 * listed, while removal and existence checks take a MAC address string.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.db.entity.CameraEntity
import io.reactivex.Completable
import io.reactivex.Single

interface ILocalCameraDeviceRepository {

    fun addCameraDevice(cameraEntity: CameraEntity): Completable

    fun updateCameraDevice(cameraEntity: CameraEntity): Completable

    fun removeCameraDevice(macAddress: String): Completable

    fun getAllCameraDevice(): Single<List<CameraEntity>>

    fun existCameraDevice(macAddress: String): Single<Boolean>

}
