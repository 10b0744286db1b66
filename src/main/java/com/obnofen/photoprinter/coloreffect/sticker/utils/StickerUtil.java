/*
 * Static geometry helpers for two-finger gestures. They read the first two pointers of a
 * MotionEvent and return the angle or distance between them; a null event or fewer than two
 * pointers yields 0.
 */
package com.obnofen.photoprinter.coloreffect.sticker.utils;

import android.view.MotionEvent;

public class StickerUtil {
    public static float calculateRotationBetweenTwoFingers(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        final float x1 = event.getX(0);
        final float y1 = event.getY(0);

        final float x2 = event.getX(1);
        final float y2 = event.getY(1);

        return calculateRotationBetweenTwoPoints(x1, y1, x2, y2);
    }

    public static float calculateRotationBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        final double x = x1 - x2;
        final double y = y1 - y2;

        // Gives the angle of the vector from the second point to the first in degrees, from -180
        // to 180; for example, (0,0) and (10,10) give atan2(-10,-10), which is -135 degrees.
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    public static float calculateDistanceBetweenTwoFingers(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        final float x1 = event.getX(0);
        final float y1 = event.getY(0);

        final float x2 = event.getX(1);
        final float y2 = event.getY(1);

        return calculateDistanceBetweenTwoPoint(x1, y1, x2, y2);
    }

    public static float calculateDistanceBetweenTwoPoint(float x1, float y1, float x2, float y2) {
        final double x = x1 - x2;
        final double y = y1 - y2;

        // Euclidean distance; for example, points 3 px apart on x and 4 px apart on y give 5.
        final double result = Math.sqrt(x * x + y * y);
        return (float) result;
    }
}
