/*
 * Stand-in for GlOverlayFilter of GPUVideo-android (com.daasuu.gpuv), not served here: a filter
 * that lays what the subclass draws on a Canvas (drawCanvas) over each frame. Nothing draws here,
 * so drawCanvas is not called.
 */
package com.daasuu.gpuv.egl.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {

    protected abstract void drawCanvas(Canvas canvas);
}
