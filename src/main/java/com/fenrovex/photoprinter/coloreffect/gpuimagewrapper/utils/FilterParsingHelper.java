/*
 * Parses an effect description string into an ordered list of filter type and format string pairs,
 * and scales percentages into value ranges. Effects are separated by "@", and each is written as a
 * type, a subtype and an optional format string divided by spaces. Adjust and style effects
 * resolve their subtype through FILTER_MAP, while blend effects keep the subtype inside the
 * returned string. For example, "adjust contrast 50@style sketch 30" yields (CONTRAST, "50") then
 * (SKETCH_NORMAL, "30").
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory.FilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterParsingHelper {
	/**
	 * Maps adjust and style subtypes to filter types; blend has no entry because its subtype
	 * travels in the string instead.
	 */
	private static final HashMap<String, FilterType> FILTER_MAP;
	// type effect
	private static final String ADJUST_EFFECT = "adjust";
	private static final String STYLE_EFFECT = "style";
	private static final String BLEND_EFFECT = "blend";

	// sub type in adjust effect
	private static final String ADJUST_BRIGHTNESS = "brightness";
	private static final String ADJUST_SATURATION = "saturation";
	private static final String ADJUST_CONTRAST = "contrast";
	private static final String ADJUST_HUE = "hue";
	private static final String ADJUST_RGB = "rgb";
	private static final String ADJUST_COLOR_INVERT = "colorinvert";

	// sub type in style effect
	private static final String STYLE_SKETCH_NORMAL = "sketch";
	private static final String STYLE_SKETCH_CRAYOLA = "sketchcrayola";

	// separate character
	private static final String CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT = " ";
	private static final String CHARACTER_SEPARATE_EFFECT = "@";

	// number of attribute in string effect
	private static final int NUMBER_ATTRIBUTE_IN_EFFECT = 3;
	private static final int POSITION_TYPE_EFFECT_IN_ARRAY = 0;
	private static final int POSITION_SUB_TYPE_EFFECT_IN_ARRAY = 1;
	private static final int POSITION_FORMAT_STRING_IN_ARRAY = 2;

	static {
		FILTER_MAP = new HashMap<String, BaseFilterFactory.FilterType>();
		FILTER_MAP.put(ADJUST_CONTRAST, BaseFilterFactory.FilterType.CONTRAST);
		FILTER_MAP.put(ADJUST_HUE, BaseFilterFactory.FilterType.HUE);
		FILTER_MAP.put(ADJUST_BRIGHTNESS,
				BaseFilterFactory.FilterType.BRIGHTNESS);
		FILTER_MAP.put(ADJUST_SATURATION,
				BaseFilterFactory.FilterType.SATURATION);
		FILTER_MAP.put(ADJUST_RGB, BaseFilterFactory.FilterType.RGB);
		FILTER_MAP.put(ADJUST_COLOR_INVERT,
				BaseFilterFactory.FilterType.COLOR_INVERT);
		FILTER_MAP.put(STYLE_SKETCH_NORMAL,
				BaseFilterFactory.FilterType.SKETCH_NORMAL);
		FILTER_MAP.put(STYLE_SKETCH_CRAYOLA,
				BaseFilterFactory.FilterType.SKETCH_CRAYOLA);
	}

	public static List<Pair<FilterType, String>> parseString(String filterString) {
		// String.split takes a regex, and "@" matches itself. An input starting with "@" gives an
		// empty first segment, which the check below skips, while empty trailing segments are
		// already dropped by split.
		String[] effects = filterString.split(CHARACTER_SEPARATE_EFFECT);
		List<Pair<FilterType, String>> filterResult = new ArrayList<Pair<FilterType, String>>();
		for (String effect : effects) {
			if (TextUtils.isEmpty(effect)) {
				continue;
			}
			Pair<FilterType, String> mappingFilterAndFormatString = createMappingFilterAndFormatString(effect);
			// Segments whose type is not adjust, style or blend come back null and are left out.
			if (mappingFilterAndFormatString != null) {
				filterResult.add(mappingFilterAndFormatString);
			}
		}
		return filterResult;
	}

	private static Pair<FilterType, String> createMappingFilterAndFormatString(
			String effect) {
		// The split limit of 3 keeps any further spaces inside the format string. A segment with
		// fewer than two space-separated parts throws ArrayIndexOutOfBoundsException on the
		// lines below; a missing format string becomes empty.
		String[] attributesInEffect = effect.split(
				CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT,
				NUMBER_ATTRIBUTE_IN_EFFECT);
		String type = attributesInEffect[POSITION_TYPE_EFFECT_IN_ARRAY];
		String subType = attributesInEffect[POSITION_SUB_TYPE_EFFECT_IN_ARRAY];
		String formatString = attributesInEffect.length > POSITION_FORMAT_STRING_IN_ARRAY
				? attributesInEffect[POSITION_FORMAT_STRING_IN_ARRAY] : "";
		if (ADJUST_EFFECT.equals(type) || STYLE_EFFECT.equals(type)) {
			// A subtype missing from FILTER_MAP gives a null first element; parseString still
			// keeps this pair because only a null pair is dropped.
			return new Pair<FilterType, String>(FILTER_MAP.get(subType),
					formatString);
		} else if (BLEND_EFFECT.equals(type)) {
			// For "blend overlay 60" the result is (BLEND, "overlay 60"); with no format string
			// the value ends in a space.
			return new Pair<FilterType, String>(FilterType.BLEND, subType
					+ Constants.SPACE_STRING + formatString);
		}
		return null;
	}

	public static float range(int percentage, float start, float end) {
		// Float version, so range(50, 0.5f, 2.5f) computes 2.0 * 50 / 100 + 0.5 = 1.5.
		return (end - start) * percentage / 100.0f + start;
	}

	public static int range(int percentage, int start, int end) {
		// Integer arithmetic truncates, so range(33, 0, 10) computes 330 / 100 = 3.
		return (end - start) * percentage / 100 + start;
	}

	private FilterParsingHelper() {
	}
}
