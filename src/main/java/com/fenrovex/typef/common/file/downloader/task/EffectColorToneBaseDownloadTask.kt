/*
 * Downloads an archive from the given URL into a temporary file beside the given path, then unzips
 * it into that path.
 */
package com.fenrovex.typef.common.file.downloader.task

import com.fenrovex.typef.common.file.unzip.UnzipManager
import com.fenrovex.typef.networking.NetworkingService
import io.reactivex.Completable
import java.io.File

class EffectColorToneBaseDownloadTask(
    networkingService: NetworkingService,
    url: String,
    path: String
) : BaseDownloadTask(networkingService, url, path) {

    override fun downloadComplete(file: File): Completable {
        return UnzipManager.getInstance().unzip(file, path)
    }
}
