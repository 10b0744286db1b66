/*
 * Thin injected wrapper returning loadFAQPrinter() from the @RealRepo IUserGuideRepository as a
 * Single<String>, adding no logic.
 */
package com.fenrovex.typef.repositories.guide.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Single
import javax.inject.Inject

class ReadFAQPrinterUseCase @Inject constructor(
    @RealRepo private val repo: IUserGuideRepository
) {

    fun request(): Single<String> = repo.loadFAQPrinter()
}
