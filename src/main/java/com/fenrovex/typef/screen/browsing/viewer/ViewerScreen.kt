/*
 * Shows a full-screen pager of photos and videos with a horizontal thumbnail strip under it,
 * keeping the two in step in both directions, plus a control bar of five actions: edit, print,
 * download, share and delete. The fragment is the view side of a presenter. User input is passed
 * to the presenter, which calls back into the show, play, pause and enable methods here to update
 * the screen. Media arrive through the companion lists, which initData hands to the presenter. In
 * the date view modes the presenter's list is written back to GalleryDateScreen.mediaFilesChanged
 * when the screen closes. Video playback switches the screen between a playing layout (pause
 * button, timeline) and a browsing layout (thumbnails, controls, action bar).
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager2.widget.ViewPager2

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.utils.getRecyclerView
import com.fenrovex.typef.common.utils.waitForLayout
import com.fenrovex.typef.common.view.SHOWTYPE
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreen
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.playingvideo.CustomHorizontalScrollView
import com.fenrovex.typef.screen.browsing.viewer.adapter.InstalledBroadcast
import com.fenrovex.typef.screen.browsing.viewer.adapter.ViewerPageAdapter
import com.fenrovex.typef.screen.browsing.viewer.adapter.ViewerPreviewAdapter
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.github.chrisbanes.photoview.PhotoView
import com.galratec.mvpbase.mvp.utils.getSnapPosition
import kotlinx.android.synthetic.main.screen_viewer.*

import java.io.File
import java.net.URLConnection
import java.util.Locale

import javax.inject.Inject

class ViewerScreen : CanonRelateConnectFragment<ViewerContract.View, ViewerPresenter>(), ViewerContract.View {
	/**
	 * Null when the base action bar is not a SimpleTextActionBar; every use goes through ?. so
	 * those calls then do nothing.
	 */
	private val actionBar by lazy {
		baseActionBar as? SimpleTextActionBar
	}
	/**
	 * Read from the host activity on first use only; if homeActivity is null at that moment, this
	 * stays null for the fragment's life.
	 */
	private val videoPlayerService by lazy {
		homeActivity?.videoPlayerService
	}

	/**
	 * Holds the full-size pages; its videoPlayedPosition marks the page whose video is active,
	 * with -1 meaning none, and several methods below reset it.
	 */
	internal val viewerPageAdapter = ViewerPageAdapter(safetyClickListener)
	/**
	 * Created on first use because it needs the injected presenter; the cast fails with an
	 * exception if presenter is still null or does not implement Interactor.
	 */
	private val previewAdapter by lazy {
		ViewerPreviewAdapter(presenter as Interactor, safetyClickListener)
	}

	/**
	 * Set only through the injected setter below; null until injecting() has run, so every
	 * presenter?. call before that does nothing.
	 */
	internal var presenter: ViewerPresenter? = null

	/**
	 * Snaps the thumbnail strip so one item sits in the centre; that snapped position is what the
	 * strip treats as the selected media.
	 */
	private val mediaPreviewSnapHelper: SnapHelper = LinearSnapHelper()
	/**
	 * Casts whatever layout manager rvMediaPreview has at first access; setUpMediaPreviewView
	 * installs CustomizeLinearLayoutManager just before reading this, so that type must be a
	 * LinearLayoutManager.
	 */
	private val linearLayoutManager: LinearLayoutManager by lazy {
		rvMediaPreview.layoutManager as LinearLayoutManager
	}
	/**
	 * The open download dialog, or null; replaced on every showDialogDownload and cleared by
	 * hideDialogDownload.
	 */
	private var loadingDialog: DownloadDialog? = null
	/**
	 * True from a showMedia call that shrank the list until the next page selection or the posted
	 * reset; while true, onPageSelected only records the position and skips rescaling, pausing and
	 * reporting the page.
	 */
	private var changedWhenDeleteVideo = false
	/**
	 * Kept so onPause can dismiss the delete confirmation if the screen leaves the foreground
	 * while it is open.
	 */
	private var deleteAskingDialog: Dialog? = null
	/**
	 * The map's value order is the order the items are handed to controllerView. Every item starts
	 * enabled; the presenter sets their state for each media shown.
	 */
	private val actionItems: Map<Int, MediaViewerControlView.Item> = mapOf(
			EDIT_ITEM_ID to MediaViewerControlView.Item(
					EDIT_ITEM_ID,
					R.drawable.cc_menu_edit_media_selector,
					disable = false,
					disableSerious = false
			),
			PRINT_ITEM_ID to MediaViewerControlView.Item(
					PRINT_ITEM_ID,
					R.drawable.cc_drop_down_print_selector,
					disable = false,
					disableSerious = false
			),
			DOWNLOAD_ITEM_ID to MediaViewerControlView.Item(
					DOWNLOAD_ITEM_ID,
					R.drawable.selected_icon_save_collage,
					disable = false,
					disableSerious = false
			),
			SHARE_ITEM_ID to MediaViewerControlView.Item(
					SHARE_ITEM_ID,
					R.drawable.selected_icon_share_collage,
					disable = false,
					disableSerious = false
			),
			DELETE_ITEM_ID to MediaViewerControlView.Item(
					DELETE_ITEM_ID,
					R.drawable.cc_menu_delete_selector,
					disable = false,
					disableSerious = false
			)
	)

	/**
	 * A new receiver is created and registered on every onStart and unregistered in onStop.
	 */
	private var installedBroadcast: InstalledBroadcast? = null

	override fun getPresenter(): ViewerPresenter? {
		return presenter
	}

	/**
	 * Method injection: the component's inject(this) call in injecting() is what gives presenter
	 * its value.
	 */
	@Inject
	override fun setPresenter(presenter: ViewerPresenter?) {
		this.presenter = presenter
	}

	override fun injecting(component: ScreenComponent?) {
		component?.inject(this)
	}

	override fun getLayoutId(): Int {
		return R.layout.screen_viewer
	}

	override fun isShowStatusBar(): Boolean {
		return false
	}

	override fun isShowActionBar(): Boolean {
		return true
	}

	override val launchedScreen: ScreenLogFA get() {
		return ScreenLogFA.MEDIA_VIEWER_VIEW
	}

	/**
	 * Order matters: the pager adapter and controls are set up before setUpMediaPreviewView, and
	 * that method reads previewAdapter, which requires presenter to be injected by now.
	 */
	override fun initViews() {
		presenter?.initStackDownload()
		//setup view pager
		vpMediaViewer?.adapter = viewerPageAdapter

		//setup action bar
		actionBar?.apply {
			mode = SimpleTextActionBar.Mode.DOUBLE_TITLE
			startButtonResource = R.drawable.cc_arrow_thin_selector
			actionBarColor = Color.TRANSPARENT
			firstTitleSize = R.dimen.media_viewer_capture_title_text_size
			secondTitleSize = R.dimen.media_viewer_capture_title_text_size
		}
		//setup media controller
		controllerView.setData(safetyClickListener, actionItems.values.toList())

		actionBar?.setSafetyClickForButtonStart(safetyClickListener)

		//setup media preview
		setUpMediaPreviewView()
	}

	/**
	 * Pads both ends of the strip so the first and last thumbnails can also snap to the centre.
	 * Example: a 1080 px wide screen, a 60 px item and a 4 px margin give 540 - (30 + 4) = 506 px
	 * of padding on each side.
	 */
	private fun setUpMediaPreviewView() {
		rvMediaPreview.layoutManager = CustomizeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		rvMediaPreview.adapter = previewAdapter
		mediaPreviewSnapHelper.attachToRecyclerView(rvMediaPreview)

		// Resources.getSystem() gives the whole display size rather than the fragment's, so the
		// padding assumes the strip spans the screen.
		val displayMetrics = Resources.getSystem().displayMetrics
		val deviceSize = Pair(displayMetrics.heightPixels, displayMetrics.widthPixels)
		val height = deviceSize.first
		val width = deviceSize.second
		val paddingItemView = resources.getDimension(R.dimen.media_viewer_preview_item_width) / 2 +
				resources.getDimension(R.dimen.media_viewer_preview_item_margin_horizontal)
		// A horizontal manager cannot scroll vertically, so the width branch is the one taken
		// here.
		val padding = ((if (linearLayoutManager.canScrollVertically()) height / 2 else width / 2) - paddingItemView).toInt()
		rvMediaPreview.setPadding(padding, rvMediaPreview.paddingTop, padding, rvMediaPreview.paddingBottom)
	}

	/**
	 * mediaData is cleared right after loadMedia returns; a null argument skips loading and leaves
	 * mediaData as it is.
	 */
	override fun initData(argument: Bundle?) {
		argument?.let {
			val args = ViewerScreenArgs.fromBundle(it)
			presenter?.loadMedia(mediaData, args.selectedPosition, args.viewDate, mediaFilesEdited)
			mediaData.clear()
		}
		// A local player is created only for local media; remote playback takes its player from
		// videoPlayerService in playVideoDeviceRemote.
		if (presenter?.isMediaLocal == true) {
			videoPlayerService?.createIjkPlayer()
		}
	}

	override fun initActions() {
		presenter?.startObserverFileCannonFolder()
		// Pops the screen first and then copies the current list for the date screen.
		actionBar?.setOnClickStartButton {
			popBackStackSafety()
			saveMediasForDateView()
		}
		rvMediaPreview.addOnScrollListener(snapOnScrollListener)
		viewerPageAdapter.onVideoClicked = { position, video ->
			presenter?.clickPlayedVideo(position, video)
		}
		viewerPageAdapter.onVideoFinished = { position ->
			presenter?.onVideoFinished(position)
		}
		previewAdapter.onPreviewItemClicked = { _, position ->
			seekToMediaPreview(position)
		}
		vpMediaViewer?.registerOnPageChangeCallback(onPagerListener)
		// Edit and print store the photo's zoom and set isBackFromOtherScreen so onViewCreated can
		// restore it on return; download and share first go through the permission request, and
		// the handler receives the item id to carry on.
		controllerView.onItemClick = { itemId ->
			when (itemId) {
				EDIT_ITEM_ID -> {
					keepPhotoViewState()
					isBackFromOtherScreen = true
					presenter?.clickEditMedia()
				}
				PRINT_ITEM_ID -> {
					keepPhotoViewState()
					isBackFromOtherScreen = true
					presenter?.clickSendingImageToPrinter()
				}
				DOWNLOAD_ITEM_ID -> {
					checkPermission(itemId)
				}
				DELETE_ITEM_ID -> {
					presenter?.clickDelete()
				}
				SHARE_ITEM_ID -> {
					checkPermission(itemId)
				}
			}
		}
		setSafetyClickListener(ivPause) {
			presenter?.clickPause()
		}
		// Flashes the overlay, then grabs the current frame of the video on the current page; with
		// the pager gone the position is -1, no view is found and nothing is captured.
		setSafetyClickListener(ivCapture) {
			overlayCapture.animationFlashes()
			getCurrentVideoView(vpMediaViewer?.currentItem ?: -1)?.captureCurrentFrame {
				presenter?.onCaptured(it)
			}
		}
	}

	/**
	 * Only in the two date view modes; replaces the shared GalleryDateScreen list with the
	 * presenter's current files, and leaves it unchanged when the presenter has no list.
	 */
	private fun saveMediasForDateView() {
		if (presenter?.viewMode == ViewerContract.ViewMode.VIEW_DATE
				|| presenter?.viewMode == ViewerContract.ViewMode.VIEW_DATE_PRESENT) {
			presenter?.mediaFiles?.let {
				GalleryDateScreen.mediaFilesChanged.clear()
				GalleryDateScreen.mediaFilesChanged.addAll(it)
			}
		}
	}

	// Zoom state of the current photo, restored when coming back from another screen
	internal var previousSuppMatrix: Matrix? = null
	/**
	 * Copies the current photo's supplementary matrix (its zoom and pan) into a new Matrix; if the
	 * current page holds no PhotoView, the previous matrix is kept.
	 */
	private fun keepPhotoViewState() {
		getPhotoViewAtPosition(vpMediaViewer?.currentItem ?: 0)?.let {
			previousSuppMatrix = Matrix()
			it.getSuppMatrix(previousSuppMatrix)
		}
	}

	private val onPagerListener = object : ViewPager2.OnPageChangeCallback() {
		override fun onPageSelected(position: Int) {
			if (!changedWhenDeleteVideo) {
				// Skips negative positions so the presenter is only asked about real pages.
				if (position >= 0) {
					presenter?.rescaleImageWhenSwipe(position)
					presenter?.swipePausedVideo(position)
					presenter?.onCurrentImageDisplayed(position)
				}
			} else {
				presenter?.setCurrentPagePosition(position)
				viewerPageAdapter.videoPlayedPosition = position
				changedWhenDeleteVideo = false
			}
		}

		// While the pager is being dragged, the thumbnail strip cannot scroll, so only one of the
		// two drives the selection; any other state turns strip scrolling back on.
		override fun onPageScrollStateChanged(state: Int) {
			if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
				(rvMediaPreview?.layoutManager as? CustomizeLinearLayoutManager)?.setScrollEnable(false)
			} else {
				(rvMediaPreview?.layoutManager as? CustomizeLinearLayoutManager)?.setScrollEnable(true)
			}
		}
	}

	/**
	 * The strip-to-pager half of the sync: the snapPosition field remembers the last snapped item,
	 * and scrolling records that a scroll happened since the last idle state.
	 */
	private val snapOnScrollListener: RecyclerView.OnScrollListener =
			object : RecyclerView.OnScrollListener() {
				private var snapPosition = RecyclerView.NO_POSITION
				private var scrolling = false
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					// This local shadows the field; it is only used for the first/last check
					// below.
					val snapPosition = mediaPreviewSnapHelper.getSnapPosition(recyclerView)
					var allowUserDrag = false

					// Only an idle state that follows a scroll re-enables the pager and the
					// controls, so repeated idle events do no extra work.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
						scrolling = false
						//Scrolling stopped: re-enable the view pager and the controls
						enableViewPager(true)
						disableOnScrolling(false)
					}

					// While dragging or settling, the controls are disabled unless the snapped
					// item is the first or last. Example: with 10 files, positions 0 and 9 keep
					// the controls enabled, while 3 disables them; with no list the last index is
					// taken as 0.
					if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
						if (snapPosition != 0 && !(snapPosition == getPresenter()?.mediaFiles?.size?.minus(1)
										?: 0)) {
							allowUserDrag = !allowUserDrag
						}
						if (allowUserDrag) {
							disableOnScrolling(true)
						}
					}
				}

				// Each time the snapped item changes, the pager moves to it with animation, so
				// scrolling the strip pages through the media.
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					val snapPosition = mediaPreviewSnapHelper.getSnapPosition(recyclerView)
					if (this.snapPosition != snapPosition) {
						this.snapPosition = snapPosition
						/**
						 * when media preview callback, it seek to new media item in view pager
						 */
						seekToCurrentViewerPage(snapPosition, false)
					}

					//Disable view pager when user scroll media preview
					if (dx != 0) {
						enableViewPager(false)
					}
					// Marks that a scroll took place, so the next idle state in
					// onScrollStateChanged unlocks the pager and controls.
					scrolling = true
				}

			}

	/**
	 * Item ids run from 1 to 5, so this loop updates every control in actionItems.
	 */
	private fun disableOnScrolling(disable: Boolean) {
		for (i in 1..5) {
			getControlItem(i)?.apply {
				disableOnScrolling = disable
				controllerView?.updateData(this)
			}
		}
	}


	/**
	 * The receiver is registered on every start; with an empty list the screen goes back to the
	 * gallery at once. The printer install state is checked now and again each time a package is
	 * installed.
	 */
	override fun onStart() {
		super.onStart()
		registerInstalledBroadcast()
		//Nothing to show: go back to the gallery
		if (presenter?.mediaFiles?.isEmpty() == true) {
			backToGalleryScreen()
		}
		presenter?.checkMiniPrinterInstallState()
		installedBroadcast?.onInstalledBroadcast = { presenter?.checkMiniPrinterInstallState() }
	}

	private fun registerInstalledBroadcast() {
		val filter = IntentFilter().apply {
			addAction(Intent.ACTION_PACKAGE_ADDED)
			// Package broadcasts carry a package: data URI, so the filter needs this scheme to
			// match them.
			addDataScheme("package")
		}
		installedBroadcast = InstalledBroadcast()
		context?.registerReceiver(installedBroadcast, filter)
	}

	/**
	 * Pauses through the presenter rather than the adapter, so the presenter's play state and the
	 * layout follow too.
	 */
	override fun onPause() {
		super.onPause()
		deleteAskingDialog?.dismiss()
		if (onPreviewVideoListener.videoIsPlaying()) {
			onPreviewVideoListener.onPauseVideo()
		}

	}

	override fun onStop() {
		super.onStop()
		if (context != null && installedBroadcast != null) {
			context?.unregisterReceiver(installedBroadcast)
		}
	}

	/**
	 * A shorter list than the adapter held means items were removed. Example: 5 items becoming 4
	 * sets changedWhenDeleteVideo, so the page change caused by setData only records the position.
	 */
	override fun showMedia(elements: List<MediaModel>) {
		val oldSites = viewerPageAdapter.elements
		//If items removed
		var removed: Boolean = oldSites.size > elements.size
		changedWhenDeleteVideo = false
		if (oldSites.isNotEmpty() && removed) {
			changedWhenDeleteVideo = true
		}
		previewAdapter.setData(elements)
		viewerPageAdapter.setData(elements)

		if (removed) {
			// Posted so it runs after the pager has handled the new data; it then clears the flag
			// and reports the page now shown.
			vpMediaViewer?.post {
				changedWhenDeleteVideo = false
				presenter?.onCurrentImageDisplayed(vpMediaViewer?.currentItem ?: -1)
			}
		}
	}

	/**
	 * Finds the page through the pager's inner RecyclerView, so only pages currently laid out are
	 * found; other pages, or pages without that view, return null.
	 */
	internal fun getPhotoViewAtPosition(position: Int): PhotoView? {
		return ((vpMediaViewer?.getRecyclerView())?.layoutManager?.findViewByPosition(position))?.findViewById(com.fenrovex.cebm.minicam.android.us.R.id.ivViewerPage)
	}

	/**
	 * The zoom is applied once the pager has laid out, and the flag is cleared at once so later
	 * view recreations do not apply it again; this runs before the base onViewCreated.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		if (isBackFromOtherScreen) {
			vpMediaViewer?.waitForLayout {
				previousSuppMatrix?.let { matrix ->
					getPhotoViewAtPosition(vpMediaViewer?.currentItem ?: 0)?.setSuppMatrix(matrix)
				}
			}
			isBackFromOtherScreen = false
		}
		super.onViewCreated(view, savedInstanceState)
	}

	override fun showMediaInfoTabBar(media: MediaModel) {
		actionBar?.let {
			// Uses a fixed English locale, giving an abbreviated month, a two-digit day and the
			// year whatever the device language.
			it.firstTitleText = TimeUtils.formatDate(media.date, "MMM dd, yyyy", Locale.ENGLISH)
		}
	}

	/**
	 * An ended timeline is rewound to 0 first. An unprepared video view starts from the beginning
	 * with a freshly set up timeline; a prepared one, or a missing view, takes the resume branch.
	 * The screen then switches to the playing layout.
	 */
	override fun playVideoLocal(position: Int, video: VideoModel) {
		val videoView = getCurrentVideoView(position)
		timeLineView?.let {
			when {
				it.isEnded() -> {
					videoView?.seekTo(0)
					timeLineView?.updateTimePosition(0f)
					timeLineView?.resetViewTimeLine()
				}
			}
		}

		//data source not prepared yet: start playing from the beginning
		if (videoView != null && !videoView.isPrepareDataSource()) {
			timeLineView?.initTimeLineView(video, onPreviewVideoListener)
			viewerPageAdapter.playVideo(position)
		} else {
			viewerPageAdapter.resumeVideo(position)
		}
		timeLineView?.startVideo()
		setupScreenPlayVideo()
	}

	/**
	 * Like playVideoLocal, but a fresh start also zeroes the position, attaches the service's
	 * player, and passes playVideo a callback that releases the Wi-Fi route and hides the loading
	 * view.
	 */
	override fun playVideoDeviceRemote(position: Int, video: VideoModel) {
		val videoView = getCurrentVideoView(position)
		// When the remote stream completes, the player is detached, the position zeroed and the
		// viewer put back in its finished state with paging enabled.
		timeLineView?.rtspVideoCompleted = PlayVideoDeviceRemoteAction(videoView, this, position)

		when {
			videoView != null && !videoView.isPrepareDataSource() -> {
				videoView.setTimeCurrentPosition(0)
				timeLineView?.resetInfoVideo()
				videoView.setMediaPlayer(videoPlayerService?.getPlayer())
				timeLineView?.initTimeLineView(video, onPreviewVideoListener)
				viewerPageAdapter.playVideo(position) {
					presenter?.releaseWIFIRoute()
					showLoading(false)
				}
			}
			else -> {
				viewerPageAdapter.resumeVideo(position)
			}
		}

		timeLineView?.startVideo()
		setupScreenPlayVideo()
	}

	/**
	 * Reports on the current page, or page 0 when the pager is gone.
	 */
	override fun videoIsPrepared(): Boolean {
		val videoView = getCurrentVideoView(vpMediaViewer?.currentItem ?: 0)
		return videoView != null && videoView.isPrepareDataSource()
	}

	/**
	 * Switches to the playing layout; the capture button is faded out only if it is visible, and
	 * the strip and selection frame are hidden without animation.
	 */
	private fun setupScreenPlayVideo() {
		ivPause?.let {
			it.fadeInAnimation()
		}
		controllerView?.let {
			it.fadeOutAnimation()
		}

		rvMediaPreview?.visibility = View.INVISIBLE
		frameSelected?.visibility = View.INVISIBLE
		if (ivCapture.visibility == View.VISIBLE) {
			ivCapture?.let {
				it.fadeOutAnimation()
			}
		}
		actionBar?.let {
			it.fadeOutAnimation()
		}
		timeLineView?.visibility = View.VISIBLE
	}

	/**
	 * Pauses the timeline and the page, lets thumbnail downloads resume, then restores the
	 * browsing controls.
	 */
	override fun pauseVideo(position: Int) {
		timeLineView.pauseVideo()
		viewerPageAdapter.pauseVideo(position)
		presenter?.resumeDownloadThumbnail()
		setupPauseVideo()
	}

	/**
	 * Runs the runnable after a fixed delay once the view reports the stop; with no video view at
	 * that position the runnable never runs. Handler() is bound to the calling thread's looper.
	 */
	override fun stopVideo(position: Int, runnable: Runnable) {
		getCurrentVideoView(position)?.stop {
			Handler().postDelayed(runnable, Constants.TIME_DELAY_STOP_PLAYBACK)
		}
	}

	override fun stopCurrentVideo() {
		when {
			onPreviewVideoListener.videoIsPlaying() -> {
				// Stops the video on the current page, or page 0 when the pager is gone.
				viewerPageAdapter.stopVideo(vpMediaViewer?.currentItem ?: 0)
			}
		}
	}

	/**
	 * The capture button fades in only if the current video still reports playing at this point.
	 */
	private fun setupPauseVideo() {
		if (onPreviewVideoListener.videoIsPlaying()) {
			ivCapture?.let {
				it.fadeInAnimation()
			}
		}
		controllerView?.let {
			it.fadeInAnimation()
		}
		actionBar?.let {
			it.fadeInAnimation()
		}
		ivPause?.visibility = View.INVISIBLE
	}

	override fun setupFinishedVideo() {
		when {
			ivCapture.visibility == View.VISIBLE -> {
				ivCapture?.let {
					it.fadeOutAnimation()
				}
			}
		}
		controllerView?.let {
			it.fadeInAnimation()
		}
		rvMediaPreview?.visibility = View.VISIBLE
		frameSelected?.visibility = View.VISIBLE
		ivPause?.visibility = View.INVISIBLE
		timeLineView?.visibility = View.INVISIBLE
		actionBar?.let {
			it.fadeInAnimation()
		}
	}

	/**
	 * Resets the timeline and layout before stopping the page and player; thumbnail downloads
	 * resume only after the delayed stop callback.
	 */
	override fun onVideoFinished(position: Int) {
		timeLineView?.resetViewTimeLine()
		setupFinishedVideo()
		timeLineView?.removeController()
		viewerPageAdapter.stopVideo(position)
		stopVideo(position) {
			presenter?.resumeDownloadThumbnail()
		}
	}

	/**
	 * Only acts when the page being left holds the active video and the page really changed.
	 */
	override fun swipePausedVideo(fromPos: Int, toPos: Int) {
		//Case swipe paused video: there are 3 step:
		// 1: stop video
		// 2: update remove controller, time, play button
		// 3: reset adapter and recycle ma preview
		if (fromPos == viewerPageAdapter.videoPlayedPosition && fromPos != toPos) {
			setUpSwipePausedVideo()

			//1: stop video
			vpMediaViewer?.post {
				viewerPageAdapter.stopVideo(fromPos)
			}
			stopVideo(fromPos) {
				presenter?.resumeDownloadThumbnail()
			}

			//2: update remove controller, time, play button
			getCurrentVideoView(fromPos)?.setTimeCurrentPosition(0)

			//3 reset adapter and recycle ma preview
			viewerPageAdapter.videoPlayedPosition = -1
			timeLineView?.resetInfoVideo()
			timeLineView?.resetViewTimeLine()
			ivCapture?.visibility = View.INVISIBLE
		}
	}

	private fun setUpSwipePausedVideo() {
		rvMediaPreview?.visibility = View.VISIBLE
		frameSelected?.visibility = View.VISIBLE
		timeLineView?.visibility = View.INVISIBLE
	}

	/**
	 * Resets zoom to 1 without animation, and only for a page that is still laid out.
	 */
	override fun rescaleImageWhenSwipe(rescalePosition: Int) {
		((vpMediaViewer?.getRecyclerView())?.layoutManager?.findViewByPosition(rescalePosition))?.let {
			if (it.findViewById<PhotoView>(R.id.ivViewerPage)?.scale != 1f) {
				it.findViewById<PhotoView>(R.id.ivViewerPage)?.setScale(1f, false)
			}
		}
	}

	/**
	 * Animates except on first launch; asking for the page already shown does nothing.
	 */
	override fun seekToCurrentViewerPage(position: Int, firstLaunch: Boolean) {
		when {
			position != vpMediaViewer?.currentItem -> vpMediaViewer?.setCurrentItem(position, !firstLaunch)
		}

	}

	override fun enableViewPager(enable: Boolean) {
		vpMediaViewer?.isUserInputEnabled = enable
	}

	/**
	 * A thumbnail already laid out is scrolled to smoothly; a far one that is not laid out is
	 * jumped to directly.
	 */
	override fun seekToMediaPreview(currentPosition: Int) {
		if (mediaPreviewSnapHelper.getSnapPosition(rvMediaPreview) != currentPosition) {
			rvMediaPreview?.layoutManager?.findViewByPosition(currentPosition)?.let {
				rvMediaPreview?.smoothScrollToPosition(currentPosition)
			} ?: run {
				rvMediaPreview?.scrollToPosition(currentPosition)
			}
		}
	}

	/**
	 * Each item keeps two separate flags, disable and disableSerious; the presenter sets each one
	 * through these methods.
	 */
	override fun enableSendingToPrinter(enable: Boolean) {
		getControlItem(PRINT_ITEM_ID)?.let {
			it.disable = !enable
			controllerView?.updateData(it)
		}
	}

	override fun disableSeriousSendingToPrinter(disable: Boolean) {
		getControlItem(PRINT_ITEM_ID)?.let {
			it.disableSerious = disable
			controllerView?.updateData(it)
		}
	}

	override fun disableSeriousEditing(disable: Boolean) {
		getControlItem(EDIT_ITEM_ID)?.let {
			it.disableSerious = disable
			controllerView?.updateData(it)
		}
	}

	override fun disableSeriousDownload(disable: Boolean) {
		getControlItem(DOWNLOAD_ITEM_ID)?.let {
			it.disableSerious = disable
			controllerView?.updateData(it)
		}
	}

	override fun disableSeriousDelete(disable: Boolean) {
		getControlItem(DELETE_ITEM_ID)?.let {
			it.disableSerious = disable
			controllerView?.updateData(it)
		}
	}

	override fun disableSeriousShare(disable: Boolean) {
		getControlItem(SHARE_ITEM_ID)?.let {
			it.disableSerious = disable
			controllerView?.updateData(it)
		}
	}

	override fun moveToPhotoEditScreen(media: MediaModel) {
		ViewerScreenDirections.actionViewerScreenToPhotoEditingScreen(media).let {
			navigateSafety(it)
		}
	}

	override fun moveToVideoEditingScreen(video: VideoModel) {
		ViewerScreenDirections.actionViewerScreenToVideoEditingScreen(video).let {
			navigateSafety(it)
		}
	}

	override fun moveToPreSendingImageScreen(imagePath: String, isLocal: Boolean) {
		ViewerScreenDirections.actionViewerScreenToPreSendImage(imagePath, isLocal).let {
			navigateSafety(it)
		}
	}

	/**
	 * Opens the store app through a market: URI, falling back to the store's web page when no
	 * activity handles that scheme.
	 */
	override fun moveToPrinterAppDownload() {
		try {
			startActivity(Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.fenrovex.cebm.miniprint.android.us")
			))
		} catch (ex: ActivityNotFoundException) {
			startActivity(Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.fenrovex.cebm.miniprint.android.us")
			))
		}
	}

	/**
	 * The callback gets true for the positive button and false for the negative one; the dialog is
	 * kept so onPause can dismiss it.
	 */
	override fun showAskDeleteDialog(media: MediaModel, cb: (Boolean) -> Unit) {
		val title = getTranslatedString(R.string.mediaViewerScreenDeleteMediaTitle)
		val message = getTranslatedString(R.string.mediaViewerScreenDeleteMediaMessage)
		val positive = getTranslatedString(R.string.mediaViewerScreenDeleteMediaPositiveButton)
		val negative = getTranslatedString(R.string.mediaViewerScreenDeleteMediaNegativeButton)

		deleteAskingDialog = showAskingDialog(title, message, true, positive, negative, { cb(true) }, { cb(false) })
	}

	/**
	 * Downloads, the Wi-Fi route and playback are shut down and the listeners detached while the
	 * views still exist, so the base onDestroyView runs last.
	 */
	override fun onDestroyView() {
		hideDialogDownload()
		presenter?.releaseWIFIRoute()
		presenter?.resumeDownloadThumbnail()
		stopVideoBeforeCloseScreen()
		rvMediaPreview?.removeOnScrollListener(snapOnScrollListener)
		vpMediaViewer?.unregisterOnPageChangeCallback(onPagerListener)
		timeLineView?.removeController()
		getCurrentVideoView(vpMediaViewer?.currentItem ?: 0)?.removePlayer()
		isSetMediaScroll = false
		super.onDestroyView()
	}

	override fun showCity(cityName: String) {
		actionBar?.let {
			it.secondTitleText = cityName
		}
	}

	/**
	 * Looks up any page, not just the current one; returns null if the page is not laid out or has
	 * no video view.
	 */
	private fun getCurrentVideoView(position: Int): FilterVideoView? {
		return ((vpMediaViewer?.getRecyclerView())?.layoutManager?.findViewByPosition(position))?.findViewById(com.fenrovex.cebm.minicam.android.us.R.id.videoViewPlayback)
	}

	/**
	 * Back is consumed while a video plays, so playback must be paused before the screen can
	 * close.
	 */
	override fun onBackPressed(): Boolean {
		//prevent pop back stack safety when video is playing
		if (onPreviewVideoListener.videoIsPlaying()) {
			return true
		}
		saveMediasForDateView()
		return super.onBackPressed()
	}

	private fun stopVideoBeforeCloseScreen() {
		stopVideo(vpMediaViewer?.currentItem ?: 0) {}
	}

	/**
	 * Returns null for ids outside the five defined below.
	 */
	private fun getControlItem(id: Int): MediaViewerControlView.Item? {
		return actionItems[id]
	}

	/**
	 * The cancel callback passes the dialog's force flag and the destination path to the
	 * presenter; mediaDownloading stays true until hideDialogDownload.
	 */
	override fun showDialogDownload(showCancelButton: Boolean, downloadDstPath: String) {
		loadingDialog = DownloadDialog()
		if (showCancelButton)
			loadingDialog?.show(activity, SHOWTYPE.HOVERING)
		else
			loadingDialog?.showWithoutCancelButton(activity, SHOWTYPE.HOVERING)
		loadingDialog?.clickCancelDownloadListener = { force ->
			presenter?.cancelDownloadMedia(force, downloadDstPath)
		}
		mediaDownloading = true
	}

	/**
	 * With withoutAnimation, the dialog's view is hidden at once before close() is called.
	 */
	override fun hideDialogDownload(withoutAnimation: Boolean) {
		if (withoutAnimation) {
			loadingDialog?.let {
				it.view?.visibility = View.GONE
			}
		}
		loadingDialog?.close()
		mediaDownloading = false
		loadingDialog = null
	}

	override fun updatePercentDownload(percent: Float) {
		loadingDialog?.updatePercent(percent)
	}

	override fun showDialogDownloadSuccess(mode: Constants.DownloadMode) {
		// Saves are logged, but downloads made for sharing are not.
		if (mode != Constants.DownloadMode.SHARE_MEDIA) {
			fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_SAVE_MEDIA_FILE, ScreenLogFA.CATEGORY_SAVE_MEDIA)
		}
		loadingDialog?.showComplete(true, R.string.mediaViewerScreenDownloadVideoFinishButton)
	}

	override fun showDialogDownloadError(titleId: Int, messageId: Int, bottomButtonId: Int) {
		showAlertDialog(
				getTranslatedString(titleId),
				getTranslatedString(messageId),
				getTranslatedString(bottomButtonId)
		)
	}

	/**
	 * Expects at least three string ids, in order title, message and button; a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	override fun showPopupError(error: IntArray) {
		showAlertDialog(
				getTranslatedString(error[0]),
				getTranslatedString(error[1]),
				getTranslatedString(error[2])
		)
	}

	/**
	 * Clears the active video marker only when the deleted item is the one playing.
	 */
	override fun deleteVideoPlaying(positionDelete: Int) {
		if (positionDelete == viewerPageAdapter.videoPlayedPosition) {
			viewerPageAdapter.videoPlayedPosition = -1
		}
	}

	override fun removeSDCard() {
		hideDialogDownload()
		showAlertDialog(
				title = getTranslatedString(R.string.commandErrorNegativeThirtyTitle),
				message = getTranslatedString(R.string.commandErrorNegativeThirtyMessage),
				buttonName = getTranslatedString(R.string.commandErrorNegativeThirtyBottomButton)
		)
	}

	/**
	 * Moves the pager to the given page without animation after the next layout; each listener
	 * removes itself, so it runs once.
	 */
	override fun updateViewAfterExportedMedia(currentPosition: Int) {
		rvMediaPreview?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				rvMediaPreview?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
			}
		})
		vpMediaViewer?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				vpMediaViewer?.setCurrentItem(currentPosition, false)
				vpMediaViewer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
			}
		})
	}

	override fun showPermissionDenied() {
		// The message template gets the translated app name inserted; the positive button opens
		// this app's system settings page.
		val message = String.format(
				Locale.ENGLISH,
				getTranslatedString(R.string.galleryScreenPermissionPhotoAccessMessage),
				getTranslatedString(R.string.aboutScreenAppName))
		showAskingDialog(
				title = getTranslatedString(R.string.galleryScreenPermissionPhotoAccessTitle),
				message = message,
				positionName = getTranslatedString(R.string.galleryScreenPermissionPhotoAccessPositiveButton),
				negativeName = getTranslatedString(R.string.galleryScreenPermissionPhotoAccessNegativeButton),
				cbPositive = {
					val intent = Intent()
					intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
					val uri = Uri.fromParts("package", CanonApplication.instance.packageName, null)
					intent.data = uri
					startActivityForResult(intent, 1010)
				}
		)
	}

	override fun showCaptureVideoImageFailed() {
		showAlertDialog(
				title = getTranslatedString(R.string.photoEditingScreenImageSaveFailTitle),
				message = getTranslatedString(R.string.photoEditingScreenImageSaveFailMessage)
		)
	}

	override fun setPositionPlayVideo(position: Int) {
		viewerPageAdapter.videoPlayedPosition = position
	}

	override fun shareMedia(mediaPath: String) {
		context?.apply {
			try {
				val file = File(mediaPath)
				val fileUri: Uri
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					fileUri = FileProvider.getUriForFile(
							this,
							"com.fenrovex.cebm.minicam.android.us.media.provider",
							file
					)
				} else {
					fileUri = Uri.fromFile(file)
				}
				val sendIntent = Intent()
				sendIntent.action = Intent.ACTION_SEND
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
				sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
				sendIntent.type = URLConnection.guessContentTypeFromName(file.path)
				startActivityForResult(Intent.createChooser(sendIntent, ""), SHARE_MEDIA_REQUEST_CODE)
				actionBar?.startButtonEnable = false
				shareMediaSuccess()
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == SHARE_MEDIA_REQUEST_CODE) {
			actionBar?.startButtonEnable = true
		}
	}

	override fun backToGalleryScreen() {
		popBackToSafety(R.id.galleryScreen)
	}

	override fun deleteMediaSuccess(media: MediaModel) {
		fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_DELETE_MEDIA, ScreenLogFA.CATEGORY_DELETE_MEDIA)
	}

	override fun shareMediaSuccess() {
		fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_SHARE_MEDIA_SUCCESS, ScreenLogFA.CATEGORY_SHARE_MEDIA)
	}

	/**
	 * Three API tiers: 33 and above ask for the media image and video permissions, 30 to 32 ask
	 * for read storage, and below 30 ask for read and write storage.
	 */
	private fun checkPermission(itemId: Int) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			handlePermissionFor33Below(itemId)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			handlePermissionFor30OrAbove(itemId)
		} else {
			handlePermissionFor30Below(itemId)
		}
	}

	private fun handlePermissionFor33Below(mediaItem: Int) {
		permissionUtils?.request(arrayOf(
				Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO
		), PermissionFor33BelowHandler(mediaItem, this))
	}

	private fun handlePermissionFor30Below(mediaItem: Int) {
		permissionUtils?.request(arrayOf(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		), PermissionFor30BelowHandler(mediaItem, this))
	}

	private fun handlePermissionFor30OrAbove(mediaItem: Int) {
		permissionUtils?.request(arrayOf(
				Manifest.permission.READ_EXTERNAL_STORAGE
		), PermissionFor30OrAboveHandler(mediaItem, this))
	}

	override fun deleteMediaApi30OrAbove(path: Uri, onDeleteMediaCb: (Constants.ResultType) -> Unit) {
		homeActivity?.deleteFileApi30OrAbove(path, onDeleteMediaCb)
	}


	override fun isActionBarOverlap(): Boolean {
		return true
	}

	/**
	 * Remote video is stopped only for non-local media; the result is the presenter's decision, or
	 * false without a presenter.
	 */
	override fun onDeviceDisconnected(): Boolean {
		super.onDeviceDisconnected()
		hideDialogDownload()
		if (presenter?.isMediaLocal == false)
			stopVideoBeforeCloseScreen()
		return presenter?.onDeviceDisconnected(appInForeground) ?: false
	}

	override fun isAppInForeground(): Boolean {
		return appInForeground
	}

	override fun onUserConfirmedDisconnect() {
		presenter?.onUserConfirmDisconnect()
	}

	override fun onTryReconnectBLEAfterGoForeground() {
		presenter?.onTryReconnectBLEAfterGoForeground()
	}

	override fun showLoading(show: Boolean) {
		if (show) {
			viewVideoLoading.visibility = View.VISIBLE
		} else {
			viewVideoLoading.visibility = View.INVISIBLE
		}
	}

	/**
	 * Controller used by the timeline; every call acts on the current page's video view.
	 */
	private val onPreviewVideoListener = object : CustomHorizontalScrollView.VideoController {

		override fun seekVideoTo(currentPosition: Float) {
			getCurrentVideoView(vpMediaViewer?.currentItem ?: -1)?.seekTo(currentPosition.toLong())
		}

		override fun updateTimeLineSeekBar(currentPosition: Float) {
			timeLineView?.updateTimePosition(currentPosition)
		}

		// A position counts only if it is positive and not past the duration; a duration of 0
		// accepts any positive position. Example: with a duration of 10000 and a position of
		// 12000, it returns 0.
		override fun getCurrentPositionVideo(): Long {
			val currentPosition = getCurrentVideoView(vpMediaViewer?.currentItem ?: 0)?.getTimeCurrentPosition()
					?: 0L
			return when {
				currentPosition > 0
						&& (timeLineView.videoDuration == 0L
						|| timeLineView.videoDuration >= currentPosition) -> currentPosition
				else -> 0
			}
		}

		override fun videoIsPlaying(): Boolean {
			return getCurrentVideoView(vpMediaViewer?.currentItem ?: 0)?.isPlaying() ?: false
		}

		override fun onPauseVideo() {
			presenter?.clickPause()
		}

		// Pauses or resumes only the page, leaving the presenter's state and the layout as they
		// are.
		override fun keepFrameVideo() {
			viewerPageAdapter.pauseVideo(vpMediaViewer?.currentItem ?: -1)
		}

		override fun unkeepFrameVideo() {
			viewerPageAdapter.resumeVideo(vpMediaViewer?.currentItem ?: -1)
		}
	}

	/**
	 * Companion fields are shared by every instance and outlive the view, which is how media lists
	 * and the back-from-other-screen flag cross navigation.
	 */
	companion object {
		var pathMediaSelected: String? = null
		/**
		 * These ids are used as both actionItems keys and Item ids, and disableOnScrolling relies
		 * on them running from 1 to 5.
		 */
		private const val EDIT_ITEM_ID = 1
		private const val PRINT_ITEM_ID = 2
		private const val DOWNLOAD_ITEM_ID = 3
		private const val SHARE_ITEM_ID = 4
		private const val DELETE_ITEM_ID = 5
		/**
		 * Matched in onActivityResult to turn the back button on again after the share chooser
		 * closes.
		 */
		private const val SHARE_MEDIA_REQUEST_CODE = 1

		val mediaFilesEdited = arrayListOf<MediaModel>()
		/**
		 * Filled before this screen opens and cleared by initData once handed to the presenter.
		 */
		var mediaData: ArrayList<MediaModel> = arrayListOf<MediaModel>()
		var isSetMediaScroll = true
		/**
		 * Static, so a value set before navigating away is still there when the view is recreated
		 * on return.
		 */
		private var isBackFromOtherScreen = false
	}
}
