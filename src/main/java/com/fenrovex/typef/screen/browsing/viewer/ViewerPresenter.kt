/*
 * Shows a pager of photos and videos from local storage or from a connected camera device, and
 * drives the viewer's print, edit, share, download and delete buttons for whichever page is
 * current. loadMedia fills mediaFiles once and subscribes to SD-card removal and to finished
 * background downloads. Page changes then update currentImagePosition, and every click handler
 * reads it to pick the media it acts on. Remote work shares the StackDownload queue: a foreground
 * download or remote playback pauses it, and resumeDownloadThumbnailAfterDownloadMediaFile
 * restarts it. Remote video loading is watched by the loadChecker runnable, which polls until the
 * player is prepared and retries once on timeout.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.content.ContentUris
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.fenrovex.typef.Constants
import com.fenrovex.typef.Constants.DownloadMode
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.common.utils.StackDownload.DownloadType
import com.fenrovex.typef.common.utils.StackDownload.IStackDownloadRelated
import com.fenrovex.typef.common.utils.StackDownload.ItemKey
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase
import com.fenrovex.typef.repositories.entities.getStringError
import com.fenrovex.typef.repositories.location.usecase.GetLatLonMediaUseCase
import com.fenrovex.typef.repositories.location.usecase.GetLocationOfImageUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.media.usecase.CancelDownloadRemoteFileUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteLocalMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GainFocusAudioUseCase
import com.fenrovex.typef.repositories.media.usecase.GetDurationVideoUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.GetWidthHeightVideoUseCase
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase
import com.fenrovex.typef.repositories.media.usecase.ScanMediaUseCase
import com.fenrovex.typef.repositories.printer.usecase.CheckMiniPrinterInstalledUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode.CAMERA_DEVICE
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode.LOCAL_STORAGE
import com.fenrovex.typef.screen.browsing.GalleryPresenter
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.home.HomePresenter
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.permission.Permission
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Implements Interactor, so item binding reaches onBindMediaData, and IStackDownloadRelated, whose
 * stackDownload and stackDownloadMedia it overrides. Several results are passed to handler classes
 * that receive this presenter and call its internal members back.
 */
