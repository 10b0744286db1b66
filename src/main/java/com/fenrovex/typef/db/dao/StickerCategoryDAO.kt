/*
 * Room DAO for sticker categories, keyed by categoryID. It does not touch the effects table, so
 * effects that point at a deleted category stay stored.
 */
package com.fenrovex.typef.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.fenrovex.typef.db.DataBaseConstants
import com.fenrovex.typef.db.entity.StickerCategoryEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface StickerCategoryDAO {
    /**
     * A category whose categoryID already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addListStickerCategory(listStickerCategoryEntity: List<StickerCategoryEntity>): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateListCategories(vararg stickerCategoryEntities: StickerCategoryEntity): Completable

    /**
     * No ORDER BY is given, so the order of rows is not fixed.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_STICKER_CATEGORY)
    fun getStickerCategory(): Single<List<StickerCategoryEntity>>

    /**
     * Matches the row by categoryID only; the other fields of the entity are not compared.
     */
    @Delete
    fun deleteStickerCategory(stickerCategoryEntity: StickerCategoryEntity): Completable

    @Delete
    fun deleteListCategories(vararg stickerCategoryEntities: StickerCategoryEntity): Completable

    @Query("DELETE FROM " + DataBaseConstants.TABLE_STICKER_CATEGORY)
    fun deleteAllCategories(): Completable

    /**
     * The Single ends in an error when no category has this id.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_STICKER_CATEGORY + " WHERE " + DataBaseConstants.COLUMN_CATEGORY_ID + " = :id")
    fun getStickerCategoryById(id: Int): Single<StickerCategoryEntity>
}
