/*
 * Keeps the device's push topic subscriptions in step with the topics listed in a
 * DeviceInfoEntity. It compares them with the previously subscribed topics and acts only on the
 * differences, subscribing the new topics first and then unsubscribing the ones that were dropped,
 * both through the notification repository.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.fenrovex.typef.repositories.notification.INotificationRepository
import com.galratec.mvpbase.mvp.utils.DebugLog
import javax.inject.Inject

class NotificationFCMUseCase @Inject constructor(
    @RealRepo private val notificationRepos: INotificationRepository
) {
    fun subscribeTopics(topics: List<String>) {
        notificationRepos.subscribeTopicsNotification(topics)
    }

    private fun unsubscribeTopics(topics: List<String>) {
        notificationRepos.unsubscribeTopicsNotification(topics)
    }

    fun subscribeTopicsOfDeviceInfo(
        deviceInfo: DeviceInfoEntity,
        oldSubscribeTopics: List<String>
    ) {
        DebugLog.d("Subscribe latest notification topics from DeviceInfo")
        val newSubscribeTopics = deviceInfo.topic
        // Example: old [a, b] and new [b, c] subscribe [c] and unsubscribe [a], leaving b
        // untouched. Each contains call scans a list, so the cost grows with the product of both
        // sizes.
        val topicsNeedToSubscribe = newSubscribeTopics.filterNot { oldSubscribeTopics.contains(it) }
        val topicsNeedToUnsubscribe = oldSubscribeTopics.filterNot {
            newSubscribeTopics.contains(it)
        }
        // Empty differences are still passed on to the repository.
        subscribeTopics(topicsNeedToSubscribe)
        unsubscribeTopics(topicsNeedToUnsubscribe)
    }
}
