/*
 * Counts new notifications and marks notifications as read, both scoped to the device's current
 * language code. Each call reads that code at the moment it builds its Single or Completable, not
 * at subscription.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class UpdateStatusNotificationLocalUseCase @Inject constructor(
    @RealRepo private val repo: ILocalNotificationRepository,
    private val canonLocationHelper: ICanonLocationHelper
) {
    fun getNumberNewNotification(isReceived: Boolean, isDeleted: Boolean): Single<Int> {
        // isReceived and isDeleted are passed through unchanged, with the language code placed
        // between them as the repository expects.
        return repo.getNumberNewNotification(isReceived, getCurrentLanguage(), isDeleted)
    }

    fun readAllNotification(isReceived: Boolean): Completable {
        return repo.readAllNotification(isReceived, getCurrentLanguage())
    }

    private fun getCurrentLanguage(): String {
        return canonLocationHelper.getCurrentLanguageCode()
    }
}
