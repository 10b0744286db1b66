/*
 * Synchronizes sticker categories. The latest list is built from the items passed to the
 * constructor and compared with the rows from StickerCategoryDAO. Rows are matched by categoryID
 * alone and then compared by version and priority. Rows whose version changed are deleted and
 * added again, while rows that changed only priority are updated in place. An empty item list
 * leaves both the database and the files untouched.
 */
package com.fenrovex.typef.repositories.effect.synchronize

import com.fenrovex.typef.common.effect.converter.StickerCategoryConverter
import com.fenrovex.typef.common.effect.converter.StickerCategoryItemConverter
import com.fenrovex.typef.common.effect.model.StickerCategoryItem
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.db.entity.StickerCategoryEntity
import io.reactivex.Completable
import io.reactivex.Single

class SynchronizeCategoriesTask(
    private val stickerCategoryDAO: StickerCategoryDAO,
    fileDownloader: IFileDownloader,
    fileManager: ILocalFileManager,
    private val categories: List<StickerCategoryItem>
) : BaseSynchronize<StickerCategoryEntity>(
    fileManager, fileDownloader
) {
    override fun isSameData(data1: StickerCategoryEntity, data2: StickerCategoryEntity): Boolean {
        return data1.categoryID == data2.categoryID
    }

    override fun isSameCategory(data1: StickerCategoryEntity, data2: StickerCategoryEntity): Boolean {
        // Delegating to isSameData means matching depends only on categoryID.
        return isSameData(data1, data2)
    }

    override fun isVersionWasChanged(
        databaseVersion: StickerCategoryEntity,
        latestVersion: StickerCategoryEntity
    ): Boolean {
        // Any difference counts, not only an increase: a stored version 3 against a latest version
        // 2 is still treated as changed.
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(
        databasePriority: StickerCategoryEntity,
        latestPriority: StickerCategoryEntity
    ): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    override fun syncType(): String {
        return "Sticker Categories"
    }

    override fun getLatestData(): List<StickerCategoryEntity> {
        // Conversion is repeated on every call, and the base class calls this once per
        // subscription.
        return categories.map {
            StickerCategoryItemConverter.convertToEntity(it)
        }
    }

    override fun getDatabaseData(): Single<List<StickerCategoryEntity>> {
        return stickerCategoryDAO.getStickerCategory()
    }

    override fun getThumbnailNeedToDownload(dataUpdate: List<StickerCategoryEntity>): List<Pair<String?, String?>> {
        // distinctBy keeps the first entity for each categoryID, so repeated IDs lead to a single
        // download pair.
        return dataUpdate.distinctBy { it.categoryID }.map {
            val data = StickerCategoryConverter.convertFromEntity(it)
            Pair(data.thumbnailUrl, data.thumbnailPath)
        }
    }

    override fun getDataConfigNeedToDelete(data: List<StickerCategoryEntity>): List<Pair<String?, String?>> {
        return data.map {
            val categoryItem = StickerCategoryConverter.convertFromEntity(it)
            // Both elements are the thumbnail path, so only that one file is removed for each
            // category.
            Pair(categoryItem.thumbnailPath, categoryItem.thumbnailPath)
        }
    }

    override fun updateDatabaseChangedEffects(
        dataInsert: List<StickerCategoryEntity>,
        dataUpdate: List<StickerCategoryEntity>,
        dataDelete: List<StickerCategoryEntity>,
        databaseData: List<StickerCategoryEntity>
    ): Completable {
        // Changed rows are deleted and then re-added rather than updated. concatArray finishes the
        // deletes before the adds begin, so a re-added row is not removed again. Example: insert
        // [D], update [A], delete [C] deletes A and C, then adds A and D.
        return Completable.defer {
            val deleteList = arrayListOf<StickerCategoryEntity>()
            val addNewList = arrayListOf<StickerCategoryEntity>()

            if (dataUpdate.isNotEmpty()) {
                deleteList.addAll(dataUpdate)
                addNewList.addAll(dataUpdate)
            }
            if (dataInsert.isNotEmpty()) {
                addNewList.addAll(dataInsert)
            }
            if (dataDelete.isNotEmpty()) {
                deleteList.addAll(dataDelete)
            }
            Completable.concatArray(
                stickerCategoryDAO.deleteListCategories(*deleteList.toTypedArray()),
                stickerCategoryDAO.addListStickerCategory(addNewList)
            )
        }
    }

    override fun updateDatabasePriorityChanged(dataUpdateWhenPriorityChanged: List<StickerCategoryEntity>): Completable {
        // The whole latest entity is passed, so every field it carries is written, not only
        // priority.
        return stickerCategoryDAO.updateListCategories(*dataUpdateWhenPriorityChanged.toTypedArray())
    }

    override fun handleCloudEffectListEmpty(): Completable {
        // Completing here means that an empty category list removes no stored categories and no
        // files.
        return Completable.complete()
    }
}
