/*
 * Exposes effect entity operations as RxJava Singles and Completables, each method forwarding
 * straight to the repository bound under the RealRepo qualifier, with no logic of its own.
 */
package com.fenrovex.typef.repositories.effect.usecase

import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.effect.IEffectRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class EffectUseCase @Inject constructor(
    @RealRepo
    private val effectRepository: IEffectRepository
) {

    fun addEffect(effect: EffectEntity): Completable {
        return effectRepository.addEffect(effect)
    }

    fun addListEffects(effects: List<EffectEntity>): Completable {
        return effectRepository.addListEffects(effects)
    }

    /**
     * Only the aspect ratio value is passed on; which frames fit it is decided by the repository.
     */
    fun getFramesByRatioSupport(aspectRatioEffectType: AspectRatioEffectType): Single<List<EffectEntity>> {
        return effectRepository.getFramesByRatioSupport(aspectRatioEffectType)
    }

    /**
     * Takes the EffectType itself, whereas the synchronize task queries the DAO by its type code.
     */
    fun getAllEffectsByType(type: EffectType): Single<List<EffectEntity>> {
        return effectRepository.getAllEffectsByType(type)
    }

    /**
     * The Single errors when no effect exists for this ID (RxJava 2 emits no null).
     */
    fun getEffectById(effectID: Int): Single<EffectEntity> {
        return effectRepository.getEffectById(effectID)
    }

    fun updateEffect(effectEntity: EffectEntity): Completable {
        return effectRepository.updateEffect(effectEntity)
    }

    fun removeEffect(effectID: Int): Completable {
        return effectRepository.removeEffect(effectID)
    }

    /**
     * The ID and the new URL are forwarded as given, with no check here that the effect exists.
     */
    fun updateExpiredEffect(effectID: Int, actualUrl: String): Completable {
        return effectRepository.updateExpiredEffect(effectID, actualUrl)
    }

    /**
     * Keyed by category ID rather than effect ID, like getEffectsByCategory below.
     */
    fun removeEffectByCategoryId(categoryId: Int): Completable {
        return effectRepository.removeEffectByCategoryId(categoryId)
    }

    fun getEffectsByCategory(categoryId: Int): Single<List<EffectEntity>> {
        return effectRepository.getEffectsByCategory(categoryId)
    }

}
