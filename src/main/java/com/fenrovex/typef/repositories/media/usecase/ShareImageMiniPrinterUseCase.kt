/*
 * Asks the real local media repository to share an edited media file, passing through the column
 * and row split counts unchanged.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.media.ILocalMediaRepository
import io.reactivex.Completable
import javax.inject.Inject

class ShareImageMiniPrinterUseCase @Inject constructor(@RealRepo private val repo: ILocalMediaRepository) {
    fun request(mediaPath: String, colSplit: Int, rowSplit: Int): Completable {
        return repo.shareEditMedia(mediaPath, colSplit, rowSplit)
    }
}
