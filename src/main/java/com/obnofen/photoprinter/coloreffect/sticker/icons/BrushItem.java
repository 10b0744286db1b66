/*
 * Pairs a Path with the Paint used to stroke or fill it, both set once in the constructor and
 * exposed through getters; BrushSticker draws with the pair.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Paint;
import android.graphics.Path;

public class BrushItem {

    private final Path mPath;

    private final Paint mPaint;

    public BrushItem(Path path, Paint paint) {
        mPath = path;
        mPaint = paint;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public Path getPath() {
        return mPath;
    }

}
