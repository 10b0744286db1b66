/*
 * Exposes sticker category storage to callers through IStickerCategoryRepository. Every method
 * forwards its argument unchanged and returns the repository's Completable or Single, so
 * threading, errors and missing-row behavior come from the injected repository.
 */
package com.fenrovex.typef.repositories.effect.usecase

import com.fenrovex.typef.db.entity.StickerCategoryEntity
import com.fenrovex.typef.repositories.effect.IStickerCategoryRepository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

class StickerCategoryUseCase @Inject constructor(private val stickerCategoryRepository: IStickerCategoryRepository) {

    fun addStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable =
        stickerCategoryRepository.addStickerCategory(stickerCategoryEntity)

    fun addListStickerCategory(listStickerCategoryEntity: List<StickerCategoryEntity>): Completable =
        stickerCategoryRepository.addListStickerCategory(listStickerCategoryEntity)

    fun updateStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable =
        stickerCategoryRepository.updateStickerCategory(stickerCategoryEntity)

    /**
     * The Single emits all stored categories as one list in a single emission.
     */
    fun getStickerCategory(): Single<List<StickerCategoryEntity>> =
        stickerCategoryRepository.getStickerCategory()

    /**
     * The id is passed straight through; this class adds no check for an id with no matching row.
     */
    fun getStickerCategoryById(id: Int): Single<StickerCategoryEntity> =
        stickerCategoryRepository.getStickerCategoryById(id)

    fun deleteStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable =
        stickerCategoryRepository.deleteStickerCategory(stickerCategoryEntity)
}
