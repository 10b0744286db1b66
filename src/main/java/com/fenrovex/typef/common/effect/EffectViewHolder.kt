/*
 * RecyclerView view holder for one effect menu item. It sizes the item's main container by the
 * application scale and loads a thumbnail into the MenuItemView image through Glide. It also shows
 * selection, loading, color indicator and download state. Taps on the whole item and on its image
 * both report the current adapter position to the callback. Download state depends on the effect:
 * a FrameInfo with ID 99 never shows the download icon, and a frame not yet marked downloaded
 * still hides it when its file for the current aspect ratio already exists on disk.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.converter.FrameInfoConverter
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.SafetyClickListener

import kotlinx.android.extensions.LayoutContainer

/**
 * clickItemCallback receives adapterPosition at tap time, which RecyclerView reports as
 * NO_POSITION (-1) when the holder is not bound to a position.
 */
class EffectViewHolder(
    override val containerView: View,
    private val clickItemCallback: (position: Int) -> Unit,
    safetyClickListener: SafetyClickListener = SafetyClickListener()
) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Applied on all four sides of the image by bindData and bindDataColorTone; the dimension is
     * truncated to whole pixels.
     */
    private val mImagePadding: Int =
        containerView.resources.getDimension(R.dimen.menu_item_size_margin).toInt()
    /**
     * Used only when bindDataResource receives the selected_ic_color_frame drawable.
     */
    private val mColorImagePadding: Int =
        containerView.resources.getDimension(R.dimen.menu_item_color_margin).toInt()

    init {
        safetyClickListener.setViewClickListener(containerView) {
            clickItemCallback(adapterPosition)
        }
        // The image's id is resolved from a different R class than every other lookup in this
        // holder.
        safetyClickListener.setViewClickListener(
            containerView.findViewById<ImageView>(com.fenrovex.cebm.minicam.android.us.R.id.ivItemMenu)
        ) {
            val pbDownloading = containerView.findViewById<ProgressBar>(R.id.pbDownloading)
            // A missing or non-visible progress bar lets the tap through; while the bar is visible
            // the tap is swallowed.
            if (pbDownloading == null || pbDownloading.visibility != View.VISIBLE) {
                clickItemCallback(adapterPosition)
            }
        }
    }

    fun setMargin(marginStart: Float, marginEnd: Float) {
        // The cast throws if the parent supplied layout params that are not margin params;
        // reassigning them afterwards makes the new margins take effect.
        val params = containerView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = marginStart.toInt()
        params.marginEnd = marginEnd.toInt()
        containerView.layoutParams = params
    }

    fun bindData(resourceImage: Any) {
        val view = containerView
        val scale = CanonApplication.instance.scale
        // For example, a 60 px menu_item_size with scale 1.5 gives a 90 x 90 px container.
        val size = (view.resources.getDimension(R.dimen.menu_item_size) * scale).toInt()
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.width = size
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.height = size
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView()
            .setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding)
        // Both disk and memory caches are skipped, so every bind decodes the image again.
        Glide.with(itemView.context)
            .load(resourceImage)
            .placeholder(R.drawable.ic_no_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .error(R.drawable.ic_no_image)
            .into(containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView())
    }

    /**
     * Same sizing and padding as bindData, but only the disk cache is skipped; the memory cache
     * may still serve the bitmap.
     */
    fun bindDataColorTone(bitmap: Bitmap?) {
        val view = containerView
        val scale = CanonApplication.instance.scale
        val size = (view.resources.getDimension(R.dimen.menu_item_size) * scale).toInt()
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.width = size
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.height = size
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView()
            .setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding)
        Glide.with(itemView.context)
            .load(bitmap)
            .placeholder(R.drawable.ic_no_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.ic_no_image)
            .into(containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView())
    }

    fun bindDataResource(resourceImage: Int) {
        // No other bind method resets the scale type, so a recycled holder keeps FIT_XY until
        // setScaleType is called again.
        setScaleType(ImageView.ScaleType.FIT_XY)
        val view = containerView
        val scale = CanonApplication.instance.scale
        val size = (view.resources.getDimension(R.dimen.menu_item_size) * scale).toInt()
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.width = size
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem)
            .findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.height = size
        // The color-frame drawable gets the color padding; every other resource is drawn edge to
        // edge with zero padding.
        if (resourceImage == R.drawable.selected_ic_color_frame) {
            containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView().setPadding(
                mColorImagePadding,
                mColorImagePadding,
                mColorImagePadding,
                mColorImagePadding
            )
        } else {
            containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView().setPadding(
                0,
                0,
                0,
                0
            )
        }
        Glide.with(itemView.context)
            .load(resourceImage)
            .into(containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView())
    }

    fun setSelected(effectType: ControlEffectType?, selected: Boolean) {
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).effectType = effectType
        // effectType is assigned before the selected flag on the same menu item view.
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).isSelected = selected
    }

    fun showLoading(loading: Boolean) {
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).showLoading(loading)
    }

    fun showStateDownloaded(
        isDownloaded: Boolean,
        isFailed: Boolean,
        effect: EffectBase
    ) {
        // This check runs before the state flags, so frame 99 hides the icon even when it is
        // marked failed; its loading state is left unchanged.
        if (effect is FrameInfo) {
            if (effect.effectID == 99) {
                containerView.findViewById<ImageView>(R.id.ivDownload).visibility = View.INVISIBLE
                return
            }
        }
        when {
            // Downloaded takes priority over failed, and only this branch also stops the loading
            // indicator.
            isDownloaded -> {
                containerView.findViewById<ImageView>(R.id.ivDownload).visibility = View.INVISIBLE
                showLoading(false)
            }
            // The failed branch swaps in the reload icon but leaves the loading indicator as it
            // was.
            isFailed -> {
                containerView.findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.cc_reload)
                containerView.findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE
            }
            else -> {
                containerView.findViewById<ImageView>(R.id.ivDownload).setImageResource(R.drawable.cc_download)
                containerView.findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE
                // Runs after the download icon is shown, so a frame whose file already exists is
                // hidden again in the same call.
                checkHideDownloadFrameStatus(effect)
            }
        }
    }

    fun showColorIndicator(show: Boolean) {
        // INVISIBLE keeps the indicator's space in the layout, so the item does not shift when it
        // toggles.
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getColorIndicator().visibility = if (show) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun bindColor(resourceColor: ControlColorEffect) {
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getColorIndicator().setColor(resourceColor.color)
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        containerView.findViewById<MenuItemView>(R.id.viewMenuItem).getImageView().scaleType = scaleType
    }

    /*
    * Hides the download icon when the frame file for the current aspect ratio already exists
    * */
    private fun checkHideDownloadFrameStatus(effect: EffectBase) {
        // Only frames have per-aspect-ratio files; any other effect keeps the download icon shown
        // by the caller.
        if (effect !is FrameInfo) {
            return
        }
        var currentAspectRatioFramePath: String?
        val landscapeType: AspectRatioEffectType? =
            PhotoEditingScreen.currentAspectRatioType
        // A stored actualPath always wins; a path is derived from the effect ID only when none is
        // stored and an aspect ratio is set. Otherwise the path stays null. The !! throws if the
        // effect ID is null in the derived case.
        if (effect.actualPath == null && landscapeType != null) {
            currentAspectRatioFramePath =
                FrameInfoConverter.getActualPathByEffectId(effect.effectID!!, landscapeType)
        } else {
            currentAspectRatioFramePath = effect.actualPath
        }
        // On a hit this gives the same result as the downloaded branch: the icon is hidden and
        // loading stops.
        if (FileUtils.fileExist(currentAspectRatioFramePath)) {
            containerView.findViewById<ImageView>(R.id.ivDownload).visibility = View.INVISIBLE
            showLoading(false)
        }
    }


    /**
     * Each holder creates its own key at construction, and the key is kept while the holder is
     * recycled across positions.
     */
    val itemKey: StackApplyEffectToThumbImage.ItemKey = StackApplyEffectToThumbImage.ItemKey()
}
