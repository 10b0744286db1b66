/*
 * Contract for storing effect entities and drawing a colour-tone effect onto a bitmap: lookups by
 * id, category, type or supported aspect ratio return a Single, and each write or delete returns a
 * Completable.
 */
package com.fenrovex.typef.repositories.effect

import android.graphics.Bitmap
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.db.entity.EffectEntity
import io.reactivex.Completable
import io.reactivex.Single

interface IEffectRepository {
    fun deleteAllEffects(): Completable
    fun updateExpiredEffect(effectID: Int, actualUrl: String): Completable
    fun getAllEffectsByType(type: EffectType): Single<List<EffectEntity>>
    /**
     * The implementation passes the ratio's value wrapped in percent signs, not the value alone.
     */
    fun getFramesByRatioSupport(aspectRatioEffectType: AspectRatioEffectType): Single<List<EffectEntity>>
    fun addEffect(effect: EffectEntity): Completable
    fun addListEffects(effects: List<EffectEntity>): Completable
    fun getEffectById(effectID: Int): Single<EffectEntity>
    fun updateEffect(effectEntity: EffectEntity): Completable
    fun removeEffect(effectID: Int): Completable
    /**
     * Removes every effect of one category in a single call, unlike removeEffect, which takes one
     * effect id.
     */
    fun removeEffectByCategoryId(categoryId: Int): Completable
    fun getEffectsByCategory(categoryId: Int): Single<List<EffectEntity>>
    /**
     * Errors with FileNotFoundException when the effect's files are not on disk; the passed config
     * list replaces the effect's own format and must not be null.
     */
    fun applyEffectToBitmap(
        bitmap: Bitmap,
        effect: ColorToneEffect,
        combineEffect: EffectCombine,
        listConfig: List<ColorToneConfig>?,
    ): Single<Bitmap>
}
