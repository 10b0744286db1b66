/*
 * Builds a real StickerView sized by measure and layout, records every listener callback as a
 * word, and adds one sticker before each test. Touches go straight to dispatchTouchEvent as
 * single-pointer events, so their x and y are the view's own coordinates. center and corners map
 * the sticker's own points through its matrix, which is how drag, zoom and flip show up in view
 * coordinates. The tests also read the view's package-visible currentMode and mIsShowBorder fields
 * directly.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A 400x400 StickerView with one 100x100 image sticker: added centred at half the view's size,
 * selected by a touch, dragged, zoomed from a corner icon, unselected by a touch outside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerViewTest {
    private StickerView view;
    private ImageSticker sticker;
    /**
     * Callback words in the order they arrive; tests clear it to ignore those fired by setUp.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // Sized and laid out before the sticker is added, so the sticker has a 400x400 view to be
        // centred in and scaled to.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setStickerOperationListener(new BaseStickerView.OnStickerOperationListener() {
            @Override public void onStickerAdded(Sticker s) { calls.add("added"); }
            @Override public void onStickerClicked(Sticker s) { calls.add("clicked"); }
            @Override public void onStickerDeleted(Sticker s) { calls.add("deleted"); }
            @Override public void onStickerDragFinished(Sticker s) { calls.add("dragFinished"); }
            @Override public void onStickerZoomFinished(Sticker s) { calls.add("zoomFinished"); }
            @Override public void onStickerFlipped(Sticker s) { calls.add("flipped"); }
            @Override public void onStickerDoubleTapped(Sticker s) { calls.add("doubleTapped"); }
            @Override public void onStickerModeNone(Sticker s) { calls.add("modeNone"); }
            @Override public void onStickerSelected(StickerView v, Sticker s) { calls.add("selected"); }
            @Override public void onStickerUnSelected() { calls.add("unSelected"); }
        });
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(100);
        sticker = new ImageSticker(drawable, view);
        view.stickerType = StickerView.TypeSticker.STICKER;
        view.addSticker(sticker, 0);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer with down time and event time both now, and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // An obtained event goes back to MotionEvent's pool once dispatched.
        event.recycle();
        return handled;
    }

    /**
     * The sticker's centre in view coordinates, after any drag, zoom or flip.
     */
    private PointF center() {
        PointF center = new PointF();
        sticker.fillMappedCenterPointByStickerMatrix(center);
        return center;
    }

    /**
     * The four corners as x,y pairs in view coordinates; in these tests c[0] is a left edge and
     * c[6], c[7] the bottom-right corner.
     */
    private float[] corners() {
        float[] bounds = new float[8];
        float[] mapped = new float[8];
        sticker.fillBoundPointsOfSticker(bounds);
        sticker.mapPointsByMatrix(mapped, bounds);
        return mapped;
    }

    @Test
    public void addedStickerIsCurrentCentredAndHalfTheView() {
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(1, view.getListSticker().size());
        // The 100x100 drawable becomes 200x200 (half of 400), centred at 200,200, so its edges sit
        // at 100 and 300.
        assertEquals(200f, center().x, 0.01f);
        assertEquals(200f, center().y, 0.01f);
        float[] c = corners();
        assertEquals(100f, c[0], 0.01f);
        assertEquals(300f, c[6], 0.01f);
        // Adding alone fires added and then selected, before any touch.
        assertEquals("added", calls.get(0));
        assertEquals("selected", calls.get(1));
    }

    @Test
    public void touchOnStickerSelectsItForDragging() {
        calls.clear();
        // A down at the centre lands on the sticker body, so the view consumes it and enters DRAG.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
        assertEquals(StickerView.ActionMode.DRAG, view.currentMode);
        assertTrue(view.mIsShowBorder);
        assertEquals("selected", calls.get(0));
    }

    @Test
    public void dragMovesTheStickerAndKeepsAnUndoStep() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The moves total +50, +30 from the down point, taking the centre from 200,200 to 250,230.
        touch(MotionEvent.ACTION_MOVE, 230, 210);
        touch(MotionEvent.ACTION_MOVE, 250, 230);
        touch(MotionEvent.ACTION_UP, 250, 230);
        assertEquals(250f, center().x, 0.01f);
        assertEquals(230f, center().y, 0.01f);
        assertTrue(calls.contains("dragFinished"));
        // The finished drag leaves one undo step; undoing it puts the centre back at x 200.
        assertTrue(sticker.canUndoStatus());
        sticker.undoStatus();
        assertEquals(200f, center().x, 0.01f);
    }

    @Test
    public void cornerIconZoomsAboutTheCentre() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        // the border and its icons are placed when drawn
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // 300,300 is the bottom-right corner, where a corner icon sits once drawn; hitting it
        // gives ICON mode instead of DRAG.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 300, 300));
        assertEquals(StickerView.ActionMode.ICON, view.currentMode);
        // The corner goes from 300,300 to 350,350 about the fixed centre 200,200: distance 141.4
        // becomes 212.1, a scale of 1.5, so the 100 half-side becomes 150 and the corner lands at
        // 350,350.
        touch(MotionEvent.ACTION_MOVE, 325, 325);
        touch(MotionEvent.ACTION_MOVE, 350, 350);
        touch(MotionEvent.ACTION_UP, 350, 350);
        float[] c = corners();
        assertEquals(350f, c[6], 0.5f);
        assertEquals(350f, c[7], 0.5f);
        assertEquals(200f, center().x, 0.01f);
        assertTrue(calls.contains("zoomFinished"));
    }

    @Test
    public void touchOutsideUnselectsAndIsLeftToViewsBelow() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        calls.clear();
        // A down at 20,20 misses the sticker, so the view returns false and the event is left to
        // views below; the border and mode clear but the sticker stays current.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertFalse(view.mIsShowBorder);
        assertEquals(StickerView.ActionMode.NONE, view.currentMode);
        assertEquals("unSelected", calls.get(0));
        assertSame(sticker, view.getCurrentSticker());
    }

    @Test
    public void flipMirrorsInPlace() {
        // The flip leaves the centre at 200 and the first mapped corner at 100, so the sticker is
        // mirrored without moving.
        view.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY);
        assertTrue(sticker.isFlippedHorizontally());
        assertEquals(200f, center().x, 0.01f);
        float[] c = corners();
        assertEquals(100f, c[0], 0.01f);
        assertTrue(calls.contains("flipped"));
    }
}
