/*
 * Shows a list of section headers and media rows (images and videos) and supports picking up to a
 * set number of media items. setData keeps the caller's list, builds a displayed list that holds
 * clone() results of media items, and either resets the view outright or runs a DiffUtil pass
 * before swapping the contents. A row click goes from MediaItemViewHolder to onItemClicked, which
 * toggles the displayed item's selection, mirrors it onto the caller's item and sends a payload so
 * only the tick is redrawn. The payload onBindViewHolder maps each string key to a partial rebind.
 */
package com.fenrovex.typef.screen.browsing.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ImageUtils
import com.fenrovex.typef.common.utils.RotateTransformation
import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.getContext
import com.fenrovex.typef.common.utils.displayVideoThumbnail
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.galratec.mvpbase.mvp.utils.applyComputation

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.gallery_album_item.*
import kotlinx.android.synthetic.main.gallery_album_section.*

class MediaAlbumAdapter(
    private val interactor: Interactor?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Cap on selections: with 10 selected, a click on an unselected item changes nothing, but
         * a click on a selected one still deselects it.
         */
        private const val MAX_SELECTED_MEDIA = 10
        /**
         * Payload keys read by the three-argument onBindViewHolder; onItemClicked sends
         * SELECTED_MEDIA_DIFF and setSelectedImageMode sends SELECTED_MEDIA_MODE_DIFF.
         */
        private const val THUMB_DIFF = "THUMB_DIFF"
        private const val DURATION_VIDEO_DIFF = "DURATION_VIDEO_DIFF"
        private const val SELECTED_MEDIA_DIFF = "SELECTED_MEDIA_DIFF"
        private const val SELECTED_MEDIA_MODE_DIFF = "SELECTED_MEDIA_MODE_DIFF"
    }

    private val dataMediaWithSection = arrayListOf<Any>()
    // Displayed list of SectionModel and MediaModel entries; getItemViewType, getItemCount and
    // both bind methods read it.
    private val data = arrayListOf<Any>()
    // Pending diff subscription, disposed at the start of every setData so an older diff cannot
    // replace newer contents.
    private var disposable: Disposable? = null
    // Running count checked against MAX_SELECTED_MEDIA; zeroed by setSelectedImageMode and
    // overwritten by setTotalSelected.
    private var totalMediaSelected: Int = 0
    private var isSelectionImageMode: Boolean = false

    var isAlbumScreen: Boolean = false
    var onAlbumItemClicked: ((Int, MediaModel) -> Unit)? = null

    // typeView is an Item ordinal; each media holder gets its own ItemKey, whose key is set again
    // on every bind because holders are recycled.
    override fun onCreateViewHolder(parent: ViewGroup, typeView: Int): RecyclerView.ViewHolder {
        return if (typeView == Item.SECTION.ordinal) {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.gallery_album_section, parent, false)
            SectionViewHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.gallery_album_item, parent, false)
            MediaItemViewHolder(
                containerView = itemView,
                itemKey = StackDownload.ItemKey(),
                onItemClick = ::onItemClicked
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position binds nothing.
        data.getOrNull(position)?.let {
            if (viewHolder is SectionViewHolder) {
                viewHolder.bindData(it as SectionModel)
            } else if (viewHolder is MediaItemViewHolder) {
                val data = it as MediaModel
                viewHolder.apply {
                    // The key is set before onBindMediaData so the interactor receives this row's
                    // path, not the one from the holder's previous row.
                    itemKey.key = data.path
                    interactor?.onBindMediaData(itemKey, data)
                    binData(data, isSelectionImageMode)
                    // Each bind overwrites pathMediaSelected, so it ends up holding the path of
                    // the last bound media row.
                    if (isAlbumScreen && ViewerScreen.isSetMediaScroll) {
                        ViewerScreen.pathMediaSelected = data.path
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without payloads this falls back to a full bind through the two-argument overload.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // RecyclerView can merge several payloads for one row; each is applied in list order.
        payloads.forEach {
            when (it) {
                THUMB_DIFF -> data.getOrNull(position)?.let { model ->
                    (holder as? MediaItemViewHolder)?.binData(
                        model as MediaModel,
                        isSelectionImageMode
                    )
                }

                DURATION_VIDEO_DIFF -> data.getOrNull(position)?.let { model ->
                    (holder as? MediaItemViewHolder)?.bindDurationVideo(model as MediaModel)
                }

                SELECTED_MEDIA_DIFF -> data.getOrNull(position)?.let { model ->
                    (holder as? MediaItemViewHolder)?.bindSelectedImage(model as MediaModel)
                }

                // Only resets the tick to unticked and sets its visibility; the item's own
                // isSelectImage is not shown here.
                SELECTED_MEDIA_MODE_DIFF -> data.getOrNull(position)?.let {
                    (holder as? MediaItemViewHolder)?.bindSelectedImageMode(isSelectionImageMode)
                }
            }
        }
    }

    // Any entry that is not a MediaModel gets the section type.
    override fun getItemViewType(position: Int) =
        if (data[position] is MediaModel) Item.MEDIA.ordinal else Item.SECTION.ordinal

    override fun getItemCount() = data.size

    fun onItemClicked(position: Int) {
        try {
            // Runs on every click, in or out of selection mode; on a section row the cast throws
            // and the catch below ends the click.
            onAlbumItemClicked?.invoke(position, data[position] as MediaModel)
            if (isSelectionImageMode) {
                val data = data[position]
                // Items with an empty pathThumb cannot be selected, though the row is still
                // notified.
                if (data is MediaModel && data.pathThumb.isNotEmpty()) {
                    // Example: with 10 selected, an unselected item stays unselected; a selected
                    // one becomes unselected and the count drops to 9.
                    if (totalMediaSelected < MAX_SELECTED_MEDIA && !data.isSelectImage) {
                        data.isSelectImage = true
                        totalMediaSelected++
                    } else if (data.isSelectImage) {
                        data.isSelectImage = false
                        totalMediaSelected--
                    }
                    // Mirror the selection onto the original, uncloned item
                    dataMediaWithSection.find {
                        it is MediaModel && it.path == data.path
                    }?.let {
                        (it as MediaModel).isSelectImage = data.isSelectImage
                    }
                }
                notifyItemChanged(position, SELECTED_MEDIA_DIFF)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setData(data: List<Any>, changedMediaMode: Boolean = false) {
        // dataMediaWithSection holds the list last passed in, uncloned, so onItemClicked can
        // mirror a selection onto the caller's item.
        dataMediaWithSection.clear()
        dataMediaWithSection.addAll(data)
        // Section entries are reused unchanged; only media entries go through clone().
        val clonedData =
            data.map { if (it is MediaModel) it.clone() else it }
        // A mode change skips the diff: it clears and notifies, then refills and notifies again.
        if (changedMediaMode) {
            disposable?.dispose()
            this.data.clear()
            notifyDataSetChanged()
            this.data.addAll(clonedData)
            notifyDataSetChanged()
        } else {
            disposable?.dispose()
            // defer postpones calculateDiff until subscription, so the old list is copied with
            // toList at that moment and the diff runs on the schedulers set by applyComputation.
            disposable = Single.defer {
                Single.just(
                    DiffUtil.calculateDiff(
                        MediaAlbumDiffUtil(
                            this.data.toList(),
                            clonedData,
                            changedMediaMode
                        )
                    )
                )
            }
                .applyComputation()
                .subscribe({ diffResult: DiffUtil.DiffResult ->
                    diffResult.dispatchUpdatesTo(this)
                    // The list is swapped after the updates are dispatched.
                    this.data.clear()
                    this.data.addAll(clonedData)
                }) {
                    // If the diff fails, the list is replaced without any notify call.
                    this.data.clear()
                    this.data.addAll(clonedData)
                }
        }
    }

    // Switching modes drops the count, while items may keep isSelectImage, so the caller can
    // restore the count with setTotalSelected.
    fun setSelectedImageMode(isSelectedImageMode: Boolean) {
        totalMediaSelected = 0
        isSelectionImageMode = isSelectedImageMode
        notifyItemRangeChanged(0, itemCount, SELECTED_MEDIA_MODE_DIFF)
    }

    fun setTotalSelected(totaSelected: Int) {
        totalMediaSelected = totaSelected
    }

    // Throws for a position outside data.
    fun isSection(position: Int): Boolean {
        return data[position] is SectionModel
    }

    class SectionViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(section: SectionModel) {
            tvSection.text = section.sectionName
        }
    }

    class MediaItemViewHolder(
        override val containerView: View,
        val itemKey: StackDownload.ItemKey,
        private val onItemClick: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) while the layout is changing; data[-1]
                // then throws inside onItemClicked's try block.
                onItemClick(adapterPosition)
            }
        }

        fun binData(data: MediaModel, isSelectionImageMode: Boolean) {
            when (data) {
                is VideoModel -> displayVideo(data)
                is ImageModel -> displayImage(data)
            }
            // Order matters: bindSelectedImageMode shows an unticked mark, then bindSelectedImage
            // sets the item's real state.
            if (isSelectionImageMode) {
                bindSelectedImageMode(isSelectionImageMode)
                bindSelectedImage(data)
            } else {
                imgSelectedMedia.setVisibility(View.INVISIBLE)
            }
        }

        fun bindDurationVideo(data: MediaModel) {
            if (data is VideoModel) {
                tvVideoDuration.text = TimeUtils.formatVideoDurationToMinAndSec(data.duration)
            }
        }

        private fun displayVideo(video: VideoModel) {
            // Local videos take their thumbnail from the file path; remote ones load pathThumb
            // through Glide, keyed by a signature from that path so a changed signature forces a
            // reload.
            if (video.local) {
                ivThumbnail.displayVideoThumbnail(video.path)
            } else {
                Glide.with(getContext())
                    .load(video.pathThumb)
                    .signature(
                        ObjectKey(ImageUtils.getSignatureImageFile(video.pathThumb))
                    )
                    .into(ivThumbnail)
            }
            tvVideoDuration.text = TimeUtils.formatVideoDurationToMinAndSec(video.duration)
            mediaIndicatorView.visibility = View.VISIBLE
        }

        private fun displayImage(image: ImageModel) {
            mediaIndicatorView.visibility = View.INVISIBLE
            // Local images load the full file and remote ones the thumbnail, each rotated by the
            // stored orientation.
            val path = if (image.local) image.path else image.pathThumb
            Glide.with(getContext())
                .load(path)
                .transform(RotateTransformation(image.orientation))
                .signature(
                    ObjectKey(ImageUtils.getSignatureImageFile(path))
                )
                .into(ivThumbnail)
        }

        fun bindSelectedImage(data: MediaModel) {
            if (data.isSelectImage) {
                imgSelectedMedia.setImageResource(R.drawable.cc_tick)
            } else {
                imgSelectedMedia.setImageResource(R.drawable.cc_no_tick)
            }
        }

        fun bindSelectedImageMode(isSelectionImageMode: Boolean) {
            // Always resets to unticked; callers that need the real state call bindSelectedImage
            // afterwards.
            imgSelectedMedia.setImageResource(R.drawable.cc_no_tick)
            imgSelectedMedia.setVisibility(if (isSelectionImageMode) View.VISIBLE else View.INVISIBLE)
        }
    }

    // Ordinals serve as RecyclerView view types, so reordering the constants changes the type
    // values.
    enum class Item {
        SECTION,
        MEDIA
    }
}
