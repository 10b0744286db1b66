/*
 * Injected wrapper that returns isApplicationInstalled() from the @RealRepo IUserGuideRepository
 * unchanged, as a Single<Boolean>.
 */
package com.fenrovex.typef.repositories.guide.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Single
import javax.inject.Inject

class CheckGoogleDriverInstalledUseCase @Inject constructor(@RealRepo private val repository: IUserGuideRepository) {
    fun request(): Single<Boolean> = repository.isApplicationInstalled()
}
