/*
 * Deletes local notifications for one id by passing the call straight to the local repository and
 * returning its Completable unchanged.
 */
package com.fenrovex.typef.repositories.notification.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.notification.ILocalNotificationRepository
import io.reactivex.Completable
import javax.inject.Inject

class DeleteNotificationLocalUseCase @Inject constructor(
    @RealRepo private val repo: ILocalNotificationRepository
) {
    fun removeNotifications(notificationId: Int): Completable = repo.removeNotifications(notificationId)
}
