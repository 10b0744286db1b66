/*
 * Drives a gallery screen that shows media from one of two sources: a camera reached over Wi-Fi,
 * or a local storage folder. It can show them in different view layouts. loadData starts the flow,
 * and checkStorageAvailable zips a Wi-Fi check with a local-storage check and stores both
 * availability flags. showMediaMode then picks a usable source, and loadListMedia fetches both
 * lists into deviceMediaList and localMediaList. loadMediaByMode pushes a list to the view only
 * after its completion flag is set, and until then it keeps the loading indicator on. Every Rx
 * subscription goes into the shared disposables, and download, delete and connection callbacks
 * refresh or prune the cached lists.
 */
package com.fenrovex.typef.screen.browsing

import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase
import com.fenrovex.typef.repositories.entities.getStringError
import com.fenrovex.typef.repositories.media.usecase.CheckExistLocalStorageUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesCanonFolderUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode.CAMERA_DEVICE
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode.LOCAL_STORAGE
import com.fenrovex.typef.screen.browsing.GalleryContract.ViewMode.ALL
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.home.HomePresenter
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.clearAddAll
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread
import com.galratec.mvpbase.mvp.utils.permission.Permission

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import javax.inject.Inject

/**
 * Besides the contract presenter, this class is the listener for finished multi-downloads and
 * multi-deletes, which are handled in onDownloadComplete and onDeleteComplete.
 */
