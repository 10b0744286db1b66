/*
 * Receives touch events forwarded to an object.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.view.MotionEvent;

public interface StickerAcceptor {
    void accept(MotionEvent motionEvent);
}
