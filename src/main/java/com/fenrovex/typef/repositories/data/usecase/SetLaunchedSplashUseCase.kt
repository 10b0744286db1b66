package com.fenrovex.typef.repositories.data.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.data.IDataLocalRepository

import javax.inject.Inject

/**
 * Set launched splash use case
 *
 */
class SetLaunchedSplashUseCase @Inject constructor(
    @RealRepo
    private val dataLocalRepository: IDataLocalRepository
) {

    /**
     * Set launched splash
     *
     */
    fun setLaunchedSplash() =
        dataLocalRepository.setLaunchedSplashScreen()
}
