/*
 * Tells DiffUtil how the adapter's current notification list maps onto an incoming one, for
 * NotificationAdapter.setData. The list sizes bound the positions, and both comparisons treat a
 * position that is out of range as a mismatch.
 */
package com.fenrovex.typef.screen.notification.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.typef.screen.notification.model.NotificationModel

/**
 * Identity is notificationId; contents also compare date, image, title, language, message, url and
 * the received flag, so any of them changing rebinds the row.
 */
class NotificationDiffUtils(private val oldData: List<NotificationModel>, private val newData: List<NotificationModel>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull turns any out-of-range index into null, which makes the result false instead
        // of throwing.
        val oldNotification = oldData.getOrNull(oldItemPosition)
        val newNotification = newData.getOrNull(newItemPosition)
        return oldNotification != null && newNotification != null && oldNotification.notificationId == newNotification.notificationId
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldNotification = oldData.getOrNull(oldItemPosition)
        val newNotification = newData.getOrNull(newItemPosition)

        // A missing item on either side counts as changed.
        return if (oldNotification == null || newNotification == null) {
            false
        } else {
            // For example, two items with the same notificationId whose isReceived differs are
            // matched as the same row but reported as changed, so the row is rebound to update its
            // status dot.
            oldNotification.notificationId == newNotification.notificationId && oldNotification.createdDate == newNotification.createdDate
                    && oldNotification.imageUrl == newNotification.imageUrl && oldNotification.title == newNotification.title
                    && oldNotification.languageCode == newNotification.languageCode && oldNotification.message == newNotification.message
                    && oldNotification.url == newNotification.url && oldNotification.isReceived == newNotification.isReceived
        }
    }
}
