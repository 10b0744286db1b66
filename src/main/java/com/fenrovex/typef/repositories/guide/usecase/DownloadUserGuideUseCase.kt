/*
 * Delegates to loadUserGuide on the @RealRepo IUserGuideRepository, passing the asset URL and file
 * name through unchanged and returning its Single<String> as is.
 */
package com.fenrovex.typef.repositories.guide.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Single
import javax.inject.Inject

class DownloadUserGuideUseCase @Inject constructor(
    @RealRepo private val repo: IUserGuideRepository
) {
    fun request(assetURl : String, fileName : String): Single<String> = repo.loadUserGuide(assetURl, fileName)
}
