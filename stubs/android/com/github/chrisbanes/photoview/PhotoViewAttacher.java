/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoViewAttacher of PhotoView (Chris Banes'
 * zoomable ImageView, served only from JitPack). Keeps a base matrix that fits the drawable into
 * the view and a supplementary matrix for zoom and pan; only what PhotoView above needs.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomEnabled = true;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                            float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                            suppMatrix.postScale(target / scale, target / scale,
                                    detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (scaleDetector.isInProgress()) return false;
                        suppMatrix.postTranslate(-dx, -dy);
                        checkAndDisplayMatrix();
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (doubleTapListener != null) return doubleTapListener.onDoubleTap(e);
                        float scale = getScale();
                        if (scale < midScale) setScale(midScale, e.getX(), e.getY(), true);
                        else if (scale < maxScale) setScale(maxScale, e.getX(), e.getY(), true);
                        else setScale(minScale, e.getX(), e.getY(), true);
                        return true;
                    }
                });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public boolean isZoomable() {
        return zoomEnabled;
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        update();
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (!(minimumScale < mediumScale && mediumScale < maximumScale)) {
            throw new IllegalArgumentException("Scale levels out of order: " + minimumScale + ", "
                    + mediumScale + ", " + maximumScale);
        }
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f, animate);
    }

    /**
     * Applied at once; the animate flag is accepted and ignored.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale " + scale + " outside " + minScale + ".." + maxScale);
        }
        suppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null) throw new IllegalArgumentException("No matrix given");
        if (imageView.getDrawable() == null) return false;
        suppMatrix.set(finalMatrix);
        checkAndDisplayMatrix();
        return true;
    }

    private Matrix getImageMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!zoomEnabled || imageView.getDrawable() == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
        }
        boolean handled = scaleDetector.onTouchEvent(ev);
        handled = gestureDetector.onTouchEvent(ev) || handled;
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    public void update() {
        if (zoomEnabled) {
            updateBaseMatrix(imageView.getDrawable());
        } else {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        suppMatrix.reset();
        updateBaseMatrix(imageView.getDrawable());
    }

    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) return;
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            float viewWidth = imageView.getWidth();
            float viewHeight = imageView.getHeight();
            float dx = 0, dy = 0;
            if (rect.width() <= viewWidth) dx = (viewWidth - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < viewWidth) dx = viewWidth - rect.right;
            if (rect.height() <= viewHeight) dy = (viewHeight - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < viewHeight) dy = viewHeight - rect.bottom;
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getImageMatrix());
    }
}
