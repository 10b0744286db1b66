/*
 * Shows a three-column grid of media with full-width section headers, and a selection mode whose
 * bottom control bar runs multi-download and multi-delete. The presenter drives the screen: this
 * view forwards taps and bar clicks to it, and it calls back the view methods that fill the grid,
 * update the progress and delete dialogs, and enable the bar buttons. Public lambda and listener
 * fields let an enclosing screen react to download start/end, delete success and the post-download
 * next step. Companion flags and ViewerScreen's static fields carry scroll state between this grid
 * and the media viewer.
 */
package com.fenrovex.typef.screen.browsing.album

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.DeleteDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract
import com.fenrovex.typef.screen.browsing.GalleryScreenDirections
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.album.adapter.MediaAlbumAdapter
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.browsing.viewer.MediaViewerControlView
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted
import kotlinx.android.synthetic.main.screen_album.*
import javax.inject.Inject

class AlbumScreen : CanonBaseFragment<AlbumContract.View, AlbumPresenter>(), AlbumContract.View {
    companion object {
        /**
         * Odd ids (1, 3, 5) are bar slots with icon -1 that stay disabled; only ids 2 and 4 are
         * toggled by enableControlViewButton and handled in onItemClick.
         */
        private const val FIRST_ITEM_DISABLE_ID = 1
        private const val DOWNLOAD_MEDIA_ID = 2
        private const val SECOND_ITEM_DISABLE_ID = 3
        private const val DELETE_MEDIA_ID = 4
        private const val TRIP_ITEM_DISABLE_ID = 5
        /**
         * Companion-level, so one value is shared by every instance; isAppInForeground just
         * returns it.
         */
        var appInForeground = false
        /**
         * Consumed once by reloadData, which scrolls to the top and resets it to false.
         */
        var shouldScrollTopMedias = false
    }

    /**
     * mapOf keeps insertion order, so values.toList() gives the bar its items in id order 1..5.
     * All items start disabled, and the same mutable instances are later edited and re-sent by
     * enableControlViewButton.
     */
    private val actionItems: Map<Int, MediaViewerControlView.Item> = mapOf(
        FIRST_ITEM_DISABLE_ID to MediaViewerControlView.Item(FIRST_ITEM_DISABLE_ID, -1, disable = true, disableSerious = true),
        DOWNLOAD_MEDIA_ID to MediaViewerControlView.Item(DOWNLOAD_MEDIA_ID, R.drawable.selected_icon_save_collage, disable = true, disableSerious = true),
        SECOND_ITEM_DISABLE_ID to MediaViewerControlView.Item(SECOND_ITEM_DISABLE_ID, -1, disable = true, disableSerious = true),
        DELETE_MEDIA_ID to MediaViewerControlView.Item(DELETE_MEDIA_ID, R.drawable.cc_menu_delete_selector, disable = true, disableSerious = true),
        TRIP_ITEM_DISABLE_ID to MediaViewerControlView.Item(TRIP_ITEM_DISABLE_ID, -1, disable = true, disableSerious = true),
    )

    private var downloadDialog: DownloadDialog? = null
    /**
     * hideDeleteDialog closes this dialog but keeps the reference, so isDialogShowing reads its
     * isVisible afterwards.
     */
    private var deleteDialog: DeleteDialog? = null

    /**
     * The presenter arrives through this injected setter when injecting() runs
     * component.inject(this).
     */
    @Inject
    override fun setPresenter(presenter: AlbumPresenter?) {
        this.presenter = presenter
    }

    private var presenter: AlbumPresenter? = null
    override fun getPresenter(): AlbumPresenter? = this.presenter

