package com.fenrovex.typef.repositories.notification

import com.fenrovex.typef.repositories.entities.NotificationGroupEntity
import com.fenrovex.typef.repositories.entities.NotificationItemEntity
import com.fenrovex.typef.repositories.entities.NotificationMessageEntity
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase
import com.fenrovex.typef.screen.browsing.Recorder
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A server notification with one message per language becomes one model per message. */
@RunWith(RobolectricTestRunner::class)
class GetNotificationsUseCaseTest {

    @Test
    fun messagesAreFlattenedWithTheirNotificationData() {
        val group = NotificationGroupEntity(
            listOf(NotificationItemEntity(1, "2024-05-01 10:00:00", "language-en", "region-us_canada",
                "country-us", "os-Android", "", "https://host/1.png",
                listOf(NotificationMessageEntity(11, "Hello", "First", "https://host/news", "en"),
                    NotificationMessageEntity(12, "Bonjour", "Premier", "", "fr")))),
            1
        )
        val repository = Recorder().fake<INotificationRepository>(mapOf("getNotifications" to Single.just(group)))

        val models = GetNotificationsUseCase(repository).getNotifications().blockingGet()
        assertEquals(listOf(11, 12), models.map { it.notificationId })
        assertEquals(listOf("Hello", "Bonjour"), models.map { it.title })
        assertEquals(listOf("First", "Premier"), models.map { it.message })
        assertEquals(listOf("https://host/news", ""), models.map { it.url })
        assertEquals(listOf("en", "fr"), models.map { it.languageCode })
        assertEquals("https://host/1.png", models[0].imageUrl)
        assertEquals(models[0].createdDate, models[1].createdDate)
        assertEquals(false, models[0].isReceived)
    }
}
