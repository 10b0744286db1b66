/*
 * Base for a transformable item on a canvas: a drawable, a Matrix holding its move, scale and
 * rotation, flip flags and a stack of snapshots for undo. scale and rotate post-apply changes
 * about the sticker's center as mapped through the matrix, and scale stays within a ratio range of
 * the scale given to scaleWhenAdded. contains hit-tests a point by undoing the current rotation on
 * both the mapped corners and the point, then checking an axis-aligned box. Subclasses decide
 * border, icon and focus, and build undo on addStatusToStack. That method pushes a copied snapshot
 * only when the matrix differs from the top one.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

import java.util.Stack;

public abstract class Sticker implements StickerAcceptor {

    /**
     * Scale limits are ratios of mScaleWhenAdded, not absolute scales: after scaleWhenAdded(2) the
     * allowed range is 1 to 14.
     */
    private static final float MINIMUM_SCALE_RATIO = 0.5f;
    private static final float MAXIMUM_SCALE_RATIO = 7f;
    /**
     * Position constants are distinct bits (1, 2, 4, 8, 16), so they can be OR-ed together, for
     * example TOP | LEFT.
     */
    public static final int CENTER = 1;

    public static final int TOP = 2;

    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int BOTTOM = 0x10;

    public int stickerID;
    private final Drawable mDrawable;
    private final Matrix mMatrix = new Matrix();
    private final StickerVisitor mVisitor;
    private final Rect mRealBounds;
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;
    /**
     * Undo snapshots of matrix, bounds and flip flags; canUndoStatus treats the bottom entry as
     * the base state.
     */
    public final Stack<DataState> mUndoStack;
    /**
     * Saved copy of mUndoStack taken by resetUndoStatus(false) and put back by
     * resetUndoStatus(true).
     */
    public Stack<DataState> mUndoStackOld = new Stack<DataState>();

    /**
     * Baseline for the scale limits in scale; 1 until scaleWhenAdded is called.
     */
    private float mScaleWhenAdded = 1f;

    public void setRealBounds(Rect rect) {
    }


    /**
     * The visitor is required and a null one throws IllegalArgumentException; the drawable may be
     * null. The bounds that draw stretches the drawable to start at 0,0 with the destination size.
     */
    public Sticker(StickerVisitor visitor, Drawable drawable, int dstWidth, int dstHeight) {
        if (null == visitor) {
            throw new IllegalArgumentException("The parameters is invalid");
        }
        mUndoStack = new Stack<DataState>();
        mVisitor = visitor;
        mDrawable = drawable;
        mRealBounds = new Rect(0, 0, dstWidth, dstHeight);
    }

    /**
     * Uses the drawable's intrinsic size as the bounds, or 0 by 0 when it is null.
     */
    public Sticker(StickerVisitor visitor, Drawable drawable) {
        this(visitor, drawable,
                drawable == null ? 0 : drawable.getIntrinsicWidth(),
                drawable == null ? 0 : drawable.getIntrinsicHeight());
    }

    public StickerVisitor getVisitor() {
        return mVisitor;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * @return whether the drawable is flipped horizontally
     */
    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    /**
     * Set the flip status of the drawable
     *
     * @param flippedHorizontally is flipped horizontally
     */
    public void setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
    }

    /**
     * @return whether the drawable is flipped vertically
     */
    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    /**
     * Set the flip status of the drawable
     *
     * @param flippedVertically is flipped vertically
     */
    public void setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
    }

    public abstract boolean isShowBorder();

    public abstract boolean isShowIcon();

    public abstract boolean canFocus();

    public abstract void onStickerAdd();

    public abstract boolean resetUndoStatus(Boolean resetChanged);

    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * Copies the values into the existing matrix, so callers holding getMatrix() see the change
     * and the argument is not kept.
     */
    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    abstract public Sticker setAlpha(int alpha);

    /**
     * Must be called while the matrix still has scale 1: newScale then equals scale, which lies
     * within 0.5 to 7 times itself, so the first scale always passes.
     */
    public void scaleWhenAdded(float scale) {
        mScaleWhenAdded = scale;
        scale(scale);
    }

    /**
     * The current scale is read from the matrix, so rotation does not change it. Example with
     * baseline 1: current 6 and factor 1.5 give 9, which is above 7, so the matrix is untouched
     * and the method returns false. A factor of 1.1 gives 6.6 and is applied about the mapped
     * center.
     */
    public boolean scale(float scale) {
        float currentScale = getCurrentScale();
        float newScale = currentScale * scale;
        if (newScale < MINIMUM_SCALE_RATIO * mScaleWhenAdded || newScale > MAXIMUM_SCALE_RATIO * mScaleWhenAdded) {
            return false;
        } else {
            PointF mappedCenterPoint = new PointF();
            fillMappedCenterPointByStickerMatrix(mappedCenterPoint);
            mMatrix.postScale(scale, scale, mappedCenterPoint.x, mappedCenterPoint.y);
            return true;
        }
    }

    /**
     * Rotates about the sticker's center as currently mapped, so the sticker spins in place
     * instead of around the canvas origin.
     */
    public void rotate(float angle) {
        PointF mappedCenterPoint = new PointF();
        fillMappedCenterPointByStickerMatrix(mappedCenterPoint);
        mMatrix.postRotate(angle, mappedCenterPoint.x, mappedCenterPoint.y);
    }

    /**
     * Writes four corners as x,y pairs into an array of at least 8 floats, in the order top-left,
     * top-right, bottom-left, bottom-right in the drawable's local space. Each flip swaps the
     * corners along that axis: for 100 by 50 with a horizontal flip the result is (100,0), (0,0),
     * (100,50), (0,50). Width and height are intrinsic, or 2 × radius for StickerIcon.
     */
    public void fillBoundPointsOfSticker(float[] boundPoints) {
        if (!isFlippedHorizontally && !isFlippedVertically) {
            boundPoints[0] = 0;
            boundPoints[1] = 0;
            boundPoints[2] = getWidth();
            boundPoints[3] = 0;
            boundPoints[4] = 0;
            boundPoints[5] = getHeight();
            boundPoints[6] = getWidth();
            boundPoints[7] = getHeight();
        } else if (!isFlippedHorizontally && isFlippedVertically) {
            boundPoints[0] = 0;
            boundPoints[1] = getHeight();
            boundPoints[2] = getWidth();
            boundPoints[3] = getHeight();
            boundPoints[4] = 0;
            boundPoints[5] = 0;
            boundPoints[6] = getWidth();
            boundPoints[7] = 0;
        } else if (isFlippedHorizontally && !isFlippedVertically) {
            boundPoints[0] = getWidth();
            boundPoints[1] = 0;
            boundPoints[2] = 0;
            boundPoints[3] = 0;
            boundPoints[4] = getWidth();
            boundPoints[5] = getHeight();
            boundPoints[6] = 0;
            boundPoints[7] = getHeight();
        } else if (isFlippedHorizontally && isFlippedVertically) {
            boundPoints[0] = getWidth();
            boundPoints[1] = getHeight();
            boundPoints[2] = 0;
            boundPoints[3] = getHeight();
            boundPoints[4] = getWidth();
            boundPoints[5] = 0;
            boundPoints[6] = 0;
            boundPoints[7] = 0;
        }
    }

    /**
     * mappedPoints receives boundPoints transformed by the sticker matrix; both arrays hold x,y
     * pairs of the same length.
     */
    public void mapPointsByMatrix(float[] mappedPoints, float[] boundPoints) {
        mMatrix.mapPoints(mappedPoints, boundPoints);
    }

    public void fillOriginalCenterPointOfStickerWithoutStickerMatrix(PointF centerPoint) {
        centerPoint.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
    }

    /**
     * The local center (width/2, height/2) goes through the matrix, giving the point on screen
     * that scale and rotate pivot around.
     */
    public void fillMappedCenterPointByStickerMatrix(PointF centerPoint) {
        float[] oldPoint = new float[2];
        float[] newPoint = new float[2];
        fillOriginalCenterPointOfStickerWithoutStickerMatrix(centerPoint);
        oldPoint[0] = centerPoint.x;
        oldPoint[1] = centerPoint.y;
        mapPointsByMatrix(newPoint, oldPoint);
        centerPoint.set(newPoint[0], newPoint[1]);
    }

    private float getCurrentAngle() {
        return getAngle(getMatrixValues(mMatrix));
    }

    private float getCurrentScale() {
        return getScale(getMatrixValues(mMatrix));
    }

    private float getScale(float[] matrixValues) {
        // This is the length of the matrix's first column, so rotation cancels out. For a 90° turn
        // at scale 2, MSCALE_X is 0 and MSKEW_Y is 2, giving 2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    private float getAngle(float[] matrixValues) {
        // For a rotation by θ, MSCALE_X is cos θ and MSKEW_X is −sin θ, so −atan2(−sin θ, cos θ)
        // gives back θ in degrees.
        return (float) Math.toDegrees(-(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])));
    }

    private float getTranslateX(float[] matrixValues) {
        return matrixValues[Matrix.MTRANS_X];
    }

    private float getTranslateY(float[] matrixValues) {
        return matrixValues[Matrix.MTRANS_Y];
    }

    private float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * point is one x,y pair. The mapped corners and the point are both rotated by the negative of
     * the current angle about the origin, which turns the sticker's box axis-aligned. After that
     * the point can be tested against the min/max box of the corners.
     */
    public boolean contains(float[] point) {
        Matrix testMatrix = new Matrix();
        // move back
        testMatrix.setRotate(-getCurrentAngle());
        float[] mappedBoundPoints = new float[8];
        float[] unRotatedPoint = new float[2];
        float[] boundPoints = new float[8];

        fillBoundPointsOfSticker(mappedBoundPoints);
        mapPointsByMatrix(boundPoints, mappedBoundPoints);
        testMatrix.mapPoints(mappedBoundPoints, boundPoints);

        testMatrix.mapPoints(unRotatedPoint, point);

        RectF rect = new RectF();
        trapToRect(rect, mappedBoundPoints);
        return rect.contains(unRotatedPoint[0], unRotatedPoint[1]);
    }

    /**
     * Builds the min/max box of the x,y pairs, each rounded to one decimal so small float errors
     * from the back-rotation do not drop points on an edge. Starting at +∞/−∞ lets the first pair
     * set all four sides.
     */
    private static void trapToRect(RectF r, float[] poly) {
        r.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < poly.length; i += 2) {
            float x = Math.round(poly[i - 1] * 10) / 10f;
            float y = Math.round(poly[i] * 10) / 10f;
            r.left = x < r.left ? x : r.left;
            r.top = y < r.top ? y : r.top;
            r.right = x > r.right ? x : r.right;
            r.bottom = y > r.bottom ? y : r.bottom;
        }
        r.sort();
    }

    /**
     * save and restore keep the sticker matrix from leaking into later drawing on the same canvas.
     * The bounds are reset each time because draw stretches the drawable to mRealBounds.
     */
    public void draw(Canvas canvas) {
        if (getDrawable() != null) {
            canvas.save();
            canvas.concat(getMatrix());
            getDrawable().setBounds(mRealBounds);
            getDrawable().draw(canvas);
            canvas.restore();
        }
    }

    public int getWidth() {
        return (mDrawable != null) ? mDrawable.getIntrinsicWidth() : 0;
    }

    public int getHeight() {
        return (mDrawable != null) ? mDrawable.getIntrinsicHeight() : 0;
    }

    public Rect getRealBounds() {
        return mRealBounds;
    }

    /**
     * Draws a border or icon drawable, whose bounds the caller must set, so that its point (size,
     * size) sits at the sticker's translation. It is turned by the sticker's angle about that
     * point. Scale is not applied, so the drawable keeps its own size.
     */
    public void drawBorder(Canvas canvas, Drawable sticker, int size) {
        float[] values = getMatrixValues(getMatrixWithoutFlipped());
        Matrix matrix = new Matrix();
        float angle = getAngle(values);

        matrix.postRotate(angle, size, size);
        matrix.postTranslate(getTranslateX(values) - size, getTranslateY(values) - size);
        canvas.save();
        canvas.concat(matrix);
        sticker.draw(canvas);
        canvas.restore();
    }

    /**
     * Works on a copy, so the sticker matrix is unchanged. For each flip flag it pre-applies a
     * mirror about the local center, using integer-halved width and height, so the angle and
     * translation read from the result leave out that mirror.
     */
    private Matrix getMatrixWithoutFlipped() {
        Matrix matrix = new Matrix(getMatrix());
        PointF mappedCenterPoint = new PointF(getWidth() / 2, getHeight() / 2);
        if (isFlippedHorizontally()) {
            matrix.preScale(-1, 1, mappedCenterPoint.x, mappedCenterPoint.y);
        }
        if (isFlippedVertically()) {
            matrix.preScale(1, -1, mappedCenterPoint.x, mappedCenterPoint.y);
        }
        return matrix;
    }

    abstract public void updateStatusList();

    abstract public boolean undoStatus();

    /**
     * One entry is only the base state, which ImageSticker's undo never pops, so there is
     * something to undo only with two or more entries.
     */
    public boolean canUndoStatus() {
        if (mUndoStack.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * The matrix and bounds are copied because mMatrix is changed in place; a stored reference
     * would follow later edits.
     */
    protected void addStatusToStack() {
        if (isChangeStatus()) {
            Matrix out = new Matrix(getMatrix());
            DataState dataState = new DataState(out, new Rect(getRealBounds()), isFlippedHorizontally, isFlippedVertically);
            mUndoStack.push(dataState);
        }
    }

    /**
     * Only the matrix is compared, so a change in the flip flags or bounds alone does not push a
     * new snapshot.
     */
    private boolean isChangeStatus() {
        if (mUndoStack.empty()) {
            return true;
        } else {
            if (mUndoStack.peek().getMatrix().equals(getMatrix())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * A single undo snapshot; it keeps the references it is given, and addStatusToStack passes
     * copies.
     */
    protected class DataState {
        protected Matrix mMatrix;
        protected Rect mRec;
        private boolean mIsFlippedHorizontally;
        private boolean mIsFlippedVertically;

        public DataState(Matrix mMatrix, Rect mRec, boolean mIsFlippedHorizontally, boolean mIsFlippedVertically) {
            this.mMatrix = mMatrix;
            this.mRec = mRec;
            this.mIsFlippedHorizontally = mIsFlippedHorizontally;
            this.mIsFlippedVertically = mIsFlippedVertically;
        }

        public Matrix getMatrix() {
            return mMatrix;
        }

        public Rect getRec() {
            return mRec;
        }

        public boolean isFlippedHorizontally() {
            return mIsFlippedHorizontally;
        }

        public boolean isFlippedVertically() {
            return mIsFlippedVertically;
        }
    }
}
