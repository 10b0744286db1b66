/*
 * Defines one Room table row for an effect, holding its type, source, name, priority, creation
 * date, download and thumbnail links, version and supported aspect ratios.
 */
package com.fenrovex.typef.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.fenrovex.typef.db.DataBaseConstants.COLUMN_ASPECT_RATIOS_SUPPORTED
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_CATEGORY_ID
import com.fenrovex.typef.db.DataBaseConstants.COLUMN_EFFECT_ID
import com.fenrovex.typef.db.DataBaseConstants.TABLE_EFFECT

import java.util.Date

/**
 * The key pairs effectID with categoryID, so one effect is stored once per category; rows built
 * without a categoryID take -1 and share that slot.
 */
@Entity(tableName = TABLE_EFFECT, primaryKeys = [COLUMN_EFFECT_ID, COLUMN_CATEGORY_ID])
data class EffectEntity(
    var effectID: Int,
    var effectType: Int?,
    var source: String?,
    var effectName: String?,
    var priority: Int?,
    var createdDate: Date?,
    var downloadUrl: String?,
    var thumbnailUrl: String?,
    var version: Int?,
    var categoryID: Int = -1,
    @ColumnInfo(name = COLUMN_ASPECT_RATIOS_SUPPORTED)
    var aspectRatio: String?
)