class GalleryPresenter @Inject constructor(
    private val checkExistLocalStorageUC: CheckExistLocalStorageUseCase,
    private val checkWifiConnectedUC: CheckWifiConnectedUseCase,
    private val getMediaFilesCanonFolderUC: GetMediaFilesCanonFolderUseCase,
    private val getMediaFilesCameraDeviceUC: GetMediaFilesInCameraDeviceUseCase,
    private val removeInsertSDCardListenerUseCase: RemoveInsertSDCardListenerUseCase,
    private val cameraDevicesManager: CameraDevicesManager
) : GalleryContract.Presenter(),
    MultiDownloadMediaUseCase.DownloadFinishListener,
    MultiDeleteMediaUseCase.DeleteCompleteListener {

    private var currentViewMode = DEFAULT_VIEW_MODE

    //Sử dụng biến này cho action
    private var currentMediaMode = DEFAULT_MEDIA_MODE
    /**
     * These flags are set to true only after a successful fetch and are never reset here. Once a
     * list has arrived, later mode switches show the cached list without waiting.
     */
    private var isLoadCameraDeviceCompleted = false
    private var isLoadLocalStorageCompleted = false
    /**
     * Multi-select state. onClickSelectButton toggles it, and back, an empty list or
     * resetSelectedMode clear it.
     */
    private var isSelectedMediaMode = false
    /**
     * Makes loadListMedia query the SD card status only on its first run with the camera
     * available. Later checks come from selectedMediaModeTab.
     */
    private var wasCheckSDCardStatusFirstTime = false
    /**
     * Both sources start as available, so until the first check finishes, showMediaMode keeps
     * whatever mode was requested.
     */
    private var cameraDeviceAvailable = true
    private var localStorageAvailable = true

    /**
     * Unlike deviceMediaList in the companion, this list belongs to the presenter instance.
     */
    private var localMediaList = ArrayList<MediaModel>()

    /**
     * The availability check is asynchronous, so the loading indicator is shown right after it
     * starts. Each SD card event re-runs the whole check, but only a true value tells the view
     * that the card was removed.
     */
    override fun loadData() {
        showViewMode()
        checkStorageAvailable()
        view?.showLoading(true)
        removeInsertSDCardListenerUseCase.subscribeRemoveSDCard {
                checkStorageAvailable()
                if (it) {
                    view?.removeSDCard()
                }
            }.addToCompositeDisposable(disposables)
    }

    /**
     * Analytics are logged only on a real tab change. The select-image text is refreshed only for
     * the camera source in ALL view, and it is enabled only if deviceMediaList has items.
     */
    override fun selectTab(viewMode: GalleryContract.ViewMode) {
        if (viewMode != currentViewMode) {
            logScreenFA(viewMode, currentMediaMode)
        }
        currentViewMode = viewMode
        view?.showViewMode(currentViewMode)

        if (currentMediaMode == CAMERA_DEVICE && currentViewMode == ALL) {
            view?.enableTextSelectImage(deviceMediaList.size > 0)
        }
    }

    /**
     * The view always gets the requested mode first. Only when the mode actually changed is it
     * checked against availability, so showMediaMode may switch to the other source, and the SD
     * card status is checked.
     */
    override fun selectedMediaModeTab(mediaMode: GalleryContract.MediaMode) {
        val isDiffMediaMode = (currentMediaMode != mediaMode)
        currentMediaMode = mediaMode
        view?.showMediaMode(mediaMode)
        if (isDiffMediaMode) {
            showMediaMode()
            checkSDCardStatus()
        }
    }

    /**
     * Nếu chạy hàm này, nghĩa là kết quả check để hiển thị mediaMode như sau:
     * - nếu 2 mode đều không có => cả 2 button đều disabled
     * - nếu chỉ có 1 mode hoạt động => disabled mode còn lại
     * - nếu cả 2 đều hoạt động, thì hiển thị theo cơ chế đang chọn (đối với case ban đầu bật luôn device mode)
     *   + (case đang chọn device mode) nếu device mode die => chuyển qua local mode
     *   + (case đang chọn local mode) nếu local mode die => chuyển qua device mode
     * hàm check này chỉ chạy khi bật GalleryWindow, và trong lúc đường truyền bị lỗi, khi app background rồi vào lại
     */
    private fun checkStorageAvailable() {
        // The zip waits for both checks. If either one fails, the handler only logs it, so the
        // flags and the view keep their old state and no list is loaded.
        val subcriber = Single.zip(
                checkWifiConnectedUC.request(),
                checkExistLocalStorageUC.request(),
                BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>>
                { t1, t2 -> Pair(t1, t2) }
            ).toMainThread()
            .subscribe(
                { (isWifiConnected, existLocalStorage) ->
                    cameraDeviceAvailable = isWifiConnected
                    localStorageAvailable = existLocalStorage
                    showMediaMode(currentMediaMode,
                        availableCamera = cameraDeviceAvailable,
                        availableLocal = localStorageAvailable)
                    // Loading runs after showMediaMode, so the view already shows the chosen mode
                    // when the results arrive.
                    loadListMedia()
                },
                {
                    DebugLog.e("Error: ${it.message}")
                }
            )
        subcriber.addToCompositeDisposable(disposables)
    }

    /**
     * update giao diện theo giá trị được truyền (enable/disable button theo availability và select/burn theo mode)
     * nếu có truyền giá trị mediaMode = null => lấy mediaMode đang lưu trong presenter (currentMediaMode)
     * nếu có truyền giá trị mediaMode != null => giá trị ở presenter bị override
     */
    private fun showMediaMode(mediaMode: GalleryContract.MediaMode? = null,
        availableCamera: Boolean? = null,
        availableLocal: Boolean? = null) {
        // A null argument leaves the stored value as it is.
        mediaMode?.let { currentMediaMode = it }
        availableCamera?.let { cameraDeviceAvailable = it }
        availableLocal?.let { localStorageAvailable = it }

        currentMediaMode = when (currentMediaMode) {
            CAMERA_DEVICE -> if (cameraDeviceAvailable) currentMediaMode else LOCAL_STORAGE
            LOCAL_STORAGE -> if (localStorageAvailable) currentMediaMode else CAMERA_DEVICE
        }

        view?.showAvailableMediaMode(CAMERA_DEVICE, cameraDeviceAvailable)
        view?.showAvailableMediaMode(LOCAL_STORAGE, localStorageAvailable)
        // With no source available, an empty list is shown as local storage. The select text is
        // updated only when the caller passed CAMERA_DEVICE explicitly, not when mediaMode is
        // null.
        if (!cameraDeviceAvailable && !localStorageAvailable) {
            currentMediaMode = LOCAL_STORAGE
            view?.showMediaMode(LOCAL_STORAGE)
            view?.showMediaData(listOf(), LOCAL_STORAGE)
            if (mediaMode == CAMERA_DEVICE) {
                view?.enableTextSelectImage(deviceMediaList.isNotEmpty())
            }
        } else {
            view?.showMediaMode(currentMediaMode)
            loadMediaByMode(currentMediaMode)
        }
        // Unlike selectTab, this logs on every call, including repeated availability checks.
        logScreenFA(currentViewMode, currentMediaMode)
    }

    /**
     * A list reaches the view only once it has loaded, and the loading indicator is the negation
     * of the completion flag. For example, if the local fetch is still pending, this gives
     * showLoading(true) and no data.
     */
    private fun loadMediaByMode(mediaMode: GalleryContract.MediaMode) {
        when (mediaMode) {
            CAMERA_DEVICE -> {
                if (isLoadCameraDeviceCompleted) {
                    view?.showMediaData(deviceMediaList, mediaMode)
                    view?.enableTextSelectImage(deviceMediaList.isNotEmpty())
                }
                view?.showLoading(!isLoadCameraDeviceCompleted)
            }

            LOCAL_STORAGE -> {
                if (isLoadLocalStorageCompleted) {
                    view?.showMediaData(localMediaList, mediaMode)
                }
                view?.showLoading(!isLoadLocalStorageCompleted)
            }
        }
    }

    private fun showViewMode(viewMode: GalleryContract.ViewMode? = null) {
        viewMode?.let {
            currentViewMode = it
        }
        view?.showViewMode(currentViewMode)
    }

    /**
     * Runs only in camera mode. A status of "noCard" makes the view handle a removed card, other
     * values are ignored, and errors are only logged.
     */
    private fun checkSDCardStatus() {
        if (currentMediaMode == CAMERA_DEVICE) {
            val subscribe =
                getMediaFilesCameraDeviceUC.getStatusSDCard().applyScheduler().subscribe(
                    {
                        if (it == "noCard") {
                            view?.removeSDCard()
                        }
                    },
                    {
                        DebugLog.e(it.message.toString())
                    })
            subscribe.addToCompositeDisposable(disposables)
        }
    }

    /**
     * The camera fetch and the local fetch run independently and may finish in either order. Each
     * result updates the view only if its source is the current mode.
     */
    private fun loadListMedia() {
        if (cameraDeviceAvailable) {
            if (!wasCheckSDCardStatusFirstTime) checkSDCardStatus()
            wasCheckSDCardStatusFirstTime = true
            // The refresh flag is reset before the request. A second call while the fetch is
            // pending takes the else branch and does not start another fetch.
            if (view?.isShouldRefreshData() == true) {
                view?.resetShouldRefreshData()
                // Each fetched item that has a matching path in HomePresenter.oldMedias gets its
                // stored metadata copied over. oldMedias is then replaced by the new list, so
                // thumbnails and sizes survive a refresh.
                val subscriber = getMediaFilesCameraDeviceUC.getRawAllMediaFiles().map { modifieds ->
                    modifieds.forEach { model ->
                        HomePresenter.oldMedias.find { it.path == model.path }?.let {
                            model.copyMediaInfo(it)
                        }
                    }
                    clearAddAll(HomePresenter.oldMedias, modifieds)
                    modifieds
                }.applyScheduler().subscribe(
                    {
                        // The shared list is refilled in place rather than replaced, so outside
                        // references stay valid.
                        isLoadCameraDeviceCompleted = true
                        deviceMediaList.clear()
                        deviceMediaList.addAll(it)
                        if (currentMediaMode == CAMERA_DEVICE) {
                            loadMediaByMode(currentMediaMode)
                            view?.showLoading(false)
                        }
                    },
                    {
                        // The completion flag stays false here, so in camera mode loadMediaByMode
                        // turns loading back on. The next line turns it off again before the error
                        // is shown.
                        loadMediaByMode(currentMediaMode)
                        view?.showLoading(false)
                        val msg = it.getStringError()
                        view?.showGetMediaFromDeviceError(msg)
                    }
                )
                subscriber.addToCompositeDisposable(disposables)
            } else {
                // No refresh is needed, so the cached device list is shown, but only while camera
                // mode is current.
                if (currentMediaMode == CAMERA_DEVICE) {
                    loadMediaByMode(currentMediaMode)
                    view?.showLoading(false)
                }
            }
        }

        // Unlike the camera list, the local folder is fetched again on every call.
        if (localStorageAvailable) {
            val subscriber =
                getMediaFilesCanonFolderUC.request().applyScheduler().subscribe(
                    {
                        isLoadLocalStorageCompleted = true
                        localMediaList.clear()
                        localMediaList.addAll(it)
                        if (currentMediaMode == LOCAL_STORAGE) {
                            loadMediaByMode(currentMediaMode)
                            view?.showLoading(false)
                        }
                    },
                    {
                        // A local fetch error is not reported to the user. The view is only
                        // re-rendered from the cached state.
                        loadMediaByMode(currentMediaMode)
                        view?.showLoading(false)
                    }
                )
            subscriber.addToCompositeDisposable(disposables)
        } else {
            // This turns loading off even if a camera fetch is still pending.
            view?.showLoading(false)
        }
    }

    companion object {
        private val DEFAULT_VIEW_MODE = GalleryContract.ViewMode.ALL
        private val DEFAULT_MEDIA_MODE = CAMERA_DEVICE
        /**
         * Kept in the companion object, so it outlives presenter instances and other classes can
         * reach it.
         */
        var deviceMediaList = ArrayList<MediaModel>()
    }

    /**
     * Copies only metadata and leaves path unchanged. duration is copied only when both items are
     * videos.
     */
    private fun MediaModel.copyMediaInfo(srcMedia: MediaModel) {
        pathThumb = srcMedia.pathThumb
        pathOrigin = srcMedia.pathOrigin
        orientation = srcMedia.orientation
        size = srcMedia.size
        width = srcMedia.width
        height = srcMedia.height
        if (this is VideoModel && srcMedia is VideoModel) {
            duration = srcMedia.duration
        }
    }

    /**
     * Only the ALL and CALENDAR view modes are logged, and any other view mode logs nothing.
     */
    private fun logScreenFA(viewMode: GalleryContract.ViewMode, mediaMode: GalleryContract.MediaMode) {
        when (mediaMode) {
            CAMERA_DEVICE -> when (viewMode) {
                GalleryContract.ViewMode.ALL -> view?.logScreenFA(ScreenLogFA.SD_CARD_FOLDER_ALL_VIEW)
                GalleryContract.ViewMode.CALENDAR -> view?.logScreenFA(ScreenLogFA.SD_CARD_FOLDER_BY_TIME_VIEW)
                else -> {
                }
            }
            LOCAL_STORAGE -> when (viewMode) {
                GalleryContract.ViewMode.ALL -> view?.logScreenFA(ScreenLogFA.CANON_ALBUM_ALL_VIEW)
                GalleryContract.ViewMode.CALENDAR -> view?.logScreenFA(ScreenLogFA.CANON_ALBUM_BY_TIME)
                else -> {
                }
            }
        }
    }

    /**
     * The denied view is shown once if any permission is marked preventAskAgain. Otherwise nothing
     * happens.
     */
    override fun checkPermissionDenied(listPermission: List<Permission>) {
        val permission = listPermission.find { it.preventAskAgain }
        permission?.let {
            view?.showPermissionDenied()
        }
    }

    /**
     * Reads the live Wi-Fi state instead of the stored availability flags, and does not change
     * currentMediaMode.
     */
    override fun checkCurrentMode() {
        if (cameraDevicesManager.isWIFIConnected()) {
            view?.showMediaMode(CAMERA_DEVICE)
        } else {
            view?.showMediaMode(LOCAL_STORAGE)
        }
    }

    /**
     * In camera mode, foreground returns true and leaves the handling to the caller, while
     * background goes home and returns false. In local mode it re-checks availability and returns
     * true.
     */
    override fun onDeviceDisconnected(inForeground: Boolean): Boolean {

        return when (currentMediaMode) {
            CAMERA_DEVICE -> {
                if (inForeground) {
                    true
                } else {
                    view?.backToHome()
                    false
                }
            }
            LOCAL_STORAGE -> {
                checkStorageAvailable()
                true
            }
        }
    }

    /**
     * Only the camera source leaves the screen. In local mode the confirmation does nothing.
     */
    override fun onUserConfirmDisconnect() {
        when (currentMediaMode) {
            CAMERA_DEVICE -> {
                view?.backToHome()
            }
            LOCAL_STORAGE -> {
            }
        }
    }

    /**
     * In local mode the availability check runs again, which may bring the camera source back if
     * Wi-Fi returned.
     */
    override fun onTryReconnectBLEAfterGoForeground() {
        when (currentMediaMode) {
            CAMERA_DEVICE -> {
                view?.backToHome()
            }
            LOCAL_STORAGE -> {
                checkStorageAvailable()
            }
        }
    }

    /**
     * In select mode, back only ends the selection when no dialog is showing. Otherwise the target
     * screen depends on the live Wi-Fi state.
     */
    override fun onClickBack(isShowDialog: Boolean) {
        if (isSelectedMediaMode) {
            if (!isShowDialog) {
                view?.cancelSelectedImageMode()
                isSelectedMediaMode = false
            }
        } else {
            if (cameraDevicesManager.isWIFIConnected())
                view?.backToPreviousScreen()
            else {
                view?.backToHome()
            }
        }
    }

    override fun isWifiDisconnect(): Boolean {
        return cameraDevicesManager.isWIFIConnected()
    }

    /**
     * The view is updated from the old state before the flag flips, so the two always stay in
     * step.
     */
    override fun onClickSelectButton() {
        if (isSelectedMediaMode) {
            view?.cancelSelectedImageMode()
        } else {
            view?.showSelectedImageMode()
        }
        isSelectedMediaMode = !isSelectedMediaMode
    }

    /**
     * An empty list forces selection off and disables the select text. A non-empty list changes
     * nothing.
     */
    override fun checkStateButtonSelectWithSizeListMedia(isListMediaEmpty: Boolean) {
        if (isListMediaEmpty) {
            view?.enableTextSelectImage(false)
            view?.cancelSelectedImageMode()
            isSelectedMediaMode = false
        }
    }

    /**
     * The local list is reloaded only if at least one file was downloaded. The completion flag and
     * the loading indicator are left untouched, and the view is redrawn only in local mode.
     */
    override fun onDownloadComplete(successFile: Int) {
        if (successFile > 0) {
            val subscriber =
                getMediaFilesCanonFolderUC.request().applyScheduler().subscribe(
                    {
                        localMediaList.clear()
                        localMediaList.addAll(it)
                        if (currentMediaMode == LOCAL_STORAGE) {
                            loadMediaByMode(currentMediaMode)
                        }
                    },
                    { DebugLog.e(it.message ?: "") }
                )
            subscriber.addToCompositeDisposable(disposables)
        }
    }

    /**
     * Removes the first device entry with the same path and redraws the camera list, even when
     * local mode is current. Nothing happens if no entry matches.
     */
    override fun onDeleteComplete(media: MediaModel) {
        deviceMediaList.find { it.path == media.path }?.let {
            deviceMediaList.remove(it)
            view?.showMediaData(deviceMediaList, CAMERA_DEVICE)
        }
    }

    override fun resetSelectedMode() {
        isSelectedMediaMode = false
    }

    /**
     * Drops the first local entry with a matching path without redrawing. The view updates on the
     * next loadMediaByMode.
     */
    override fun updateData(path: String) {
        localMediaList.find { it.path == path }?.let {
            localMediaList.remove(it)
        }
    }
}
