package com.fenrovex.typef.db.entity

import java.util.Date

/**
 * categoryID defaults to -1; using that default requires passing aspectRatio by name.
 */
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
    var aspectRatio: String?
)
