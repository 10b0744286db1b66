/*
 * Passes a user-guide key to loadURLUserGuide on the @RealRepo IUserGuideRepository and returns
 * its Single<String> without caching or error handling.
 */
package com.fenrovex.typef.repositories.guide.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Single
import javax.inject.Inject

class LoadUserGuideURLUseCase @Inject constructor(
    @RealRepo private val repo: IUserGuideRepository
) {
    fun request(userGuideKey: String): Single<String> = repo.loadURLUserGuide(userGuideKey)
}
