/*
 * Implements ICameraActionRepository without any device: every call returns an already completed
 * Completable or a Single of a new CameraResponseEntity, so subscribers get a result at once and
 * no command is sent.
 */
package com.fenrovex.typef.repositories.cameraaction

import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import io.reactivex.Completable
import io.reactivex.Single

class StubCameraActionRepository : ICameraActionRepository {
    override fun startRemoteRecording(): Completable {
        return Completable.complete()
    }

    override fun stopRemoteRecording(): Single<CameraResponseEntity> {
        return Single.just(CameraResponseEntity())
    }

    override fun getRemoteCurrentRecordingDuration(): Single<CameraResponseEntity> {
        return Single.just(
            CameraResponseEntity().apply {
                // Only the duration call sets param, to 20, so callers reading it get a nonzero
                // duration.
                param = 20
            }
        )
    }

    override fun shootingSingle(): Single<CameraResponseEntity> {
        return Single.just(CameraResponseEntity())
    }

    override fun setDelayShootingSingle(second: Int): Single<CameraResponseEntity> {
        return Single.just(CameraResponseEntity())
    }

    override fun getDelayShootingSingleRemote(): Single<CameraResponseEntity> {
        return Single.just(CameraResponseEntity())
    }

}
