/*
 * Controls remote video recording: start, stop and duration calls go straight to the repository
 * with their params unwrapped, and completion is read from the device notification stream. The
 * completion listener is kept in the shared disposables set, so either removeListenRecordComplete
 * or the listener's first event ends it.
 */
package com.fenrovex.typef.repositories.cameraaction.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.cameraaction.ICameraActionRepository
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.toMainThread
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CameraRemoteRecordUseCase @Inject constructor(
    @RealRepo
    private val repos: ICameraActionRepository,
    private val cameraDevicesManager: CameraDevicesManager
) {

    /**
     * clear() is used instead of dispose(), so the set stays usable for later listen calls.
     */
    val disposables = CompositeDisposable()
    fun startRecord(): Completable {
        return repos.startRemoteRecording()
    }

    fun stopRecord(): Single<String> {
        return repos.stopRemoteRecording().map {
            it.param as? String ?: ""
        }
    }

    fun getCurrentRecordingDuration(): Single<Int> {
        // A Double param is truncated, so 12.9 becomes 12; any other type gives 0.
        return repos.getRemoteCurrentRecordingDuration().map {
            (it.param as? Double)?.toInt() ?: 0
        }
    }

    fun listenRecordComplete(completeCb: ((url: String) -> Unit)) {
        cameraDevicesManager.subscribeNotificationCameraDevice()
            .filter {
                it.type == "video_record_complete"
            }
            .toMainThread()
            .subscribe {
                // Clearing before the callback disposes this subscription, so each listen call
                // reports at most one completion, and any listener added earlier is dropped with
                // it.
                disposables.clear()
                completeCb(it.param as? String ?: "")
            }
            .addToCompositeDisposable(disposables)
    }

    fun removeListenRecordComplete() {
        disposables.clear()
    }
}
