/*
 * Sticker that draws a BrushItem's path with its paint straight onto the canvas. It has no
 * drawable, so its width and height are 0. It ignores the sticker matrix and touch events, keeps
 * no undo history, and shows no border or icons. It cannot take focus.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class BrushSticker extends Sticker {

    private final BrushItem mBrushItem;

    public BrushSticker(StickerVisitor visitor, BrushItem brushItem) {
        // A null drawable makes the two-argument Sticker constructor size the bounds 0 by 0, and
        // getWidth and getHeight return 0.
        super(visitor,null);
        mBrushItem = brushItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the path in canvas coordinates; the base draw's matrix concat and bounds are
        // skipped, so scale and rotate do not move the stroke.
        canvas.drawPath(mBrushItem.getPath(), mBrushItem.getPaint());
    }

    @Override
    public void updateStatusList() {

    }

    @Override
    public boolean undoStatus() {
        return false;
    }

    @Override
    public void onStickerAdd() {

    }

    @Override
    public boolean resetUndoStatus(Boolean resetChanged) {
        return false;
    }

    @Override
    public void accept(MotionEvent motionEvent) {

    }

    @Override
    public boolean isShowBorder() {
        return false;
    }

    @Override
    public boolean isShowIcon() {
        return false;
    }

    @Override
    public boolean canFocus() {
        return false;
    }

    @Override
    public Sticker setAlpha(int alpha) {
        return null;
    }

    @Override
    public boolean canUndoStatus() {
        return false;
    }
}
