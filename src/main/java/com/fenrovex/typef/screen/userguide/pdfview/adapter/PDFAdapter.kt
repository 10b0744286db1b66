/*
 * Adapter that keeps its own list of page bitmaps and shows each in the image view of an inflated
 * page item. setData replaces the whole list and notifies a full change, so every visible row is
 * rebound.
 */
package com.fenrovex.typef.screen.userguide.pdfview.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.screen_pdf_page_item.imageItem

class PDFAdapter : RecyclerView.Adapter<PDFAdapter.PDFPageViewHolder>() {

    /**
     * Holds references copied from setData, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val elements = arrayListOf<Bitmap>()

    class PDFPageViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(bitmap: Bitmap) {
            imageItem.setImageBitmap(bitmap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDFPageViewHolder {
        return PDFPageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.screen_pdf_page_item, parent, false))
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onBindViewHolder(holder: PDFPageViewHolder, position: Int) {
        // If the position is out of range, binding is skipped and the holder keeps whatever image
        // it showed before.
        elements.getOrNull(position)?.let {
            holder.bindData(it)
        }
    }

    fun setData(data: List<Bitmap>) {
        // Cleared first, so data replaces rather than appends; an empty list leaves the adapter
        // with no rows.
        elements.clear()
        elements.addAll(data)
        notifyDataSetChanged()
    }
}
