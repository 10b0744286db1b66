/*
 * Room row for a sticker category, keyed by categoryID, with name, thumbnail link, priority and
 * version.
 */
package com.fenrovex.typef.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.fenrovex.typef.db.DataBaseConstants.TABLE_STICKER_CATEGORY

@Entity(tableName = TABLE_STICKER_CATEGORY)
data class StickerCategoryEntity(
    @PrimaryKey
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?
)
