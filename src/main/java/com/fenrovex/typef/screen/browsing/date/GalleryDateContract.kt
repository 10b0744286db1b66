/*
 * Pairs a View with an abstract Presenter built on CanonObserverFilePresenter<View>. The presenter
 * takes the user's actions, such as selecting, multi-download and multi-delete, and answers
 * through the View's show, update and hide calls. Download and delete progress have their own View
 * methods, and the View also answers whether the app is in the foreground or a dialog is showing.
 */
package com.fenrovex.typef.screen.browsing.date

import com.fenrovex.typef.base.CanonObserverFilePresenter
import com.fenrovex.typef.base.CanonRelateConnectView
import com.fenrovex.typef.screen.browsing.models.MediaModel

/**
 * Contract between the screen listing one day's media and its presenter.
 */
interface GalleryDateContract {

    interface View : CanonRelateConnectView {
        fun showMediaByDate(mediaFiles: List<MediaModel>, isScrollToPosition: Boolean)
        fun openMediaViewerScreen(mediaFiles: List<MediaModel>, position: Int)
        fun backToPreviousScreen()
        fun removeSDCard()
        fun showSelectMedia(isEnable: Boolean)
        fun showSelectedImageMode()
        fun cancelSelectedImageMode()
        fun enableControlViewButton(enable: Boolean)
        fun showDownloadDialog(countDownloadSuccess: Int)
        fun updatePercentDownload(percent: Float, countDownloadSuccess: Int, totalDownload: Int)
        fun showDialogDownloadSuccess()
        /**
         * The default false is filled in at Kotlin call sites; Java callers must pass it.
         */
        fun hideDownloadDialog(withoutAnimation: Boolean = false)
        fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int)
        /**
         * Answers through the callback rather than a return value, so the caller continues inside
         * it.
         */
        fun showAskDeleteDialog(cb: (isAgree: Boolean) -> Unit)
        fun showDeleteDialog(mediaDeleteSuccess: Int)
        fun hideDeleteDialog()
        /**
         * Takes title, message and button resource ids in one IntArray, in the order
         * MultiDeleteMediaUseCase builds it.
         */
        fun showPopupDeleteError(error: IntArray)
        fun deleteMultiMediaSuccess()
        fun deleteMultiMediaError(countListMediaSelect: Int)
        fun isAppInForeground(): Boolean
        fun isDialogShowing(): Boolean
    }

    abstract class Presenter : CanonObserverFilePresenter<View>() {
        abstract fun loadMedia(files: List<MediaModel>, pathFolderThumb: String)
        abstract fun refreshGallery(mediaList: ArrayList<MediaModel>)
        abstract fun getMediaPositionFromViewerScreen(mediaPath: String): Int
        abstract fun onClickedItemCalendar(position: Int)
        abstract fun onClickSelectButton()
        abstract fun multiDownloadMedia()
        abstract fun multiDeleteMedia()
        abstract fun cancelDownloadMedia(isCancelDownload: Boolean)
        abstract fun onClickBack()
        abstract fun onScreenClosed()
        abstract fun onRemoveSDCard()
        abstract fun clearStackDownload()
        abstract fun isSelectedMediaMode(): Boolean
        /**
         * Returns a Boolean, unlike the other presenter callbacks, so the caller can branch on the
         * presenter's answer.
         */
        abstract fun onDeviceDisconnected(inForeground: Boolean): Boolean
        abstract fun onTryReconnectBLEAfterGoForeground()
        abstract fun onUserConfirmDisconnect()
    }
}
