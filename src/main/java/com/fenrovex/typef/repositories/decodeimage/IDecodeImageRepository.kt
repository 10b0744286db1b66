/*
 * Asynchronously produces a pair of files from source path, destination path and orientation.
 */
package com.fenrovex.typef.repositories.decodeimage

import io.reactivex.Single
import java.io.File

interface IDecodeImageRepository {
    fun decodeImage(srcPath: String, dstPath: String, orientation: Float): Single<Pair<File, File>>
}
