/*
 * Drives the notification screen, which is always filled from the local store filtered by
 * language. A remote fetch runs only when the camera Wi-Fi link allows internet use and the
 * network check passes. loadNotificationData shows local data and then calls
 * updateNotificationData, which fetches remotely, hands the result to synchronizeNotificationData
 * to write it locally, and finishes in loadNotificationFromLocal, which reloads the list and
 * reports success. Each step turns the spinner on or leaves it on, and every error path hides it.
 * Errors are only logged, never shown.
 */
package com.fenrovex.typef.screen.notification

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase
import com.fenrovex.typef.repositories.notification.usecase.DeleteNotificationLocalUseCase
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsLocalUseCase
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase
import com.fenrovex.typef.repositories.notification.usecase.SynchronizeNotificationLocalUseCase
import com.fenrovex.typef.repositories.notification.usecase.UpdateStatusNotificationLocalUseCase
import com.fenrovex.typef.screen.notification.model.NotificationModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class NotificationPresenter @Inject constructor(
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val checkNetworkConnectorUseCase: CheckNetworkConnectorUseCase,
    private val getNotificationsLocalUseCase: GetNotificationsLocalUseCase,
    private val synchronizeNotificationLocalUseCase: SynchronizeNotificationLocalUseCase,
    private val deleteNotificationLocalUseCase: DeleteNotificationLocalUseCase,
    private val updateStatusNotificationLocalUseCase: UpdateStatusNotificationLocalUseCase,
    private val connectWIFICameraDeviceUseCase: ConnectWIFICameraDeviceUseCase,
    private val cameraDevicesManager: CameraDevicesManager
) : NotificationContract.Presenter() {

    /**
     * Failures are only logged; the view is never told the status update did not happen. The
     * screen calls this as it closes, so the update is kept apart from the view's disposables,
     * which are cleared right after.
     */
    override fun readAllNotification(isReceived: Boolean) {
        updateStatusNotificationLocalUseCase.readAllNotification(isReceived)
            .applyScheduler()
            .subscribe({}, { DebugLog.e(it.message ?: "") })
            .addToCompositeDisposable(CompositeDisposable())
    }

    override fun removeNotifications(notificationId: Int) {
        // Only the stored record is removed; nothing here reloads the list or tells the view, so
        // the screen keeps showing the item until another load runs.
        deleteNotificationLocalUseCase.removeNotifications(notificationId)
            .applyScheduler()
            .subscribe({}, { DebugLog.e(it.message ?: "") })
            .addToCompositeDisposable(disposables)
    }

    override fun loadNotificationData() {
        view?.showLoading(true)
        getNotificationsLocalUseCase.getNotificationsByLanguage()
            .applyScheduler()
            .subscribe({
                // An empty local list is not sent to the view, so whatever is already on screen
                // stays, and the spinner stays on while the remote refresh below runs.
                if (it.isNotEmpty()) {
                    view?.showNotifications(it)
                }
                // When the Wi-Fi link to a camera blocks internet use, the remote refresh is
                // skipped and the screen keeps only what the local store returned.
                if (cameraDevicesManager.cannotUseInternetWhileConnectWIFI()) {
                    view?.showLoading(false)
                } else {
                    updateNotificationData()
                }
            }, {
                view?.showLoading(false)
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    override fun updateNotificationData() {
        view?.showLoading(true)
        // A false network check becomes an error, so the remote fetch never starts and the shared
        // error handler hides the spinner.
        checkNetworkConnectorUseCase.request()
            .flatMap {
                if (it) {
                    getNotificationsUseCase.getNotifications()
                } else {
                    Single.error(Throwable("Not Connected Internet"))
                }
            }
            .applyScheduler()
            .subscribe({
                // The spinner is left on here; the local reload at the end of the chain turns it
                // off.
                synchronizeNotificationData(it)
            }, {
                view?.showLoading(false)
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    private fun synchronizeNotificationData(notifications: List<NotificationModel>) {
        synchronizeNotificationLocalUseCase.synchronizeNotifications(notifications)
            .applyScheduler()
            .subscribe({
                loadNotificationFromLocal()
            }, {
                view?.showLoading(false)
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Unlike loadNotificationData, this sends the list to the view even when it is empty. It also
     * signals updateDataSuccess after every successful local read, whatever path reached it.
     * doFinally hides the spinner on either outcome, so the error handler's call only repeats it.
     */
    override fun loadNotificationFromLocal() {
        view?.showLoading(true)
        getNotificationsLocalUseCase.getNotificationsByLanguage()
            .applyScheduler()
            .doFinally { view?.showLoading(false) }
            .subscribe({
                view?.showNotifications(it)
                view?.updateDataSuccess()
            }, {
                view?.showLoading(false)
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    override fun reconnectDeviceWifi() {
        view?.showLoading(true)
        // Success needs no view update; doFinally clears the spinner whether reconnecting succeeds
        // or fails.
        connectWIFICameraDeviceUseCase.reconnectDeviceWifi()
            .applyScheduler()
            .doFinally { view?.showLoading(false) }
            .subscribe({
            }, {
                DebugLog.e(it.message ?: "")
            }).addToCompositeDisposable(disposables)
    }

    override fun disconnectCurrentDeviceWifi() {
        // Called directly, without the scheduler, error logging or disposable handling used by the
        // other methods.
        connectWIFICameraDeviceUseCase.disconnectCurrentDeviceWIFI()
    }
}
