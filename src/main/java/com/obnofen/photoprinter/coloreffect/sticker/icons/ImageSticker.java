/*
 * Focusable image sticker with border and icons that keeps an undo history of matrix, bounds and
 * flip flags. onStickerAdd and updateStatusList push snapshots, undoStatus steps back through
 * them, and resetUndoStatus can save a copy of the whole stack and later restore it.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

import java.util.Stack;

public class ImageSticker extends Sticker {


    public ImageSticker(Drawable drawable, StickerVisitor visitor) {
        super(visitor, drawable);
    }

    /**
     * Returns this so calls can be chained; a null drawable is left alone.
     */
    @Override
    public ImageSticker setAlpha(int alpha) {
        if (getDrawable() != null) {
            getDrawable().setAlpha(alpha);
        }
        return this;
    }


    @Override
    public void updateStatusList() {
        addStatusToStack();
    }

    @Override
    public boolean undoStatus() {
        // The bottom snapshot is never popped, so undo always has a state to restore. With [A, B,
        // C] it pops C and restores B, returning true; with [A] it just restores A, still
        // returning true; only an empty stack returns false.
        if (!mUndoStack.empty() && mUndoStack.size() > 1) {
            mUndoStack.pop();
        }
        if (!mUndoStack.empty()) {
            setMatrix(mUndoStack.peek().getMatrix());
            setRealBounds(mUndoStack.peek().getRec());
            setFlippedHorizontally(mUndoStack.peek().isFlippedHorizontally());
            setFlippedVertically(mUndoStack.peek().isFlippedVertically());
            return true;
        }
        return false;
    }

    @Override
    public void onStickerAdd() {
        addStatusToStack();
    }

    public Stack<DataState> getUndoStack() {
        return mUndoStack;
    }

    /**
     * With false, copies the current entries into mUndoStackOld as a saved point; the DataState
     * objects are shared, not cloned. With true, restores the saved top state and replaces the
     * live stack with the saved entries; an empty saved stack changes nothing. Both branches
     * return false.
     */
    @Override
    public boolean resetUndoStatus(Boolean resetChanged) {
        if (!resetChanged) {
            mUndoStackOld.clear();
            mUndoStackOld.addAll(mUndoStack);
        } else {
            if (!mUndoStackOld.empty()) {
                setMatrix(mUndoStackOld.peek().getMatrix());
                setRealBounds(mUndoStackOld.peek().getRec());
                setFlippedHorizontally(mUndoStackOld.peek().isFlippedHorizontally());
                setFlippedVertically(mUndoStackOld.peek().isFlippedVertically());
                mUndoStack.clear();
                mUndoStack.addAll(mUndoStackOld);
            }
        }
        return false;
    }

    @Override
    public void accept(MotionEvent motionEvent) {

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