class ViewerPresenter @Inject constructor(
    private val deleteLocalMediaUC: DeleteLocalMediaUseCase,
    private val checkMiniPrinterInstalledUC: CheckMiniPrinterInstalledUseCase,
    internal val getLocationOfImageUseCase: GetLocationOfImageUseCase,
    private val checkNetworkConnectorUseCase: CheckNetworkConnectorUseCase,
    private val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase,
    private val scanMediaUseCase: ScanMediaUseCase,
    override val stackDownload: StackDownload,
    private val downloadRemoteFileUseCase: DownloadRemoteFileUseCase,
    private val cancelDownloadRemoteFileUseCase: CancelDownloadRemoteFileUseCase,
    internal val getLatLonUC: GetLatLonMediaUseCase,
    private val cacheRemoteOriginFileUseCase: CacheRemoteOriginFileUseCase,
    private val saveImageCaptureUseCase: SaveImageCaptureUseCase,
    private val getVideoDurationUC: GetDurationVideoUseCase,
    private val removeInsertSDCardListenerUseCase: RemoveInsertSDCardListenerUseCase,
    private val getMediaFilesInCameraDeviceUseCase: GetMediaFilesInCameraDeviceUseCase,
    private val gainFocusAudioUseCase: GainFocusAudioUseCase,
    private val cameraDeviceManager: CameraDevicesManager,
    private val getWidthHeightVideoUseCase: GetWidthHeightVideoUseCase
) : ViewerContract.Presenter(), Interactor, IStackDownloadRelated {
    // Media shown in the viewer
    val mediaFiles = ArrayList<MediaModel>()
    /**
     * Set in loadMedia to true when at least one item is local, so a mixed list counts as local
     * here. isMediaRemote is just its negation and gates the SD-card checks.
     */
    var isMediaLocal = false
    private val isMediaRemote: Boolean get() = !isMediaLocal

    /**
     * Holds only the foreground download started by downloadFileMedia, so cancelDownloadMedia can
     * dispose it on its own without touching the other subscriptions.
     */
    private var downloadMediaDisposable: Disposable? = null
    /**
     * Last video passed to clickPlayedVideo. retryVideoDeviceRemote replays it, and updateData
     * compares its path.
     */
    private var currentVideoModel: VideoModel? = null
    /**
     * Index into mediaFiles of the page on screen. Code that inserts items at index 0 raises it by
     * the number inserted, so it still points at the same media.
     */
    private var currentImagePosition = 0
    /**
     * One key object reused for every origin download. onCurrentImageDisplayed overwrites its key
     * with the current media path on each page change.
     */
    private val currentItemKey = ItemKey()
    /**
     * Written only by loadMedia. It decides whether edited files and captured frames are inserted
     * into the list.
     */
    var viewMode: Int = ViewerContract.ViewMode.VIEW_ALL
        private set
    /**
     * Cleared on SD-card removal, by clearStackDownload and by onDestroy. Nothing else in this
     * presenter modifies it.
     */
    override var stackDownloadMedia: ArrayList<Triple<DownloadType, ItemKey, MediaModel>> = arrayListOf()

    /**
     * Built in init, so it is non-null after construction, which the !! uses further down rely on.
     */
    private var loadChecker: Runnable? = null
    /**
     * Wall-clock time in milliseconds when the current remote playback attempt began. Each
     * loadChecker run measures elapsed time from it.
     */
    private var timeStartLoading = 0L
    /**
     * Becomes true after one automatic retry. Only swipePausedVideo resets it, so a second timeout
     * on the same page gives up instead of retrying again.
     */
    private var wasRetry = false

    init {
        // Each run computes the elapsed time. Before a retry it reposts itself while the player is
        // unprepared and within TIME_OUT_PLAYBACK. Once past the timeout it stops reposting and
        // calls retryVideoDeviceRemote.
        loadChecker = Runnable {
            val loadTime = System.currentTimeMillis() - timeStartLoading
            if (!wasRetry) {
                // When the timeout is exceeded or the view reports the player is prepared, no
                // further poll is scheduled.
                if (loadTime > Constants.TIME_OUT_PLAYBACK || view?.videoIsPrepared() == true) {
                    //do nothing
                } else {
                    // The no-argument Handler binds to the calling thread's Looper, so polling
                    // continues on the thread that first posted the runnable.
                    Handler().postDelayed(loadChecker!!, Constants.TIME_CHECKER_PLAYBACK)
                }
                // Checked separately from the repost branch, so the timeout case both skips the
                // repost and triggers the single retry.
                if (loadTime > Constants.TIME_OUT_PLAYBACK) {
                    retryVideoDeviceRemote()
                }
            } else {
                // After a retry it polls again; past 15 seconds it releases the player and hides
                // loading.
                if (view?.videoIsPrepared() == true) {
                    //do nothing
                } else if (loadTime > Constants.TIME_OUT_PLAYBACK) {
                    // Gives up by releasing the player for currentImagePosition, which is the page
                    // on screen rather than any saved video position.
                    onVideoFinished(currentImagePosition)
                    view?.showLoading(false)
                } else {
                    Handler().postDelayed(loadChecker!!, Constants.TIME_CHECKER_PLAYBACK)
                }
            }
        }
    }

    /**
     * Sets wasRetry first, so the next loadChecker run takes the give-up branch instead of
     * retrying again.
     */
    private fun retryVideoDeviceRemote() {
        wasRetry = true
        Handler().removeCallbacks(loadChecker!!)
        //release video view
        onVideoFinished(currentImagePosition)
        view?.showLoading(false)
        //Recheck
        Handler().postDelayed({
            currentVideoModel?.run {
                clickPlayedVideo(currentImagePosition, this)
            }
        }, 500L)
    }

    /**
     * On the first call it copies files and seeks to position. Later calls, when mediaFiles is
     * already filled, only redisplay the existing list and ignore files and position. Each call
     * adds a fresh SD-card subscription and a fresh downloadMediaCompleted subscription.
     */
    override fun loadMedia(
        files: List<MediaModel>,
        position: Int,
        viewMode: Int,
        fileEdited: ArrayList<MediaModel>,

        ) {
        this.viewMode = viewMode
        if (mediaFiles.isEmpty()) {
            mediaFiles.addAll(files)
            // Any single local item marks the whole list as local.
            isMediaLocal = this.mediaFiles.firstOrNull { it.local } != null
            view?.showMedia(this.mediaFiles)
            // Seeking happens only on first load, so returning to the screen keeps the page the
            // user was on.
            view?.seekToCurrentViewerPage(position, true)
        } else {
            view?.showMedia(this.mediaFiles)
        }

        // Removal events lead to onSDCardRemoved. Insertion events (isRemoved false) are ignored.
        removeInsertSDCardListenerUseCase.subscribeRemoveSDCard { isRemoved ->
            if (isRemoved) {
                onSDCardRemoved()
            }
        }.addToCompositeDisposable(disposables)

        // Queries the camera device only when the list is remote, catching a card that was already
        // missing before the subscription existed.
        checkStatusSDCard()

        // Edited files are prepended only for local lists outside VIEW_DATE mode. Example: at
        // position 3 with two edited files, the same media moves to index 5, so
        // currentImagePosition becomes 5.
        if (fileEdited.isNotEmpty() && isMediaLocal && viewMode != ViewerContract.ViewMode.VIEW_DATE) {
            mediaFiles.addAll(0, fileEdited)
            currentImagePosition += fileEdited.size
            view?.showMedia(this.mediaFiles)
            // Scroll to the newly exported media
            view?.updateViewAfterExportedMedia(currentImagePosition)
        }

        // The caller's list is emptied even when nothing was inserted, so the same edited files
        // are not added again on a later call.
        fileEdited.clear()
        // Refreshes the action buttons for the current page. getOrNull skips this when the
        // position is out of range.
        mediaFiles.getOrNull(currentImagePosition)?.run {
            checkBottomControllerState(this)
        }

        // Finished downloads are matched by path. If no item matches, index is -1, getOrNull
        // returns null and only showMedia runs.
        stackDownload.downloadMediaCompleted.subscribe { mediaDownloaded ->
            var index = mediaFiles.indexOfFirst { it.path == mediaDownloaded.path }
            mediaFiles.getOrNull(index)?.run {
                pathOrigin = mediaDownloaded.pathOrigin
                pathThumb = mediaDownloaded.pathThumb
                orientation = mediaDownloaded.orientation
                width = mediaDownloaded.width
                height = mediaDownloaded.height
                size = mediaDownloaded.size
                if (this is VideoModel && mediaDownloaded is VideoModel) {
                    duration = mediaDownloaded.duration
                }

                // Location lookup and cache-size refresh run only once an origin file exists, not
                // for a thumbnail-only update.
                if (pathOrigin.isNotEmpty()) {
                    getLocation(this)
                    refreshSizeOriginCacheFolder()
                }

                // Check current media index.
                if (!local && currentImagePosition == index) {
                    checkBottomControllerState(this)
                }
            }
            view?.showMedia(mediaFiles)
        }.addToCompositeDisposable(disposables)
        // Hands StackDownload a lambda that returns the live list, so it always sees current
        // additions and removals.
        stackDownload.getMedias = { mediaFiles }
    }

    /**
     * The result is ignored; errors are only logged.
     */
    private fun refreshSizeOriginCacheFolder() {
        cacheRemoteOriginFileUseCase.refreshSizeOriginCacheFolder().applyScheduler().subscribe({
        }, { error ->
            DebugLog.e(error.message ?: "")
        }).addToCompositeDisposable(disposables)
    }

    /**
     * Each button is disabled when its get*State check returns false. All five are rechecked
     * whenever the current media or its downloaded paths change.
     */
    private fun checkBottomControllerState(mediaModel: MediaModel) {
        view?.disableSeriousSendingToPrinter(!getPrintState(mediaModel))
        view?.disableSeriousEditing(!getEditState(mediaModel))
        view?.disableSeriousShare(!getShareState(mediaModel))
        view?.disableSeriousDownload(!getDownloadState(mediaModel))
        view?.disableSeriousDelete(!getDeleteState(mediaModel))
    }

    /**
     * The view enables or disables printing from the emitted installed flag.
     */
    override fun checkMiniPrinterInstallState() {
        checkMiniPrinterInstalledUC.request()
            .applyScheduler()
            .subscribe {
                view?.enableSendingToPrinter(it)
            }.addToCompositeDisposable(disposables)
    }

    // Videos can't be printed; images need a local file or a thumbnail
    private fun getPrintState(mediaModel: MediaModel): Boolean {
        return if (mediaModel is VideoModel) {
            false
        } else {
            mediaModel.local || mediaModel.pathThumb.isNotEmpty()
        }
    }

    private fun getDownloadState(mediaModel: MediaModel): Boolean {
        // Download is offered only for remote media whose thumbnail has already been fetched;
        // local media never qualify.
        return !mediaModel.local && mediaModel.pathThumb.isNotEmpty()
    }

    /**
     * Same rule as delete: local media, or remote media that already has a thumbnail.
     */
    private fun getShareState(mediaModel: MediaModel): Boolean {
        return mediaModel.local || mediaModel.pathThumb.isNotEmpty()
    }

    /**
     * Images follow the share rule. Videos also need a supported aspect ratio and a duration
     * within the edit limit. A local video's size is read from its file with blockingGet, which
     * blocks the calling thread, and a missing file gives false. A remote video uses the width and
     * height stored on its model.
     */
    private fun getEditState(mediaModel: MediaModel): Boolean {
        return if (mediaModel is VideoModel) {
            if (mediaModel.local || mediaModel.pathThumb.isNotEmpty()) {
                val videoSize = if (mediaModel.local) {
                    if (FileUtils.fileExist(mediaModel.path)) {
                        getWidthHeightVideoUseCase.getWidthHeightVideo(mediaModel.path)
                            .blockingGet().let(::isVideoEditSupport)
                    } else {
                        false
                    }
                } else {
                    Pair(mediaModel.width, mediaModel.height).let(::isVideoEditSupport)
                }
                // Both the size check and the duration check must pass.
                videoSize && isDurationVideoAvailableEdit(mediaModel)
            } else {
                false
            }
        } else {
            mediaModel.local || mediaModel.pathThumb.isNotEmpty()
        }
    }

    private fun getDeleteState(mediaModel: MediaModel): Boolean {
        return mediaModel.local || mediaModel.pathThumb.isNotEmpty()
    }

    /**
     * The callback given to the audio-focus request pauses the current video. The pager is
     * disabled during playback and re-enabled by clickPause, onVideoFinished or onVideoPlayError.
     */
    override fun clickPlayedVideo(position: Int, video: VideoModel) {
        gainFocusAudioUseCase.request {
            clickPause()
        }
        currentVideoModel = video
        view?.enableViewPager(false)
        if (video.local) {
            // The duration query's value is unused. Success starts local playback, and an error
            // pauses the page and re-enables the pager.
            getVideoDurationUC.getDurationVideoLocal(video.path)
                .subscribe({
                    view?.playVideoLocal(position, video)
                }, { error ->
                    onVideoPlayError(position)
                    DebugLog.e("Video error ${error.message}")
                }).addToCompositeDisposable(disposables)
        } else {
            // Remote playback first pauses the background download queue and binds to the Wi-Fi
            // route, then asks the view to play from the device.
            stackDownload.pauseDownload {
                cameraDeviceManager.bindToWIFIRoute()
                    .applyScheduler()
                    .subscribe({
                        view?.playVideoDeviceRemote(position, video)
                    }, {
                        onVideoPlayError(position)
                    }).addToCompositeDisposable(disposables)
            }
            // The spinner and polling start only when the view reports an unprepared player. With
            // no view attached, neither starts.
            if (view?.videoIsPrepared() == false) {
                view?.showLoading(true)
                timeStartLoading = System.currentTimeMillis()
                Handler().post(loadChecker!!)
            }
        }
    }

    /**
     * Shared error path for local and remote playback; it undoes the pager lock set in
     * clickPlayedVideo.
     */
    internal fun onVideoPlayError(position: Int) {
        view?.pauseVideo(position)
        view?.enableViewPager(true)
    }

    override fun releaseWIFIRoute() {
        cameraDeviceManager.releaseWIFIRoute()
    }

    /**
     * Pauses the current page, not a saved video position.
     */
    override fun clickPause() {
        view?.enableViewPager(true)
        view?.pauseVideo(currentImagePosition)
    }

    /**
     * Resets wasRetry so the video on the next page gets its own automatic retry.
     */
    override fun swipePausedVideo(toPos: Int) {
        view?.swipePausedVideo(currentImagePosition, toPos)
        wasRetry = false
    }

    override fun onVideoFinished(position: Int) {
        view?.enableViewPager(true)
        view?.onVideoFinished(position)
    }

    /**
     * Rescales the page being left, and only when the target page differs from it.
     */
    override fun rescaleImageWhenSwipe(swipeToPosition: Int) {
        if (currentImagePosition != swipeToPosition) {
            view?.rescaleImageWhenSwipe(currentImagePosition)
        }
    }

    /**
     * Moves the position without the button, download and location side effects of
     * onCurrentImageDisplayed.
     */
    fun setCurrentPagePosition(position: Int) {
        this.currentImagePosition = position
    }

    /**
     * Main page-change hook. It updates position, preview, buttons, the shared download key and
     * the location, and queues an origin download when needed.
     */
    override fun onCurrentImageDisplayed(position: Int) {
        currentImagePosition = position
        view?.seekToMediaPreview(position)
        mediaFiles.getOrNull(currentImagePosition)?.let { media ->
            checkBottomControllerState(media)
            currentItemKey.key = media.path
            // The selected path is recorded only while ViewerScreen.isSetMediaScroll is set.
            if (ViewerScreen.isSetMediaScroll) {
                ViewerScreen.pathMediaSelected = media.path
            }
            // Only remote images missing an origin file are queued. Videos are never fetched here.
            if (!media.local && media.pathOrigin.isEmpty() && media is ImageModel) {
                stackDownload.downloadOriginMedia(media, currentItemKey)
            }
            view?.showMediaInfoTabBar(media)
            getLocation(media)
        }
    }

    override fun clickDownloadMedia() {
        mediaFiles.getOrNull(currentImagePosition)?.let { media ->
            createPathFileAndDownload(media, DownloadMode.DOWNLOAD_MEDIA)
        }
    }

    /**
     * Local media print from path, and remote media print from a cached origin when there is one.
     * Otherwise the origin is cached first: destPath takes the second element's path from each
     * result, and printing starts on completion. On error nothing is printed and the error is
     * ignored.
     */
    override fun clickSendingImageToPrinter() {
        var destPath = ""
        mediaFiles.getOrNull(currentImagePosition)?.run {
            if (local) {
                sendImageToPrinter(this.path, true)
            } else {
                if (pathOrigin.isNotEmpty()) {
                    sendImageToPrinter(pathOrigin, false)
                } else {
                    view?.showLoading(true)
                    cacheRemoteOriginFileUseCase
                        .request(this.path)
                        .applyScheduler()
                        .doFinally {
                            // doFinally hides loading on success and on error alike.
                            view?.showLoading(false)
                        }
                        .subscribe({ result ->
                            destPath = result.second.path
                        }, {
                        }, {
                            sendImageToPrinter(destPath, false)
                        })
                        .addToCompositeDisposable(disposables)
                }
            }
        }
    }

    /**
     * Local files are shared directly. Remote files are downloaded first, and downloadFileMedia
     * shares them once the scan succeeds.
     */
    override fun clickShareMedia() {
        mediaFiles.getOrNull(currentImagePosition)?.run {
            if (local) {
                sharedMedia(path)
            } else {
                createPathFileAndDownload(this, DownloadMode.SHARE_MEDIA)
            }
        }
    }

    /**
     * Deletion runs only after the user confirms. A video is finished first. Remote deletion waits
     * until the view has stopped the video.
     */
    override fun clickDelete() {
        mediaFiles.getOrNull(currentImagePosition)?.let { media ->
            view?.showAskDeleteDialog(media) { confirm ->
                if (confirm) {
                    view?.showLoading(true)
                    if (media is VideoModel) {
                        onVideoFinished(currentImagePosition)
                    }
                    if (media.local) {
                        deleteMediaLocal(media)
                    } else {
                        view?.stopVideo(currentImagePosition) {
                            deleteMediaCameraDevice(media)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a content URI from media.id in the collection matching the media type. Loading is
     * hidden at once because the outcome is reported to DeleteMediaApi30Handler.
     */
    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.R)
    private fun deleteMediaApi30OrAbove(media: MediaModel) {
        // Videos are addressed under the video collection, images under the image collection.
        val uri = ContentUris.withAppendedId(
            if (media is VideoModel) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            media.id
        )
        view?.deleteMediaApi30OrAbove(uri, DeleteMediaApi30Handler(media, this))
        view?.showLoading(false)
    }

    @Suppress("DEPRECATION")
    private fun deleteMediaApi30Below(media: MediaModel) {
        // Deletes by file path. The list and view are updated only after the use case succeeds.
        deleteLocalMediaUC.request(media.path)
            .applyScheduler()
            .subscribe({
                // Update view
                if (media is VideoModel) {
                    // The index is looked up before remove, which would shift later items.
                    view?.deleteVideoPlaying(mediaFiles.indexOf(media))
                }
                mediaFiles.remove(media)
                view?.deleteMediaSuccess(media)
                view?.showMedia(mediaFiles)
                view?.showLoading(false)
                // Back to gallery screen
                if (mediaFiles.isEmpty()) {
                    view?.backToGalleryScreen()
                }
            }, { throwable ->
                DebugLog.e(throwable.message ?: "")
                // On failure loading is hidden before the error is shown.
                view?.showLoading(false)
                view?.showPopupError(throwable.getStringError())
            }).addToCompositeDisposable(disposables)
    }

    @Suppress("DEPRECATION")
    private fun deleteMediaLocal(media: MediaModel) {
        // Android 11 (API level 30) and above go through the URI-based path; older versions delete
        // by file path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            deleteMediaApi30OrAbove(media)
        } else {
            deleteMediaApi30Below(media)
        }
    }

    @Suppress("DEPRECATION")
    private fun deleteMediaCameraDevice(media: MediaModel) {
        // Besides the local list, a success also removes the item by path from the shared
        // GalleryPresenter.deviceMediaList and HomePresenter.oldMedias lists, and deletes its
        // cached thumbnail and origin files.
        deleteFileCameraDeviceUseCase.request(media.path)
            .applyScheduler()
            .subscribe({
                // Update view
                if (media is VideoModel) {
                    // Taken before removal, like the local path, so the view drops the player at
                    // the right index.
                    view?.deleteVideoPlaying(mediaFiles.indexOf(media))
                    onVideoFinished(currentImagePosition)
                }
                mediaFiles.remove(media)
                GalleryPresenter.deviceMediaList.find {
                    it.path == media.path
                }?.let { mediaModel ->
                    GalleryPresenter.deviceMediaList.remove(mediaModel)
                }
                view?.showMedia(mediaFiles)
                FileUtils.deleteFile(media.pathThumb)
                FileUtils.deleteFile(media.pathOrigin)
                HomePresenter.oldMedias.find {
                    it.path == media.path
                }?.let {
                    HomePresenter.oldMedias.remove(it)
                }
                view?.deleteMediaSuccess(media)
                if (mediaFiles.isEmpty()) {
                    view?.backToGalleryScreen()
                }
                view?.showLoading(false)
            }, {
                DebugLog.e(it.message ?: "")
                view?.showLoading(false)
                view?.showPopupError(it.getStringError())
            })
            .addToCompositeDisposable(disposables)
    }

    /**
     * Runs the network check, then GetLocationConnectionHandler, which yields a (path, location)
     * pair. The city is shown only if that path is still the current page, since the user may have
     * swiped meanwhile. Errors are ignored.
     */
    private fun getLocation(media: MediaModel) {
        checkNetworkConnectorUseCase.request()
            .flatMap(GetLocationConnectionHandler(media, this))
            .applyScheduler()
            .subscribe({ pair ->
                val path = pair.first
                val location = pair.second
                mediaFiles.getOrNull(currentImagePosition)?.run {
                    if (this.path == path) {
                        view?.showCity(location)
                    }
                }
            }, {

            }).addToCompositeDisposable(disposables)
    }

    private fun sharedMedia(mediaPath: String) {
        view?.shareMedia(mediaPath)
    }

    /**
     * Shows the progress dialog and downloads path into dstPath. On completion it copies the media
     * date as the file's modified time and scans the file, then shares or opens the editor
     * depending on downloadMode. The download queue resumes on a download error or when the scan
     * finishes.
     */
    internal fun downloadFileMedia(
        media: MediaModel,
        path: String,
        dstPath: String,
        downloadMode: DownloadMode
    ) {
        // Show dialog download
        view?.showDialogDownload(media is VideoModel, dstPath)
        // Download file
        downloadMediaDisposable =
            downloadRemoteFileUseCase.request(path, dstPath).applyScheduler().subscribe({
                // Update percent download
                val percent = it.first
                // The first element of each emitted pair is the progress percentage.
                view?.updatePercentDownload(percent.toFloat())
            }, { throwable ->
                // Logs, hides the dialog, reports the error and deletes the partial file.
                DownloadFileMediaErrorHandler(this, downloadMode, dstPath).invoke(throwable)
                resumeDownloadThumbnailAfterDownloadMediaFile()
            }, {
                // Update last modified time same as origin
                File(dstPath).setLastModified(media.date.time)
                // doFinally resumes the queue whether the scan succeeds or fails.
                scanMediaUseCase.request(dstPath).applyScheduler().doFinally {
                    resumeDownloadThumbnailAfterDownloadMediaFile()
                }.subscribe({
                    when (downloadMode) {
                        DownloadMode.SHARE_MEDIA -> {
                            view?.hideDialogDownload()
                            sharedMedia(dstPath)
                        }
                        DownloadMode.EDIT_MEDIA -> {
                            // A clone carries the downloaded path, so the model in mediaFiles
                            // keeps its remote path.
                            val mediaModel = media.clone().apply {
                                this.path = dstPath
                            }
                            moveToEditMedia(mediaModel)
                        }
                        else -> {
                        }
                    }
                }, { throwable ->
                    DebugLog.e(throwable.message ?: "")
                    handleDownloadError(downloadMode, throwable)
                }).addToCompositeDisposable(disposables)
                // Shown as soon as the download completes, before the scan and the share or edit
                // step finish.
                view?.showDialogDownloadSuccess(downloadMode)
            })
    }

    /**
     * Clears the shared DownloadRemoteFileUseCase.downloadingPath before the queue resumes.
     */
    private fun resumeDownloadThumbnailAfterDownloadMediaFile() {
        DownloadRemoteFileUseCase.downloadingPath = ""
        resumeDownloadThumbnail()
    }

    /**
     * Queues a thumbnail download for remote items that have none. A clone is queued so the queue
     * does not hold the bound model itself.
     */
    override fun onBindMediaData(itemKey: ItemKey, media: MediaModel) {
        if (!media.local && media.pathThumb.isEmpty()) {
            stackDownload.downloadThumbnailMedia(media.clone(), itemKey)
        }
    }

    /**
     * With isCancelDownload false it only hides the dialog. With true it disposes the foreground
     * download, asks the use case to cancel by the current page's path, and deletes the partial
     * file whether the cancel succeeds or fails.
     */
    override fun cancelDownloadMedia(isCancelDownload: Boolean, downloadDstPath: String) {
        if (isCancelDownload) {
            downloadMediaDisposable?.dispose()
            downloadMediaDisposable = null
            view?.hideDialogDownload(true)
            view?.showLoading(true)
            mediaFiles.getOrNull(currentImagePosition)?.let { model ->
                cancelDownloadRemoteFileUseCase.request(model.path)
                    .applyScheduler()
                    .subscribe({
                        FileUtils.deleteFile(downloadDstPath)
                        // The cancel-success strings are shown through the same error-dialog
                        // method used for download failures.
                        view?.showDialogDownloadError(
                            R.string.mediaViewerScreenCancelDownloadSuccessTitle,
                            R.string.mediaViewerScreenCancelDownloadSuccessMessage,
                            R.string.mediaViewerScreenCancelDownloadSuccessBottomButton
                        )
                        view?.showLoading(false)
                        // After cancel download media, continue download in stack.
                        if (!disposables.isDisposed) {
                            resumeDownloadThumbnailAfterDownloadMediaFile()
                        }
                    }, {
                        FileUtils.deleteFile(downloadDstPath)
                        view?.showLoading(false)
                        if (!disposables.isDisposed) {
                            resumeDownloadThumbnailAfterDownloadMediaFile()
                        }
                    })
            }
        } else {
            view?.hideDialogDownload()
        }
    }

    /**
     * Saves the frame as an image file. In supported modes it is prepended as a new local
     * ImageModel dated now, so currentImagePosition rises by one and the view gets the shifted
     * play position.
     */
    override fun onCaptured(bitmap: Bitmap) {
        saveImageCaptureUseCase.saveBitmapIntoImageFile(bitmap)
            .applyScheduler()
            .subscribe({ imageFilePath ->
                // Add to current image array
                if (shouldAddFrameCaptureToList()) {
                    mediaFiles.add(
                        0,
                        ImageModel(
                            path = imageFilePath,
                            date = Date(),
                            local = true
                        )
                    )
                    currentImagePosition += 1
                    view?.setPositionPlayVideo(currentImagePosition)
                    view?.showMedia(mediaFiles)
                }
            }, { throwable ->
                DebugLog.e(throwable.message ?: "")
                view?.showCaptureVideoImageFailed()
            }).addToCompositeDisposable(CompositeDisposable())
    }

    private fun shouldAddFrameCaptureToList(): Boolean {
        // Captured frames join the list only for local media in the all and date-present modes.
        val isLocalMedia = getCurrentDeviceMode() == LOCAL_STORAGE
        val isSupportedViewMode = viewMode == ViewerContract.ViewMode.VIEW_DATE_PRESENT || viewMode == ViewerContract.ViewMode.VIEW_ALL
        return isSupportedViewMode && isLocalMedia
    }

    /**
     * Public so code outside the presenter can restart the paused thumbnail queue.
     */
    fun resumeDownloadThumbnail() {
        stackDownload.resumeDownload()
    }

    // Check free storage before download media file.
    @Suppress("DEPRECATION")
    private fun createPathFileAndDownload(
        media: MediaModel,
        downloadMode: DownloadMode
    ) {
        // Checks free storage against media.size. If there is room, it pauses the queue and asks
        // for a destination path; the handlers continue the download. If there is not, only a
        // dialog is shown, and nothing is paused or started.
        if (StorageUtils.isStoreAvailableMediaFile(media.size)) {
            view?.showLoading(true)
            stackDownload.pauseDownload {
                downloadRemoteFileUseCase.getPathMediaFile(
                    fileName = media.name,
                    downloadMode = downloadMode
                ).applyScheduler().subscribe(
                    CreatePathFileDownloadHandler(this, media, downloadMode),
                    CreatePathFileErrorHandler(this)
                ).addToCompositeDisposable(disposables)
            }
        } else {
            view?.showDialogDownloadError(
                R.string.mediaViewerScreenCancelDownloadSuccessTitle,
                R.string.mediaViewerScreenCancelDownloadSuccessMessage,
                R.string.mediaViewerScreenCancelDownloadSuccessBottomButton
            )
        }
    }

    /**
     * Rechecks that the printer app is installed; SendImageToPrinterHandler decides what happens
     * next.
     */
    private fun sendImageToPrinter(path: String, isLocal: Boolean) {
        checkMiniPrinterInstalledUC.request()
            .applyScheduler()
            .subscribe(SendImageToPrinterHandler(path, this, isLocal))
            .addToCompositeDisposable(disposables)
    }

    /**
     * For share, edit and print the message comes from the error, read as three entries passed in
     * order. Download failures use fixed strings and appear only while the app is in the
     * foreground. Any other mode shows nothing.
     */
    internal fun handleDownloadError(
        downloadMode: DownloadMode,
        throwable: Throwable
    ) {
        val strError = throwable.getStringError()
        when (downloadMode) {
            DownloadMode.SHARE_MEDIA -> {
                view?.showDialogDownloadError(
                    strError[0],
                    strError[1],
                    strError[2]
                )
            }
            DownloadMode.DOWNLOAD_MEDIA -> {
                if (view != null) {
                    if (view?.isAppInForeground() == true) {
                        view?.showDialogDownloadError(
                            R.string.mediaViewerScreenDownloadPhotoFailTitle,
                            R.string.mediaViewerScreenDownloadPhotoFailMessage,
                            R.string.mediaViewerScreenDownloadPhotoFailBottomButton
                        )
                    }
                }
            }
            DownloadMode.EDIT_MEDIA -> {
                view?.showDialogDownloadError(
                    strError[0],
                    strError[1],
                    strError[2]
                )
            }
            DownloadMode.PRINT_MEDIA -> {
                view?.showDialogDownloadError(
                    strError[0],
                    strError[1],
                    strError[2]
                )
            }
            else -> {}
        }
    }

    /**
     * The denial notice appears once if any permission has preventAskAgain set.
     */
    override fun checkPermissionDenied(listPermission: List<Permission>) {
        listPermission.find { it.preventAskAgain }?.let {
            view?.showPermissionDenied()
        }
    }

    /**
     * Decided by the first item; an empty list counts as LOCAL_STORAGE. Example: for [remote,
     * local], isMediaLocal is true but this returns CAMERA_DEVICE.
     */
    private fun getCurrentDeviceMode(): MediaMode {
        val isMediaTypeLocalStorage = mediaFiles.firstOrNull()?.local ?: true
        return if (isMediaTypeLocalStorage) {
            LOCAL_STORAGE
        } else {
            CAMERA_DEVICE
        }
    }

    /**
     * Returns true for local lists, and for camera lists while in the foreground. A camera list in
     * the background goes back to home and returns false.
     */
    override fun onDeviceDisconnected(inForeground: Boolean): Boolean {
        when (getCurrentDeviceMode()) {
            LOCAL_STORAGE -> {
                //Do nothing
                return true
            }
            CAMERA_DEVICE -> {
                if (!inForeground) {
                    view?.backToHome()
                } else {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only camera-device lists leave the viewer; local lists are unaffected.
     */
    override fun onTryReconnectBLEAfterGoForeground() {
        when (getCurrentDeviceMode()) {
            LOCAL_STORAGE -> {
                //do nothing
            }
            CAMERA_DEVICE -> {
                view?.backToHome()
            }
        }
    }

    /**
     * Same rule as reconnecting: only camera-device lists go back to home.
     */
    override fun onUserConfirmDisconnect() {
        when (getCurrentDeviceMode()) {
            LOCAL_STORAGE -> {
                // Do nothing
            }
            CAMERA_DEVICE -> {
                view?.backToHome()
            }
        }
    }

    /**
     * Local media open the editor directly. Remote media are downloaded first, and
     * downloadFileMedia opens the editor after the scan.
     */
    override fun clickEditMedia() {
        mediaFiles.getOrNull(currentImagePosition)?.let { media ->
            if (media.local) {
                moveToEditMedia(media)
            } else {
                createPathFileAndDownload(media, DownloadMode.EDIT_MEDIA)
            }
        }
    }

    private fun moveToEditMedia(media: MediaModel) {
        if (media is VideoModel) {
            view?.moveToVideoEditingScreen(media)
        } else if (media is ImageModel) {
            view?.moveToPhotoEditScreen(media)
        }
    }

    /**
     * Only remote lists query the device. A reported status equal to "noCard" is treated as a
     * removal; errors are ignored.
     */
    override fun checkStatusSDCard() {
        if (isMediaRemote) {
            getMediaFilesInCameraDeviceUseCase.getStatusSDCard()
                .applyScheduler()
                .subscribe({
                    if (it == "noCard") {
                        onSDCardRemoved()
                    }
                }, {

                }).addToCompositeDisposable(disposables)
        }
    }

    /**
     * The view is notified and the video stopped for any list. Only remote lists also drop the
     * download queue and return to the gallery.
     */
    private fun onSDCardRemoved() {
        view?.removeSDCard()
        view?.stopCurrentVideo()
        if (isMediaRemote) {
            stackDownloadMedia.clear()
            view?.backToGalleryScreen()
        }
    }

    override fun clearStackDownload() {
        stackDownloadMedia.clear()
    }

    // At most 11 minutes (in milliseconds)
    private fun isDurationVideoAvailableEdit(videoModel: VideoModel) =
        videoModel.duration <= 660000L

    /**
     * Accepts only 9:16 and 16:9 videos, allowing a difference of one pixel after rounding.
     */
    private fun isVideoEditSupport(videoInfo: Pair<Int, Int>): Boolean {
        // A zero in either dimension rejects the video before any ratio arithmetic.
        if (videoInfo.first == 0 || videoInfo.second == 0) return false
        // Example: 1920x1080 has a width remainder of 0, so width is the base. 1920 × 9/16 = 1080
        // matches the height exactly and returns true.
        for (ratio in videoRatioSupport()) {
            if (
                if (widthIsTakenAsStandard(videoInfo)) {
                    kotlin.math.abs((videoInfo.first * ratio).roundToInt() - videoInfo.second) <= 1
                } else {
                    kotlin.math.abs((videoInfo.second * ratio).roundToInt() - videoInfo.first) <= 1
                }
            ) return true
        }
        return false
    }

    /**
     * The two orientations of one ratio, so portrait and landscape sizes can both match whichever
     * side is the base.
     */
    private fun videoRatioSupport(): Array<Float> = arrayOf(9f / 16f, 16f / 9f)

    /**
     * Depend on video size such as 160x90 or 90x160 to determine which size should take as Width.
     */
    private fun widthIsTakenAsStandard(actualSize: Pair<Int, Int>): Boolean {
        // Try to determine which one take as width
        val widthRemainder = actualSize.first % 10
        val heightRemainder = actualSize.second % 10
        return when {
            widthRemainder == 0 -> true
            heightRemainder == 0 -> false
            else -> abs(widthRemainder - 5) > abs(heightRemainder - 5)
        }
    }


    /**
     * Removes the item with this path, if any, and redisplays the list. currentImagePosition is
     * not adjusted. If the removed item is the last played video, the view finishes its playback
     * setup.
     */
    override fun updateData(path: String) {
        mediaFiles.find { it.path == path }?.run {
            mediaFiles.remove(this)
            view?.showMedia(mediaFiles)
            if (path == currentVideoModel?.path) {
                view?.setupFinishedVideo()
            }
        }
    }

    /**
     * Only the download stack is cleared here.
     */
    override fun onDestroy() {
        clearStackDownload()
    }
}
