/*
 * Holds shared defaults and ranges for the color filters; each is a float except the default
 * percentage and the space string.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

public final class Constants {
	public static final float DEFAULT_CONTRAST = 1.0F;

	public static final float MAX_CONTRAST = 2.5F;

	public static final float MIN_CONTRAST = 0.5F;

	public static final float DEFAULT_BRIGHTNESS = 0.0F;

	public static final float MIN_BRIGHTNESS = -0.3F;

	public static final float MAX_BRIGHTNESS = 0.3F;

	public static final float DEFAULT_SATURATION = 1.0F;

	public static final float MIN_SATURATION = 0.0F;

	public static final float MAX_SATURATION = 2.0F;

	public static final float DEFAULT_HUE = 0.0F;

	public static final float MIN_HUE = 0.0F;

	public static final float MAX_HUE = 360.0F;

	public static final float DEFAULT_RGB = 1.0F;

	public static final float MIN_RGB = 0.0F;

	public static final float MAX_RGB = 2.0F;

	/**
	 * Bounds that FilterParsingHelper.range scales percentage values into for blend and sketch
	 * intensity, so 50 becomes 0.5.
	 */
	public static final float MIN_INTENSITY = 0.0F;

	public static final float MAX_INTENSITY = 1.0F;
	
	public static final float ROTATE_BITMAP = -90.0F;

	public static final int DEFAULT_PERCENTAGE = 50;

	/**
	 * Joins the blend subtype and its format string in FilterParsingHelper.
	 */
	public static final String SPACE_STRING = " ";

	private Constants() {
	}
}
