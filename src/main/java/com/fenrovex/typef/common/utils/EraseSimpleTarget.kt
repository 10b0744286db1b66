/*
 * Subclasses implement onErasedResourceReady. The base class routes Glide's ready callback to it
 * and leaves the clear callback empty.
 */
package com.fenrovex.typef.common.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide bitmap target of a fixed size. The loaded bitmap is handed to onErasedResourceReady;
 * nothing is kept when Glide clears the load.
 */
abstract class EraseSimpleTarget(width: Int, height: Int) : CustomTarget<Bitmap>(width, height) {

    abstract fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        onErasedResourceReady(resource, transition)
    }

    /**
     * Empty because the target holds no reference to the bitmap, so there is nothing to drop.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
