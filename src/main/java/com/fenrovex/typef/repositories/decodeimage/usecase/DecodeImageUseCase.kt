/*
 * Forwards an image decode request, with its source path, destination path and orientation,
 * unchanged to the repository injected under the RealRepo qualifier, and returns that repository's
 * Single of two files.
 */
package com.fenrovex.typef.repositories.decodeimage.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.decodeimage.IDecodeImageRepository
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class DecodeImageUseCase  @Inject constructor(
    @RealRepo private val decodeImageRepository: IDecodeImageRepository
) {

    fun requestDecodeImage(srcPath: String, dstPath: String, orientation: Float): Single<Pair<File,File>> {
          return decodeImageRepository.decodeImage(srcPath, dstPath, orientation)
    }

}
