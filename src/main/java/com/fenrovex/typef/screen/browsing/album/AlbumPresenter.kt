/*
 * Backs the album screen: it groups a flat list of media into day sections for display, tracks a
 * multi-selection of up to ten items, and runs bulk download and bulk delete on that selection.
 * The list `data` and the sectioned list `mediaWithSection` hold the same MediaModel objects, so a
 * change to an item in one shows in the other on the next redraw. Thumbnails arriving from
 * StackDownload are matched by path and merged into those items. Every bulk operation pauses or
 * cancels work through the two use cases, and resetModeSelected is the common way back to a clean,
 * non-selecting state.
 */
package com.fenrovex.typef.screen.browsing.album

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.home.HomePresenter
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class AlbumPresenter @Inject constructor(
    override val stackDownload: StackDownload,
    private val multiDownloadMediaUseCase: MultiDownloadMediaUseCase,
    private val multiDeleteMediaUseCase: MultiDeleteMediaUseCase
) : AlbumContract.Presenter(), Interactor, StackDownload.IStackDownloadRelated {

    companion object {
        /**
         * Upper bound on the selection; clickMediaItem stops adding at this size, so the list
         * never grows beyond it.
         */
        private const val MAX_SELECTED_MEDIA = 10
    }

    /**
     * True while the user is picking items; it decides whether a tap toggles selection or opens
     * the viewer.
     */
    private var selectedMediaMode = false
    private val data = arrayListOf<MediaModel>()
    private var lastMediaMode = GalleryContract.MediaMode.CAMERA_DEVICE
    /**
     * Mixed list of SectionModel headers and MediaModel items, in display order; its indexes are
     * adapter positions, not indexes into data.
     */
    private val mediaWithSection = arrayListOf<Any>()

    // Lưu danh sách media được chọn (tối đa bằng MAX_SELECTED_MEDIA)
    internal val listMediaSelected = arrayListOf<MediaModel>()

    /**
     * Only cleared by this class (on SD card removal and clearStackDownload).
     */
    override var stackDownloadMedia = arrayListOf<Triple<StackDownload.DownloadType, StackDownload.ItemKey, MediaModel>>()

    override fun loadMedia(files: List<MediaModel>, mediaMode: GalleryContract.MediaMode) {
        // Compared against the previous mode, so the view can tell a mode switch from a plain
        // refresh.
        val isChangeMediaMode = lastMediaMode !== mediaMode
        lastMediaMode = mediaMode
        data.clear()
        data.addAll(files)
        mediaWithSection.clear()
        mediaWithSection.addAll(
            createListMediaWithSection(files)
        )
        view?.showAlbum(mediaWithSection, isChangeMediaMode)

        // Each completed download is matched to an entry of data by path, and its fields are
        // copied onto that entry; because mediaWithSection holds the same objects, redrawing it
        // shows the new thumbnail without rebuilding sections.
        stackDownload.downloadMediaCompleted
            .subscribe {
                val mediaModel = data.firstOrNull { item -> item.path == it.path }
                mediaModel?.apply {
                    copyMediaInfo(it, this)
                }
                view?.showAlbum(mediaWithSection, false)
            }.addToCompositeDisposable(disposables)

        // Gives StackDownload a live view of the current list rather than a snapshot, so later
        // removals are seen by it.
        stackDownload.getMedias = {
            data
        }
    }

    private fun copyMediaInfo(srcMedia: MediaModel, desMedia: MediaModel) {
        desMedia.pathThumb = srcMedia.pathThumb
        desMedia.pathOrigin = srcMedia.pathOrigin
        desMedia.orientation = srcMedia.orientation
        desMedia.size = srcMedia.size
        desMedia.width = srcMedia.width
        desMedia.height = srcMedia.height
        // Duration is copied only when both sides are videos; other pairings keep the
        // destination's duration.
        if (desMedia is VideoModel && srcMedia is VideoModel) {
            desMedia.duration = srcMedia.duration
        }
    }

    /**
     * Groups by calendar day using a "yyyy-MM-dd" key in a map that keeps insertion order, so
     * sections appear in the order each day is first met in files; the input order is not
     * re-sorted here. For files A, B on one day and C on another, the result is [header1, A, B,
     * header2, C].
     */
    private fun createListMediaWithSection(files: List<MediaModel>): List<Any> {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val sdfHeader = SimpleDateFormat("MMM dd, EEEE", Locale.ENGLISH)
        val sdfHeaderNextYear = SimpleDateFormat("MMM dd yyyy, EEEE", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        // Despite its name this holds the current year, used to choose the header format.
        val today = calendar.get(Calendar.YEAR)
        val mediaMap = mutableMapOf<String, MutableList<MediaModel>>()
        files.forEach {
            mediaMap.getOrPut(sdf.format(it.date)) {
                mutableListOf()
            }.add(it)
        }
        val results = mutableListOf<Any>()
        mediaMap.forEach { (key, value) ->
            calendar.time = value.first().date
            // The header drops the year when the day falls in the current year and includes it
            // otherwise; the first item's date stands for the whole group.
            val sectionModel = if (calendar.get(Calendar.YEAR) == today) {
                SectionModel(sdfHeader.format(value.first().date))
            } else {
                SectionModel(sdfHeaderNextYear.format(value.first().date))
            }
            results.add(sectionModel)
            results.addAll(value)
        }
        return results
    }

    /**
     * Returns an index into mediaWithSection, counting headers, or -1 when no item has that path.
     * In the [header1, A, B, header2, C] example, C is at 4 here but at 2 in data.
     */
    override fun getMediaPositionFromViewerScreen(mediaPath: String): Int {
        return mediaWithSection.indexOfFirst {
            (it is MediaModel && mediaPath == it.path)
        }
    }

    override fun clickMediaItem(position: Int, media: MediaModel) {
        // In selection mode a tap toggles by path: a selected item is removed, while an unselected
        // one is added only if fewer than ten are chosen and its thumbnail path is known.
        if (selectedMediaMode) {
            val item = listMediaSelected.firstOrNull { it.path == media.path }
            item?.let {
                listMediaSelected.remove(it)
            } ?: when {
                listMediaSelected.size != MAX_SELECTED_MEDIA -> {
                    if (media.pathThumb.isNotEmpty()) {
                        listMediaSelected.add(media)
                    } else false
                }
                else -> false
            }
            view?.enableControlViewButton(listMediaSelected.size > 0)

        } else {
            // The viewer receives data, so the index is looked up in data rather than taken from
            // the adapter position; it is -1 if the path is missing.
            val index = data.indexOfFirst {
                it.path == media.path
            }
            view?.openMediaViewerScreen(index, data)
        }
    }

    override fun onBindMediaData(itemKey: StackDownload.ItemKey, media: MediaModel) {
        // Only download thumbnail on CAMERA_DEVICE mode
        if (lastMediaMode == GalleryContract.MediaMode.CAMERA_DEVICE) {
            // A clone is queued, so the download works on a copy; the result comes back through
            // downloadMediaCompleted and is merged by path in loadMedia.
            if (!media.local && media.pathThumb.isEmpty()) {
                // Download thumbnail stage
                stackDownload.downloadThumbnailMedia(media.clone(), itemKey)
            }
        }
    }

    override fun onScreenClosed() {
        resetModeSelected()
    }

    override fun onRemoveSDCard() {
        stackDownloadMedia.clear()
        resetModeSelected()
    }

    override fun showSelectedImageMode() {
        listMediaSelected.clear()
        selectedMediaMode = true
    }

    override fun cancelSelectedImageMode() {
        listMediaSelected.clear()
        // Clears the per-item selection flag before redrawing, so no item stays marked after
        // leaving the mode.
        data.forEach {
            it.isSelectImage = false
        }
        view?.showAlbum(mediaWithSection, false)
        selectedMediaMode = false
        view?.enableControlViewButton(false)
    }

    override fun multiDownloadMedia(downloadFinishListener: MultiDownloadMediaUseCase.DownloadFinishListener?) {
        // With an empty selection, nothing is shown or started.
        if (listMediaSelected.size > 0) {
            view?.showDownloadDialog(listMediaSelected.size.toString())
            // Background thumbnail downloads are paused first; the callbacks are wired and the
            // bulk download begins only once the pause has taken effect. Each ending path (done,
            // failed, cancel confirmed) resumes the queue.
            stackDownload.pauseDownload {
                multiDownloadMediaUseCase.setDownloadCompleted(downloadFinishListener)
                multiDownloadMediaUseCase.setDownloadMediaCompleted {
                    // Reports 100% with the selection size as both done and total.
                    view?.updatePercentDownload(100f, listMediaSelected.size, listMediaSelected.size)
                    stackDownload.resumeDownload()
                    view?.showDialogDownloadSuccess()
                }
                multiDownloadMediaUseCase.setUpdatePercentDownloadMedia { percentage, totalMediaDownloaded ->
                    view?.updatePercentDownload(percentage, totalMediaDownloaded, listMediaSelected.size)
                }
                multiDownloadMediaUseCase.setDownloadMediaFail {
                    view?.hideDownloadDialog()
                    // The error dialog is shown only while the app is in the foreground; the queue
                    // is resumed and the bulk download cancelled either way.
                    if (view?.isAppInForeground() == true) {
                        view?.showDialogDownloadError(
                            R.string.galleryScreenMultiDownloadMediaFailTitle,
                            R.string.galleryScreenMultiDownloadMediaFailMessage,
                            R.string.galleryScreenMultiDownloadMediaFailBottomButton
                        )
                    }
                    stackDownload.resumeDownload()
                    multiDownloadMediaUseCase.cancelDownload()
                }
                multiDownloadMediaUseCase.setCancelDownloadMediaSuccess {
                    stackDownload.resumeDownload()
                }
                multiDownloadMediaUseCase.downloadMultiMedia(listMediaSelected)
                    .addToCompositeDisposable(disposables)
            }
        }
    }

    override fun multiDeleteMedia(deleteFinishListener: MultiDeleteMediaUseCase.DeleteCompleteListener?) {
        // Runs only after the user confirms; the progress dialog is shown with the current
        // selection count before the empty check.
        view?.showAskDeleteDialog {
            if (it) {
                view?.showDeleteDialog(listMediaSelected.size.toString())

                if (listMediaSelected.size > 0) {
                    multiDeleteMediaUseCase.deleteMultiMedia(listMediaSelected)
                    multiDeleteMediaUseCase.setDeleteCompleted(deleteFinishListener)
                    multiDeleteMediaUseCase.setDeleteMediaCompleted {
                        view?.hideDeleteDialog()
                        listMediaSelected.clear()
                        view?.enableControlViewButton(listMediaSelected.size > 0)
                        // Tells the view whether the album is now empty; an empty album also ends
                        // selection mode.
                        view?.deleteMultiMediaSuccess(data.size == 0)
                        if (data.size == 0 && selectedMediaMode) {
                            resetModeSelected()
                            view?.cancelSelectedImageMode()
                        }
                    }
                    multiDeleteMediaUseCase.setDeleteMediaError {
                        view?.hideDeleteDialog()
                        view?.showPopupDeleteError(it)
                        view?.enableControlViewButton(listMediaSelected.size > 0)
                        // Passes how many selected items remain undeleted.
                        view?.deleteMultiMediaError(listMediaSelected.size)
                    }
                    // Called once per deleted item. It drops the item from the selection and from
                    // data, deletes its local thumbnail file, removes it from the shared
                    // HomePresenter.oldMedias list, then rebuilds the sections so headers for
                    // emptied days disappear.
                    multiDeleteMediaUseCase.setUpdateCountDeleteMedia { _, it ->
                        listMediaSelected.remove(it)
                        val mediaModel = data.first { item ->
                            item.path == it.path
                        }
                        data.remove(mediaModel)
                        FileUtils.deleteFile(it.pathThumb)
                        val oldMedia = HomePresenter.oldMedias.firstOrNull { item ->
                            item.path == it.path
                        }
                        oldMedia?.let { oMedia ->
                            HomePresenter.oldMedias.remove(oMedia)
                        }
                        mediaWithSection.clear()
                        mediaWithSection.addAll(
                            createListMediaWithSection(data)
                        )
                        view?.showAlbum(mediaWithSection, false)
                    }
                }
            }
        }
    }

    override fun cancelDownloadMedia(isCancelDownload: Boolean) {
        view?.hideDownloadDialog()
        // True means the user aborted: the download is cancelled and a cancel notice is shown.
        // False is handled as finished: selection is reset and the view moves on.
        if (isCancelDownload) {
            multiDownloadMediaUseCase.cancelDownload()

            view?.showDialogDownloadError(
                R.string.galleryScreenMultiDownloadMediaCancelTitle,
                R.string.galleryScreenMultiDownloadMediaCancelMessage,
                R.string.galleryScreenMultiDownloadMediaCancelBottomButton
            )
        } else {
            resetModeSelected()
            view?.nextWhenDownloadComplete()
        }
    }

    private fun cancelDeleteMedia() {
        view?.hideDeleteDialog()
        multiDeleteMediaUseCase.cancelDelete()
    }

    /**
     * Common teardown used on screen close, SD card removal, device disconnect and finished
     * downloads. It clears the selection, cancels any bulk download or delete, leaves selection
     * mode and hides the dialogs.
     */
    private fun resetModeSelected() {
        listMediaSelected.clear()
        multiDownloadMediaUseCase.cancelDownload()
        cancelDeleteMedia()
        selectedMediaMode = false
        view?.enableControlViewButton(false)
        view?.cancelSelectedImageMode()
        view?.hideDownloadDialog()
    }

    override fun onDeviceDisconnected() {
        resetModeSelected()
    }

    override fun clearStackDownload() {
        stackDownloadMedia.clear()
    }

    override fun isSelectedMediaMode(): Boolean {
        return selectedMediaMode
    }

    /**
     * Removes one item by path and redraws the rebuilt sections; an unknown path changes nothing
     * and triggers no redraw.
     */
    override fun updateData(path: String) {
        val removeItem = data.firstOrNull { it.path == path }
        removeItem?.let {
            data.remove(it)
            mediaWithSection.clear()
            mediaWithSection.addAll(
                createListMediaWithSection(data)
            )
            view?.showAlbum(mediaWithSection, false)
        }
    }
}
