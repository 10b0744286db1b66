/*
 * Turns the camera's notification stream into orientation callbacks on the main thread, matching
 * each "device_orientation" payload against the CameraOrientation values. The caller must dispose
 * the returned Disposable to stop the callbacks.
 */
package com.fenrovex.typef.repositories.cameraaction.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CameraOrientationListenerUseCase @Inject constructor(
    private val cameraDevicesManager: CameraDevicesManager
) {
    fun subscribeOrientationChanged(changedCb: ((cameraOrientation: HardwareEntityParamConstant.CameraOrientation) -> Unit)): Disposable {
        return cameraDevicesManager.subscribeNotificationCameraDevice()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.type == "device_orientation") {
                    // A payload that is not a string, or is empty, becomes "" and the event is
                    // dropped without a callback.
                    val data = it.param as? String ?: ""
                    if (data.isNotEmpty()) {
                        // A string that matches no orientation value falls back to VERTICAL
                        // instead of being skipped.
                        changedCb(HardwareEntityParamConstant.CameraOrientation.values()
                            .firstOrNull { p -> p.orientationValue == data } ?: HardwareEntityParamConstant.CameraOrientation.VERTICAL)
                    }
                }
            }
    }
}
