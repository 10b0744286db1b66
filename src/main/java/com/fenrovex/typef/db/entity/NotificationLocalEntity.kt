/*
 * Describes a notification kept in a local Room table, holding its title, message, image and link,
 * language code, creation date and received and deleted flags. Each constructor value maps to an
 * explicitly named column. The row key is a separate generated id outside the constructor.
 */
package com.fenrovex.typef.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_CREATE_DATE
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_ID
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_IMAGE_URL
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_IS_DELETED
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_IS_RECEIVED
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_LANGUAGE_CODE
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_MESSAGE
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_TITLE
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_NOTIFICATION_URL
import com.fenrovex.typef.db.DataBaseConstants.TABLE_NOTIFICATION

import java.util.Date

/**
 * createdDate is the only non-null constructor value, so every row needs a date. isReceived and
 * isDeleted are nullable, so a flag can be null as well as true or false.
 */
@Entity(tableName = TABLE_NOTIFICATION)
data class NotificationLocalEntity(
    @ColumnInfo(name = COLUMN_NOTIFICATION_ID)
    var notificationId: Int?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_CREATE_DATE)
    var createdDate: Date,
    @ColumnInfo(name = COLUMN_NOTIFICATION_IMAGE_URL)
    var imageUrl: String?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_TITLE)
    var title: String?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_LANGUAGE_CODE)
    var languageCode: String?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_MESSAGE)
    var message: String?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_URL)
    var url: String?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_IS_RECEIVED)
    var isReceived: Boolean?,
    @ColumnInfo(name = COLUMN_NOTIFICATION_IS_DELETED)
    var isDeleted: Boolean?,
) {
    /**
     * Because id is declared in the body, the data class leaves it out of equals, hashCode,
     * toString and copy. A null id lets Room generate the key on insert. notificationId is an
     * ordinary nullable column, not this key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null
}
