/*
 * Forwards the link and file name unchanged to getBackUpURL on the @RealRepo IUserGuideRepository
 * and returns whatever string its Single emits.
 */
package com.fenrovex.typef.repositories.guide.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Single
import javax.inject.Inject

class HandleDownloadFailUseCase @Inject constructor(
    @RealRepo private val repo: IUserGuideRepository
) {
    fun request(typeLink: String, fileName: String): Single<String> = repo.getBackUpURL(typeLink, fileName)
}
