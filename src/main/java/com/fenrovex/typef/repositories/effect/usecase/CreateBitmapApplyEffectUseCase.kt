/*
 * Wraps the real effect repository in one call that yields a Bitmap with a color tone effect
 * applied.
 */
package com.fenrovex.typef.repositories.effect.usecase

import android.graphics.Bitmap
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.effect.IEffectRepository
import io.reactivex.Single
import javax.inject.Inject

class CreateBitmapApplyEffectUseCase @Inject constructor(
    @RealRepo private val effectRepository: IEffectRepository
) {
    /**
     * All four arguments pass through unchanged; listConfig may be null, and how that is handled
     * rests with the repository.
     */
    fun request(
        bitmap: Bitmap,
        effect: ColorToneEffect,
        combineEffect: EffectCombine,
        listConfig: List<ColorToneConfig>?
    ): Single<Bitmap> {
        return effectRepository.applyEffectToBitmap(bitmap, effect, combineEffect, listConfig)
    }
}
