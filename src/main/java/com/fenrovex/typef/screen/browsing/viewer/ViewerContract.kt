/*
 * Declares both sides of the media viewer screen's MVP pairing: an abstract Presenter that
 * receives user actions and lifecycle events, and a View interface through which the presenter
 * drives the UI. The Presenter is typed on this View through CanonObserverFilePresenter, so an
 * implementation talks back through these methods. ViewMode supplies the integer codes that
 * loadMedia takes as its viewMode argument.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.graphics.Bitmap
import android.net.Uri

import com.fenrovex.typef.Constants
import com.fenrovex.typef.base.CanonObserverFilePresenter
import com.fenrovex.typef.base.CanonRelateConnectView
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.mvpbase.mvp.utils.permission.Permission

interface ViewerContract {

    /**
     * Plain Int constants rather than an enum, so callers pass the raw value; the three codes are
     * distinct.
     */
    object ViewMode {
        const val VIEW_ALL = 1
        const val VIEW_DATE = 2
        const val VIEW_DATE_PRESENT = 3
    }

    abstract class Presenter : CanonObserverFilePresenter<View>() {
        /**
         * Takes the media list, a starting index into it and a ViewMode code; fileEdited is typed
         * as a mutable ArrayList, unlike files, so an implementation can add to it.
         */
        abstract fun loadMedia(
            files: List<MediaModel>,
            position: Int,
            viewMode: Int,
            fileEdited: ArrayList<MediaModel>
        )

        abstract fun checkStatusSDCard()
        abstract fun clickSendingImageToPrinter()
        abstract fun rescaleImageWhenSwipe(swipeToPosition: Int)
        abstract fun onCurrentImageDisplayed(position: Int)
        abstract fun onVideoFinished(position: Int)
        abstract fun clickDownloadMedia()
        abstract fun clearStackDownload()
        abstract fun onCaptured(bitmap: Bitmap)
        /**
         * Carries both the cancel flag and a destination path, the same kind of path
         * View.showDialogDownload receives.
         */
        abstract fun cancelDownloadMedia(isCancelDownload: Boolean, downloadDstPath: String)
        abstract fun onUserConfirmDisconnect()
        /**
         * The only Presenter member with a result; every other one here returns Unit.
         */
        abstract fun onDeviceDisconnected(inForeground: Boolean): Boolean
        abstract fun clickEditMedia()
        abstract fun clickShareMedia()
        abstract fun clickDelete()
        abstract fun swipePausedVideo(toPos: Int)
        abstract fun clickPause()
        abstract fun clickPlayedVideo(position: Int, video: VideoModel)
        abstract fun checkPermissionDenied(listPermission: List<Permission>)
        abstract fun checkMiniPrinterInstallState()
        abstract fun releaseWIFIRoute()
        abstract fun onTryReconnectBLEAfterGoForeground()
    }

    /**
     * Extends CanonRelateConnectView, so connection-related view methods come from there in
     * addition to these.
     */
    interface View : CanonRelateConnectView {
        fun isAppInForeground(): Boolean
        fun showDialogDownload(showCancelButton: Boolean, downloadDstPath: String)
        fun showCity(cityName: String)
        fun setPositionPlayVideo(position: Int)
        fun stopCurrentVideo()
        fun rescaleImageWhenSwipe(rescalePosition: Int)
        fun showDialogDownloadSuccess(mode: Constants.DownloadMode)
        fun videoIsPrepared(): Boolean
        fun updatePercentDownload(percent: Float)
        fun seekToMediaPreview(currentPosition: Int)
        fun seekToCurrentViewerPage(position: Int, firstLaunch: Boolean)
        fun showMedia(elements: List<MediaModel>)
        fun deleteMediaSuccess(media: MediaModel)
        fun backToGalleryScreen()
        fun deleteVideoPlaying(positionDelete: Int)
        fun showMediaInfoTabBar(media: MediaModel)
        fun enableViewPager(enable: Boolean)
        fun enableSendingToPrinter(enable: Boolean)
        fun moveToPhotoEditScreen(media: MediaModel)
        fun shareMedia(mediaPath: String)
        fun shareMediaSuccess()
        fun moveToPreSendingImageScreen(imagePath: String, isLocal: Boolean)
        fun pauseVideo(position: Int)
        fun updateViewAfterExportedMedia(currentPosition: Int)
        fun removeSDCard()
        fun disableSeriousEditing(disable: Boolean)
        fun disableSeriousShare(disable: Boolean)
        fun disableSeriousDownload(disable: Boolean)
        fun disableSeriousSendingToPrinter(disable: Boolean)
        fun disableSeriousDelete(disable: Boolean)
        fun swipePausedVideo(fromPos: Int, toPos: Int)
        fun setupFinishedVideo()
        fun onVideoFinished(position: Int)
        fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int)
        fun showCaptureVideoImageFailed()
        /**
         * withoutAnimation defaults to false, so a bare call passes false.
         */
        fun hideDialogDownload(withoutAnimation: Boolean = false)
        fun showPopupError(error: IntArray)
        fun showPermissionDenied()
        /**
         * Takes a content Uri rather than a file path and reports the outcome through the callback
         * as a Constants.ResultType, so follow-up work belongs in the callback.
         */
        fun deleteMediaApi30OrAbove(path: Uri, onDeleteMediaCb: (Constants.ResultType) -> Unit)
        /**
         * The callback receives the user's answer as a Boolean.
         */
        fun showAskDeleteDialog(
            media: MediaModel,
            cb: (Boolean) -> Unit
        )

        fun moveToPrinterAppDownload()
        fun moveToVideoEditingScreen(video: VideoModel)
        fun playVideoLocal(position: Int, video: VideoModel)
        fun playVideoDeviceRemote(position: Int, video: VideoModel)
        /**
         * Takes a Runnable besides the position; when it runs is left to the implementation.
         */
        fun stopVideo(position: Int, runnable: Runnable)
    }
}
