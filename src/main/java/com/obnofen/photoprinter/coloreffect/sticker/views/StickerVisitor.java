/*
 * Lets the view choose behaviour by the caller's concrete type. Each visit overload handles one
 * kind, a zoom icon or a text sticker, with its event, and updateView redraws.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;

/**
 * The view that holds the stickers: stickers and icons pass their touches to it and ask it to
 * redraw.
 */
public interface StickerVisitor {
    void updateView();

    void visit(ZoomStickerIcon icon, MotionEvent event);

    void visit(TextSticker sticker, MotionEvent event);
}
