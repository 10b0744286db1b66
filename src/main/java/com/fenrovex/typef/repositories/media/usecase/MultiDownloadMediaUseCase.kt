/*
 * Downloads a list of media items one at a time. Each item gets a destination path, is downloaded
 * while overall progress is reported, has its file date set to the item's date, and is then
 * media-scanned before the next item starts. downloadMultiMedia resets the counters, copies the
 * list and starts the chain, then returns the CompositeDisposable that holds every subscription.
 * downloadMedia takes the first item off the list and runs again only after a scan succeeds. The
 * setters must be called before starting, and the finish listener receives the success count on
 * completion, on any failure and on cancel.
 */
package com.fenrovex.typef.repositories.media.usecase

import com.fenrovex.typef.Constants
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject

class MultiDownloadMediaUseCase @Inject constructor(
    private val downloadRemoteFileUseCase: DownloadRemoteFileUseCase,
    private val scanMediaUseCase: ScanMediaUseCase,
    private val cancelDownloadRemoteFileUseCase: CancelDownloadRemoteFileUseCase
) {

    /**
     * Sum of the sizes of the items finished so far, added only when an item completes; it is the
     * base for the percent of the item in flight.
     */
    private var totalMediaDownloaded = 0L
    /**
     * Size of the whole selection, fixed at start; a value of zero makes the percent count files
     * instead of bytes.
     */
    private var sizeAllMediaSelected = 0L

    /**
     * Item count taken at start; it stays fixed while listDownloadMedia shrinks.
     */
    private var sizeListDownload = 0
    private var countDownloadMediaSuccess = 0

    private var updatePercentDownloadMedia: ((percent: Float, countDownloadSuccess: Int) -> Unit)? = null
    private var downloadMediaFail: (() -> Unit)? = null
    private var downloadCompleted: DownloadFinishListener? = null
    private var cancelDownloadMediaSuccess: (() -> Unit)? = null
    private var downloadMediaCompleted: (() -> Unit)? = null
    fun setUpdatePercentDownloadMedia(cb: ((percent: Float, countDownloadSuccess: Int) -> Unit)?) { updatePercentDownloadMedia = cb }
    fun setDownloadMediaFail(cb: (() -> Unit)?) { downloadMediaFail = cb }
    fun setDownloadCompleted(listener: DownloadFinishListener?) { downloadCompleted = listener }
    fun setCancelDownloadMediaSuccess(cb: (() -> Unit)?) { cancelDownloadMediaSuccess = cb }
    fun setDownloadMediaCompleted(cb: (() -> Unit)?) { downloadMediaCompleted = cb }
    /**
     * Destination of the item in flight; it is cleared after each scan so that cancelDownload only
     * acts on a partial file.
     */
    private var downloadDstPath = ""
    private var currentMediaDownload: MediaModel? = null

    private var compositeDisposable = CompositeDisposable()
    /**
     * Never disposed here, so the remote cancel request outlives the dispose in cancelDownload.
     */
    private var ignoreCompositeDisposable = CompositeDisposable()

    private val listDownloadMedia: ArrayList<MediaModel> = arrayListOf()

    fun downloadMultiMedia(
        mediaModels: ArrayList<MediaModel>
    ): CompositeDisposable {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed after a cancel; callers must use the returned instance.
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        listDownloadMedia.clear()
        listDownloadMedia.addAll(mediaModels)
        sizeAllMediaSelected = 0
        totalMediaDownloaded = 0
        countDownloadMediaSuccess = 0
        // Example: sizes 300 and 700 sum to 1000.0, which becomes 1000.
        sizeAllMediaSelected = listDownloadMedia.sumByDouble {
            it.size.toDouble()
        }.toLong()
        sizeListDownload = listDownloadMedia.size
        // Starts only the first item; the rest follow through the scan callback.
        downloadMedia()
        return compositeDisposable
    }

    fun cancelDownload() {
        FileUtils.deleteFile(downloadDstPath)
        cancelDownloadMediaSuccess?.invoke()
        downloadCompleted?.onDownloadComplete(countDownloadMediaSuccess)
        // The remote side is asked to cancel only for a VideoModel whose destination path was
        // already set.
        if (currentMediaDownload is VideoModel && !downloadDstPath.isNullOrEmpty()) {
            cancelDownloadRemoteFileUseCase.request(currentMediaDownload?.path ?: "")
                .onErrorComplete().applyScheduler().subscribe().addToCompositeDisposable(ignoreCompositeDisposable)
        }
        listDownloadMedia.clear()
        // Disposing drops pending callbacks, so no further downloadMedia call happens.
        compositeDisposable.dispose()
        currentMediaDownload = null
        downloadDstPath = ""
    }

    private fun downloadMedia() {
        if (listDownloadMedia.isNotEmpty()) {
            // Pops the head of the list; with three items there are three rounds, then the else
            // branch runs.
            val downloadFile = listDownloadMedia.removeAt(0)
            downloadRemoteFileUseCase.getPathMediaFile(downloadFile.name, Constants.DownloadMode.DOWNLOAD_MEDIA)
                .applyScheduler()
                .subscribe({ path ->
                    currentMediaDownload = downloadFile
                    // Stored before the request starts so that a cancel can delete the partial
                    // file.
                    downloadDstPath = path
                    downloadRemoteFileUseCase.request(downloadFile.path, path)
                        .applyScheduler()
                        .subscribe({
                            // Overall percent of bytes across all selected items: it.first is this
                            // file's percent. Example: 300 already done, file size 200 at 50%,
                            // total 1000 gives (300 + 100) * 100 / 1000 = 40. Integer math; with a
                            // total of zero (sizes not loaded) the percent counts files instead.
                            val percent = if (sizeAllMediaSelected > 0) ((totalMediaDownloaded + it.first * downloadFile.size / 100) * 100 / sizeAllMediaSelected)
                            else (countDownloadMediaSuccess * 100L + it.first) / sizeListDownload
                            updatePercentDownloadMedia?.invoke(percent.toFloat(), countDownloadMediaSuccess)
                        }, {
                            // A failure ends the chain, and the items left in the list are not
                            // tried.
                            downloadMediaFail?.invoke()
                            downloadCompleted?.onDownloadComplete(countDownloadMediaSuccess)
                            DebugLog.e("ERROR DOWNLOAD MEDIA ${it.message}")
                        }, {
                            // The full size is added here so that the next item's percent starts
                            // from this total.
                            countDownloadMediaSuccess++
                            totalMediaDownloaded += downloadFile.size
                            val file = File(path)
                            if (file.exists()) {
                                file.setLastModified(downloadFile.date.time)
                            }
                            scanMediaUseCase.request(path)
                                .applyScheduler()
                                .subscribe({
                                    downloadDstPath = ""
                                    // Recursing only after the scan succeeds keeps downloads
                                    // strictly sequential.
                                    downloadMedia()
                                }, {
                                    DebugLog.e(it.message ?: "")
                                    downloadDstPath = ""
                                    // countDownloadMediaSuccess already includes this item when
                                    // its file is deleted here.
                                    FileUtils.deleteFile(path)
                                    downloadMediaFail?.invoke()
                                    downloadCompleted?.onDownloadComplete(countDownloadMediaSuccess)
                                }).addToCompositeDisposable(compositeDisposable)
                        }).addToCompositeDisposable(compositeDisposable)
                }, {
                    DebugLog.e(it.message ?: "")
                    downloadMediaFail?.invoke()
                    downloadCompleted?.onDownloadComplete(countDownloadMediaSuccess)
                }).addToCompositeDisposable(compositeDisposable)
        } else {
            // Also reached on the first call when the input is empty, which reports completion
            // with 0.
            downloadMediaCompleted?.invoke()
            downloadCompleted?.onDownloadComplete(countDownloadMediaSuccess)
        }
    }

    /**
     * Receives the number of items that finished downloading, on success, failure or cancel.
     */
    interface DownloadFinishListener {
        fun onDownloadComplete(successFile: Int)
    }
}
