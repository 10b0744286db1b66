/*
 * Room DAO for the effects table, whose rows are keyed by (effectID, categoryID). The type column
 * separates frames (FRAME_TYPE_VALUE) from stickers (STICKER_TYPE_VALUE). Both values are
 * concatenated into the SQL text as literals, so changing them changes the queries. Writes return
 * a Completable and reads return a Single, and neither touches the database until subscribed.
 */
package com.fenrovex.typef.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.fenrovex.typef.db.DataBaseConstants
import com.fenrovex.typef.db.entity.EffectEntity

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface EffectDAO {
    /**
     * An effect with an existing (effectID, categoryID) pair replaces the stored row. The same id
     * under a new category adds a second row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addEffect(effect: EffectEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addListEffects(effects: List<EffectEntity>): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateEffect(effect: EffectEntity): Completable

    /**
     * Each entity is matched by its composite key, and entities with no matching row are skipped.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateListEffects(vararg effects: EffectEntity?): Completable

    /**
     * Deletes the effect from every category it is stored under, because only the id is matched.
     */
    @Query("DELETE FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_EFFECT_ID + " = :effectId")
    fun removeEffect(effectId: Int): Completable

    @Query("DELETE FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_CATEGORY_ID + " = :categoryId")
    fun removeEffectByCategoryId(categoryId: Int): Completable

    @Query("DELETE FROM " + DataBaseConstants.TABLE_EFFECT)
    fun deleteAllEffects(): Completable

    /**
     * Deletes every effect of this type across all categories, for example all frames when given
     * FRAME_TYPE_VALUE.
     */
    @Query("DELETE FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_EFFECT_TYPE + " = :effectType ")
    fun deleteAllEffectsByType(effectType: Int): Completable

    @Delete
    fun deleteListEffects(vararg effects: EffectEntity?): Completable

    /**
     * Effects with the highest priority come first.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_EFFECT_TYPE + " = :type ORDER BY " + DataBaseConstants.COLUMN_PRIORITY + " DESC")
    fun getAllEffectsByType(type: Int): Single<List<EffectEntity>>

    /**
     * Only sticker-type effects are returned, whatever other types share the category.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_EFFECT_TYPE + " = " + DataBaseConstants.STICKER_TYPE_VALUE + " AND " + DataBaseConstants.COLUMN_CATEGORY_ID + " = :categoryId")
    fun getEffectsByCategory(categoryId: Int): Single<List<EffectEntity>>

    /**
     * Room signals an error on the Single when no row has this id. If the id is stored under
     * several categories, only one of those rows is returned.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_EFFECT_ID + " = :effectId")
    fun getEffectById(effectId: Int): Single<EffectEntity>

    /**
     * Rewrites the download URL on every row with this id, in every category.
     */
    @Query("UPDATE " + DataBaseConstants.TABLE_EFFECT + " SET " + DataBaseConstants.COLUMN_DOWNLOAD_URL + " = :actualUrl WHERE " + DataBaseConstants.COLUMN_EFFECT_ID + " = :effectId")
    fun updateExpiredEffect(effectId: Int, actualUrl: String): Completable

    /**
     * Matches by substring, so a ratio of 4:3 selects any frame whose stored text contains 4:3
     * anywhere. A % or _ in the argument acts as a LIKE wildcard. Results are grouped by ascending
     * category, with the highest version first within each category.
     */
    @Query("SELECT * FROM " + DataBaseConstants.TABLE_EFFECT + " WHERE " + DataBaseConstants.COLUMN_ASPECT_RATIOS_SUPPORTED + " LIKE '%' || :ratioSupported || '%' AND " + DataBaseConstants.COLUMN_EFFECT_TYPE + " = " + DataBaseConstants.FRAME_TYPE_VALUE + " ORDER BY " + DataBaseConstants.COLUMN_CATEGORY_ID + " ASC, " + DataBaseConstants.COLUMN_VERSION + " DESC")
    fun getFramesByRatioSupported(ratioSupported: String): Single<List<EffectEntity>>
}
