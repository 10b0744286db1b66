/*
 * Takes single remote shots and returns the photo path from the device notification stream. Both
 * shooting paths send the shot and then wait for a "photo_taken" event. One path first stops the
 * viewfinder through CameraStatusUseCase and holds the shot reply for a delay. Delay settings are
 * read and written through the same repository.
 */
package com.fenrovex.typef.repositories.cameraaction.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameraaction.ICameraActionRepository
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CameraRemoteShootingUseCase @Inject constructor(
    @RealRepo
    private val cameraActionRepos: ICameraActionRepository,
    private val settingCameraUC: CameraStatusUseCase,
    private val cameraDevicesManager: CameraDevicesManager
) {
    fun shootingSingleRemoteWithThumbnail(delay : Long): Single<String> {
        // The viewfinder is stopped before the shot is sent. The delay, in seconds, only postpones
        // the wait for the photo event, so 3 starts that wait three seconds after the shot reply.
        return settingCameraUC.stopVF()
            .andThen(cameraActionRepos.shootingSingle()).delay(delay,TimeUnit.SECONDS)
            .flatMap {
                waitPhotoCaptureComplete()
            }
    }

    /**
     * Sends the shot as is, with no viewfinder stop and no delay.
     */
    fun shootingSingleRemoteWithThumbnailWithoutStopVF(): Single<String> {
        return cameraActionRepos.shootingSingle().flatMap {
            waitPhotoCaptureComplete()
        }
    }

    // Blocks until the camera reports the taken photo's path, or times out after 3 seconds
    private fun waitPhotoCaptureComplete(): Single<String> {
        return Single.create {
           val result = cameraDevicesManager.subscribeNotificationCameraDevice().filter {
               it.type == "photo_taken"
            }.timeout(3, TimeUnit.SECONDS)
            .blockingNext()
            // firstOrNull pulls from the blocking iterable, so the subscribing thread waits here.
            // A param that is not a string gives "".
            it.onSuccess(result.firstOrNull()?.param as? String ?: "")
        }
    }

    fun setDelayShootingSingleRemote(second: Int): Completable {
        // The repository's reply value is discarded, and only success or error reaches the caller.
        return cameraActionRepos.setDelayShootingSingle(second).ignoreElement()
    }

    fun getDelayShootingSingleRemote(): Single<Int> {
        // The delay arrives as a string, so "5" becomes 5 and a missing param gives 0. A
        // non-numeric string makes toInt throw inside map, which fails the Single.
        return cameraActionRepos.getDelayShootingSingleRemote().map {
            (it.param as? String)?.toInt() ?: 0
        }
    }
}
