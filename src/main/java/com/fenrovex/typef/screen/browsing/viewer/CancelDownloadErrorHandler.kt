/*
 * On any error, deletes the file at the download destination path given at construction.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.file_manager.utils.FileUtils

class CancelDownloadErrorHandler(private val downloadDstPath: String): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        FileUtils.deleteFile(downloadDstPath)
    }
}
