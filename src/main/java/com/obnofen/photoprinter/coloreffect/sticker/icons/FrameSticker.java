/*
 * Sticker for a frame drawable that is stretched to a given target size. It does no undo and
 * handles no touch. It never shows a border or icons and cannot take focus.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class FrameSticker extends Sticker {

    public FrameSticker(StickerVisitor visitor, Drawable drawable, int dstWidth, int dstHeight) {
        // The destination size becomes mRealBounds, so the base draw stretches the drawable to
        // dstWidth by dstHeight. getWidth and getHeight still report the intrinsic size, so corner
        // and center math uses that size.
        super(visitor, drawable, dstWidth, dstHeight);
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
