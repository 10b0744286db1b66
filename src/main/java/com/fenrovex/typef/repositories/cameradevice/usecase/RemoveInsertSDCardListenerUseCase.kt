/*
 * Turns camera notifications about the SD card into a boolean callback on the Android main thread.
 * The caller must dispose the returned Disposable to stop listening.
 */
package com.fenrovex.typef.repositories.cameradevice.usecase

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class RemoveInsertSDCardListenerUseCase @Inject constructor(
    private val cameraDevicesManager: CameraDevicesManager
) {

    fun subscribeRemoveSDCard(changedSDCard: (needInsert: Boolean) -> Unit): Disposable {
        return cameraDevicesManager.subscribeNotificationCameraDevice()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listen ->
                when (listen.type) {
                    "card_inserted" -> {
                        // card_inserted means no card needs inserting, so the callback gets false.
                        // card_removed gives true, and any other notification type is ignored.
                        changedSDCard.invoke(false)
                    }
                    "card_removed" -> {
                        changedSDCard.invoke(true)
                    }
                }
            }
    }

}