    override fun getLayoutId(): Int {
        return R.layout.screen_album
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun ignoreStatusBarState(): Boolean = true

    /**
     * Lazy, so the adapter is built on first use, after injection has set the presenter. A null
     * presenter gives a null Interactor; a presenter that is not an Interactor makes the cast
     * throw.
     */
    private val mediaAdapter by lazy {
        MediaAlbumAdapter(getPresenter() as Interactor?)
    }

    override fun initData(argument: Bundle?) {

    }

    override fun initViews() {
        presenter?.initStackDownload()
        // The layout manager must be set here because initActions casts it back to
        // GridLayoutManager to install the span lookup.
        rvMediaFiles.layoutManager = GridLayoutManager(context, 3)
        rvMediaFiles.adapter = mediaAdapter
        mediaAdapter.isAlbumScreen = true
        controllerView.setData(
            safetyClickListener,
            actionItems.values.toList()
        )
    }

    override fun initActions() {
        // Storage observation starts only with the media permission for the running API level:
        // READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE below it. onResume repeats this
        // check.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context?.isPermissionsGranted(android.Manifest.permission.READ_MEDIA_IMAGES) == true) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && context?.isPermissionsGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == true)) {
            presenter?.startObserverFileCannonFolder()
        }
        mediaAdapter.onAlbumItemClicked = { position: Int, media: MediaModel ->
            presenter?.clickMediaItem(position, media)
        }
        val layoutManager = rvMediaFiles.layoutManager as GridLayoutManager
        // Section headers take the full row width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With spanCount 3, a header position returns 3 and fills its own row, while each
            // media cell returns 1, so three cells share a row.
            override fun getSpanSize(position: Int): Int {
                return if (mediaAdapter.isSection(position)) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        // Only the download and delete ids trigger work; taps on the other ids fall through the
        // when.
        controllerView.onItemClick = { item ->
            when(item) {
                // The listener is read at click time, so whatever the enclosing screen has
                // assigned by then is passed; if nothing is assigned, null is passed.
                DOWNLOAD_MEDIA_ID -> presenter?.multiDownloadMedia(multiDownloadCompleteListener)
                DELETE_MEDIA_ID -> presenter?.multiDeleteMedia(multiDeleteCompleteListener)
            }
        }
    }

    var multiDeleteCompleteListener: MultiDeleteMediaUseCase.DeleteCompleteListener? = null

    var onListenerDeleteMediaSuccess: ((isListMediaEmpty: Boolean) -> Unit)? = null

    /**
     * A successful delete clears the selection count to 0, while an error restores it to the count
     * the presenter reports as still selected.
     */
    override fun deleteMultiMediaSuccess(isListMediaEmpty: Boolean) {
        onListenerDeleteMediaSuccess?.invoke(isListMediaEmpty)
        mediaAdapter.setTotalSelected(0)
    }

    override fun deleteMultiMediaError(countListMediaSelect: Int) {
        mediaAdapter.setTotalSelected(countListMediaSelect)
    }

    var multiDownloadCompleteListener: MultiDownloadMediaUseCase.DownloadFinishListener? = null

    var onStartDownloadListener: (() -> Unit)? = null

    var onEndDownloadListener: (() -> Unit)? = null

    var onClickNextButtonListener: (() -> Unit)? = null

    /**
     * An empty list shows the empty-album text but still reaches setData, so the adapter is
     * cleared too. A mode change also jumps the grid back to the first row.
     */
    override fun showAlbum(mediaWithSection: List<Any>, changeMediaMode: Boolean) {
        if (mediaWithSection.isNotEmpty()) {
            tvEmptyAlbum.visibility = View.INVISIBLE
            rvMediaFiles.visibility = View.VISIBLE
        } else {
            showIsEmptyAlbum()
        }
        mediaAdapter.setData(mediaWithSection, changeMediaMode)
        if (changeMediaMode) {
            rvMediaFiles?.scrollToPosition(0)
        }
    }

    private fun getMediaPositionFromViewerScreen(mediaPath: String): Int {
        // Falls back to position 0 when there is no presenter.
        return presenter?.getMediaPositionFromViewerScreen(mediaPath) ?: 0
    }

    override fun reloadData(files: List<MediaModel>, mediaMode: GalleryContract.MediaMode) {
        // Runs only once loadDataDelay reports its job done. Outside selection mode the scroll
        // target is chosen in priority order: the one-shot top flag, then the media last opened in
        // the viewer, then the top. In selection mode the grid is not scrolled.
        loadDataDelay.onJobDone {
            presenter?.loadMedia(files,mediaMode)
            if(presenter?.isSelectedMediaMode() == false ) {
                if (shouldScrollTopMedias) {
                    rvMediaFiles?.scrollToPosition(0)
                    shouldScrollTopMedias = false
                } else if(ViewerScreen.pathMediaSelected != null) {
                    // Return to the media last shown in the viewer
                    rvMediaFiles?.scrollToPosition(getMediaPositionFromViewerScreen(ViewerScreen.pathMediaSelected!!))
                    // Set before the early return so this branch still marks the viewer scroll as
                    // handled, like the path below.
                    ViewerScreen.isSetMediaScroll = true
                    return@onJobDone
                } else {
                    rvMediaFiles?.scrollToPosition(0)
                }
            }
            ViewerScreen.isSetMediaScroll = true
        }
    }

    override fun openMediaViewerScreen(position: Int, files: List<MediaModel>) {
        // Files are appended to the shared list; nothing here clears it first.
        ViewerScreen.mediaData.addAll(files)
        val navAction = GalleryScreenDirections.actionGalleryScreenToViewerScreen(position, arrayOf(), 1)
        // getOrNull yields a null path when the position is outside files, e.g. position 4 with 3
        // files.
        ViewerScreen.pathMediaSelected = files.getOrNull(position)?.path
        ViewerScreen.isSetMediaScroll= true
        navigateSafety(navAction)
    }

    override fun nextWhenDownloadComplete() {
        onClickNextButtonListener?.invoke()
    }

    override fun showIsEmptyAlbum() {
        tvEmptyAlbum.visibility = View.VISIBLE
        rvMediaFiles.visibility = View.INVISIBLE
    }

    private var deleteAskingDialog: Dialog? = null
    override fun onDestroyView() {
        presenter?.onScreenClosed()
        deleteAskingDialog?.dismiss()
        super.onDestroyView()
    }

    override fun removeSDCard() {
        presenter?.onRemoveSDCard()
        deleteAskingDialog?.dismiss()
    }

    override fun showSelectedImageMode() {
        presenter?.showSelectedImageMode()
        mediaAdapter.setSelectedImageMode(true)
        controllerView.visibility = View.VISIBLE
    }

    override fun cancelSelectedImageMode() {
        presenter?.cancelSelectedImageMode()
        mediaAdapter.setSelectedImageMode(false)
        controllerView.visibility = View.GONE
    }

    override fun showDownloadDialog(countDownloadSuccess: String) {
        downloadDialog = DownloadDialog()
        // The counter starts at zero: with "5" passed, the dialog shows "0/5".
        downloadDialog?.showWithoutCountDownloadSuccess(activity, "0/"+countDownloadSuccess)
        downloadDialog?.clickCancelDownloadListener = { cancelWithError ->
            presenter?.cancelDownloadMedia(cancelWithError)
        }
        onStartDownloadListener?.invoke()
    }

    override fun updatePercentDownload(percent: Float, countDownloadSuccess: Int, totalSizeDownload: Int) {
        downloadDialog?.updatePercent(percent)
        // For example 2 finished out of 5 shows "2/5".
        downloadDialog?.updateCountDownloadMedia("$countDownloadSuccess/$totalSizeDownload")
    }

    override fun showDialogDownloadSuccess() {
        downloadDialog?.showComplete(true, R.string.galleryScreenMultiDownloadFinishButton)
    }

    override fun hideDownloadDialog(withoutAnimation: Boolean) {
        // Hiding the view first removes it at once instead of waiting for close to finish.
        if(withoutAnimation) downloadDialog?.view?.visibility = View.GONE
        downloadDialog?.close()
        downloadDialog = null
        // Fires even when no dialog was open, so each onPause call also invokes the end-download
        // callback.
        onEndDownloadListener?.invoke()
    }

    override fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int) {
        showAlertDialog(getTranslatedString(titleId), getTranslatedString(messageId), getTranslatedString(bottomButtonId))
    }

