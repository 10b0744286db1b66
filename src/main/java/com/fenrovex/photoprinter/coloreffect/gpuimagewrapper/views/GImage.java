/*
 * Front object for an image editing view. It owns one GImageRenderer for its whole life; each
 * setter forwards to the renderer and then, for most calls, asks the attached GLSurfaceView to
 * draw again. Until setGLSurfaceView is called, requestRender does nothing, but changes still
 * reach the renderer. mCurrentBitmap remembers the last bitmap handed over and can also be
 * replaced directly without touching the renderer. A static helper renders a bitmap off screen
 * through several filters.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * GPUImage's GPUImage on a {@link GImageRenderer}: it joins the renderer to a GLSurfaceView and
 * passes image, filter and gesture calls on to it, asking for a redraw after each change.
 */
public class GImage {
    private static final String TAG = "GImage";

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private final Context mContext;
    private final GImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;

    /**
     * A plain GPUImageFilter draws the image unchanged, so the renderer has a filter before any
     * effect is chosen.
     */
    public GImage(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
        mRenderer = new GImageRenderer(mFilter);
    }

    /**
     * Context version 2 matches the GLES20 calls. The 8/8/8/8 colour config with a 16-bit depth
     * buffer and the RGBA_8888 surface format give the surface an alpha channel. GLSurfaceView
     * accepts setRenderer only once per view, so this must not be called twice with the same view.
     * WHEN_DIRTY draws only on requestRender, which is why the setters below request one.
     */
    public void setGLSurfaceView(final GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.setRenderer(mRenderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public GImageRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Does nothing until a view has been attached.
     */
    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mRenderer.setBackgroundColor(red, green, blue);
    }

    public void setFilter(final GPUImageFilter filter) {
        mFilter = filter;
        mRenderer.setFilter(mFilter);
        requestRender();
    }

    /**
     * Shows the bitmap scaled by the scale type (crop or fit), as GPUImage does.
     */
    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    /**
     * Shows the bitmap fitted for the free transform (drag, zoom, rotate).
     */
    public void setImageBitmap(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setBitmap(bitmap, false);
        requestRender();
    }

    /**
     * The stream is closed in finally whether or not decoding succeeds. An IOException is logged
     * and leaves the current image as it was.
     */
    public void setImage(final Uri uri) {
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Logger.e(TAG, "setImage: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decoding runs synchronously on the calling thread.
     */
    public void setImage(final File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    /**
     * The bitmap shown, as getCurrentBitmap.
     */
    public Bitmap getBitmap() {
        return mCurrentBitmap;
    }

    /**
     * Replaces only the remembered bitmap; the renderer and the screen stay as they are.
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    /**
     * Clears the renderer's image first, then the remembered bitmap, then redraws so the view
     * shows the empty state.
     */
    public void deleteImage() {
        mRenderer.deleteImage();
        mCurrentBitmap = null;
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        mRenderer.setScaleType(scaleType);
        requestRender();
    }

    /**
     * No redraw is requested here, nor in isRotate, setOnRotateChangedListener or setMinzoom,
     * unlike setRotationImage and setRotateDegree.
     */
    public void setRotation(Rotation rotation) {
        mRenderer.setRotation(rotation);
    }

    public void setRotationImage(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRenderer.setRotationImage(rotation, flipHorizontal, flipVertical);
        requestRender();
    }

    public void isRotate(boolean isRotate) {
        mRenderer.isRotate(isRotate);
    }

    public void setRotateDegree(float rotateDegree) {
        mRenderer.setRotateDegree(rotateDegree);
        requestRender();
    }

    public void setOnRotateChangedListener(GImageView.OnRotateChangedListener listener) {
        mRenderer.setOnRotateChangedListener(listener);
    }

    public void setMinzoom(float minZoom) {
        mRenderer.setMinZoom(minZoom);
    }

    /**
     * Moves the image by (dx, dy) view pixels.
     */
    public void drag(float dx, float dy) {
        mRenderer.setMove(dx, dy);
        requestRender();
    }

    /**
     * Multiplies the zoom by scaleFactor.
     */
    public void zoom(float scaleFactor) {
        mRenderer.setScaleImage(scaleFactor);
        requestRender();
    }

    /**
     * Adds an angle in radians to the rotation.
     */
    public void rotate(double angle) {
        // The double angle is narrowed to float for the renderer.
        mRenderer.setRotate((float) angle);
        requestRender();
    }

    public void registerSufaceCreated(GImageRenderer.ISurfaceState surfaceState) {
        mRenderer.registerSurfaceState(surfaceState);
    }

    public void unRegisterSufaceCreated() {
        mRenderer.unRegisterSurfaceState();
    }

    /**
     * Runs on the GL thread after the next frame is drawn.
     */
    void runOnGLThread(Runnable runnable) {
        mRenderer.runOnDrawEnd(runnable);
    }

    /**
     * Renders the bitmap through each filter off screen (GPUImage's pixel buffer) and hands each
     * result to the listener.
     */
    public static void getBitmapForMultipleFilters(final Bitmap bitmap, final List<GPUImageFilter> filters,
                                                   final GPUImage.ResponseListener<Bitmap> listener) {
        // Static because it uses no GImage state or view, so it works without a surface.
        GPUImage.getBitmapForMultipleFilters(bitmap, filters, listener);
    }
}
