/*
 * Zoom handle icon that forwards its touches to the visitor. It keeps no undo history, so the
 * history hooks do nothing and both undo queries return false.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class ZoomStickerIcon extends StickerIcon {

    public ZoomStickerIcon(Drawable iconDrawable, int iconPos, StickerVisitor visitor, int number) {
        super(iconDrawable, iconPos, visitor, number);
    }

    @Override
    public void onStickerAdd() {
        //No implementation
    }

    @Override
    public void updateStatusList() {
        //No implementation
    }

    @Override
    public boolean undoStatus() {
        return false;
    }

    @Override
    public boolean resetUndoStatus(Boolean isReset) {
        return false;
    }

    @Override
    public boolean canUndoStatus() {
        return false;
    }

    @Override
    public void accept(MotionEvent motionEvent) {
        // The visitor's overload for ZoomStickerIcon handles the event.
        getVisitor().visit(this, motionEvent);
    }
}
