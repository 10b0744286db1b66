/*
 * Shows the media of a single date as a three-column grid and hands every user action to
 * GalleryDatePresenter, which answers through the View callbacks below. initData reads the
 * navigation arguments, sets the action bar title and asks the presenter to load the media. The
 * presenter replies with showMediaByDate, which fills the adapter. The select button switches on a
 * selection mode that reveals a control bar with download and delete items, and the presenter then
 * drives the progress, confirmation and error dialogs. State is shared through the companion list
 * mediaFilesChanged and through ViewerScreen's static fields pathMediaSelected, mediaData and
 * isSetMediaScroll.
 */
package com.fenrovex.typef.screen.browsing.date

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.view.DeleteDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.browsing.BrowserActionBar
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.album.adapter.MediaAlbumAdapter
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.browsing.viewer.MediaViewerControlView
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.galratec.mvpbase.mvp.utils.removeFromParent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class GalleryDateScreen : CanonRelateConnectFragment<GalleryDateContract.View, GalleryDatePresenter>(),
    GalleryDateContract.View {
    /**
     * Holds the same dialog from showDownloadDialog to hideDownloadDialog so that progress updates
     * reach it; null means no download dialog is open.
     */
    private var downloadDialog: DownloadDialog? = null
    /**
     * Comes from showAskingDialog and is dismissed when the view is destroyed or the SD card is
     * removed, so the confirmation never outlives either.
     */
    private var deleteAskingDialog: Dialog? = null
    private var deleteDialog: DeleteDialog? = null
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getLayoutId(): Int = R.layout.screen_gallery_date
    override fun isShowActionBar(): Boolean = true
    override fun isShowStatusBar(): Boolean = true
    override fun getActionBarView(): View? {
        // Because isShowActionBar returns true, this reuses baseActionBar detached from its old
        // parent by removeFromParent, or builds a new BrowserActionBar when there is none.
        val actionBar: View? = if (isShowActionBar())baseActionBar?.removeFromParent() ?:  BrowserActionBar(requireContext()) else null
        return actionBar
    }

    /**
     * Created on first access by casting the presenter to Interactor, so the presenter must
     * already be injected before initViews touches the adapter.
     */
    private val mediaDateAdapter by lazy {
        MediaAlbumAdapter(presenter as Interactor)
    }

    private var presenter: GalleryDatePresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: GalleryDatePresenter?) { this.presenter = presenter }

    /**
     * Null when the base action bar is not a BrowserActionBar; every call on it is then skipped.
     */
    private val actionBar: BrowserActionBar? by lazy {
        baseActionBar as? BrowserActionBar
    }
    override fun initViews() {
        presenter?.initStackDownload()
        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_image_date).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_image_date).adapter = mediaDateAdapter
        // Marks the adapter as showing a date grid rather than an album.
        mediaDateAdapter.isAlbumScreen = false
        // mapOf keeps insertion order, so the bar receives five items: placeholder, download,
        // placeholder, delete, placeholder.
        requireView().findViewById<MediaViewerControlView>(R.id.controllerView)?.setData(
            safetyClickListener,
            actionItems.values.toList()
        )
    }

    /**
     * mediaFilesChanged is filled outside this screen; it is passed on and then cleared, so the
     * same changes are not applied again on the next initData.
     */
    override fun initData(argument: Bundle?) {
        val updateFromSetting = mediaFilesChanged
        if (updateFromSetting.isNotEmpty()) {
            presenter?.refreshGallery(mediaFilesChanged)
            mediaFilesChanged.clear()
        }
        argument?.let {
            with(GalleryDateScreenArgs.fromBundle(it)) {
                setTitleActionBar(timeDate)
                // Thumbnails are read from the THUMB cache folder and passed along with the date's
                // media list.
                val path = MediaUtils.getPathFolderCache(context, MediaUtils.CacheType.THUMB)
                presenter?.loadMedia(mediaModel.toList(), path)
            }
        }
    }

    override fun initActions() {
        presenter?.startObserverFileCannonFolder()
        actionBar?.setOnClickStartButton {
            presenter?.onClickBack()
        }
        // Only the clicked position is passed on; the presenter resolves which media it is.
        mediaDateAdapter.onAlbumItemClicked = { position, _->
            presenter?.onClickedItemCalendar(position)
        }

        actionBar?.onClickSelectButton = {
            presenter?.onClickSelectButton()
        }

        // Only the download and delete ids react; the three placeholder ids fall through the when
        // and do nothing.
        requireView().findViewById<MediaViewerControlView>(R.id.controllerView).onItemClick = { id ->
            when (id) {
                DOWNLOAD_MEDIA_ID -> presenter?.multiDownloadMedia()
                DELETE_MEDIA_ID -> presenter?.multiDeleteMedia()
            }
        }
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    /**
     * The adapter update is deferred through loadDataDelay. When scrolling is requested, the grid
     * jumps to the item last shown in the viewer, or to the top when no path was selected there.
     */
    override fun showMediaByDate(mediaFiles: List<MediaModel>, isScrollToPosition: Boolean) {
        loadDataDelay.onJobDone {
            mediaDateAdapter.setData(mediaFiles)
            if (isScrollToPosition) {
                ViewerScreen.pathMediaSelected?.let {
                    requireView().findViewById<RecyclerView>(R.id.recycler_image_date)?.scrollToPosition(
                        getMediaPositionFromViewerScreen(it)
                    )
                } ?: run {
                    requireView().findViewById<RecyclerView>(R.id.recycler_image_date)?.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Repeats the same scroll on every resume, whatever the isScrollToPosition flag was, so
     * returning from the viewer lands on the media that was last shown.
     */
    override fun onResume() {
        super.onResume()
        ViewerScreen.pathMediaSelected?.let {
            requireView().findViewById<RecyclerView>(R.id.recycler_image_date)?.scrollToPosition(
                getMediaPositionFromViewerScreen(
                    it
                )
            )
        } ?: run {
            requireView().findViewById<RecyclerView>(R.id.recycler_image_date)?.scrollToPosition(0)
        }
    }

    /**
     * Falls back to position 0 when there is no presenter.
     */
    private fun getMediaPositionFromViewerScreen(mediaPath: String): Int {
        return presenter?.getMediaPositionFromViewerScreen(mediaPath) ?: 0
    }

    private fun setTitleActionBar(timeDate: Long) {
        // "MMM dd, yyyy" in English gives a three-letter month, a two-digit day and a four-digit
        // year, formatted in the device's default time zone.
        val dateFormatter = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
        val titleTimeDate = dateFormatter.format(Date(timeDate))
        actionBar?.apply {
            startButtonResource = R.drawable.cc_arrow_thin_selector
            setFirstTitleText(titleTimeDate)
            setFirstTitleColor(R.color.gallery_screen_album_browsing_title_text_color)
            setFirstTitleSize(R.dimen.gallery_browser_tab_title_text_size)

            setSecondTitleColor(R.drawable.browser_action_bar_text_highlight)
            setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonSelectMode))
            setSecondTitleSize(R.dimen.gallery_browser_tab_right_button_text_size)
            // The select button stays hidden until the presenter calls showSelectMedia.
            setSecondTitleVisible(false)
            val ivHelp = findViewById<ImageView>(R.id.ivHelpActionBar)
            ivHelp.isVisible = false
        }
    }

    override fun openMediaViewerScreen(
        mediaFiles: List<MediaModel>,
        position: Int
    ) {
        // isShowDetailStatus is 3 when the first media's day, as yyyy-MM-dd, equals today's day,
        // and 2 otherwise or for an empty list. Only the first item is compared.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val currentDate = sdf.format(Date())
        val isShowDetailStatus = if (!mediaFiles.isNullOrEmpty()) {
            if (currentDate == sdf.format(mediaFiles[0].date)) {
                3
            } else {
                2
            }
        } else {
            2
        }
        // The list is added to whatever ViewerScreen.mediaData already holds, and the viewer reads
        // it from there instead of from the navigation arguments.
        ViewerScreen.mediaData.addAll(mediaFiles)
        val actionToViewerScreen =
            GalleryDateScreenDirections.actionGalleryDateScreenToViewerScreen(
                position, emptyArray(),
                isShowDetailStatus
            )
        // Cleared before navigating so the viewer applies its own initial scroll for the passed
        // position.
        ViewerScreen.isSetMediaScroll = false
        navigateSafety(actionToViewerScreen)
    }

    override fun onDestroyView() {
        // The presenter is told before super tears the view down, and any open delete confirmation
        // is dismissed.
        presenter?.onScreenClosed()
        deleteAskingDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Shows the SD card error, closes a pending delete confirmation and then lets the presenter
     * react.
     */
    override fun removeSDCard() {
        showAlertDialog(
            getTranslatedString(R.string.commandErrorNegativeThirtyTitle),
            getTranslatedString(R.string.commandErrorNegativeThirtyMessage),
            getTranslatedString(R.string.commandErrorNegativeThirtyBottomButton)
        )
        deleteAskingDialog?.dismiss()
        presenter?.onRemoveSDCard()
    }

    override fun onDeviceDisconnected(): Boolean {
        super.onDeviceDisconnected()
        // The result of super is ignored; the answer comes from the presenter with the current
        // foreground state, or false when there is no presenter.
        return presenter?.onDeviceDisconnected(appInForeground) ?: false
    }

    override fun onUserConfirmedDisconnect() {
        presenter?.onUserConfirmDisconnect()
    }

    override fun onTryReconnectBLEAfterGoForeground() {
        this.presenter?.onTryReconnectBLEAfterGoForeground()
    }

    /**
     * Makes the select/cancel button visible and enabled according to isEnable, and keeps the help
     * icon hidden.
     */
    override fun showSelectMedia(isEnable: Boolean) {
        actionBar?.apply {
            setSecondTitleVisible(true)
            setSecondTitleEnable(isEnable)
            val ivHelp = findViewById<ImageView>(R.id.ivHelpActionBar)
            ivHelp.isVisible = false
        }
    }

    /**
     * Selection mode switches the adapter, the button text and the control bar together;
     * cancelSelectedImageMode reverses all three.
     */
    override fun showSelectedImageMode() {
        mediaDateAdapter.setSelectedImageMode(true)
        actionBar?.setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonCancelMode))
        requireView().findViewById<MediaViewerControlView>(R.id.controllerView).visibility = View.VISIBLE
    }

    override fun cancelSelectedImageMode() {
        mediaDateAdapter.setSelectedImageMode(false)
        actionBar?.setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonSelectMode))
        requireView().findViewById<MediaViewerControlView>(R.id.controllerView).visibility = View.GONE
    }

    override fun showDownloadDialog(countDownloadSuccess: Int) {
        // countDownloadSuccess is used as the total here, so a five-file download starts as "0/5".
        // The mediaDownloading flag stays true until hideDownloadDialog.
        downloadDialog = DownloadDialog()
        downloadDialog?.showWithoutCountDownloadSuccess(activity, "0/$countDownloadSuccess")
        downloadDialog?.clickCancelDownloadListener = { isFileCopying ->
            presenter?.cancelDownloadMedia(isFileCopying)
        }
        mediaDownloading = true
    }

    override fun updatePercentDownload(percent: Float, countDownloadSuccess: Int, totalDownload: Int) {
        downloadDialog?.updatePercent((percent))
        // For example, 3 of 10 files done shows "3/10".
        downloadDialog?.updateCountDownloadMedia("$countDownloadSuccess/$totalDownload")
    }

    override fun showDialogDownloadSuccess() {
        downloadDialog?.showComplete(true, R.string.galleryScreenMultiDownloadFinishButton)
    }

    override fun hideDownloadDialog(withoutAnimation: Boolean) {
        // Without animation, the dialog view is hidden at once before close. The reference and the
        // flag are reset, so a later showDownloadDialog starts fresh.
        if (withoutAnimation) {
            downloadDialog?.view?.visibility = View.GONE
        }
        downloadDialog?.close()
        downloadDialog = null
        mediaDownloading = false
    }

    override fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int) {
        showAlertDialog(
            getTranslatedString(titleId),
            getTranslatedString(messageId),
            getTranslatedString(bottomButtonId)
        )
    }

    /**
     * Back is always consumed; the presenter decides where to go.
     */
    override fun onBackPressed(): Boolean {
        presenter?.onClickBack()
        return true
    }

    override fun showDeleteDialog(mediaDeleteSuccess: Int) {
        deleteDialog = DeleteDialog()
        deleteDialog?.show(activity)
    }

    /**
     * The field is not cleared, so isDialogShowing relies on the dialog's own isVisible.
     */
    override fun hideDeleteDialog() {
        deleteDialog?.close()
    }

    /**
     * error must hold at least three string ids, in order: title, message and button.
     */
    override fun showPopupDeleteError(error: IntArray) {
        showAlertDialog(
            getTranslatedString(error[0]),
            getTranslatedString(error[1]), getTranslatedString(error[2])
        )
    }

    /**
     * Both real items are mutated in place inside actionItems and then pushed to the bar with
     * updateData; disable and disableSerious always carry the inverse of enable.
     */
    override fun enableControlViewButton(enable: Boolean) {
        getControlItem(DOWNLOAD_MEDIA_ID)?.let {
            it.disable = !enable
            it.disableSerious = !enable

            requireView().findViewById<MediaViewerControlView>(R.id.controllerView)?.updateData(it)
        }

        getControlItem(DELETE_MEDIA_ID)?.let {
            it.disable = !enable
            it.disableSerious = !enable

            requireView().findViewById<MediaViewerControlView>(R.id.controllerView)?.updateData(it)
        }
    }

    private fun getControlItem(id: Int): MediaViewerControlView.Item? {
        return actionItems[id]
    }

    /**
     * Items with icon -1 are fixed placeholders that stay disabled. Download and delete also start
     * disabled until enableControlViewButton turns them on.
     */
    private val actionItems: Map<Int, MediaViewerControlView.Item> = mapOf(
        FIRST_ITEM_DISABLE_ID to
                MediaViewerControlView.Item(FIRST_ITEM_DISABLE_ID, -1, disable = true, disableSerious = true),
        DOWNLOAD_MEDIA_ID to
                MediaViewerControlView.Item(
                    DOWNLOAD_MEDIA_ID,
                    R.drawable.selected_icon_save_collage,
                    disable = true,
                    disableSerious = true
                ),
        SECOND_ITEM_DISABLE_ID to
                MediaViewerControlView.Item(
                    SECOND_ITEM_DISABLE_ID,
                    -1,
                    disable = true,
                    disableSerious = true
                ),
        DELETE_MEDIA_ID to
                MediaViewerControlView.Item(
                    DELETE_MEDIA_ID,
                    R.drawable.cc_menu_delete_selector,
                    disable = true,
                    disableSerious = true
                ),
        TRIP_ITEM_DISABLE_ID to
                MediaViewerControlView.Item(TRIP_ITEM_DISABLE_ID, -1, disable = true, disableSerious = true)
    )


    override fun showAskDeleteDialog(cb: (Boolean) -> Unit) {
        val title = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmTitle)
        val message = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmMessage)
        val twoButton = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmNegativeButton)
        val oneButton = getTranslatedString(R.string.galleryScreenMultiDeleteConfirmPositiveButton)
        // The callback receives true from the positive button and false from the negative one; the
        // dialog is kept so it can be dismissed later.
        deleteAskingDialog = showAskingDialog(title, message, positionName = oneButton, negativeName = twoButton, cbPositive = {
            cb(true)
        }, cbNegative = {
            cb(false)
        })
    }

    override fun isAppInForeground(): Boolean {
        return appInForeground
    }

    /**
     * True if either the download or the delete dialog is visible.
     */
    override fun isDialogShowing(): Boolean {
        val downloadDialogShowing = downloadDialog?.isVisible ?: false
        val deleteDialogShowing = deleteDialog?.isVisible ?: false
        return downloadDialogShowing || deleteDialogShowing
    }

    /**
     * A successful delete resets the adapter's selected count to 0; on error it is set to the
     * count the presenter reports as still selected.
     */
    override fun deleteMultiMediaSuccess() {
        mediaDateAdapter.setTotalSelected(0)
    }

    override fun deleteMultiMediaError(countListMediaSelect: Int) {
        mediaDateAdapter.setTotalSelected(countListMediaSelect)
    }

    override fun onPause() {
        super.onPause()
        // Both dialogs are closed on pause, which also sets mediaDownloading to false even when no
        // dialog was open.
        hideDownloadDialog(withoutAnimation = false)
        hideDeleteDialog()
    }

    companion object {
        private const val FIRST_ITEM_DISABLE_ID = 1
        private const val DOWNLOAD_MEDIA_ID = 2
        private const val SECOND_ITEM_DISABLE_ID = 3
        private const val DELETE_MEDIA_ID = 4
        private const val TRIP_ITEM_DISABLE_ID = 5

        /**
         * One mutable list shared by every instance; it is filled elsewhere and drained by
         * initData.
         */
        val mediaFilesChanged: ArrayList<MediaModel> = arrayListOf()
    }
}
