/*
 * Declares the remote notification contract: saving and reading a hardware-tracking topic,
 * subscribing to and unsubscribing from topics, and fetching notification groups.
 */
package com.fenrovex.typef.repositories.notification

import com.fenrovex.typef.repositories.entities.NotificationGroupEntity
import io.reactivex.Single

interface INotificationRepository {

    fun saveTopicHardwareTracking(topic: String)

    fun getTopicHardwareTracking(): String

    fun subscribeTopicsNotification(topics: List<String>)

    fun unsubscribeTopicsNotification(topics: List<String>)

    fun getNotifications(): Single<NotificationGroupEntity>
}
