/*
 * Renders notification rows from a list the adapter owns and keeps that list in step with the
 * RecyclerView. setData diffs the incoming list against the current one, while removeItem deletes
 * a single row in place. Each view holder reports navigate clicks as a position, which the adapter
 * maps back to a model and passes to onNavigateItemSelected. Binding fills the title, message,
 * formatted date, image, unread dot, navigate view and translated delete label, and switches
 * alignment for right-to-left languages.
 */
package com.fenrovex.typef.screen.notification.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.common.utils.getContext
import com.fenrovex.typef.screen.notification.model.NotificationModel
import com.galratec.language_localization.getTranslatedText
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.notification_item.view.*

class NotificationAdapter(private val locationHelper: ICanonLocationHelper?) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    // The single backing list that setData replaces, removeItem shrinks, and getNotificationsData
    // exposes.
    private val notifications = arrayListOf<NotificationModel>()
    var onNavigateItemSelected: ((NotificationModel) -> Unit)? = null
    // Each holder gets ::onNavigateClicked, so a click is resolved against the list as it is at
    // click time, not at bind time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false), ::onNavigateClicked, locationHelper
    )

    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Positions outside the list bind nothing and leave the holder's previous content in
        // place.
        notifications.getOrNull(position)?.apply { holder.bindData(this) }
    }

    // The diff runs against the old contents and is dispatched before the list is replaced. If
    // anything throws, the list is replaced anyway and the whole set is refreshed. Passing an
    // empty list reports every row as removed.
    fun setData(notifications: List<NotificationModel>) {
        try {
            val diff = DiffUtil.calculateDiff(NotificationDiffUtils(this.notifications, notifications))
            diff.dispatchUpdatesTo(this)
            this.notifications.clear()
            this.notifications.addAll(notifications)
        } catch (exception: Exception) {
            this.notifications.clear()
            this.notifications.addAll(notifications)
            notifyDataSetChanged()
        }
    }

    // Returns the live list itself, so its indices match adapter positions; the screen reads ids
    // through it.
    fun getNotificationsData() = notifications

    // Remove item
    fun removeItem(position: Int) {
        // removeAt throws IndexOutOfBoundsException for a position outside the list.
        notifications.removeAt(position)
        notifyItemRemoved(position)
    }

    // A stale or -1 position returns null from getOrNull, so the click is ignored.
    private fun onNavigateClicked(position: Int) {
        notifications.getOrNull(position)?.let { onNavigateItemSelected?.invoke(it) }
    }

    class NotificationViewHolder(override val containerView: View, cb: ((position: Int) -> Unit), private val locationHelper: ICanonLocationHelper?) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Prints dates as year-month-day with English digits and separators, whatever the device
         * locale.
         */
        private val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        init {
            containerView.viewNavigateNotification.setOnClickListener {
                // adapterPosition is read when the click happens, not when the holder is created.
                cb(adapterPosition)
            }
        }

        fun bindData(notification: NotificationModel) {
            containerView.tvTitleNotification.text = notification.title
            containerView.tvMessageNotification.text = notification.message
            containerView.tvDateNotification.text = formatter.format(notification.createdDate)
            Glide.with(getContext()).load(notification.imageUrl).into(containerView.ivNotification)
            setStatusViewNotification(notification)
            setNavigateViewNotification(notification)
            // Show message delete
            containerView.tvDeleteNotification.text = getTranslatedText(R.string.notificationDeleteButton)

            // For right-to-left languages, the title and message align to the end and the delete
            // label to the start, vertically centred.
            if (locationHelper?.isCurrentLanguageDisplayRightToLeft() == true) {

                containerView.tvTitleNotification.gravity = Gravity.END
                containerView.tvMessageNotification.gravity = Gravity.END
                containerView.tvDeleteNotification.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }

        private fun setStatusViewNotification(notification: NotificationModel) {
            // isInvisible hides the status view but keeps its space; it is hidden once the
            // notification is received.
            containerView.viewStatusNotification?.isInvisible = notification.isReceived
        }

        private fun setNavigateViewNotification(notification: NotificationModel) {
            // A blank or whitespace-only URL hides the navigate view, so there is nothing to tap.
            containerView.viewNavigateNotification?.isInvisible = notification.url.isBlank()
        }

        private fun getTranslatedText(stringId: Int): String {

            // Without a locationHelper the label is an empty string.
            return locationHelper?.let { getTranslatedText(itemView.resources, it, stringId) } ?: ""
        }
    }
}
