/*
 * Pairs a View, which receives notification lists, success and navigation callbacks, with an
 * abstract Presenter typed to that View via BasePresenter. The Presenter's operations cover
 * loading, reading, removing and refreshing notifications, plus disconnecting and reconnecting
 * device Wi-Fi.
 */
package com.fenrovex.typef.screen.notification

import com.fenrovex.typef.screen.notification.model.NotificationModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface NotificationContract {
    interface View : BaseView {
        fun updateDataSuccess()
        fun backToPreviousScreen()
        fun showNotifications(notifications: List<NotificationModel>)

        fun moveToBrowserNotification(url: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun readAllNotification(isReceived: Boolean)
        abstract fun removeNotifications(notificationId: Int)
        abstract fun loadNotificationData()
        abstract fun loadNotificationFromLocal()
        abstract fun updateNotificationData()
        abstract fun disconnectCurrentDeviceWifi()
        abstract fun reconnectDeviceWifi()
    }
}
