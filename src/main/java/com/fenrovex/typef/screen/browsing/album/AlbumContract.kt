/*
 * Declares the album screen's MVP contract. View is the display side the presenter calls for the
 * album list, selection mode, download and delete dialogs and download progress. Presenter is an
 * abstract CanonObserverFilePresenter bound to that View, and it receives media lists, item clicks
 * and device or SD card events. Bulk delete and download report completion through listener types
 * from MultiDeleteMediaUseCase and MultiDownloadMediaUseCase.
 */
package com.fenrovex.typef.screen.browsing.album

import com.fenrovex.typef.base.CanonObserverFilePresenter
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.mvpbase.mvp.BaseView

interface AlbumContract {

    interface View : BaseView {
        fun showIsEmptyAlbum()
        fun showSelectedImageMode()
        fun cancelSelectedImageMode()
        /**
         * Items are typed as Any, so the implementation must check each element's type before
         * using it.
         */
        fun showAlbum(mediaWithSection: List<Any>, changeMediaMode: Boolean)
        fun enableControlViewButton(enable: Boolean)
        fun showPopupDeleteError(error: IntArray)
        fun showDeleteDialog(mediaDeleteSuccess: String)
        fun showDownloadDialog(countDownloadSuccess: String)
        fun updatePercentDownload(percent: Float, countDownloadSuccess: Int, totalSizeDownload: Int)
        fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int)
        fun showDialogDownloadSuccess()
        fun nextWhenDownloadComplete()
        /**
         * Defaults to false when the argument is omitted; an overriding function in Kotlin cannot
         * declare its own default, so this one applies.
         */
        fun hideDownloadDialog(withoutAnimation: Boolean = false)
        fun hideDeleteDialog()
        fun deleteMultiMediaSuccess(isListMediaEmpty: Boolean)
        fun deleteMultiMediaError(countListMediaSelect: Int)
        fun reloadData(files: List<MediaModel>, mediaMode: GalleryContract.MediaMode)
        /**
         * The answer arrives through cb rather than a return value, so the caller continues inside
         * the callback.
         */
        fun showAskDeleteDialog(cb: (isAgree: Boolean) -> Unit)
        fun openMediaViewerScreen(position: Int, files: List<MediaModel>)
        fun removeSDCard()
        fun onDeviceDisconnected()
        fun isAppInForeground(): Boolean
        fun isDialogShowing(): Boolean
    }

    abstract class Presenter : CanonObserverFilePresenter<View>() {
        abstract fun isSelectedMediaMode(): Boolean
        abstract fun showSelectedImageMode()
        abstract fun cancelSelectedImageMode()
        abstract fun loadMedia(files: List<MediaModel>, mediaMode: GalleryContract.MediaMode)
        /**
         * Both listener parameters are nullable, so implementations must handle a call with no
         * listener.
         */
        abstract fun multiDeleteMedia(deleteFinishListener: MultiDeleteMediaUseCase.DeleteCompleteListener?)
        abstract fun multiDownloadMedia(downloadFinishListener: MultiDownloadMediaUseCase.DownloadFinishListener?)
        abstract fun cancelDownloadMedia(isCancelDownload: Boolean)
        abstract fun clearStackDownload()
        abstract fun onDeviceDisconnected()
        abstract fun onScreenClosed()
        abstract fun onRemoveSDCard()
        abstract fun clickMediaItem(position: Int, media: MediaModel)
        abstract fun getMediaPositionFromViewerScreen(mediaPath: String) : Int
    }

}
