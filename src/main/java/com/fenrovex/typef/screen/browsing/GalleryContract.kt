/*
 * Declares the gallery screen's MVP contract. View lists what the presenter can ask the screen to
 * show. Presenter is an abstract CanonObserverFilePresenter bound to that View, and the screen
 * drives it with user actions and connection events. The two enums are the values passed between
 * the two sides to describe the active tab and media source.
 */
package com.fenrovex.typef.screen.browsing

import com.fenrovex.typef.base.CanonObserverFilePresenter
import com.fenrovex.typef.base.CanonRelateConnectView
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.mvpbase.mvp.utils.permission.Permission

interface GalleryContract {

    interface View : CanonRelateConnectView {
        fun showViewMode(viewMode: ViewMode)
        fun showMediaMode(mediaMode: MediaMode)
        fun showGetMediaFromDeviceError(error: IntArray)
        fun showSelectedImageMode()
        fun cancelSelectedImageMode()
        fun showMediaData(mediaFiles: List<MediaModel>, mediaMode: MediaMode)
        fun showPermissionDenied()
        fun showAvailableMediaMode(mediaMode: MediaMode, enable: Boolean)
        fun enableTextSelectImage(enable: Boolean)
        fun isShouldRefreshData(): Boolean
        fun resetShouldRefreshData()
        fun logScreenFA(screenLogFA: ScreenLogFA)
        fun backToPreviousScreen()
        fun removeSDCard()
    }

    /**
     * Passed to selectTab and echoed back through showViewMode.
     */
    enum class ViewMode {
        ALL, CALENDAR
    }

    /**
     * Travels with the data in showMediaData and showAvailableMediaMode, so the View knows which
     * source each list or toggle refers to.
     */
    enum class MediaMode {
        CAMERA_DEVICE, LOCAL_STORAGE
    }

    abstract class Presenter : CanonObserverFilePresenter<View>() {
        abstract fun onDeviceDisconnected(inForeground: Boolean): Boolean
        abstract fun checkCurrentMode()
        abstract fun resetSelectedMode()
        abstract fun selectTab(viewMode: ViewMode)
        abstract fun checkPermissionDenied(listPermission: List<Permission>)
        abstract fun onClickSelectButton()
        abstract fun selectedMediaModeTab(mediaMode: MediaMode)
        abstract fun checkStateButtonSelectWithSizeListMedia(isListMediaEmpty: Boolean)
        abstract fun isWifiDisconnect() : Boolean
        abstract fun loadData()
        abstract fun onClickBack(isShowDialog: Boolean)
        abstract fun onTryReconnectBLEAfterGoForeground()
        abstract fun onUserConfirmDisconnect()
    }
}
