/*
 * Turns touch events into changes to the current sticker's matrix and reports each step to the
 * operation listener. ACTION_DOWN picks the target sticker and the mode. ACTION_MOVE either
 * translates the sticker or passes the event to the touched icon, whose scaling and rotation are
 * handled in visit(ZoomStickerIcon). ACTION_UP ends in one of three reports: a finished drag or
 * zoom, a click, or a mode-NONE notice. The down step seeds the last position and the icon's
 * starting distance and angle; the move steps then update them in place. Flipping, unselecting and
 * frame selection act on the same current sticker outside the touch path.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.utils.StickerUtil;

/**
 * The sticker view the screens use. A touch on a sticker selects it (border and corner icons) and
 * tells the listener, which may change currentMode; a move then drags the sticker (DRAG) or, from
 * a corner icon, zooms and rotates it about its centre (ICON). A touch outside every sticker
 * unselects and is left to the views below.
 */
public class StickerView extends BaseGroupStickerView {

    /**
     * NONE after an unselect; a touch down sets ICON when a corner icon was hit and DRAG
     * otherwise.
     */
    public enum ActionMode {
        NONE, DRAG, ICON
    }

    public enum TypeSticker {
        TEXT, STICKER
    }

    /**
     * Bit flags, so FLIP_HORIZONTALLY | FLIP_VERTICALLY (3) flips both ways in one call.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;

    /**
     * Public so the listener can change it inside onStickerSelected. With NONE, moves do nothing
     * and the release reports onStickerModeNone.
     */
    public ActionMode currentMode = ActionMode.NONE;
    public TypeSticker stickerType;

    /**
     * Distance in pixels the finger must travel from the down point before the gesture counts as a
     * move.
     */
    private final int mTouchSlop;
    /**
     * mDown* stay at the touch-down point for the slop test, while mLast* follow every move so
     * each drag step translates only by the change since the previous event.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    /**
     * Once set, it stays set until the next down, so a finger that wanders back inside the slop
     * still ends as a drag or zoom rather than a click.
     */
    private boolean mIsMoved;
    /**
     * Finger distance and angle from the sticker centre at the previous icon event. The zoom
     * handler scales and rotates by the change from these values.
     */
    private float mIconDistance;
    private float mIconRotation;
    /**
     * The last tapped text sticker and its event time, used to detect a second tap.
     */
    private long mLastClickTime;
    private Sticker mLastClickedSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Sticker getCurrentSticker() {
        return mCurrentSticker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so touches reach the views below it.
        if (!isEnabled()) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(x, y);
            case MotionEvent.ACTION_MOVE:
                if (mCurrentSticker == null) {
                    break;
                }
                // Example: with a slop of 8 and a down at x 100, a move to x 109 exceeds the slop
                // and marks the gesture as moved.
                if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    mIsMoved = true;
                }
                // Moves inside the slop still update mLast*, so that motion is never applied. For
                // example, with a slop of 8, a down at 100 and moves to 105 and then 110, the
                // sticker translates by 5 only.
                if (currentMode == ActionMode.DRAG && mIsMoved) {
                    mCurrentSticker.getMatrix().postTranslate(x - mLastX, y - mLastY);
                } else if (currentMode == ActionMode.ICON && mCurrentIcon != null) {
                    // The icon receives the raw event; the zoom and rotation arithmetic is in
                    // visit(ZoomStickerIcon).
                    mCurrentIcon.accept(event);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        // Every action is consumed, so once the down is accepted this view keeps the rest of the
        // gesture.
        return true;
    }

    private boolean onTouchDown(float x, float y) {
        mCurrentIcon = null;
        // Icons are hit-tested only when the current sticker is selected, shows its icons and
        // icons are not locked. A hit icon takes priority over any sticker under the finger.
        if (mIsShowBorder && mCurrentSticker != null && mCurrentSticker.isShowIcon() && !isIsLockIcon()) {
            mCurrentIcon = findCurrentIconTouched(x, y);
        }
        // An icon hit keeps the current sticker even if another sticker lies under the finger.
        Sticker touched = mCurrentIcon != null ? mCurrentSticker : findHandlingSticker(x, y);
        if (touched == null) {
            if (mIsShowBorder) {
                unSelectSticker();
                if (mStickerOperationListener != null) {
                    mStickerOperationListener.onStickerUnSelected();
                }
            }
            // Returning false declines the gesture, so its later events do not come here and the
            // touch goes to the views below.
            return false;
        }
        // Moves the touched sticker to the end of mStickers. remove fails for a sticker that is
        // not in the list, and then nothing is re-added, so no duplicate is created.
        if (mBringCurrentStickerToFront && mStickers.remove(touched)) {
            mStickers.add(touched);
        }
        mCurrentSticker = touched;
        mIsShowBorder = true;
        currentMode = mCurrentIcon != null ? ActionMode.ICON : ActionMode.DRAG;
        // The slop origin and the drag reference both start at the down point.
        mDownX = mLastX = x;
        mDownY = mLastY = y;
        mIsMoved = false;
        // Seeds the zoom reference so the first icon move scales and rotates relative to where
        // this finger landed, not where the previous gesture ended.
        if (mCurrentIcon != null) {
            PointF center = new PointF();
            touched.fillMappedCenterPointByStickerMatrix(center);
            mIconDistance = StickerUtil.calculateDistanceBetweenTwoPoint(center.x, center.y, x, y);
            mIconRotation = StickerUtil.calculateRotationBetweenTwoPoints(x, y, center.x, center.y);
        }
        // Called after currentMode is set, so the listener can override the mode for this gesture.
        if (mStickerOperationListener != null) {
            mStickerOperationListener.onStickerSelected(this, touched);
        }
        invalidate();
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = mCurrentSticker;
        if (sticker == null) {
            return;
        }
        // NONE here means the listener or unSelectSticker cleared the mode during the gesture.
        if (currentMode == ActionMode.NONE) {
            if (mStickerOperationListener != null) {
                mStickerOperationListener.onStickerModeNone(sticker);
            }
        } else if (mIsMoved) {
            sticker.updateStatusList();
            if (mStickerOperationListener != null) {
                if (currentMode == ActionMode.DRAG) {
                    mStickerOperationListener.onStickerDragFinished(sticker);
                } else {
                    mStickerOperationListener.onStickerZoomFinished(sticker);
                }
            }
        } else {
            // A release without movement is passed to the sticker and then reported as a click.
            sticker.accept(event);
            if (mStickerOperationListener != null) {
                mStickerOperationListener.onStickerClicked(sticker);
            }
        }
        // Clears the icon so the next down hit-tests afresh. The sticker stays current and its
        // border stays shown.
        mCurrentIcon = null;
        invalidate();
    }

