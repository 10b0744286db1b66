/*
 * Refreshes an expired effect: it fetches the effect's detail by identifier, stores the new
 * download URL through the repository, and copies that URL onto the passed object only after the
 * write completes.
 */
package com.fenrovex.typef.repositories.effect.usecase

import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.effect.IEffectRepository
import io.reactivex.Completable
import javax.inject.Inject

class UpdateExpiredEffectsUseCase @Inject constructor(
    private val networkingService: NetworkingService,
    @RealRepo
    private val effectRepository: IEffectRepository
) {
    fun updateEffectAfterExpired(expiredEffect: EffectBase): Completable {
        // Deferred, so a null identifier or download URL becomes an error of the returned
        // Completable instead of a throw from this call.
        return Completable.defer {
            networkingService.getEffectDetail(expiredEffect.getIdentifier()!!)
                .flatMapCompletable {
                    effectRepository.updateExpiredEffect(
                        expiredEffect.getIdentifier()!!,
                        it.downloadUrl!!
                    )
                        .doOnComplete {
                            expiredEffect.actualUrl = it.downloadUrl
                        }
                }
        }
    }
}
