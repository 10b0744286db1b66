/*
 * Bounds and defaults for filter settings: blend, sketch and invert run from 0 to 1 and start at
 * their midpoint of 0.5, while hue runs from 0 to 360 and starts at its lower end.
 */
package com.fenrovex.typef.common.effect.colortone.util;

public final class FilterViewConstants {
    public static final float MIN_BLEND = 0.0F;
    public static final float MAX_BLEND = 1.0F;
    public static final float DEFAULT_BLEND = 0.5F;
    public static final float MIN_SKETCH = 0.0F;
    public static final float MAX_SKETCH = 1.0F;
    public static final float DEFAULT_SKETCH = 0.5F;
    public static final float MIN_INVERT = 0.0F;
    public static final float MAX_INVERT = 1.0F;
    public static final float DEFAULT_INVERT = 0.5F;
    public static final float MIN_HUE = 0.0F;
    public static final float MAX_HUE = 360.0F;
    public static final float DEFAULT_HUE = 0.0F;

    private FilterViewConstants() {
    }
}
