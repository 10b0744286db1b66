/*
 * Exposes renderPDFFile of the @RealRepo IUserGuideRepository as an injectable use case, passing
 * the file path through and adding no scheduling or buffering.
 */
package com.fenrovex.typef.repositories.guide.usecase

import android.graphics.Bitmap
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.guide.IUserGuideRepository
import io.reactivex.Observable
import javax.inject.Inject

class RenderPdfUseCase @Inject constructor(
    @RealRepo private val repo: IUserGuideRepository
) {
    /**
     * Emits one bitmap per page, in page order.
     */
    fun request(filePath: String): Observable<Bitmap> = repo.renderPDFFile(filePath)
}
