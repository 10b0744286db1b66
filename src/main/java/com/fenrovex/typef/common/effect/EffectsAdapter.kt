/*
 * Shows a list of editing effects as thumbnail cells and tracks which one is selected. A full bind
 * picks each cell's image source, scale type, download and failed state and loading spinner. A
 * bind with a payload refreshes only selection, loading, download state and colour. Loading and
 * failed state are kept as sets of positions, and every list replacement clears them. The keys of
 * attached holders are kept so `isVisible` can say whether a position is on screen.
 */
package com.fenrovex.typef.common.effect

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerCategoryInfo
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage
import com.galratec.file_manager.utils.FileUtils

class EffectsAdapter(
    private var selectedPosition:Int = -1
) : RecyclerView.Adapter<EffectViewHolder>(), StackApplyEffectToThumbImage.IVisibleCheck {
    private var clickEffectCallback: ((EffectBase) -> Unit)? = null
    private var mMarginStart: Float = 0F
    private var mMarginEnd: Float = 0F
    /**
     * While true, `onItemClicked` ignores every tap, so selection cannot change during a seek-bar
     * drag.
     */
    private var isSeekBarChangeValue = false
    /**
     * These hold adapter positions, not effect IDs. They stay valid only until the list is
     * replaced, which is why `setEffects` and `setEffectColorTone` clear them.
     */
    private var mLoadingPositions = hashSetOf<Int>()
    private var mFailedPositions = hashSetOf<Int>()
    private val mEffects = arrayListOf<EffectBase>()
    /**
     * Index-aligned with `mEffects`. `setEffectColorTone` puts a null at index 0, so bitmap `i`
     * from its list belongs to effect `i + 1`.
     */
    private val mEffectsBitmapColorTone = arrayListOf<Bitmap?>()
    /**
     * Keys of holders currently attached to the window, added and removed by the attach and detach
     * callbacks.
     */
    private val itemKeys = arrayListOf<StackApplyEffectToThumbImage.ItemKey>()
    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        holder.setMargin(mMarginStart, mMarginEnd)
        val effect = mEffects[position]
        // Holders are recycled, so the download badge is reset before any branch below sets it
        // again.
        holder.showStateDownloaded(true, false, effect)
        holder.showColorIndicator(effect is ControlColorEffect)
        when (effect) {
            is ControlColorEffect->{
                holder.bindDataResource(effect.thumbnailDrawable)
                holder.bindColor(effect)
            }
            is ControlEffect -> {
                holder.bindDataResource(effect.thumbnailDrawable)
            }
            else -> {
                if (effect is StickerCategoryInfo) {
                    holder.setScaleType(ImageView.ScaleType.FIT_CENTER)
                } else if (effect is ColorToneEffect) {
                    holder.setScaleType(ImageView.ScaleType.CENTER_CROP)
                } else {
                    holder.setScaleType(ImageView.ScaleType.FIT_XY)
                }
                // The colour-tone branch reads `mEffectsBitmapColorTone[position]`. It needs that
                // list to be at least as long as `mEffects`, which `setEffectColorTone` sets up.
                if (effect is ColorToneEffect) {
                    // col tone
                    val failed = mFailedPositions.contains(position)
                    if(!StorageUtils.exists(effect.actualPath)) {
                        holder.showStateDownloaded(false, failed, effect)
                    } else {
                        holder.showStateDownloaded(true, failed, effect)
                    }
                    holder.bindDataColorTone(mEffectsBitmapColorTone[position])
                } else {
                    // Thumbnail priority is a local file, then a URL, then a resource id. A
                    // resource id of -1 means none, and then nothing new is bound.
                    if (FileUtils.fileExist(effect.thumbnailPath)) {
                        holder.bindData(effect.thumbnailPath!!)
                    } else if (effect.thumbnailUrl != null) {
                        holder.bindData(effect.thumbnailUrl!!)
                    } else if (effect.thumbnailResource != -1) {
                        holder.bindDataResource(effect.thumbnailResource)
                    }
                    // Only effects that `mayEffectCloud` accepts show a downloaded, missing or
                    // failed badge.
                    if (mayEffectCloud(effect)) {
                        val exist = FileUtils.fileExist(effect.actualPath)
                        val failed = mFailedPositions.contains(position)
                        holder.showStateDownloaded(exist, failed, effect)
                    }
                }
            }
        }
        // The selection style gets the control type only for `ControlEffect`, and null for every
        // other effect.
        val selectedEffect = if (effect is ControlEffect) {
            effect.type
        } else {
            null
        }
        holder.setSelected(selectedEffect, selectedPosition == position)
        // A frame shows loading when its ID is at the head of the shared `effectsDownloading`
        // queue. Otherwise the spinner follows the positions this adapter has marked as loading.
        if(effect is FrameInfo && BasicEffectPresenter.effectsDownloading.firstOrNull() == effect.effectID){
            holder.showLoading(true)
        } else {
            holder.showLoading(mLoadingPositions.contains(position))
        }
        // Colour tones get the same head-of-queue check, after the line above, so they can be
        // forced to loading.
        if (effect is ColorToneEffect && BasicEffectPresenter.effectsDownloading.firstOrNull() == effect.effectID) {
            holder.showLoading(true)
        }

    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload takes the partial path. This adapter always sends `true` for
        // selection, loading and colour changes, so thumbnails are not reloaded. An empty payload
        // list falls through to the full bind.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        val effect = mEffects[position]

        val selectedEffect = if (effect is ControlEffect) {
            effect.type
        } else {
            null
        }
        holder.setSelected(selectedEffect, position == selectedPosition)
        holder.showLoading(mLoadingPositions.contains(position))
        if (mayEffectCloud(effect)) {
            val exist = FileUtils.fileExist(effect.actualPath)
            val failed = mFailedPositions.contains(position)
            holder.showStateDownloaded(exist, failed, effect)
        }
        if(effect is ControlColorEffect){
            holder.bindColor(effect)
        }
    }

    override fun onViewAttachedToWindow(holder: EffectViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemKey = holder.itemKey
        // The key is set to the position at attach time. `isVisible` rejects `NO_POSITION`, so a
        // key stored while the position is unknown never matches.
        itemKey.key = holder.adapterPosition
        itemKeys.add(itemKey)
    }

    override fun onViewDetachedFromWindow(holder: EffectViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemKey = holder.itemKey
        itemKeys.remove(itemKey)
    }

    /**
     * Answers `StackApplyEffectToThumbImage` by scanning only the attached holders' keys.
     */
    override fun isVisible(position: Int): Boolean {
        if (position == RecyclerView.NO_POSITION) {
            return false
        }
        return itemKeys.any { it.key == position }
    }

    /**
     * True for every effect type except controls, colour controls and sticker categories. These
     * are the types whose file may need downloading.
     */
    private fun mayEffectCloud(effect: EffectBase?): Boolean {
        return when (effect) {
            is ControlEffect -> false
            is ControlColorEffect -> false
            is StickerCategoryInfo -> false
            else -> true
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)
        // The holder reports taps by position back to `onItemClicked`.
        return EffectViewHolder(view, ::onItemClicked)
    }

    override fun getItemCount(): Int {
        return mEffects.size
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun getMEffects(): ArrayList<EffectBase> {
        return mEffects
    }

    fun getMEffectsBitmapColorTone(): ArrayList<Bitmap?> {
        return mEffectsBitmapColorTone
    }

    fun getClickEffectCallback(): ((EffectBase) -> Unit)? {
        return clickEffectCallback
    }

    fun setClickEffectCallback(clickEffectCallback: ((EffectBase) -> Unit)?) {
        this.clickEffectCallback = clickEffectCallback
    }

    fun isSeekBarChangeValue(): Boolean {
        return isSeekBarChangeValue
    }

    fun setSeekBarChangeValue(seekBarChangeValue: Boolean) {
        isSeekBarChangeValue = seekBarChangeValue
    }

    /**
     * The guards run in order: out-of-range position, an active seek-bar change, then a tap on the
     * cell already selected. Each of these returns without calling the callback.
     */
    internal fun onItemClicked(position: Int) {
        if (position < 0 || position >= mEffects.size) {
            return
        }
        if (isSeekBarChangeValue) return

        if (position == selectedPosition) return

        val effect = mEffects[position]
        // A non-selectable effect still reaches the callback, but the selection stays put. For
        // example, if 2 is selected and 5 is tapped and selectable, cells 2 and 5 are rebound with
        // a payload.
        if (effect.selectable()) {
            val oldSelectedPos = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldSelectedPos,true)
            notifyItemChanged(selectedPosition,true)
        }
        clickEffectCallback?.invoke(effect)
    }

    /**
     * Control types that act once, such as flip, delete, remove, undo and text actions, never
     * become the selected cell. Sticker categories never do either.
     */
    private fun EffectBase.selectable(): Boolean {
        return when (this) {
            is ControlEffect -> {
                when (this.type) {
                    ControlEffectType.FLIP_HORIZONTAL, ControlEffectType.FLIP_VERTICAL, ControlEffectType.BRING_FRONT, ControlEffectType.DELETE, ControlEffectType.REMOVE_FRAME, ControlEffectType.REMOVE_COLOR_TONE, ControlEffectType.REMOVE_DISTORT, ControlEffectType.REMOVE_AR,ControlEffectType.NONE, ControlEffectType.UNDO,ControlEffectType.TEXT_ADD,ControlEffectType.TEXT_FONT -> false
                    else -> true
                }
            }
            is StickerCategoryInfo -> false
            else -> true
        }
    }

    fun showLoading(effect: EffectBase) {
        // Matches on a non-null identifier, so an effect without one is never found here.
        var index = mEffects.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == effect.getIdentifier() }
        // A frame that is not in the list reuses a position already marked as loading, or -1 if
        // there is none.
        if (effect is FrameInfo && index == -1) {
            index = mLoadingPositions.firstOrNull() ?: -1
        }
        mLoadingPositions.add(index)
        notifyItemChanged(index, true)
    }

    fun hideLoading(effect: EffectBase) {
        val index = mEffects.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == effect.getIdentifier() }
        mLoadingPositions.remove(index)
        // Once loading ends, a missing file marks the position failed and a present file clears
        // the failure. The next bind then shows the retry or downloaded state.
        if(!FileUtils.fileExist(effect.actualPath)){
            mFailedPositions.add(index)
        } else {
            mFailedPositions.remove(index)
        }
        notifyItemChanged(index, true)
    }

    fun deselectCurrent() {
        val oldSelectedPos = selectedPosition
        selectedPosition = -1
        notifyItemChanged(oldSelectedPos,true)
    }

    /**
     * Moves the selection without invoking the click callback, rebinding both the old and new
     * positions with a payload.
     */
    fun setCurrentEffect(position: Int) {
        val oldSelectedPos = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldSelectedPos,true)
        notifyItemChanged(selectedPosition,true)
    }

    fun setEffects(effects: List<EffectBase>, marginStart: Float, marginEnd: Float) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        // Positions refer to the old list, so loading and failed marks are dropped before the new
        // effects are added.
        mLoadingPositions.clear()
        mFailedPositions.clear()
        mEffects.clear()
        mEffects.addAll(effects)
        notifyDataSetChanged()
    }

    fun setEffectColorTone(bitmapList: List<Bitmap?>,effects: List<EffectBase>, marginStart: Float, marginEnd: Float) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        mLoadingPositions.clear()
        mFailedPositions.clear()
        mEffects.clear()
        mEffects.addAll(effects)
        mEffectsBitmapColorTone.clear()
        // Index 0 gets a null bitmap, which shifts every following bitmap by one, as noted at the
        // field.
        mEffectsBitmapColorTone.add(null)
        mEffectsBitmapColorTone.addAll(bitmapList)
        notifyDataSetChanged()
    }

    fun updateViewDowned(bitmap: Bitmap?,position: Int) {
        // Only an empty slot is filled. A bitmap already present is kept, and the item gets a full
        // rebind without a payload.
        if(mEffectsBitmapColorTone[position] == null) {
            mEffectsBitmapColorTone[position] = bitmap
            notifyItemChanged(position)
        }
    }

    fun clearEffects() {
        mEffects.clear()
        notifyDataSetChanged()
    }

    fun updateControlColorEffect(color: Int) {
        // Only the first `ControlColorEffect` in the list gets the new colour. It is rebound with
        // a payload, so `bindColor` runs without reloading its thumbnail.
        val index = mEffects.indexOfFirst { it is ControlColorEffect }
        if (index == -1) return
        val effect = mEffects[index] as? ControlColorEffect
        effect?.color = color
        notifyItemChanged(index,true)
    }

}
