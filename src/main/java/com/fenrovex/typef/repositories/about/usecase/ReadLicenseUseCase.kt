/*
 * Forwards to the @RealRepo IAboutInfoRepository's loadLicense and returns its Single unchanged,
 * so errors pass straight through.
 */
package com.fenrovex.typef.repositories.about.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.about.IAboutInfoRepository
import io.reactivex.Single
import javax.inject.Inject

class ReadLicenseUseCase @Inject constructor(
    @RealRepo private val repo: IAboutInfoRepository
) {
    fun request(): Single<String> = repo.loadLicense()
}
