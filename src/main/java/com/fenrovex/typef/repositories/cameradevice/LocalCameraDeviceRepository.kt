/*
 * Implements the local camera repository by handing each operation to CameraDao, so threading and
 * persistence behaviour come from the DAO.
 */
package com.fenrovex.typef.repositories.cameradevice

import com.fenrovex.typef.db.dao.CameraDao
import com.fenrovex.typef.db.entity.CameraEntity
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class LocalCameraDeviceRepository @Inject constructor(
    private val cameraDao: CameraDao
) : ILocalCameraDeviceRepository {

    override fun addCameraDevice(cameraEntity: CameraEntity): Completable {
        return cameraDao.addCamera(cameraEntity)
    }

    override fun updateCameraDevice(cameraEntity: CameraEntity): Completable {
        return cameraDao.updateCamera(cameraEntity)
    }

    override fun removeCameraDevice(macAddress: String): Completable {
        return cameraDao.removeCamera(macAddress)
    }

    override fun getAllCameraDevice(): Single<List<CameraEntity>> {
        return cameraDao.getAllCamera().map { it }
    }

    override fun existCameraDevice(macAddress: String): Single<Boolean> {
        // The DAO returns the matching rows as a list. Zero rows gives false, and one or more
        // rows, duplicates included, gives true.
        return cameraDao.getCamera(macAddress)
            .map { listCam -> listCam.isEmpty().not() }
    }

}
