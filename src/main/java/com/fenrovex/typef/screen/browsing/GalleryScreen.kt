/*
 * Hosts a two-page gallery, with the album page first and the calendar page second, and connects
 * its action bar, tab widgets and child screens to an injected presenter. User actions go from
 * listeners to the presenter, and the presenter's view callbacks change the pager, tabs, action
 * bar and child screens. When data is first set up, the presenter checks the current mode, then
 * storage or media permissions are requested according to the SDK level. Each permission callback
 * reports the denials and then loads data and starts the folder observer. State shared across
 * instances lives in the companion flag `shouldRefreshData` and in the static flags
 * `AlbumScreen.appInForeground` and `AlbumScreen.shouldScrollTopMedias`.
 */
package com.fenrovex.typef.screen.browsing

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.view.NonSwipeableViewPager
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.media.usecase.MultiDeleteMediaUseCase
import com.fenrovex.typef.repositories.media.usecase.MultiDownloadMediaUseCase
import com.fenrovex.typef.screen.browsing.adapter.GalleryBrowserTabAdapter
import com.fenrovex.typef.screen.browsing.album.AlbumScreen
import com.fenrovex.typef.screen.browsing.calendar.CalendarScreen
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.tab.GalleryBrowserTab
import com.fenrovex.typef.screen.browsing.tab.GalleryDataModeTab
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView
import com.galratec.mvpbase.mvp.utils.removeFromParent
import com.galratec.mvpbase.mvp.utils.requestOrientation
import com.galratec.mvpbase.mvp.utils.permission.isPermissionsGranted
import javax.inject.Inject

