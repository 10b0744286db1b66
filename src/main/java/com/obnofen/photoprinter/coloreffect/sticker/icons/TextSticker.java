/*
 * Draws editable text as a sticker. It keeps the text, paint, alignment and measured bounds, and
 * rebuilds a StaticLayout on the next draw whenever a change sets mIsTextChanged. Setters and
 * update methods change the paint or text, and the update variants also ask the visitor to redraw.
 * Each recorded change calls addStatusToStack, which pushes a snapshot onto mUndoStack only after
 * onStickerAdd has run and only when text, matrix, colour or typeface differ from the top
 * snapshot. undoStatus and resetUndoStatus read snapshots back and flag a relayout.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.R;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class TextSticker extends Sticker {

    private static final String TAG = "TextSticker";
    private final Context mContext;
    /**
     * Measuring, layout and drawing all use this paint; snapshots copy it, so later colour or
     * typeface changes leave saved states as they were.
     */
    private final TextPaint mTextPaint;
    /**
     * Measured text box anchored at 0,0, set by updateTextBounds or restored from a snapshot; it
     * sizes both the border drawable and the layout width.
     */
    private final Rect mRealBounds;
    /**
     * Null until the first draw with non-empty text; until then getWidth and getHeight fall back
     * to the superclass.
     */
    private StaticLayout mStaticLayout;
    private Layout.Alignment mAlignment;
    private float mLineSpacing = 1.0f;
    private float mLineSpacingExtra = 0.0f;
    private String mText;
    private boolean mIsStickerAdd;
    private String mNameFont = null;
    private Typeface mTypeface;

    /**
     * Dirty flag consumed by draw, so several changes between frames cost one remeasure and one
     * layout build.
     */
    private boolean mIsTextChanged;

    public TextSticker(final Context context, StickerVisitor visitor) {
        this(context, context.getResources().getDrawable(R.drawable.sticker_transparent_background), visitor);
    }

    public TextSticker(final Context context, final Drawable drawable, StickerVisitor visitor) {
        super(visitor, drawable);
        this.mContext = context;
        this.mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.mRealBounds = new Rect();
        this.mAlignment = Layout.Alignment.ALIGN_CENTER;
        //Set default size
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_draw_canvas));
    }

    @Override
    public void draw(final Canvas canvas) {
        final Matrix matrix = getMatrix();
        // The relayout must come before both draws, because the border reads mRealBounds and
        // drawText reads the rebuilt layout.
        if (mIsTextChanged) {
            resizeText();
            mIsTextChanged = false;
        }
        drawDrawableBorder(matrix,canvas);
        drawText(matrix,canvas);
    }

    private void drawText(Matrix matrix, final Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);

        // Once a layout exists, getWidth returns its width, which equals mRealBounds.width() when
        // it was built from these bounds, so the first branch draws from the left edge and centres
        // the layout vertically within getHeight(); the second branch offsets by the bounds origin
        // instead.
        if(mRealBounds.width() >= getWidth()){
            canvas.translate(0, (getHeight() / 2) - (mStaticLayout.getHeight() / 2));
        }else {
            canvas.translate(mRealBounds.left, mRealBounds.top + (mRealBounds.height() / 2) - (mStaticLayout.getHeight() / 2));
        }

        mStaticLayout.draw(canvas);
        canvas.restore();
    }

    private void drawDrawableBorder(Matrix matrix, final Canvas canvas){
        canvas.save();
        canvas.concat(matrix);

        Drawable border = getDrawable();
        if (border != null) {
            //Set bound for border
            border.setBounds(mRealBounds);
            border.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        return this;
    }

    @Override
    public void updateStatusList() {
        addStatusToStack();

    }

    @Override
    public boolean undoStatus() {
        // Pops only while more than one snapshot remains, so the snapshot pushed by onStickerAdd
        // stays and repeated undo keeps returning to it.
        if(!mUndoStack.empty() && mUndoStack.size() > 1){
            mUndoStack.pop();
        }

        //Restore the previous state
        if (!mUndoStack.empty()) {
            // After the pop, the top snapshot is the state to show; alignment and font name are
            // not stored in it, so they keep their current values.
            TextDataState prevState = (TextDataState) mUndoStack.peek();

            this.setMatrix(prevState.getMatrix());
            this.setRealBounds(prevState.getRec());
            this.setFlippedHorizontally(prevState.isFlippedHorizontally());

            this.setFlippedVertically(prevState.isFlippedVertically());
            this.mText = prevState.getText();
            this.mTextPaint.setColor(prevState.getTextPaint().getColor());
            this.mTextPaint.setTypeface(prevState.getTextPaint().getTypeface());
            // Forces a remeasure, since the restored text or typeface may differ from the current
            // layout.
            this.mIsTextChanged = true;
            return true;
        }


        return false;
    }

    @Override
    public boolean resetUndoStatus(Boolean isReset) {
        // With false, the current history is copied as a checkpoint; with true, the checkpoint's
        // top state is applied and the history is replaced by it. For example, [A,B] is saved, C
        // is pushed, then reset(true) shows B and the stack is [A,B] again. Both paths return
        // false.
        if(!isReset){
            mUndoStackOld.clear();
            mUndoStackOld.addAll(mUndoStack);
        }else {
            if(!mUndoStackOld.empty()) {
                // An empty checkpoint leaves the sticker and its history unchanged.
                TextDataState prevState = (TextDataState) mUndoStackOld.peek();

                this.setMatrix(prevState.getMatrix());
                this.setRealBounds(prevState.getRec());
                this.setFlippedHorizontally(prevState.isFlippedHorizontally());

                this.setFlippedVertically(prevState.isFlippedVertically());
                this.mText = prevState.getText();
                this.mTextPaint.setColor(prevState.getTextPaint().getColor());
                this.mTextPaint.setTypeface(prevState.getTextPaint().getTypeface());
                this.mIsTextChanged = true;

                mUndoStack.clear();
                mUndoStack.addAll(mUndoStackOld);
            }
        }
        return false;
    }

    @Override
    public void onStickerAdd() {
        // Turns recording on; before this, addStatusToStack ignores every change, so builder-style
        // setup calls leave no history.
        mIsStickerAdd = true;
        addStatusToStack();
    }

    /**
     * Chainable setter for initial setup; unlike updateTypeface it does not ask the visitor to
     * redraw.
     */
    public TextSticker setTypeface(final String nameFont, final Typeface typeface) {
        mTypeface = typeface;
        mNameFont = nameFont;
        mTextPaint.setTypeface(typeface);
        addStatusToStack();
        return this;
    }

    public String getNameFont() {
        return mNameFont;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void updateTypeface(final String nameFont, final Typeface typeface){
        mTypeface = typeface;
        mNameFont = nameFont;
        mTextPaint.setTypeface(typeface);
        addStatusToStack();
        getVisitor().updateView();
    }

    public void updateTextColor(final int mTextColor){
        mTextPaint.setColor(mTextColor);
        addStatusToStack();
        getVisitor().updateView();
    }

    public TextSticker setTextColor(final int mTextColor){
        mTextPaint.setColor(mTextColor);
        addStatusToStack();
        return this;
    }

    /**
     * Alignment only triggers a relayout and is not recorded, since isChangeStatus does not
     * compare it.
     */
    public TextSticker setTextAlign(final Layout.Alignment alignment){
        mAlignment = alignment;
        mIsTextChanged = true;
        return this;
    }

    public void updateTextAlign(final Layout.Alignment alignment){
        mAlignment = alignment;
        mIsTextChanged = true;
        getVisitor().updateView();
    }

    public TextSticker setText(final String text) {
        this.mIsTextChanged = true;
        this.mText = text;
        addStatusToStack();
        return this;
    }

    /**
     * Returns the widest line's advance in pixels by the same per-line measure as
     * updateTextBounds, without padding; mText must be non-null for the split.
     */
    public int getWidthText() {
        int width = 0;
        String[] lines = mText.split("\n");
        final Rect bounds = new Rect();
        for (String line : lines) {
            int widthNow = (int) mTextPaint.measureText(line);
            mTextPaint.getTextBounds(line, 0, line.length(), bounds);
            if (widthNow > width)
                width = widthNow;
        }
        return width;
    }

    public void updateText(final String text){
        // setText has already pushed a snapshot, so this second call pushes one only if the state
        // differs from the one just saved.
        setText(text);
        addStatusToStack();
        getVisitor().updateView();
    }

    public String getText() {
        return mText;
    }

    public int getColor() {
        return mTextPaint.getColor();
    }


    private TextSticker resizeText() {
        // Null or empty text keeps the previous layout, so the last drawn text stays on screen.
        if (mText != null && mText.length() > 0) {
            //Update size of bounds
            updateTextBounds();
            mStaticLayout = new StaticLayout(mText, mTextPaint, mRealBounds.width(),
                    mAlignment, mLineSpacing, mLineSpacingExtra, true);
        }

        return this;
    }

    private void updateTextBounds() {
        int height = 0;
        int width = 0;
        // Width is the widest line's advance and height is the sum of each line's tight glyph
        // bounds; for example, lines measuring 40 and 90 px wide with bound heights 30 and 32 give
        // a box of 90 plus padding by 62.
        String[] lines = mText.split("\n");
        final Rect bounds = new Rect();
        for (String line : lines) {
            int widthNow = (int) mTextPaint.measureText(line);
            mTextPaint.getTextBounds(line, 0, line.length(), bounds);
            height += bounds.height();
            if (widthNow > width)
                width = widthNow;
        }
        // This one named font gets the special horizontal padding dimension; every other font uses
        // the normal one.
        if("PinyonScript-Regular".equals(mNameFont)) {
            int padding = (int) mContext.getResources().getDimension(R.dimen.padding_text_special);
            mRealBounds.set(0, 0, (width + padding), height);
        }else {
            int padding = (int) mContext.getResources().getDimension(R.dimen.padding_text_normal);
            mRealBounds.set(0, 0, (width + padding), height);
        }

    }

    @Override
    public int getWidth() {
        // Once a layout exists, the layout's size replaces the superclass size.
        if(mStaticLayout != null) return mStaticLayout.getWidth();
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if(mStaticLayout != null) return mStaticLayout.getHeight();
        return super.getHeight();
    }

    @Override
    public void accept(MotionEvent motionEvent) {
        getVisitor().visit(this, motionEvent);
    }

    @Override
    protected void addStatusToStack() {
        // Nothing is recorded before onStickerAdd.
        if(mIsStickerAdd) {
            if (isChangeStatus()) {
                //Because set again size of bound , so refresh size canvas
                mIsTextChanged = true;
                // Matrix, bounds and paint are copied, so later edits to the live objects leave
                // the snapshot as it was.
                final Matrix mDrawableMatrix = getMatrix();
                Matrix mMatrix = new Matrix(mDrawableMatrix);
                TextDataState state = new TextDataState(mMatrix, new Rect(getRealBounds()),
                        isFlippedHorizontally(), isFlippedVertically());
                state.setTextPaint(new TextPaint(mTextPaint));
                state.setText(mText);
                mUndoStack.push(state);
            }
        }
    }

    private boolean isChangeStatus(){
        Typeface typeface = mTextPaint.getTypeface();
        // While the paint has no typeface, no snapshot is taken, so changes stay out of history
        // until a typeface is set.
        if(typeface == null) return false;
        // The first eligible change always becomes the base snapshot.
        if(mUndoStack.empty()) return true;
        TextDataState mCurrentState = (TextDataState) mUndoStack.peek();
        boolean isText = !mCurrentState.getText().equals(mText);
        boolean isMatrix = !mCurrentState.getMatrix().equals(getMatrix());
        boolean isColor = mCurrentState.getTextPaint().getColor() != mTextPaint.getColor();
        boolean isTypeFace = !(mTextPaint.getTypeface().equals(mCurrentState.getTextPaint().getTypeface()));
        return  isText || isMatrix || isColor || isTypeFace;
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

    /**
     * Snapshot that adds text and a paint copy to the base state; both are set after construction,
     * and addStatusToStack fills them before pushing.
     */
    class TextDataState extends DataState {
        private String mText;
        private TextPaint mTextPaint;

        public TextDataState(Matrix matrix, Rect rec, boolean flippedHorizontally, boolean flippedVertically) {
            super(matrix, rec, flippedHorizontally, flippedVertically);
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public TextPaint getTextPaint() {
            return mTextPaint;
        }

        public void setTextPaint(TextPaint mTextPaint) {
            this.mTextPaint = mTextPaint;
        }
    }
}
