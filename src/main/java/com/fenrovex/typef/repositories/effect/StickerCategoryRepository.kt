/*
 * Implements the sticker category contract by handing each call straight to the injected
 * StickerCategoryDAO and returning its Completable or Single unchanged.
 */
package com.fenrovex.typef.repositories.effect

import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.db.entity.StickerCategoryEntity
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class StickerCategoryRepository @Inject constructor(private val stickerCategoryDAO: StickerCategoryDAO) :
    IStickerCategoryRepository {
    override fun deleteAllStickerCategories(): Completable {
        // The interface's deleteAllStickerCategories maps to the DAO's differently named
        // deleteAllCategories.
        return stickerCategoryDAO.deleteAllCategories()
    }

    override fun addStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable {
        return stickerCategoryDAO.addStickerCategory(stickerCategoryEntity)
    }

    override fun addListStickerCategory(listStickerCategoryEntity: List<StickerCategoryEntity>): Completable {
        // Unlike EffectRepository.addListEffects, this is not wrapped in defer, so the DAO method
        // is invoked as soon as this method is called.
        return stickerCategoryDAO.addListStickerCategory(listStickerCategoryEntity)
    }

    override fun updateStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable {
        return stickerCategoryDAO.updateStickerCategory(stickerCategoryEntity)
    }

    override fun getStickerCategory(): Single<List<StickerCategoryEntity>> {
        // The singular name still yields a list from the DAO.
        return stickerCategoryDAO.getStickerCategory()
    }

    override fun getStickerCategoryById(id: Int): Single<StickerCategoryEntity> {
        return stickerCategoryDAO.getStickerCategoryById(id)
    }

    override fun deleteStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable {
        return stickerCategoryDAO.deleteStickerCategory(stickerCategoryEntity)
    }
}
