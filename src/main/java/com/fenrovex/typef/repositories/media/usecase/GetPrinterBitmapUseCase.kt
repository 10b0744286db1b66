package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import javax.inject.Inject

/**
 * Named by its kept Dagger factory, which is all that refers to it: the bitmap for the mini
 * printer comes from the local media repository.
 */
class GetPrinterBitmapUseCase @Inject constructor(
    @RealRepo private val repo: ILocalMediaRepository
)
