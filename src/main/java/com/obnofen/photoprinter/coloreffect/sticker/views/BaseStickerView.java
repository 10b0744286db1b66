/*
 * Base FrameLayout for sticker views. It reads the bringToFrontCurrentSticker attribute, holds the
 * operation listener and the icon-lock flag, and gives subclasses shared helpers: transformSticker
 * resets a sticker to a centred half-fit layout, and two hit tests check sticker areas and
 * circular icon areas.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.obnofen.photoprinter.coloreffect.sticker.R;
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.StickerIcon;

public abstract class BaseStickerView extends FrameLayout implements StickerVisitor {
    private static final int DEFAULT_STRIKE_WIDTH = 3;

    /**
     * Whether the current clicked sticker is brought to front.
     */
    protected final boolean mBringCurrentStickerToFront;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerModeNone(Sticker sticker);

        void onStickerSelected(StickerView stickerView, Sticker sticker);

        void onStickerUnSelected();
    }

    /**
     * May be null; callers check it before notifying.
     */
    protected OnStickerOperationListener mStickerOperationListener;


    /**
     * Scratch matrix reused by transformSticker and reset at the start of every call.
     */
    private final Matrix mSizeMatrix = new Matrix();

    private boolean mIsLockIcon;
    public boolean isIsLockIcon() {
        return mIsLockIcon;
    }

    public void setIsLockIcon(boolean mIsLockIcon) {
        // Redraws at once so the border and icons appear or disappear with the lock.
        this.mIsLockIcon = mIsLockIcon;
        invalidate();
    }

    public BaseStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            // The finally block recycles the TypedArray even if reading fails; the attribute
            // defaults to false.
            a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
            mBringCurrentStickerToFront = a.getBoolean(R.styleable.StickerView_bringToFrontCurrentSticker, false);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    protected void transformSticker(Sticker sticker) {
        if (sticker == null) {
            Log.e("Test", "transformSticker: the bitmapSticker is null or the bitmapSticker bitmap is null");
            return;
        }

        mSizeMatrix.reset();

        float width = getWidth();
        float height = getHeight();
        float stickerWidth = sticker.getWidth();
        float stickerHeight = sticker.getHeight();
        // Example: a 1000×800 view and a 200×100 sticker give offset (400,350); scale 800/100 = 8,
        // halved to 4 about (500,400), gives an 800×400 sticker centred in the view.
        float offsetX = (width - stickerWidth) / 2;
        float offsetY = (height - stickerHeight) / 2;

        mSizeMatrix.postTranslate(offsetX, offsetY);

        float scaleFactor;
        // Uses the ratio along the view's shorter side only, comparing it against the sticker's
        // matching side.
        if (width < height) {
            scaleFactor = width / stickerWidth;
        } else {
            scaleFactor = height / stickerHeight;
        }

        mSizeMatrix.postScale(scaleFactor / 2f, scaleFactor / 2f, width / 2f, height / 2f);
        // The sticker's matrix is cleared before the scratch matrix is applied to it.
        sticker.getMatrix().reset();
        sticker.setMatrix(mSizeMatrix);

        invalidate();
    }

    protected boolean isInStickerArea(Sticker sticker, float downX, float downY) {
        return sticker.contains(new float[]{downX, downY});
    }

    protected boolean isIconTouched(StickerIcon icon, float downX, float downY) {
        float x = icon.getXPosition() - downX;
        float y = icon.getYPosition() - downY;
        // The touch area is a circle whose radius is the icon width, compared squared. Example:
        // width 40 and a touch offset of (30,30) gives 1800 > 1600, so it misses.
        return x * x + y * y <= Math.pow(icon.getWidth(), 2);
    }

    public void setStickerOperationListener(OnStickerOperationListener stickerOperationListener) {
        mStickerOperationListener = stickerOperationListener;
    }

    public OnStickerOperationListener getStickerOperationListener() {
        return mStickerOperationListener;
    }
}
