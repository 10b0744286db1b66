/*
 * Declares the remote camera actions as Rx streams: CameraActionRepository sends each one as a
 * device command, while StubCameraActionRepository answers with fixed results.
 */
package com.fenrovex.typef.repositories.cameraaction

import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import io.reactivex.Completable
import io.reactivex.Single

interface ICameraActionRepository {
    /**
     * Completes without a response entity, unlike the other actions.
     */
    fun startRemoteRecording(): Completable

    fun stopRemoteRecording(): Single<CameraResponseEntity>

    fun getRemoteCurrentRecordingDuration(): Single<CameraResponseEntity>

    fun shootingSingle(): Single<CameraResponseEntity>

    fun setDelayShootingSingle(second: Int): Single<CameraResponseEntity>

    fun getDelayShootingSingleRemote(): Single<CameraResponseEntity>
}
