package com.fenrovex.typef.common.file.downloader.task

import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.networking.NetworkUtils
import com.fenrovex.typef.networking.NetworkingService
import io.reactivex.Completable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Shared flow: check network and storage, stream the response to a temporary file, then hand it to
 * the subclass.
 */
abstract class BaseDownloadTask(
    private var networkingService: NetworkingService,
    private val url: String,
    val path: String
) {

    fun run(): Completable {
        return Completable.defer {

            // Both checks run per subscription, so a resubscribe re-evaluates connectivity and
            // free space.
            if (!NetworkUtils.isNetworkAvailable()) {
                return@defer Completable.error(Throwable("NO_CONNECTION"))
            }

            if (!StorageUtils.isStorageAvailableImageEditing()) {
                return@defer Completable.error(Throwable("LOW_MEMORY"))
            }

            networkingService.downloadFile(url)
                .flatMapCompletable {
                    val inputStream = it.byteStream()
                    // The file is written synchronously inside flatMapCompletable, on whatever
                    // thread delivers the response.
                    val outputFile = createFile(path, inputStream)
                    downloadComplete(outputFile)
                }
        }
    }

    /**
     * This method will be called when download is finished. Subclass must implement
     * this method to process to the [file] if needed.
     *
     * @param file Original downloaded file
     * @return Completable to complete downloading task
     */
    abstract fun downloadComplete(file: File): Completable

    /***
     * Writes [inputStream] into a file named with [PREFIX_DOWNLOADING_FILE] plus the name
     * of [path], inside the parent directory of [path].
     *
     * @param path
     * @param inputStream
     * @return the written file
     */
    internal fun createFile(
        path: String,
        inputStream: InputStream
    ): File {
        val file = File(path)

        val parent = file.parent
        val parentPath = File(parent)
        parentPath.mkdirs()
        // For path "/a/b/x.zip" this writes "/a/b/downloading_x.zip", so a partial file never
        // takes the final name.
        val outFile = File(parentPath.absolutePath, PREFIX_DOWNLOADING_FILE + file.name)

        if (!outFile.exists()) {
            // An existing leftover from an earlier attempt is overwritten, because
            // FileOutputStream truncates it.
            outFile.createNewFile()
        }

        val fos = FileOutputStream(outFile)
        val buffer = ByteArray(BUFFER_SIZE)
        var len = inputStream.read(buffer)
        // read returns -1 at end of stream; a 0 return also ends the loop.
        while (len > 0) {
            fos.write(buffer, 0, len)
            len = inputStream.read(buffer)
        }
        // Streams are closed only on success; an IOException while copying leaves both open.
        fos.close()
        inputStream.close()

        return outFile
    }

    companion object {
        private const val PREFIX_DOWNLOADING_FILE = "downloading_"
        private const val BUFFER_SIZE = 4096
    }
}
