/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a local broadcast plus a
 * system notification. The title, body and two image URLs are read from the payload's data map.
 * Any missing key becomes an empty string. The values go to a CommonNotificationManager instance.
 * This happens only when NotificationUtils reports both that the app is launched and that
 * notifications are accepted. The notification's tap intent targets HomeActivity with its own
 * action string.
 */
package com.fenrovex.typef.components

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fenrovex.typef.components.service.CommonNotificationManager
import com.fenrovex.typef.components.utils.NotificationUtils
import com.fenrovex.typef.screen.HomeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class NotificationMessagingManager : FirebaseMessagingService() {

    /**
     * Runs for every incoming message that reaches this service. An empty string for an image URL
     * later means that no custom layout or image is used for that size.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        remoteMessage.data?.let {
            val title = it[TITLE_NOTIFICATION] ?: ""
            val body = it[BODY_NOTIFICATION] ?: ""
            val urlSmallImage = it[URL_SMALL_IMAGE_NOTIFICATION] ?: ""
            val urlLargeImage = it[URL_LARGE_IMAGE_NOTIFICATION] ?: ""
            handleDataMessage(
                title,
                body,
                urlSmallImage,
                urlLargeImage,
                CommonNotificationManager.getInstance(applicationContext)
            )
        }
    }

    /**
     * Both checks must pass. If either is false, the message is dropped with no broadcast and no
     * notification.
     */
    private fun handleDataMessage(
        title: String, body: String, urlSmallImage: String,
        urlLargeImage: String, notificationManager: CommonNotificationManager
    ) {
        val notificationUtils = NotificationUtils()
        val isAppLaunched = notificationUtils.checkLaunchedApp(applicationContext)
        val acceptNotification =
            NotificationUtils().acceptReceiveNotification(applicationContext)
        if (isAppLaunched && acceptNotification) {

            /**
             * Notify local listeners about the incoming notification
             */
            val refreshIntent = Intent("notification.intent.activity")
            // The broadcast goes through LocalBroadcastManager, so only receivers registered in
            // this app's process for this action hear it. It is sent before the notification is
            // posted.
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(refreshIntent)

            /**
             * Show notification
             */

            val newNotificationIntent = Intent(applicationContext, HomeActivity::class.java)
            // The action string lets the opened activity tell this intent apart from other
            // launches. CommonNotificationManager also replaces its flags with
            // FLAG_ACTIVITY_SINGLE_TOP.
            newNotificationIntent.action = "notification.intent.activity.new.notification"
            notificationManager.showNotificationMessage(
                title, body, urlSmallImage, urlLargeImage, newNotificationIntent
            )
        }
    }

    /**
     * These keys must match the data map keys in the payload exactly, because lookups are plain
     * case-sensitive map reads.
     */
    companion object {
        /**
         * notification data keys
         */
        private const val TITLE_NOTIFICATION = "title"
        private const val BODY_NOTIFICATION = "body"
        private const val URL_SMALL_IMAGE_NOTIFICATION = "thumbnail_medium_url"
        private const val URL_LARGE_IMAGE_NOTIFICATION = "thumbnail_large_url"

        fun startWorkingNotification(context: Context) {
        }

        fun resumeWorkingNotification(context: Context) {
        }

        fun stopWorkingNotification(context: Context) {
        }

    }

}