    override fun showDeleteDialog(mediaDeleteSuccess: String) {
        deleteDialog = DeleteDialog()
        deleteDialog?.show(activity)
    }

    override fun hideDeleteDialog() {
        deleteDialog?.close()
    }

    override fun showPopupDeleteError(error: IntArray) {
        // Expects at least three string ids in order title, message and button; a shorter array
        // throws an index exception.
        showAlertDialog(getTranslatedString(error[0]), getTranslatedString(error[1]), getTranslatedString(error[2]))
    }

    override fun enableControlViewButton(enable: Boolean) {
        getControlItem(DOWNLOAD_MEDIA_ID)?.apply {
            // Both flags follow enable, so the button is either fully active or fully disabled,
            // and updateData redraws that same item.
            disable = !enable
            disableSerious = !enable
            controllerView?.updateData(this)
        }
        getControlItem(DELETE_MEDIA_ID)?.apply {
            disable = !enable
            disableSerious = !enable
            controllerView?.updateData(this)
        }
    }

    private fun getControlItem(id: Int): MediaViewerControlView.Item? {
        return actionItems[id]
    }

    override fun showAskDeleteDialog(cb: (Boolean) -> Unit) {
        val title = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmTitle)
        val detail = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmMessage)
        val negText = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmNegativeButton)
        val posText = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmPositiveButton)
        // The returned dialog is kept so onDestroyView and removeSDCard can dismiss it; cb
        // receives true for the positive button and false for the negative.
        deleteAskingDialog = showAskingDialog(title, detail, false, posText, negText,
            { cb(true) }, { cb(false) })
    }

    override fun isAppInForeground(): Boolean = Companion.appInForeground

    /**
     * True if either the download or the delete dialog is visible; a null dialog counts as not
     * showing.
     */
    override fun isDialogShowing(): Boolean = downloadDialog?.isVisible ?: false
            || deleteDialog?.isVisible?: false

    override fun onDeviceDisconnected() {
        presenter?.onDeviceDisconnected()
    }

    override fun isShowStatusBar(): Boolean = true

    override fun onPause() {
        // Leaving the screen tears down both progress dialogs, so no download or delete dialog
        // survives a pause.
        super.onPause()
        hideDownloadDialog(false)
        hideDeleteDialog()
    }

    override fun onResume() {
        super.onResume()
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context?.isPermissionsGranted(android.Manifest.permission.READ_MEDIA_IMAGES) == true) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && context?.isPermissionsGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == true)){
            presenter?.startObserverFileCannonFolder()
        }
    }
}