class GalleryScreen : CanonRelateConnectFragment<GalleryContract.View, GalleryPresenter>(),
    GalleryContract.View {

    companion object {
        /**
         * Request code for the app-settings activity; `onActivityResult` matches it to know the
         * user is returning from the permission settings page.
         */
        const val REQUEST_CODE_PERMISSION = 1010
        /**
         * Used as the URI scheme in `Uri.fromParts`, so the settings intent opens this app's
         * details page.
         */
        const val KEY_PACKAGE_NAME = "package"
        /**
         * Lives in the companion object, so its value outlives any single instance; the presenter
         * reads it through `isShouldRefreshData` and clears it through `resetShouldRefreshData`.
         */
        var shouldRefreshData = false
    }

    private var presenter: GalleryPresenter? = null

    override fun getPresenter(): GalleryPresenter? = presenter

    /**
     * Setter injection, run when `injecting` calls `component.inject(this)`; until then
     * `getPresenter()` is null and every `?.` presenter call is skipped silently.
     */
    @Inject
    override fun setPresenter(presenter: GalleryPresenter?) {
        this.presenter = presenter
    }

    /**
     * Lazy cast: the first access fixes the value, and it is null if `baseActionBar` is not a
     * `BrowserActionBar`, which turns every `actionBar?.apply` block into a no-op.
     */
    private val actionBar: BrowserActionBar? by lazy { baseActionBar as? BrowserActionBar }

    /**
     * Kept so `removeSDCard` can avoid stacking a second dialog on top of one that is already
     * showing.
     */
    private var dialogRemoveSDCard: Dialog? = null

    /**
     * The order is a contract: code elsewhere casts `tabs[0]` to `AlbumScreen` and `tabs[1]` to
     * `CalendarScreen`, and `showViewMode` uses `ViewMode.ordinal` as the page index.
     */
    private val tabs: List<CanonBaseFragment<out BaseView, out BasePresenter<out BaseView>>> = listOf(
        AlbumScreen(),
        CalendarScreen()
    )

    /**
     * Lazy so `childFragmentManager` is only read once the view exists, in `initViews`.
     */
    private val adapter: GalleryBrowserTabAdapter by lazy {
        GalleryBrowserTabAdapter(childFragmentManager, tabs)
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The orientation is forced to portrait before the base class inflates the layout.
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId() = R.layout.screen_gallery

    /**
     * Reuses the existing bar after detaching it from its old parent; the elvis operator builds a
     * new `BrowserActionBar` when `baseActionBar` is null or detaching yields null.
     */
    override fun getActionBarView(): View? {
        return if (isShowActionBar()) {
            baseActionBar?.removeFromParent()
                ?: BrowserActionBar(requireContext())
        } else {
            null
        }
    }

    override fun isShowActionBar(): Boolean = true

    override fun isShowStatusBar(): Boolean = true

    /**
     * The select button (second title) starts hidden; `showHideModeSelectImage` reveals it later
     * for the right mode combination.
     */
    override fun initViews() {
        view!!.findViewById<NonSwipeableViewPager>(R.id.viewPager).adapter = adapter
        actionBar?.apply {
            startButtonResource = R.drawable.cc_arrow_thin_selector
            setFirstTitleText(getTranslatedString(R.string.galleryScreenTitle))
            setFirstTitleColor(R.color.gallery_screen_album_browsing_title_text_color)
            setFirstTitleSize(R.dimen.gallery_browser_tab_title_text_size)
            setSecondTitleColor(R.drawable.browser_action_bar_text_highlight)
            setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonSelectMode))
            setSecondTitleSize(R.dimen.gallery_browser_tab_right_button_text_size)
            setSecondTitleVisible(false)
            findViewById<ImageView>(R.id.ivHelpActionBar).visibility = View.GONE
        }
        (tabs.getOrNull(0) as? AlbumScreen).let { albumScreen ->
            albumScreen?.multiDownloadCompleteListener = getPresenter() as MultiDownloadMediaUseCase.DownloadFinishListener?
        }
        (tabs.getOrNull(0) as? AlbumScreen).let { albumScreen ->
            albumScreen?.multiDeleteCompleteListener = getPresenter() as MultiDeleteMediaUseCase.DeleteCompleteListener?
        }
    }

    /**
     * Mode is checked before permissions are requested, so it is set by the time `loadData` runs
     * in the permission callback.
     */
    override fun initData(argument: Bundle?) {
        getPresenter()?.checkCurrentMode()
        checkAndRequestPermissions()
    }

    /**
     * Chooses the request set by API level: 33 and up uses the granular media permissions, 30 to
     * 32 requests read only, and below 30 requests write as well.
     */
    private fun checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            handlePermissionFor33Above()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            handlePermissionFor30OrAbove()
        } else {
            handlePermissionFor30Below()
        }
    }

    private fun handlePermissionFor33Above() {
        // The callback does not stop on denial: denied permissions go to the presenter first, then
        // data loads and observation starts anyway.
        permissionUtils?.request(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        ) { _, deniedPermissions ->
            getPresenter()?.checkPermissionDenied(deniedPermissions)
            getPresenter()?.loadData()
            getPresenter()?.startObserverFileCannonFolder()
        }
    }

    private fun handlePermissionFor30Below() {
        permissionUtils?.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) { _, deniedPermissions ->
            getPresenter()?.checkPermissionDenied(deniedPermissions)
            getPresenter()?.loadData()
            getPresenter()?.startObserverFileCannonFolder()
        }
    }

    private fun handlePermissionFor30OrAbove() {
        permissionUtils?.request(
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) { _, deniedPermissions ->
            getPresenter()?.checkPermissionDenied(deniedPermissions)
            getPresenter()?.loadData()
            getPresenter()?.startObserverFileCannonFolder()
        }
    }

    override fun initActions() {
        actionBar?.apply {
            setOnClickStartButton {
                // Passes whether the album screen has a dialog open, so the presenter can decide
                // what back does.
                getPresenter()?.onClickBack((tabs[0] as? AlbumScreen)?.isDialogShowing() == true)
            }
        }
        view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).apply {
            onTabSelected = { tab ->
                getPresenter()?.selectTab(tab)
            }
        }
        view!!.findViewById<GalleryDataModeTab>(R.id.galleryDataModeTab).apply {
            // The static album flag is raised before the presenter handles the new media mode.
            onTabSelected = { tabs ->
                AlbumScreen.shouldScrollTopMedias = true
                getPresenter()?.selectedMediaModeTab(tabs)
            }
        }
        actionBar?.apply {
            onClickSelectButton = {
                getPresenter()?.onClickSelectButton()
            }
        }
        (tabs[0] as? AlbumScreen)?.onListenerDeleteMediaSuccess = { position ->
            getPresenter()?.checkStateButtonSelectWithSizeListMedia(position)
        }
        (tabs[0] as? AlbumScreen)?.onClickNextButtonListener = {
            showUnSelectedMode()
            getPresenter()?.resetSelectedMode()
        }
        (tabs[0] as? AlbumScreen)?.onStartDownloadListener = {
            mediaDownloading = true
        }
        (tabs[0] as? AlbumScreen)?.onEndDownloadListener = {
            mediaDownloading = false
        }
    }

    /**
     * The page index is the enum ordinal, so ordinal 1 shows page 1, the calendar. The select
     * button shows only when the tab widgets, after the update, report view mode `ALL` and media
     * mode `CAMERA_DEVICE`.
     */
    override fun showViewMode(viewMode: GalleryContract.ViewMode) {
        view!!.findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(viewMode.ordinal, true)
        view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).setSelectedTab(viewMode)
        showHideModeSelectImage(
            view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).currentViewMode == GalleryContract.ViewMode.ALL && view!!.findViewById<GalleryDataModeTab>(
                R.id.galleryDataModeTab
            ).currentMediaMode == GalleryContract.MediaMode.CAMERA_DEVICE
        )
    }

    /**
     * Same visibility rule as `showViewMode`, evaluated after the media tab is updated.
     */
    override fun showMediaMode(mediaMode: GalleryContract.MediaMode) {
        view!!.findViewById<GalleryDataModeTab>(R.id.galleryDataModeTab).setSelectedTab(mediaMode)
        showHideModeSelectImage(
            view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).currentViewMode == GalleryContract.ViewMode.ALL && view!!.findViewById<GalleryDataModeTab>(
                R.id.galleryDataModeTab
            ).currentMediaMode == GalleryContract.MediaMode.CAMERA_DEVICE
        )
    }

    /**
     * Both pages get the same list; only the album page also receives the media mode.
     */
    override fun showMediaData(
        mediaFiles: List<MediaModel>,
        mediaMode: GalleryContract.MediaMode
    ) {
        (tabs[0] as? AlbumScreen).let { albumScreen ->
            albumScreen?.reloadData(mediaFiles, mediaMode)
        }
        (tabs[1] as? CalendarScreen).let { calendarScreen ->
            calendarScreen?.reloadData(mediaFiles)
        }

    }

    override fun showAvailableMediaMode(mediaMode: GalleryContract.MediaMode, enable: Boolean) {
        view!!.findViewById<GalleryDataModeTab>(R.id.galleryDataModeTab).enableTabMode(mediaMode, enable)
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    /**
     * Always consumes back; whether the screen actually leaves depends on the presenter calling
     * `backToPreviousScreen`.
     */
    override fun onBackPressed(): Boolean {
        getPresenter()?.onClickBack((tabs[0] as? AlbumScreen)?.isDialogShowing() == true)
        return true
    }

    /**
     * The album is cleared and selection is reset before the guard, so the reset happens even when
     * the dialog is already visible.
     */
    override fun removeSDCard() {
        (tabs[0] as? AlbumScreen).let { albumScreen ->
            albumScreen?.removeSDCard()
        }
        cancelSelectedImageMode()
        getPresenter()?.resetSelectedMode()
        // A repeated removal event while the dialog is up does nothing more than the reset above.
        if (dialogRemoveSDCard?.isShowing == true) {
            return
        }
        dialogRemoveSDCard = showAlertDialog(
            getTranslatedString(R.string.commandErrorNegativeThirtyTitle),
            getTranslatedString(R.string.commandErrorNegativeThirtyMessage),
            getTranslatedString(R.string.commandErrorNegativeThirtyBottomButton)
        )
    }

    override fun logScreenFA(screenLogFA: ScreenLogFA) {
        fireBaseAnalyticsManager.logScreenFA(screenLogFA)
    }

    /**
     * `error` holds string resource ids for title, message and button; an array shorter than three
     * throws `ArrayIndexOutOfBoundsException`.
     */
    override fun showGetMediaFromDeviceError(error: IntArray) {
        showAlertDialog(
            getTranslatedString(error[0]),
            getTranslatedString(error[1]),
            getTranslatedString(error[2])
        )
    }

    /**
     * The positive action opens the system app-details page; the return comes back through
     * `onActivityResult` with `REQUEST_CODE_PERMISSION`.
     */
    override fun showPermissionDenied() {
        showAskingDialog(
            getTranslatedString(R.string.galleryScreenPermissionPhotoAccessTitle),
            StringFormat.formatSafety(getTranslatedString(R.string.galleryScreenPermissionPhotoAccessMessage),
                getTranslatedString(R.string.aboutScreenAppName)),
            false,
            getTranslatedString(R.string.galleryScreenPermissionPhotoAccessPositiveButton),
            getTranslatedString(R.string.galleryScreenPermissionPhotoAccessNegativeButton),
            {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data =
                        Uri.fromParts(KEY_PACKAGE_NAME, CanonApplication.instance.packageName, null)
                }
                startActivityForResult(intent, REQUEST_CODE_PERMISSION)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check if permission is granted
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context?.isPermissionsGranted(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            context?.isPermissionsGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // On returning from settings, permissions are requested again and data loads whatever the
        // outcome. This path does not call `checkPermissionDenied` or start the folder observer.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionUtils?.request(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                ) { _, _ ->
                    getPresenter()?.loadData()
                }
            } else {
                permissionUtils?.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ) { _, _ ->
                    getPresenter()?.loadData()
                }
            }
        }
    }

    /**
     * The base class and the album screen are notified first; the result comes from the presenter,
     * or is false if there is no presenter.
     */
    override fun onDeviceDisconnected(): Boolean {
        super.onDeviceDisconnected()
        (tabs[0] as? AlbumScreen).let { albumScreen ->
            albumScreen?.onDeviceDisconnected()
        }
        return getPresenter()?.onDeviceDisconnected(appInForeground) ?: false
    }

    override fun onUserConfirmedDisconnect() {
        getPresenter()?.onUserConfirmDisconnect()
    }

    override fun onTryReconnectBLEAfterGoForeground() {
        getPresenter()?.onTryReconnectBLEAfterGoForeground()
    }

    /**
     * Enters selection mode: the button turns into cancel, view-mode tabs are disabled and the
     * media tabs are hidden; `showUnSelectedMode` undoes all three.
     */
    override fun showSelectedImageMode() {
        (tabs[0] as? AlbumScreen).let { albumScreen ->
            albumScreen?.showSelectedImageMode()
        }
        actionBar?.setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonCancelMode))
        view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).enableTabMode(false)
        view!!.findViewById<GalleryDataModeTab>(R.id.galleryDataModeTab).visibility = View.GONE
    }

    /**
     * Cancelling clears the album's selection state before restoring the header controls.
     */
    override fun cancelSelectedImageMode() {
        (tabs[0] as? AlbumScreen).let { albumScreen ->
            albumScreen?.cancelSelectedImageMode()
        }
        showUnSelectedMode()
    }

    /**
     * The help icon is hidden again on each call, so it stays hidden after the bar is updated.
     */
    private fun showHideModeSelectImage(isShow: Boolean) {
        actionBar?.apply {
            setSecondTitleVisible(isShow)
            findViewById<ImageView>(R.id.ivHelpActionBar).visibility = View.GONE
        }
    }

    override fun enableTextSelectImage(enable: Boolean) {
        actionBar?.apply {
            setSecondTitleEnable(enable)
            findViewById<ImageView>(R.id.ivHelpActionBar).visibility = View.GONE
        }
    }

    /**
     * The static flag is cleared before the base pause runs, and `onResume` sets it before the
     * base resume.
     */
    override fun onPause() {
        AlbumScreen.appInForeground = false
        super.onPause()
    }

    override fun onResume() {
        AlbumScreen.appInForeground = true
        super.onResume()
    }

    /**
     * Restores the controls that `showSelectedImageMode` changed: the select label, enabled view
     * tabs and visible media tabs.
     */
    private fun showUnSelectedMode() {
        actionBar?.setSecondTitleText(getTranslatedString(R.string.galleryScreenRightBarButtonSelectMode))
        view!!.findViewById<GalleryBrowserTab>(R.id.galleryTab).enableTabMode(true)
        view!!.findViewById<GalleryDataModeTab>(R.id.galleryDataModeTab).visibility = View.VISIBLE
    }

    /**
     * Clears the companion flag for every instance, since it is shared.
     */
    override fun resetShouldRefreshData() {
        shouldRefreshData = false
    }

    override fun isShouldRefreshData() = shouldRefreshData

}
