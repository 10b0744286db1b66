/*
 * Contract for storing sticker categories: writes and deletes return a Completable, and reads
 * return a Single of one entity or of the whole list.
 */
package com.fenrovex.typef.repositories.effect

import com.fenrovex.typef.db.entity.StickerCategoryEntity
import io.reactivex.Completable
import io.reactivex.Single

interface IStickerCategoryRepository {
    fun deleteAllStickerCategories(): Completable
    fun addStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable
    fun addListStickerCategory(listStickerCategoryEntity: List<StickerCategoryEntity>): Completable
    fun updateStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable
    fun getStickerCategory(): Single<List<StickerCategoryEntity>>
    fun getStickerCategoryById(id: Int): Single<StickerCategoryEntity>
    /**
     * Deletes by passing the whole entity, whereas the lookup above takes only an id.
     */
    fun deleteStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable
}
