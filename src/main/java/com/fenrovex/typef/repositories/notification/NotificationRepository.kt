/*
 * Extends the base remote repository and implements topic subscription through Firebase Cloud
 * Messaging. Notification fetching and tracking-topic storage are inherited unchanged.
 */
package com.fenrovex.typef.repositories.notification

import android.content.Context
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.networking.NetworkingService
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject

class NotificationRepository @Inject constructor(
    networkingService: NetworkingService,
    canonLocationHelper: ICanonLocationHelper,
    @ApplicationContext context: Context
) : BaseRemoteNotificationRepository(
    networkingService, canonLocationHelper, context
) {
    /**
     * Fetched once, when the repository is constructed, and shared by both subscription methods.
     */
    private val fireBaseInstance = FirebaseMessaging.getInstance()

    override fun subscribeTopicsNotification(topics: List<String>) {
        // Empty topic strings are skipped, so ["a", "", "b"] subscribes only to "a" and "b". The
        // Tasks that Firebase returns are not awaited, so success or failure is not observed here.
        topics.forEach { topic ->
            if (topic.isNotEmpty()) {
                fireBaseInstance.subscribeToTopic(topic)
            }
        }
    }

    override fun unsubscribeTopicsNotification(topics: List<String>) {
        // Mirrors subscription: empty strings are skipped, and each unsubscribe Task is started
        // without waiting for its outcome.
        topics.forEach { topic ->
            if (topic.isNotEmpty()) {
                fireBaseInstance.unsubscribeFromTopic(topic)
            }
        }
    }
}
