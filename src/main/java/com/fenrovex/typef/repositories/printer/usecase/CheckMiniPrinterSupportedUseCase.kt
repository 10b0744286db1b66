/*
 * Passes the printer support check straight through from the RealRepo printer repository, adding
 * no mapping or scheduling of its own.
 */
package com.fenrovex.typef.repositories.printer.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.printer.IMiniPrinterRepository
import io.reactivex.Single
import javax.inject.Inject

class CheckMiniPrinterSupportedUseCase @Inject constructor(
    @RealRepo private val repository: IMiniPrinterRepository
) {
    fun request(): Single<Boolean> {
        return repository.isMiniPrinterSupported()
    }
}
