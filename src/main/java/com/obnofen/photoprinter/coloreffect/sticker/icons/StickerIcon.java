/*
 * Round control icon drawn as a circle at a settable canvas position. Its size comes from a
 * radius, so width and height are the diameter whatever drawable it holds, and the base corner and
 * center math works on a circle-sized square. The drawable's alpha can be set, but draw paints
 * only the circle. A corner gravity constant is stored for callers to place the icon. Touch
 * handling and undo are left abstract.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public abstract class StickerIcon extends Sticker implements StickerAcceptor {

    /**
     * Corner codes for getGravity; sequential values, unlike the bit flags in Sticker.
     */
    public static final int LEFT_TOP = 0;

    public static final int RIGHT_TOP = 1;

    public static final int LEFT_BOTTOM = 2;

    public static final int RIGHT_BOTTOM = 3;

    private float mXPosition;

    private float mYPosition;

    private final float mIconRadius;

    private final int mGravity;

    /**
     * mCircleIconPaint is set up by its field initializer, which runs before this body, so
     * setColor here is safe even though the field is declared further down. The paint starts fully
     * transparent.
     */
    public StickerIcon(Drawable drawable, int gravity, StickerVisitor stickerVisitor, int iconRadius) {
        super(stickerVisitor, drawable);
        mGravity = gravity;
        mCircleIconPaint.setColor(Color.TRANSPARENT);
        mIconRadius = iconRadius;
    }

    /**
     * 绘制icon背景 可重写
     *
     * @param canvas 被绘制到的canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Only the background circle is painted; with the default transparent paint nothing is
        // visible unless a subclass changes the color or draws more.
        drawCircle(canvas, mCircleIconPaint);
    }

    @Override
    public Sticker setAlpha(int alpha) {
        if (getDrawable() != null) getDrawable().setAlpha(alpha);
        return this;
    }

    /**
     * 绘制图标背景
     *
     * @param canvas 被绘制到的canvas
     * @param paint  背景shader
     */
    private void drawCircle(Canvas canvas, Paint paint) {
        canvas.drawCircle(mXPosition, mYPosition, mIconRadius, paint);
    }

    public float getXPosition() {
        return mXPosition;
    }

    public void setXPosition(float xPosition) {
        mXPosition = xPosition;
    }

    public float getYPosition() {
        return mYPosition;
    }

    public void setYPosition(float yPosition) {
        mYPosition = yPosition;
    }

    public float getIconRadius() {
        return mIconRadius;
    }

    protected final Paint mCircleIconPaint = new Paint();

    public int getGravity() {
        return mGravity;
    }

    @Override
    public int getWidth() {
        // The cast binds to mIconRadius before the multiply. The radius always comes from an int,
        // so nothing is lost: radius 12 gives 24.
        return (int) mIconRadius * 2;
    }

    @Override
    public int getHeight() {
        return (int) mIconRadius * 2;
    }

    @Override
    public boolean isShowBorder() {
        return true;
    }

    @Override
    public boolean isShowIcon() {
        return true;
    }

    @Override
    public boolean canFocus() {
        return true;
    }

}
