/*
 * Lays items out as a standard LinearLayoutManager, changing only whether predictive animations
 * run.
 */
package com.fenrovex.typef.common.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager without predictive item animations, which avoids RecyclerView's
 * inconsistency crash when the list changes quickly.
 */
class DisablePredictiveAnimationLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    /**
     * RecyclerView then skips predictive pre-layout for item changes.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
