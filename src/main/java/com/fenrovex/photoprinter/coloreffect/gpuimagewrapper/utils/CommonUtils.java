package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

public final class CommonUtils {
	/**
	 * Converts a value into a 0 to 100 progress figure. With min -0.3 and max 0.3, value 0 gives
	 * 0.3 * 100 / 0.6 = 50. A range width of zero gives a float division by zero before the int
	 * cast.
	 */
	public static int getCurrentProgress(float value, float minValue,
			float maxValue) {
		float valueOffset;
		float valueMax;
		// A minimum of zero or above is subtracted as well, so the value is scaled against the
		// range width.
		if (minValue >= 0) {
			valueOffset = value - minValue;
			valueMax = maxValue - minValue;
		} else {
			valueOffset = value - minValue;
			maxValue -= minValue;
			valueMax = maxValue;
		}

		return (int) (valueOffset * 100 / valueMax);
	}

	private CommonUtils() {
	}

}
