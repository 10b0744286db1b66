/*
 * Presents a date-grouped gallery that holds either local files or camera-device media, and runs a
 * selection mode for downloading and deleting several items at once. loadMedia fills data, listens
 * for SD card removal and for finished background downloads, and hands data to StackDownload
 * through getMedias. isSelectedMediaMode and listMediaSelected are shared state.
 * onClickSelectButton toggles the mode, onClickedItemCalendar fills the list, multiDownloadMedia
 * and multiDeleteMedia consume it, and resetModeSelected returns to plain browsing. The first
 * item's local flag decides the device mode that the disconnect handlers act on.
 */
package com.fenrovex.typef.screen.browsing.date

import androidx.annotation.VisibleForTesting
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract
import com.fenrovex.typef.screen.browsing.GalleryPresenter
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.home.HomePresenter
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable

import javax.inject.Inject

/**
 * Implements Interactor for item binding callbacks, and IStackDownloadRelated so the shared
 * StackDownload can reach stackDownloadMedia.
 */
class GalleryDatePresenter @Inject constructor(
    override val stackDownload: StackDownload,
    private val removeInsertSDCardListenerUseCase: RemoveInsertSDCardListenerUseCase,
    internal val multiDownloadMediaUseCase: MultiDownloadMediaUseCase,
    private val multiDeleteMediaUseCase: MultiDeleteMediaUseCase
): GalleryDateContract.Presenter(), Interactor, StackDownload.IStackDownloadRelated {

    /**
     * Set by onClickSelectButton and forced back to false by resetModeSelected. While true, item
     * clicks select items instead of opening the viewer.
     */
    private var isSelectedMediaMode = false

    /**
     * Gallery contents in display order. Positions coming from the view index into this list, and
     * deletions, refreshGallery and updateData change it in place.
     */
    @VisibleForTesting
    internal val data = ArrayList<MediaModel>()

    /**
     * Items picked in selection mode, matched by path and capped at MAX_SELECTED_MEDIA.
     */
    @VisibleForTesting
    internal var listMediaSelected= ArrayList<MediaModel>()

    /**
     * Pending download entries for StackDownload. Cleared on screen close, on destroy, and when
     * the SD card is removed from a device-backed gallery.
     */
    override var stackDownloadMedia = ArrayList<Triple<StackDownload.DownloadType, StackDownload.ItemKey, MediaModel>>()

    companion object {
        // With ten items selected, a click on an unselected item adds nothing.
        private const val MAX_SELECTED_MEDIA = 10
    }

    override fun loadMedia(files: List<MediaModel>, pathFolderThumb: String) {
        removeInsertSDCardListenerUseCase.subscribeRemoveSDCard {
            if (it) {
                view?.removeSDCard()
                // Only a device-backed gallery (first item not local) drops its queue and leaves
                // the screen; a local gallery stays open.
                if (data.firstOrNull()?.local == false) {
                    stackDownloadMedia.clear()
                    view?.backToPreviousScreen()
                }
            }
        }.addToCompositeDisposable(disposables)
        // filter deleted media if locals
        if (data.isEmpty()) {
            // Device items are always kept, local items only if their file still exists, so three
            // local files with one deleted give two items. This runs only while data is empty, so
            // a repeat load keeps the current list.
            val dataFilter = arrayListOf<MediaModel>()
            files.forEach {
                if (if (it.local) FileUtils.fileExist(it.path) else true) {
                    dataFilter.add(it)
                }
            }
            data.clear()
            data.addAll(dataFilter)
        }

        // Only this first show passes true; every later redraw passes false.
        view?.showMediaByDate(data, true)
        // When a background download finishes, the item with the same path gets the downloaded
        // thumbnail and origin paths, orientation, size and dimensions. A video item also gets the
        // duration if the result is a video too. The list is redrawn even when no path matches.
        stackDownload.downloadMediaCompleted.subscribe {
            data.firstOrNull { mediaItem ->
                mediaItem.path == it.path
            }?.also { mediaModel ->
                mediaModel.pathThumb = it.pathThumb
                mediaModel.pathOrigin = it.pathOrigin
                mediaModel.orientation = it.orientation
                mediaModel.size = it.size
                mediaModel.width = it.width
                mediaModel.height = it.height
            }?.let { mediaItem ->
                if (mediaItem is VideoModel && it is VideoModel) {
                    mediaItem.duration = it.duration
                }
            }
            view?.showMediaByDate(data, false)
        }.addToCompositeDisposable(disposables)

        // StackDownload reads the live list through this lambda, so it sees later removals.
        stackDownload.getMedias = {
            data
        }
        // Shows the select button for a device gallery only.
        showButtonSelected()
    }

    private fun getCurrentDeviceMode(): GalleryContract.MediaMode {
        // With empty data, firstOrNull is null, null != false is true, and the mode is
        // LOCAL_STORAGE.
        return if (data.firstOrNull()?.local != false) {
            // An empty gallery counts as local storage
            GalleryContract.MediaMode.LOCAL_STORAGE
        } else {
            GalleryContract.MediaMode.CAMERA_DEVICE
        }
    }

    /**
     * Linear scan by path: the third item's path gives 2, an unknown path gives -1.
     */
    override fun getMediaPositionFromViewerScreen(mediaPath: String): Int {
        var index = 0
        data.forEach {
            if (mediaPath == it.path) {
                return index
            }
            index++
        }
        return -1
    }

    override fun onClickedItemCalendar(position: Int) {
        // Position must be a valid index into data.
        if (isSelectedMediaMode) {
            val mediaItem = data[position]
            val mediaSelected = listMediaSelected.firstOrNull {
                mediaItem.path == it.path
            }
            if (mediaSelected == null) {
                // An item is added only below the cap and only if its thumbnail path is set, so
                // items whose thumbnail has not arrived cannot be chosen. Deselecting always
                // works.
                if (listMediaSelected.size != MAX_SELECTED_MEDIA && mediaItem.pathThumb.isNotEmpty()) {
                    listMediaSelected.add(mediaItem)
                }
            } else {
                listMediaSelected.remove(mediaSelected)
            }
            // The control buttons stay enabled while at least one item is selected.
            view?.enableControlViewButton(listMediaSelected.size > 0)
        } else {
            view?.openMediaViewerScreen(data, position)
        }
    }

    override fun onBindMediaData(itemKey: StackDownload.ItemKey, media: MediaModel) {
        // Only device items without a thumbnail start a download; local items and items that
        // already have one are skipped.
        if (!media.local && media.pathThumb.isEmpty()) {
            stackDownload.downloadThumbnailMedia(media.clone(), itemKey)
        }
    }

    override fun onScreenClosed() {
        // Selection is reset before the pending queue is dropped.
        if (isSelectedMediaMode) {
            resetModeSelected()
        }
        stackDownloadMedia.clear()
    }

    override fun refreshGallery(mediaList: ArrayList<MediaModel>) {
        // Replaces the contents without redrawing the view.
        data.clear()
        data.addAll(mediaList)
    }

    /**
     * Resets the selected state. With camera device data and the app in background
     * it goes back to home screen and returns false.
     */
    override fun onDeviceDisconnected(inForeground: Boolean): Boolean {
        // Open dialogs are hidden before the selection is reset.
        if (isSelectedMediaMode) {
            view?.hideDownloadDialog()
            view?.hideDeleteDialog()
            resetModeSelected()
        }
        // A local gallery returns true whether or not the app is in the foreground.
        return when (getCurrentDeviceMode()) {
            GalleryContract.MediaMode.CAMERA_DEVICE -> {
                if (!inForeground) {
                    view?.backToHome()
                    false
                } else {
                    true
                }
            }
            GalleryContract.MediaMode.LOCAL_STORAGE -> {
                true
            }
        }
    }

    /**
     * Back to home screen when the gallery contains camera device data
     */
    override fun onTryReconnectBLEAfterGoForeground() {
        // A local gallery stays on this screen.
        when (getCurrentDeviceMode()) {
            GalleryContract.MediaMode.CAMERA_DEVICE -> {
                view?.backToHome()
            }
            else -> {}
        }
    }

    override fun onUserConfirmDisconnect() {
        // Back to home screen when use confirm disconnect if contains camera device data in Gallery
        when (getCurrentDeviceMode()) {
            GalleryContract.MediaMode.CAMERA_DEVICE -> {
                view?.backToHome()
            }
            else -> {}
        }
    }

    override fun onClickSelectButton() {
        if (isSelectedMediaMode) {
            listMediaSelected.clear()
            // Leaving the mode clears every item's flag and redraws. Entering only switches the
            // view into selection mode.
            data.forEach { item ->
                item.isSelectImage = false
            }
            view?.showMediaByDate(data, false)
            view?.cancelSelectedImageMode()
            view?.enableControlViewButton(false)
        } else {
            view?.showSelectedImageMode()
        }
        // The flag flips last, so both branches above see the old value.
        isSelectedMediaMode = !isSelectedMediaMode
    }

    override fun multiDownloadMedia() {
        // An empty selection does nothing.
        if (listMediaSelected.size > 0) {
            view?.showDownloadDialog(listMediaSelected.size)
            // The background queue is paused first. All callbacks are registered inside the pause
            // callback before the download starts, so completion, failure and a successful cancel
            // each resume the queue.
            stackDownload.pauseDownload {

                multiDownloadMediaUseCase.setDownloadMediaCompleted {
                    // Completion reports 100% with count and total both equal to the selection
                    // size.
                    view?.updatePercentDownload(100f,
                        listMediaSelected.size,
                        listMediaSelected.size
                    )
                    stackDownload.resumeDownload()
                    view?.showDialogDownloadSuccess()
                }
                multiDownloadMediaUseCase.setUpdatePercentDownloadMedia { percent, count ->
                    view?.updatePercentDownload(percent, count, listMediaSelected.size)
                }
                multiDownloadMediaUseCase.setDownloadMediaFail {
                    view?.hideDownloadDialog()
                    // The error dialog is skipped only when the view reports the app in the
                    // background; with no view attached, the comparison with false still shows it.
                    if (view?.isAppInForeground() != false){
                        view?.showDialogDownloadError(
                            R.string.galleryScreenMultiDownloadMediaFailTitle,
                            R.string.galleryScreenMultiDownloadMediaFailMessage,
                            R.string.galleryScreenMultiDownloadMediaFailBottomButton
                        )
                    }
                    stackDownload.resumeDownload()
                    // After a failure, the queue is resumed and the use case is told to cancel.
                    multiDownloadMediaUseCase.cancelDownload()
                }
                multiDownloadMediaUseCase.setCancelDownloadMediaSuccess {
                    stackDownload.resumeDownload()
                }
                multiDownloadMediaUseCase.downloadMultiMedia(listMediaSelected).addToCompositeDisposable(disposables)
            }
        }
    }

    override fun multiDeleteMedia() {
        view?.showAskDeleteDialog {
            if (it) {
                // The progress dialog appears after confirmation even with an empty selection, but
                // deletion starts only when something is selected.
                view?.showDeleteDialog(listMediaSelected.size)
                if (listMediaSelected.size > 0) {
                    multiDeleteMediaUseCase.deleteMultiMedia(listMediaSelected)
                    multiDeleteMediaUseCase.setDeleteMediaCompleted {
                        view?.hideDeleteDialog()
                        listMediaSelected.clear()
                        view?.enableControlViewButton(listMediaSelected.size > 0)
                        view?.deleteMultiMediaSuccess()
                        // If deleting emptied the gallery while still in selection mode, the mode
                        // is reset and the screen closed.
                        if (data.size == 0 && isSelectedMediaMode) {
                            resetModeSelected()
                            view?.backToPreviousScreen()
                        }
                        showButtonSelected()
                    }
                    multiDeleteMediaUseCase.setDeleteMediaError {
                        view?.hideDeleteDialog()
                        view?.showPopupDeleteError(it)
                        view?.enableControlViewButton(listMediaSelected.size > 0)
                        // Reports how many items are still selected, which means they were not
                        // deleted.
                        view?.deleteMultiMediaError(listMediaSelected.size)
                    }
                    multiDeleteMediaUseCase.setUpdateCountDeleteMedia { _, media ->
                        listMediaSelected.remove(media)
                        val item = data.first { it.path == media.path }
                        data.remove(item)
                        // Removes the item from the shared device list and Home's list, and
                        // deletes the thumbnail file, so other screens drop it too.
                        GalleryPresenter.deviceMediaList.firstOrNull { it.path == media.path }?.let {
                            GalleryPresenter.deviceMediaList.remove(it)
                        }
                        FileUtils.deleteFile(media.pathThumb)
                        HomePresenter.oldMedias.firstOrNull { it.path == media.path }?.let {
                            HomePresenter.oldMedias.remove(it)
                        }
                        view?.showMediaByDate(data, false)
                    }
                }
            }
        }
    }

    override fun cancelDownloadMedia(isCancelDownload: Boolean) {
        view?.hideDownloadDialog()
        // true cancels the download and shows the cancel dialog but keeps selection mode. false
        // leaves selection mode entirely, and resetModeSelected also calls cancelDownload.
        if (isCancelDownload) {
            multiDownloadMediaUseCase.cancelDownload()
            view?.showDialogDownloadError(
                R.string.galleryScreenMultiDownloadMediaCancelTitle,
                R.string.galleryScreenMultiDownloadMediaCancelMessage,
                R.string.galleryScreenMultiDownloadMediaCancelBottomButton
            )
        } else {
            resetModeSelected()
        }
    }

    private fun cancelDeleteMedia() {
        view?.hideDeleteDialog()
        multiDeleteMediaUseCase.cancelDelete()
    }

    @VisibleForTesting
    internal fun resetModeSelected(){
        // Cancels both a pending download and a pending delete, clears every item's flag, then
        // switches the view out of selection mode and hides the download dialog.
        listMediaSelected.clear()
        multiDownloadMediaUseCase.cancelDownload()
        data.forEach { item ->
            item.isSelectImage = false
        }
        view?.showMediaByDate(data, false)
        cancelDeleteMedia()
        isSelectedMediaMode = false
        view?.cancelSelectedImageMode()
        view?.enableControlViewButton(false)
        view?.hideDownloadDialog()
    }

    override fun onClickBack() {
        // In selection mode, back does nothing while a dialog is showing and otherwise exits the
        // mode, not the screen.
        if (isSelectedMediaMode) {
            if (view?.isDialogShowing()==false){
                resetModeSelected()
            }
        } else {
            view?.backToPreviousScreen()
        }
    }

    @VisibleForTesting
    internal fun showButtonSelected() {
        // Local galleries never call showSelectMedia. A device gallery with items calls it with
        // true; an empty gallery has no first item, so no call is made.
        if (data.firstOrNull()?.local == false) {
            view?.showSelectMedia(data.size > 0)
        }
    }

    override fun clearStackDownload() {
        stackDownloadMedia.clear()
    }

    override fun onRemoveSDCard() {
        resetModeSelected()
    }

    override fun isSelectedMediaMode(): Boolean {
        return isSelectedMediaMode
    }

    override fun updateData(path: String) {
        // Removes the first item with this path and redraws. An unknown path changes nothing.
        data.find { it.path == path }?.let {
            data.remove(it)
            view?.showMediaByDate(data, false)
        }
    }

    override fun onDestroy() {
        // Base cleanup runs before the download queue is cleared.
        super.onDestroy()
        clearStackDownload()
    }
}
