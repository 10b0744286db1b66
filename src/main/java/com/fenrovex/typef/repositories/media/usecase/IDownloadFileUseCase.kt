package com.fenrovex.typef.repositories.media.usecase

import io.reactivex.Observable
import java.io.File

/**
 * Copies a file of the camera to the phone, emitting (percent, local file) as it goes.
 */
interface IDownloadFileUseCase {

    /**
     * An empty dstPath lets the use case pick its own cache path.
     */
    fun request(srcPath: String, dstPath: String = ""): Observable<Pair<Int, File>>
}
