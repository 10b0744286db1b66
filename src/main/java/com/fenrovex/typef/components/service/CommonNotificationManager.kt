/*
 * Builds and posts one system notification per call. It makes a PendingIntent for the caller's
 * intent. On Android O and later it creates or updates a single high-importance channel. It
 * attaches custom collapsed and expanded layouts only for non-empty image URLs, then notifies.
 * After posting, Glide fetches each image asynchronously into a NotificationTarget. The target
 * writes the bitmap into the RemoteViews and re-posts the notification under the same id.
 * Instances keep only a Context.
 */
package com.fenrovex.typef.components.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.fenrovex.typef.R

class CommonNotificationManager private constructor(
    private val context: Context
) {

    fun showNotificationMessage(
        title: String,
        body: String,
        urlSmallImage: String,
        urlLargeImage: String,
        resultIntent: Intent
    ) {
        // Plain assignment replaces any flags the caller had already set on the intent.
        resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The milliseconds value is truncated to its low 32 bits, so the request code can be
        // negative. It usually differs per call, which keeps PendingIntents from separate
        // notifications apart. FLAG_CANCEL_CURRENT cancels an earlier PendingIntent only if both
        // the request code and the intent match.
        val idNotification = System.currentTimeMillis().toInt()
        val resultPendingIntent =
            PendingIntent.getActivity(
                context,
                idNotification,
                resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

        // The channel id string must be the same as the one given to NotificationChannel below.
        // Before O, the builder is created without a channel.
        val mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_ID")
        } else {
            NotificationCompat.Builder(context)
        }

        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // This is a second clock read and may differ from idNotification. It is the id used both
        // for notify and for the Glide targets, so image loads update this notification.
        val idNotificationOnManager = System.currentTimeMillis().toInt()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Every call reuses the same channel id. Later calls therefore only change the
            // existing channel's name and description to the latest title and body, and its
            // importance stays as first created.
            val mChannel = android.app.NotificationChannel(
                "NOTIFICATION_CHANNEL_ID",
                title,
                importance
            )
            mChannel.description = body // this is for oreo in here
            notificationManager?.createNotificationChannel(mChannel)

        }
        val notificationWithImage = showNotificationWithImage(
            idNotificationOnManager,
            mBuilder,
            title,
            body,
            urlSmallImage,
            urlLargeImage,
            resultPendingIntent,
            alarmSound
        )
        notificationManager?.notify(
            idNotificationOnManager,
            notificationWithImage
        )
    }

    private fun showNotificationWithImage(
        idNotification: Int,
        builder: NotificationCompat.Builder,
        title: String,
        body: String,
        urlSmallImage: String,
        urlLargeImage: String,
        resultPendingIntent: PendingIntent,
        alarmSound: Uri
    ): Notification {
        builder.setTicker(title)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(resultPendingIntent)
            .setSound(alarmSound)
            .setWhen(System.currentTimeMillis())
            .setChannelId("NOTIFICATION_CHANNEL_ID")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())

        val notificationCollapsedLayout =
            RemoteViews(context.packageName, R.layout.notification_collapsed_layout).apply {
                setTextViewText(R.id.txtTitleCollapsed, title)
                setTextViewText(R.id.txtMessageCollapsed, body)
            }
        val notificationExpandLayout =
            RemoteViews(context.packageName, R.layout.notification_expanded_layout).apply {
                setTextViewText(R.id.txtTitleExpanded, title)
                setTextViewText(R.id.txtMessageExpanded, body)
            }
        // Without a URL, the standard title and text rendering is used for that size. For example,
        // a small URL alone gives a custom collapsed view and the default expanded view.
        if (urlSmallImage.isNotEmpty()) {
            builder.setCustomContentView(notificationCollapsedLayout)
        }
        if (urlLargeImage.isNotEmpty()) {
            builder.setCustomBigContentView(notificationExpandLayout)
        }
        // The notification is built and returned before any image arrives. Images fill in later
        // through the Glide targets.
        val notification = builder.build()
        if (urlSmallImage.isNotEmpty()) {
            setDataImageNotification(
                notification, idNotification, R.id.imgCollapsed, notificationCollapsedLayout,
                urlSmallImage
            )
        }
        if (urlLargeImage.isNotEmpty()) {
            setDataImageNotification(
                notification, idNotification, R.id.imgExpanded, notificationExpandLayout,
                urlLargeImage
            )
        }
        return notification
    }

    private fun setDataImageNotification(
        notification: Notification, idNotification: Int,
        viewId: Int, remoteViews: RemoteViews, urlImage: String
    ) {
        // Glide loads the bitmap off the calling thread. On success, the NotificationTarget sets
        // it on viewId and calls notify again with idNotification. On failure, the notification
        // keeps its layout without the image.
        Glide.with(
            context
        ).asBitmap()
            .load(urlImage).into(
                getNotificationTarget(
                    notification,
                    viewId, remoteViews, idNotification
                )
            )
    }

    private fun getNotificationTarget(
        notification: Notification,
        viewId: Int, remoteViews: RemoteViews, idNotification: Int
    ): NotificationTarget {
        return NotificationTarget(
            context,
            viewId, remoteViews,
            notification, idNotification
        )
    }


    companion object {
        /**
         * Each call returns a new instance; nothing is cached or shared between callers.
         */
        fun getInstance(context: Context): CommonNotificationManager {
            return CommonNotificationManager(context)
        }
    }
}
