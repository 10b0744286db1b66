/*
 * Shows a closable grid of stickers that is placed into a RelativeLayout. Taps travel from a row
 * holder to the adapter, then to this view, then to the listener the caller registered. The
 * adapter keeps two sets: sticker identifiers that are currently loading, and adapter positions
 * whose load ended without a file on disk. Changes to either set are redrawn with a payload, so
 * only the download icon and progress overlay refresh and the thumbnail is not reloaded. Callers
 * add the panel with show, fill it with setData, and bracket each download with
 * showLoadingSticker(true) and then showLoadingSticker(false).
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.fenrovex.typef.common.utils.ImageUtils
import com.fenrovex.typef.common.utils.StorageUtils

import java.io.File

import kotlinx.android.extensions.LayoutContainer

class StickerCategoryView : LinearLayout {

    private var mSelectStickerListener: ((StickerInfo) -> Unit)? = null
    /**
     * The adapter holds a reference to onStickerSelected rather than to the listener itself, so a
     * listener set after construction is still reached. If no listener has been set, taps are
     * dropped.
     */
    private val mAdapter = StickerAdapter(::onStickerSelected)
    private val rvStickers: RecyclerView

    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_sticker_category, this)
        rvStickers = view.findViewById(R.id.rvStickers)
        view.findViewById<View>(com.fenrovex.cebm.minicam.android.us.R.id.btnClose).setOnClickListener { dismiss() }
        initView()
    }

    private fun initView() {
        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        rvStickers.layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.photo_edit_recycler_column))
        rvStickers.setHasFixedSize(true)
        rvStickers.adapter = mAdapter
    }

    fun setData(stickers: List<StickerInfo>) {
        mAdapter.setData(stickers)
    }

    fun setOnStickerSelectedListener(cb: (StickerInfo) -> Unit) {
        mSelectStickerListener = cb
    }

    private fun onStickerSelected(sticker: StickerInfo) {
        mSelectStickerListener?.invoke(sticker)
    }

    /**
     * If the view is not attached to a ViewGroup, nothing happens.
     */
    fun dismiss() {
        (this.parent as? ViewGroup)?.removeView(this)
    }

    /**
     * True only when some child of rootView is a StickerCategoryView, not necessarily this
     * instance, and this view's own visibility is VISIBLE.
     */
    fun isShowing(rootView: RelativeLayout): Boolean {
        return (0 until rootView.childCount).map { rootView.getChildAt(it) }.any { it is StickerCategoryView } && visibility == View.VISIBLE
    }

    /**
     * This check keeps the panel from being added to rootView a second time.
     */
    fun show(rootView: RelativeLayout) {
        if (!isShowing(rootView)) {
            rootView.addView(this)
        }
    }

    fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        if (show) {
            mAdapter.showLoading(sticker)
        } else {
            mAdapter.hideLoading(sticker)
        }
    }

    internal class StickerAdapter(private val mSelectListener: (StickerInfo) -> Unit) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

        private val mStickers = arrayListOf<StickerInfo>()
        /**
         * Keyed by sticker identifier, so the loading state follows the sticker even if its row
         * position changes.
         */
        private var mLoadingStickers = HashSet<Int>()
        /**
         * Keyed by adapter position, so these entries are only meaningful for the current list.
         */
        private var mFailedPositions = HashSet<Int>()

        override fun getItemCount(): Int = mStickers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
            return StickerViewHolder(v, ::onStickerClicked)
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            val sticker = mStickers[position]
            holder.bindData(sticker)
            // Once actualPath exists, the download icon is hidden. Otherwise the icon shows reload
            // for a failed position and download for any other position.
            holder.showStateDownloaded(StorageUtils.exists(sticker.actualPath), mFailedPositions.any { position == it })
            holder.showLoading(mLoadingStickers.any { it == sticker.getIdentifier() })
        }

        // A non-empty payload only refreshes the download and loading state, not the thumbnail
        override fun onBindViewHolder(holder: StickerViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val sticker = mStickers[position]
                holder.showStateDownloaded(StorageUtils.exists(sticker.actualPath), mFailedPositions.any { position == it })
                holder.showLoading(mLoadingStickers.any { it == sticker.getIdentifier() })
            }
        }

        private fun onStickerClicked(position: Int) {
            // getOrNull turns a stale or NO_POSITION (-1) index into a no-op instead of a crash.
            mStickers.getOrNull(position)?.let { mSelectListener.invoke(it) }
        }

        fun setData(stickers: List<StickerInfo>) {
            // Failed positions are cleared because they index the old list. Loading identifiers
            // are kept, so a download already in progress still shows its overlay after the data
            // is replaced.
            mFailedPositions.clear()
            mStickers.clear()
            mStickers.addAll(stickers)
            notifyDataSetChanged()
        }

        fun showLoading(sticker: StickerInfo) {
            // The lookup yields -1 when no sticker in the list has a matching non-null identifier.
            val position = mStickers.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == sticker.getIdentifier() }
            // A sticker with a null identifier returns here, so nothing is recorded and no row is
            // notified.
            mLoadingStickers.add(sticker.getIdentifier() ?: return)
            // A non-null payload routes this refresh to the partial bind, which leaves the
            // thumbnail untouched.
            notifyItemChanged(position, true)
        }

        fun hideLoading(sticker: StickerInfo) {
            val position = mStickers.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == sticker.getIdentifier() }
            mLoadingStickers.remove(sticker.getIdentifier())
            // Failure is judged only by whether the file exists once loading ends. For example, a
            // sticker at position 3 with no file adds 3 to the set, and that row then shows the
            // reload icon.
            if (!StorageUtils.exists(sticker.actualPath)) {
                mFailedPositions.add(position)
            } else {
                mFailedPositions.remove(position)
            }
            notifyItemChanged(position, true)
        }

        internal class StickerViewHolder(override val containerView: View,
                                         val listener: (Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            init {
                itemView.setOnClickListener {
                    // Taps are ignored while the row's progress bar is visible, so a sticker
                    // cannot be selected while it is loading.
                    if (containerView.findViewById<ProgressBar>(R.id.pbDownloading)?.visibility != View.VISIBLE) {
                        listener.invoke(adapterPosition)
                    }
                }
            }

            fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
                val ivDownload = containerView.findViewById<ImageView>(R.id.ivDownload)
                if (isDownloaded) {
                    ivDownload.visibility = View.INVISIBLE
                } else {
                    if (isFailed) {
                        ivDownload.visibility = View.VISIBLE
                        ivDownload.setImageResource(R.drawable.cc_reload)
                    } else {
                        ivDownload.visibility = View.VISIBLE
                        ivDownload.setImageResource(R.drawable.cc_download)
                    }
                }
            }

            fun bindData(sticker: StickerInfo) {
                val path = sticker.thumbnailPath
                // When the local thumbnail file exists, it is loaded from disk. The signature from
                // ImageUtils becomes part of Glide's cache key, so a different signature forces a
                // fresh load instead of a cached image.
                if (File(path).exists()) {
                    Glide.with(itemView.context).load(sticker.thumbnailPath)
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .signature(ObjectKey(ImageUtils.getSignatureImageFile(sticker.thumbnailPath!!)))
                            .into(containerView.findViewById<SquareImageView>(R.id.ivSticker))
                } else {
                    // Without a local file, the thumbnail is fetched from its URL and may be
                    // served from both the memory and disk caches.
                    Glide.with(itemView.context).load(sticker.thumbnailUrl)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)
                            .into(containerView.findViewById<SquareImageView>(R.id.ivSticker))
                }
            }

            fun showLoading(show: Boolean) {
                // The progress bar and gray overlay switch together. INVISIBLE keeps their layout
                // space, so the row size does not change.
                containerView.findViewById<ProgressBar>(R.id.pbDownloading).visibility = if (show) View.VISIBLE else View.INVISIBLE
                containerView.findViewById<View>(R.id.grayOverlay).visibility = if (show) View.VISIBLE else View.INVISIBLE
            }

        }
    }
}