    /**
     * A corner icon scales the current sticker by the change of the finger's distance from the
     * sticker's centre and turns it by the change of its angle.
     */
    @Override
    public void visit(ZoomStickerIcon icon, MotionEvent event) {
        if (mCurrentSticker == null) {
            return;
        }
        PointF center = new PointF();
        mCurrentSticker.fillMappedCenterPointByStickerMatrix(center);
        float distance = StickerUtil.calculateDistanceBetweenTwoPoint(center.x, center.y, event.getX(), event.getY());
        float rotation = StickerUtil.calculateRotationBetweenTwoPoints(event.getX(), event.getY(), center.x, center.y);
        // Skips scaling when the previous finger position was exactly at the centre, which would
        // divide by zero. Example: a previous distance of 100 and a new one of 120 scale the
        // sticker by 1.2.
        if (mIconDistance > 0) {
            mCurrentSticker.scale(distance / mIconDistance);
        }
        // Rotation is incremental too: angles of 30 and then 45 turn the sticker by 15.
        mCurrentSticker.rotate(rotation - mIconRotation);
        // Updating the reference on every event makes the successive scale factors multiply to the
        // total ratio since the down.
        mIconDistance = distance;
        mIconRotation = rotation;
    }

    /**
     * A second tap on the same text sticker within the double-tap time asks to edit it.
     */
    @Override
    public void visit(TextSticker sticker, MotionEvent event) {
        long now = event.getEventTime();
        // Example: with a 300 ms timeout, taps on the same sticker at event times 1000 and 1200
        // count as a second tap. A tap on another sticker starts a new pair.
        if (sticker == mLastClickedSticker && now - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Cleared so a third quick tap starts a new pair instead of firing again.
            mLastClickedSticker = null;
            if (mStickerOperationListener != null) {
                mStickerOperationListener.onStickerDoubleTapped(sticker);
            }
        } else {
            mLastClickedSticker = sticker;
            mLastClickTime = now;
        }
    }

    /**
     * Hides the border and icons; the sticker stays current, so deleteCurrentSticker still
     * removes it.
     */
    public void unSelectSticker() {
        mIsShowBorder = false;
        mCurrentIcon = null;
        // With NONE set, a release in the current gesture reports onStickerModeNone.
        currentMode = ActionMode.NONE;
        invalidate();
    }

    /**
     * Makes the frame the current sticker. It shows no border and takes no touches.
     */
    public void selectFrame() {
        Sticker frame = getCurrentFrame();
        // Without a frame, the current sticker stays as it was.
        if (frame != null) {
            mCurrentSticker = frame;
            invalidate();
        }
    }

    /**
     * direction: FLIP_HORIZONTALLY and/or FLIP_VERTICALLY. The sticker is mirrored about its own
     * centre and the new state is kept for undo.
     */
    public void flipCurrentSticker(int direction) {
        Sticker sticker = mCurrentSticker;
        if (sticker == null) {
            return;
        }
        PointF center = new PointF();
        // The centre is taken in the sticker's own, unmapped coordinates because preScale applies
        // before the existing matrix, so the mirror is about the sticker's own centre wherever it
        // has been moved.
        sticker.fillOriginalCenterPointOfStickerWithoutStickerMatrix(center);
        // Each bit is tested separately. A direction of 0 flips nothing but still records status
        // and notifies the listener.
        if ((direction & FLIP_HORIZONTALLY) > 0) {
            sticker.getMatrix().preScale(-1, 1, center.x, center.y);
            // The flag toggles, so flipping twice restores both the matrix and the flag.
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) > 0) {
            sticker.getMatrix().preScale(1, -1, center.x, center.y);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        sticker.updateStatusList();
        if (mStickerOperationListener != null) {
            mStickerOperationListener.onStickerFlipped(sticker);
        }
        invalidate();
    }
}
