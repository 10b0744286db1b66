package com.fenrovex.typef.db.entity

/**
 * Every field, even categoryID, is nullable, so readers must handle absent values.
 */
data class StickerCategoryEntity(
    var categoryID: Int?,
    var name: String?,
    var thumbnailUrl: String?,
    var priority: Int?,
    var version: Int?
)
