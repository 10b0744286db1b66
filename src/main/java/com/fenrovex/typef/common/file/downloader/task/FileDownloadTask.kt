/*
 * Downloads any URL into a temporary file beside the given path, then moves that file to the path
 * by renaming it.
 */
package com.fenrovex.typef.common.file.downloader.task

import com.fenrovex.typef.networking.NetworkingService
import io.reactivex.Completable
import java.io.File

/**
 * [FileDownloadTask] downloads images or any remote URLs.
 */
class FileDownloadTask(
    networkingService: NetworkingService,
    url: String,
    path: String
) : BaseDownloadTask(networkingService, url, path) {

    override fun downloadComplete(file: File): Completable {
        return Completable.defer {
            // Deferred so the rename runs only when the returned Completable is subscribed, after
            // the file has been fully written.
            file.renameTo(File(path))
            Completable.complete()
        }
    }
}
