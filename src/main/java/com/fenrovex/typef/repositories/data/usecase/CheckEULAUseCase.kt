package com.fenrovex.typef.repositories.data.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.data.IDataLocalRepository

import io.reactivex.Single

import javax.inject.Inject

/**
 * Check e u l a use case
 *
 */
class CheckEULAUseCase @Inject constructor(
    @RealRepo
    private val dataLocalRepository: IDataLocalRepository
) {

    /**
     * Check allow e u l a
     *
     * @return allow or not
     */
    fun checkAllowEULA(): Single<Boolean> = dataLocalRepository.isAllowEULA()

    /**
     * Set allow e u l a
     *
     */
    fun setAllowEULA(isAllow: Boolean) = dataLocalRepository.setAllowEULA(isAllow = isAllow)
}
