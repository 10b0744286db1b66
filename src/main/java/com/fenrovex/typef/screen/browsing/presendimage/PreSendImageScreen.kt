/*
 * Shows an image in a zoomable PhotoView, lets the user choose a 1x1, 2x2 or 3x3 grid drawn by
 * SplitFrameView, and passes the image path and chosen grid to the presenter for printing.
 * initData hands the bundle's path to the presenter's loadBitmap, and showImage loads the file
 * with Glide and sets the PhotoView's scale levels once the drawable is ready. Every click goes
 * through one onClick, which uses a 500 ms debounce on mLastClickTime; the back button's touch
 * listener also writes that timestamp. colSplit and rowSplit start at 1 and change only through
 * splitCallback, which SplitFrameView.splitRequest runs before it redraws.
 */
package com.fenrovex.typef.screen.browsing.presendimage

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.ImageUtils
import com.fenrovex.typef.common.utils.setOnDoubleTapListenerExtension
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.github.chrisbanes.photoview.PhotoView
import java.util.Random
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToLong

class PreSendImageScreen : CanonBaseFragment<PreSendImageContract.View, PreSendImagePresenter>(),
    PreSendImageContract.View, View.OnClickListener {

    private var presenter: PreSendImagePresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: PreSendImagePresenter?) { this.presenter = presenter }
    /**
     * The safe cast gives null if the base action bar is not a SimpleTextActionBar, and every use
     * of actionBar is then skipped without error.
     */
    private val actionBar: SimpleTextActionBar? by lazy {
        this.baseActionBar as? SimpleTextActionBar
    }
    /**
     * Holds the elapsedRealtime of the last accepted click or back-button touch; onClick ignores
     * any click within 500 ms of it.
     */
    private var mLastClickTime: Long = 0L
    private var imagePath: String? = null
    /**
     * The grid chosen in the split menu, 1x1 by default; the print handler and the analytics
     * branch read both values.
     */
    private var rowSplit = 1
    private var colSplit = 1

    override fun downloadPrinterApp() {
        // Opens the store app through the market scheme; if no activity can handle it, the browser
        // URL for the same listing is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.fenrovex.cebm.miniprint.android.us")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.fenrovex.cebm.miniprint.android.us")
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_pre_send_image
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun isActionBarOverlap(): Boolean {
        return true
    }

    override fun isShowActionBar(): Boolean {
        return true
    }

    override fun initViews() {
        this.actionBar?.run {
            startButtonResource = R.drawable.cc_arrow_thin_selector
            actionBarColor = Color.TRANSPARENT
        }
        this.presenter?.deleteCacheEditImage()
    }

    override fun initData(argument: Bundle?) {
        argument?.run {
            // The bundle is parsed twice, once for each field; the path is also kept in a field
            // because the print click needs it later.
            val imagePath = PreSendImageScreenArgs.fromBundle(this).imagePath
            val isLocal = PreSendImageScreenArgs.fromBundle(this).isLocal
            this@PreSendImageScreen.presenter?.loadBitmap(imagePath, isLocal)
            this@PreSendImageScreen.imagePath = imagePath
        }
    }

    override fun initActions() {
        // Every control sends its clicks to this fragment's onClick, which identifies the control
        // by comparing view references.
        requireView().findViewById<ImageView>(R.id.imgPrint).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgSplit).setOnClickListener(this)
        requireView().findViewById<OverlayView>(R.id.overlayView).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.split1X1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.split2X2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.split3X3).setOnClickListener(this)
        // Both this button and onBackPressed route back navigation through the presenter's
        // clickBackScreen.
        this.actionBar?.setOnClickStartButton { this.presenter?.clickBackScreen() }
        // Touching the back button blocks other clicks for the debounce interval
        this.actionBar?.getStartButton()?.setOnTouchListener { v, _ ->
            mLastClickTime = SystemClock.elapsedRealtime()
            // Returning false leaves the touch unconsumed, so the button's own click still fires;
            // the stored timestamp blocks taps on the other controls for 500 ms.
            false
        }
    }

    override fun onClick(v: View?) {
        // Example: a click at 1200 ms after one accepted at 900 ms gives 300 < 500 and is dropped
        // without moving the timestamp, so the window is always counted from the last accepted
        // click.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v) {
            requireView().findViewById<ImageView>(R.id.imgPrint) -> {
                // The column count is passed before the row count, matching the presenter's
                // parameter order.
                this.presenter?.handlerOpenPrinter(
                    requireView().findViewById<PhotoView>(R.id.ivPrinter),
                    imagePath,
                    colSplit,
                    rowSplit
                )
                // Only square grids are logged; every split button sets equal rows and columns, so
                // each chosen grid produces one event.
                when (colSplit) {
                    1 -> {
                        if (rowSplit == 1) {
                            fireBaseAnalyticsManager.logActionFA(
                                ScreenLogFA.ACTION_PRINTING_IMAGE_1_1,
                                ScreenLogFA.CATEGORY_PRINTING
                            )
                        }
                    }
                    2 -> {
                        if (rowSplit == 2) {
                            fireBaseAnalyticsManager.logActionFA(
                                ScreenLogFA.ACTION_PRINTING_IMAGE_2_2,
                                ScreenLogFA.CATEGORY_PRINTING
                            )
                        }
                    }
                    3 -> {
                        if (rowSplit == 3) {
                            fireBaseAnalyticsManager.logActionFA(
                                ScreenLogFA.ACTION_PRINTING_IMAGE_3_3,
                                ScreenLogFA.CATEGORY_PRINTING
                            )
                        }
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.imgSplit) -> {
                // While the split menu is open, the back button is disabled.
                requireView().findViewById<OverlayView>(R.id.overlayView).show()
                requireView().findViewById<View>(R.id.splitMenu).visibility = View.VISIBLE
                this.actionBar?.startButtonEnable = false
            }
            // Tapping the overlay closes the menu and leaves the current grid unchanged.
            requireView().findViewById<OverlayView>(R.id.overlayView) -> {
                requireView().findViewById<OverlayView>(R.id.overlayView).dismiss()
                requireView().findViewById<View>(R.id.splitMenu).visibility = View.INVISIBLE
                this.actionBar?.startButtonEnable = true
            }
            requireView().findViewById<ImageView>(R.id.split1X1) -> {
                requireView().findViewById<SplitFrameView>(R.id.splitFrameView)
                    .apply {
                        // splitRequest stores the grid, runs this callback synchronously, so the
                        // fragment records the split and hides the menu, and then invalidates the
                        // view to redraw the lines.
                        splitRequest(1, 1) {
                            splitCallback(1,1)
                        }
                    }
                // splitCallback does not touch the back button, so it is re-enabled here.
                this.actionBar?.startButtonEnable = true
            }
            requireView().findViewById<ImageView>(R.id.split2X2) -> {
                requireView().findViewById<SplitFrameView>(R.id.splitFrameView)
                    .apply {
                        splitRequest(2, 2) {
                            splitCallback(2,2)
                        }
                    }
                this.actionBar?.startButtonEnable = true
            }
            requireView().findViewById<ImageView>(R.id.split3X3) -> {
                requireView().findViewById<SplitFrameView>(R.id.splitFrameView)
                    .apply {
                        splitRequest(3, 3) {
                            splitCallback(3,3)
                        }
                    }
                this.actionBar?.startButtonEnable = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The filtered layout listener is installed again on each resume; see rescaledImage.
        rescaledImage()
    }

    override val launchedScreen: ScreenLogFA get() {
        return ScreenLogFA.PRINT_SCREEN_VIEW
    }

    override fun onDestroyView() {
        // Hides the loading indicator before the view goes away, in case a Glide load is still
        // pending.
        showFullScreenLoading(false)
        super.onDestroyView()
    }

    override fun showImage(imagePath: String, width: Int, height: Int) {
        this.context?.run {
            // The ObjectKey becomes part of Glide's cache key, so when ImageUtils returns a
            // different signature for the same path, Glide decodes the image again instead of
            // using the cached result.
            Glide.with(this)
                .load(imagePath)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .signature(ObjectKey(ImageUtils.getSignatureImageFile(imagePath)))
                .fitCenter()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        showFullScreenLoading(false)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The load may finish after the fragment's view is destroyed; requireView
                        // would throw in that case.
                        if (view == null) return false
                        val initScale = getScaledRatio(width, height)
                        // nextFloat is in [0, 1), so the middle double-tap level lies between
                        // initScale and initScale + 1, and the maximum is four times the initial
                        // scale.
                        val middleScale = initScale + Random().nextFloat()
                        val maxScale = 4 * initScale
                        requireView().findViewById<PhotoView>(R.id.ivPrinter).setZoomable(true)
                        requireView().findViewById<PhotoView>(R.id.ivPrinter)
                            .setScaleLevels(initScale, middleScale, maxScale)
                        requireView().findViewById<PhotoView>(R.id.ivPrinter).setScale(initScale, true)
                        showFullScreenLoading(false)
                        // Returning false lets Glide still place the drawable into the PhotoView.
                        return false
                    }
                })
                .into(requireView().findViewById<PhotoView>(R.id.ivPrinter))
            requireView().findViewById<PhotoView>(R.id.ivPrinter).setOnDoubleTapListenerExtension()
        }
    }

    // Scale at which the image fills the view on both axes
    private fun getScaledRatio(width: Int, height: Int): Float {
        // Example: a 1000x2000 view and a 500x500 image give wRatio 2 and hRatio 4; max 4 gives
        // 2000x2000, and the result is max(2000/1000, 2000/2000) = 2.
        val wRatio = requireView().findViewById<PhotoView>(R.id.ivPrinter).width / width.toFloat()
        val hRatio = requireView().findViewById<PhotoView>(R.id.ivPrinter).height / height.toFloat()
        val maxRatio = max(wRatio, hRatio)
        // The scaled size is rounded to whole pixels before it is divided back by the view size.
        val scaledWidth = (width * maxRatio).roundToLong()
        val scaledHeight = (height * maxRatio).roundToLong()
        return max(
            scaledWidth / requireView().findViewById<PhotoView>(R.id.ivPrinter).width.toFloat(),
            scaledHeight / requireView().findViewById<PhotoView>(R.id.ivPrinter).height.toFloat()
        )
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun backToHomeScreen() {
        // Pops the back stack down to the homeScreen destination.
        popBackToSafety(R.id.homeScreen)
    }

    override fun onBackPressed(): Boolean {
        this.presenter?.clickBackScreen()
        // Reports the back press as handled after passing it to the presenter.
        return true
    }

    // Forwards layout changes to the attacher only when the bounds actually changed
    private fun rescaledImage() {
        // The cast relies on PhotoView's attacher implementing OnLayoutChangeListener; removing it
        // stops the attacher from getting every layout pass directly.
        requireView().findViewById<PhotoView>(R.id.ivPrinter).removeOnLayoutChangeListener(
            requireView().findViewById<PhotoView>(R.id.ivPrinter).attacher as View.OnLayoutChangeListener
        )
        requireView().findViewById<PhotoView>(R.id.ivPrinter)
            .addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    requireView().findViewById<PhotoView>(R.id.ivPrinter).attacher.onLayoutChange(
                        v,
                        left,
                        top,
                        right,
                        bottom,
                        oldLeft,
                        oldTop,
                        oldRight,
                        oldBottom
                    )
                }
            }
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    /**
     * Stores the grid that the print handler reads and closes the menu; it runs inside
     * splitRequest, before the frame is redrawn.
     */
    private fun splitCallback(col: Int, row: Int) {
        this.colSplit = col
        this.rowSplit = row
        requireView().findViewById<OverlayView>(R.id.overlayView).dismiss()
        requireView().findViewById<View>(R.id.splitMenu).visibility = View.INVISIBLE
    }

    override fun showErrorDialog() {
        // All three dialog texts come from the translated string resources.
        showAlertDialog(
            title = getTranslatedString(R.string.printPreviewScreenSavePhotoFailedTitle),
            message = getTranslatedString(R.string.printPreviewScreenSavePhotoFailedMessage),
            buttonName = getTranslatedString(R.string.printPreviewScreenSavePhotoFailedBottomButton)
        )
    }
}
