/*
 * Lets ItemTouchHelper swipe notification rows without dragging them, moving only the row's
 * foreground view so whatever lies under it shows through. A completed swipe goes to the listener
 * along with the row's adapter position.
 */
package com.fenrovex.typef.screen.notification.adapter

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R

/**
 * Swipe on a notification row slides its foreground away and uncovers the delete label behind
 * it; a finished swipe is reported to the listener.
 */
class SwipeToDeleteNotificationCallback(
    dragDirs: Int,
    swipeDirs: Int,
    private val listener: RecyclerItemTouchHelperListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Always false: rows are never reordered by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is -1 (NO_POSITION) if the holder has left the adapter.
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Resets the translation applied during the swipe, on the same view that onChildDraw
        // moved.
        getDefaultUIUtil().clearView(foregroundOf(viewHolder))
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundOf(viewHolder), dX, dY, actionState, isCurrentlyActive)
    }

    private fun foregroundOf(viewHolder: RecyclerView.ViewHolder): View =
        viewHolder.itemView.findViewById(R.id.notificationForeground) ?: viewHolder.itemView

    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }
}
