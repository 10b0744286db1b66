/*
 * Keeps an ordered list of stickers drawn on top of the view's children, tracks one selected
 * sticker, and draws that sticker's border and four corner icons. dispatchDraw paints stickers in
 * list order, so later entries cover earlier ones; the hit tests walk the list backwards so the
 * topmost sticker wins. Stickers are added only once the view has a size: they are placed by
 * position flags (or centred for text), scaled to half the fitting factor, selected, and reported
 * to the listener. Brush and frame stickers have their own add, undo, reorder and replace helpers.
 * A size change re-centres every sticker through transformSticker.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.obnofen.photoprinter.coloreffect.sticker.R;
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.StickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.utils.StickerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseGroupStickerView extends BaseStickerView{
    /**
     * Copied onto every sticker in addStickerImmediately, and matched by getSticker.
     */
    public int stickerID;

    public StickerIcon mCurrentIcon;
    /**
     * Border and icons are drawn only when this is true and the sticker being drawn is the current
     * one.
     */
    public boolean mIsShowBorder = false;

    /**
     * Added on each side of the border rectangle; half of it is passed to each corner icon.
     */
    private final int mPaddingBorder;
    protected final List<Sticker> mStickers = new ArrayList<>();
    /**
     * Filled in the order left-top, right-bottom, right-top, left-bottom; findCurrentIconTouched
     * returns the first focusable match in that order.
     */
    protected final List<StickerIcon> mIcons = new ArrayList<>(4);
    private final Drawable mBorderDrawable;
    protected Sticker mCurrentSticker;

    public BaseGroupStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderDrawable = getResources().getDrawable(R.drawable.sticker_border);
        mPaddingBorder = getResources().getDimensionPixelSize(R.dimen.padding_border);
        // Must run after mPaddingBorder is assigned, because the icons are built from it.
        initDefaultIcons();
    }

    private void initDefaultIcons() {
        // The gravity value selects the corner point the icon is attached to
        ZoomStickerIcon leftTopIcon = new ZoomStickerIcon(null, 0, this, mPaddingBorder / 2);
        ZoomStickerIcon rightBottomIcon = new ZoomStickerIcon(null, 3, this, mPaddingBorder/ 2);
        ZoomStickerIcon rightTopIcon = new ZoomStickerIcon(null, 1, this, mPaddingBorder / 2);
        ZoomStickerIcon leftBottomIcon = new ZoomStickerIcon(null, 2, this, mPaddingBorder / 2);
        // Clearing first keeps the list at exactly four icons if this is called again.
        mIcons.clear();
        mIcons.add(leftTopIcon);
        mIcons.add(rightBottomIcon);
        mIcons.add(rightTopIcon);
        mIcons.add(leftBottomIcon);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers are drawn after super so they appear above the child views.
        handleDrawingSticker(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each sticker's matrix is rebuilt from scratch, so any earlier move or zoom is replaced
        // by the centred half-fit layout.
        for (int i = 0; i < mStickers.size(); i++) {
            Sticker sticker = mStickers.get(i);
            if (sticker != null) {
                transformSticker(sticker);
            }
        }
    }

    protected StickerIcon findCurrentIconTouched(float x, float y) {
        for (StickerIcon icon: mIcons) {
            if (icon.canFocus() && isIconTouched(icon, x, y)) {
                return icon;
            }
        }
        return null;
    }
    protected Sticker findHandlingSticker(float x, float y) {
        // Searched from the end because the last sticker in the list is drawn on top.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            if (sticker.canFocus() && isInStickerArea(sticker, x, y)) {
                return sticker;
            }
        }
        return null;
    }

    public List<Sticker> getListSticker() {
        // Returns the live list, so changes made by the caller alter what is drawn.
        return mStickers;
    }


    private void handleDrawingSticker(Canvas canvas) {
        drawStickers(canvas);
    }

    private void drawBorders(Canvas canvas) {
        // While icons are locked, neither border nor icons are drawn.
        if (mCurrentSticker != null && !isIsLockIcon()) {
            boolean isDrawBorder = mCurrentSticker.isShowBorder();
            boolean isDrawIcon = mCurrentSticker.isShowIcon();
            if (!isDrawBorder && !isDrawIcon)
                return;

            // Four mapped corners as x,y pairs: corner 1 to corner 2 gives the width, corner 1 to
            // corner 3 gives the height.
            float[] points = new float[8];
            fillStickerPoints(mCurrentSticker, points);

            float x1 = points[0];
            float y1 = points[1];
            float x2 = points[2];
            float y2 = points[3];
            float x3 = points[4];
            float y3 = points[5];
            float x4 = points[6];
            float y4 = points[7];

            if (isDrawBorder) {
                // Example: corners (0,0), (300,0) and (0,200) give 300×200; with mPaddingBorder 10
                // the bounds become 320×220.
                int borderWidth = (int) Math.sqrt(Math.pow(x2 - x1 ,2) + Math.pow(y2 - y1, 2));
                int borderHeight = (int) Math.sqrt(Math.pow(x3 - x1, 2) + Math.pow(y3 - y1, 2));
                Rect rect = new Rect(0, 0, borderWidth + mPaddingBorder * 2, borderHeight + mPaddingBorder * 2);
                mBorderDrawable.setBounds(rect);
                // Bounds start at the origin; the border is placed by the sticker's drawBorder,
                // which also receives the padding.
                mCurrentSticker.drawBorder(canvas, mBorderDrawable, mPaddingBorder);

            }

            if (isDrawIcon) {
                //rotation
                float rotation = StickerUtil.calculateRotationBetweenTwoPoints(x4, y4, x3, y3);
                for (int i = 0; i < mIcons.size(); i++) {
                    StickerIcon icon = mIcons.get(i);
                    // Gravity 0–3 selects mapped corners 1–4. Any other value leaves the icon
                    // matrix as it was, but the icon is still drawn.
                    switch (icon.getGravity()) {
                        case 0:
                            configIconMatrix(icon, x1, y1, rotation);
                            break;

                        case 1:
                            configIconMatrix(icon, x2, y2, rotation);
                            break;

                        case 2:
                            configIconMatrix(icon, x3, y3, rotation);
                            break;

                        case 3:
                            configIconMatrix(icon, x4, y4, rotation);
                            break;
                    }
                    icon.draw(canvas);
                }
            }
        }
    }

    private void fillStickerPoints(Sticker sticker, float[] points) {
        if (sticker == null) {
            // A null sticker yields eight zeros.
            Arrays.fill(points,0);
            return;
        }
        float[] temps = new float[8];
        // The unmapped bound points go into temps and are then mapped through the sticker's matrix
        // into points.
        sticker.fillBoundPointsOfSticker(temps);
        sticker.mapPointsByMatrix(points, temps);
    }

    private void drawStickers(Canvas canvas) {
        for (int i = 0; i < mStickers.size(); i++) {
            Sticker sticker = mStickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
                // The border is drawn right after the current sticker, so stickers later in the
                // list paint over its border and icons.
                if (sticker == mCurrentSticker && mIsShowBorder){
                    drawBorders(canvas);
                }

            }
        }
    }


    private void configIconMatrix(StickerIcon icon, float x, float y, float rotation) {
        icon.setXPosition(x);
        icon.setYPosition(y);
        // Rotates about the icon's own centre, then moves that centre onto (x, y). Example: a
        // 40×40 icon at (100,50) is translated by (80,30).
        icon.getMatrix().reset();
        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(x - icon.getWidth() / 2, y - icon.getHeight() / 2);
    }

    /**
     * Position 1 sets none of the bits that setStickerPosition tests, so the sticker is centred.
     */
    public void addSticker(final Sticker sticker, int textWidth) {
        addSticker(sticker, 1, textWidth);
    }

    public void addSticker(final Sticker sticker, final int position, final int textWidth) {
        // Defer adding until the view has been laid out
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker, position, textWidth);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker, position, textWidth);
                }
            });
        }
    }

    public void addBrush(BrushSticker brushSticker) {
        // Brushes are appended without scaling, selection or listener calls.
        mStickers.add(brushSticker);
        invalidate();
    }

    public void undoBrush() {
        // Walks from the end so only the most recently added brush is removed.
        ListIterator<Sticker> iterator = mStickers.listIterator(mStickers.size());
        while (iterator.hasPrevious()) {
            Sticker sticker = iterator.previous();
            if (sticker instanceof BrushSticker) {
                // The loop breaks right after this removal, so the iterator is not used after the
                // list has changed.
                mStickers.remove(sticker);
                if (mCurrentSticker == sticker) {
                    mCurrentSticker = null;
                }
                invalidate();
                break;
            }
        }
    }

    public void clearBrush() {
        ListIterator<Sticker> it = mStickers.listIterator(mStickers.size());
        while (it.hasPrevious()) {
            Sticker sticker = it.previous();
            if (sticker instanceof BrushSticker) {
                // Removing through the iterator keeps the backward walk valid while every brush is
                // removed.
                it.remove();
                if (mCurrentSticker == sticker) {
                    mCurrentSticker = null;
                }
            }
        }
        invalidate();
    }

    public void bringBrushToFront() {
        List<BrushSticker> toFrontBrushStickers = new ArrayList<>();
        for (Sticker sticker : mStickers) {
            if (sticker instanceof BrushSticker) {
                BrushSticker brushSticker = (BrushSticker) sticker;
                toFrontBrushStickers.add(brushSticker);
            }
        }
        // Moves all brushes to the end in their existing relative order, so they draw above the
        // other stickers.
        mStickers.removeAll(toFrontBrushStickers);
        mStickers.addAll(toFrontBrushStickers);
        invalidate();
    }

    public void addFrame(FrameSticker frameSticker) {
        mStickers.add(frameSticker);
        // A newly added frame becomes the selected sticker.
        mCurrentSticker = frameSticker;
        invalidate();
    }

    public void setFrame(FrameSticker frameSticker) {
        // Only the first frame found is replaced, at the same index so its draw order is kept; if
        // none exists, the frame is appended.
        for (int i = 0; i < mStickers.size(); i++) {
            Sticker sticker = mStickers.get(i);
            if (sticker instanceof FrameSticker) {
                mStickers.set(i, frameSticker);
                mCurrentSticker = frameSticker;
                invalidate();
                return;
            }
        }
        addFrame(frameSticker);
    }

    public boolean existsFrameSticker() {
        for (Sticker sticker : mStickers) {
            if (sticker instanceof FrameSticker) return true;
        }
        return false;
    }

    public Sticker getCurrentFrame() {
        for (Sticker sticker : mStickers) {
            if (sticker instanceof FrameSticker) return sticker;
        }
        return null;
    }

    private void addStickerImmediately(Sticker sticker, int position, int textWidth) {
        sticker.stickerID = stickerID;
        if(sticker instanceof TextSticker){
            setTextStickerPosition(sticker, textWidth);
        }else{
            setStickerPosition(sticker, position);
        }
        float scaleFactor, widthScaleFactor, heightScaleFactor;
        // Takes the smaller ratio so the sticker fits both ways, then halves it. Example: a
        // 1000×800 view and a 500×200 sticker give 2 and 4; min 2, so scaleWhenAdded(1).
        widthScaleFactor = (float) getWidth() / sticker.getWidth();
        heightScaleFactor = (float) getHeight() / sticker.getHeight();
        scaleFactor = widthScaleFactor > heightScaleFactor ? heightScaleFactor : widthScaleFactor;
        // Brush stickers keep their own size.
        if (!(sticker instanceof BrushSticker)) {
            sticker.scaleWhenAdded(scaleFactor / 2);
        }
        mCurrentSticker = sticker;
        mStickers.add(sticker);
        if (mStickerOperationListener != null) {
            mStickerOperationListener.onStickerAdded(sticker);
            // The cast requires this view to be a StickerView whenever a listener is set.
            mStickerOperationListener.onStickerSelected((StickerView) this, sticker);
        }

        sticker.onStickerAdd();
        invalidate();
    }


    private void setTextStickerPosition(Sticker sticker, int textWidth) {
        final float width = getWidth();
        final float height = getHeight();
        final float offsetX = width / 2;
        // Vertically centred; horizontally the text is centred using textWidth instead of the
        // sticker's width. Example: width 1000 and textWidth 400 give x = 300.
        final float offsetY = (height - sticker.getHeight()) / 2;
        sticker.getMatrix().postTranslate(offsetX - textWidth / 2f, offsetY);
    }
    private void setStickerPosition(Sticker sticker, int position) {
        final float width = getWidth();
        final float height = getHeight();
        // Offsets are the free space left by the sticker. Example: a 1000×800 view, a 200×200
        // sticker and position 6 (2|4) give top 150 and left 200.
        final float offsetX = width - sticker.getWidth();
        final float offsetY = height - sticker.getHeight();
        float dstTop;
        float dstLeft;

        // Bit 2 wins over 0x10 and bit 4 wins over 8 when both are set; with neither, the sticker
        // is centred on that axis.
        if ((position & 2) > 0) {
            dstTop = offsetY / 4;
        } else if ((position & 0x10) > 0) {
            dstTop = offsetY * 0.75f;
        } else {
            dstTop = offsetY / 2;
        }

        if ((position & 4) > 0) {
            dstLeft = offsetX / 4;
        } else if ((position & 8) > 0) {
            dstLeft = offsetX * 0.75f;
        } else {
            dstLeft = offsetX / 2;
        }
        sticker.getMatrix().postTranslate(dstLeft, dstTop);
    }

    public boolean replace(Sticker sticker) {
        return replace(sticker, true);
    }

    private boolean replace(Sticker sticker, boolean needStayState) {
        if (mCurrentSticker != null && sticker != null) {
            final float width = getWidth();
            final float height = getHeight();
            if (needStayState) {
                // Copying the matrix and flip flags puts the replacement exactly where the old
                // sticker was.
                sticker.setMatrix(mCurrentSticker.getMatrix());
                sticker.setFlippedVertically(mCurrentSticker.isFlippedVertically());
                sticker.setFlippedHorizontally(mCurrentSticker.isFlippedHorizontally());
            } else {
                // Resets the old sticker's matrix, then adds centring and a half-fit scale onto
                // the new sticker's matrix, using the old sticker's dimensions.
                mCurrentSticker.getMatrix().reset();
                final float offsetX_ = (width - mCurrentSticker.getWidth()) / 2;
                final float offsetY_ = (height - mCurrentSticker.getHeight()) / 2;
                sticker.getMatrix().postTranslate(offsetX_, offsetY_);

                float scaleFactor_ ;
                if (width < height) {
                    scaleFactor_ = width / mCurrentSticker.getWidth();
                } else {
                    scaleFactor_ = height / mCurrentSticker.getHeight();
                }
                Matrix matrix = sticker.getMatrix();
                matrix.postScale(scaleFactor_ / 2, scaleFactor_ / 2, width / 2, height / 2);
            }
            // Replacing at the same index keeps the sticker's draw order.
            int index_ = mStickers.indexOf(mCurrentSticker);
            mStickers.set(index_, sticker);
            mCurrentSticker = sticker;
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    private boolean remove(Sticker sticker) {
        // A sticker not in the list returns false with no listener call.
        if (mStickers.contains(sticker)) {
            mStickers.remove(sticker);
            if (mStickerOperationListener != null) {
                mStickerOperationListener.onStickerDeleted(sticker);
            }
            if (mCurrentSticker == sticker) {
                mCurrentSticker = null;
            }
            invalidate();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateView() {
        invalidate();
    }

    public boolean  deleteCurrentSticker() {
        // Returns false when the current selection is not in the list.
        return remove(mCurrentSticker);
    }

    /**
     * Clears without onStickerDeleted calls.
     */
    public void removeAllStickers() {
        mStickers.clear();
        if (mCurrentSticker != null) {
            mCurrentSticker = null;
        }
        invalidate();
    }

    @Override
    public boolean isSelected() {
        // Reports whether a sticker is selected rather than the View's own selected state.
        return mCurrentSticker != null;
    }

    public Sticker getSticker(int id) {
        // Searched from the end, so the most recently added sticker with that id is returned.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            if (sticker.stickerID == id) {
                return sticker;
            }
        }
        return null;
    }
}
