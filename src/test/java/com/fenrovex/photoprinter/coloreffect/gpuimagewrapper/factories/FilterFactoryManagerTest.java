/*
 * Feeds effect config strings to FilterParsingHelper.parseString and
 * FilterFactoryManager.createFilterSupported and checks what comes back. Parsing cuts the string
 * at each '@' into a FilterType with its argument text. The factory then builds one adjustable
 * filter for a single entry, or a GPUImageFilterGroupWrapper in config order for several. An entry
 * that cannot be built, through a bad number, a wrong argument count, an unknown subtype or a
 * missing texture, becomes a plain GPUImageFilter that changes nothing, while an unknown effect
 * type gives null. LoadImageCallBack supplies blend textures by path, and tests without a blend
 * pass null.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Pair;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory.FilterType;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchNormalFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Colour-tone config strings ("@type subtype values...") through FilterParsingHelper and
 * FilterFactoryManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterFactoryManagerTest {

    /**
     * Reads a private float field declared directly on the filter's class by reflection.
     */
    private static float value(Object filter, String field) throws Exception {
        Field f = filter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(filter);
    }

    /**
     * The factory's do-nothing result is an instance of exactly GPUImageFilter that cannot be
     * adjusted. Comparing the exact class keeps a real filter that merely inherits from
     * GPUImageFilter from passing.
     */
    private static boolean isPassThrough(ColorFilterSupporter supporter) {
        return supporter.getGpuImageFilter().getClass() == GPUImageFilter.class && !supporter.canAdjust();
    }

    /**
     * An adjust entry is typed by its subtype word, brightness giving BRIGHTNESS, with only the
     * value left as its argument. A blend entry keeps its mode, texture path and strength together
     * as one argument string.
     */
    @Test
    public void parseSplitsEffectsAndKeepsBlendModeWithItsArguments() {
        List<Pair<FilterType, String>> pairs =
                FilterParsingHelper.parseString("@adjust brightness 50.0@blend overlay tex.png 80");
        assertEquals(2, pairs.size());
        assertEquals(FilterType.BRIGHTNESS, pairs.get(0).first);
        assertEquals("50.0", pairs.get(0).second);
        assertEquals(FilterType.BLEND, pairs.get(1).first);
        assertEquals("overlay tex.png 80", pairs.get(1).second);
    }

    @Test
    public void singleAdjustBuildsOneFilterWithMappedValueAndDefault() throws Exception {
        // A lone entry yields the filter itself, not a group: 75 maps to -0.3 + 0.006 × 75 = 0.15,
        // and the config value becomes the default slider position, 75.
        ColorFilterSupporter supporter = FilterFactoryManager.createFilterSupported("@adjust brightness 75.0", null);
        GPUImageFilter filter = supporter.getGpuImageFilter();
        assertTrue(filter instanceof GPUImageBrightnessFilter);
        assertEquals(0.15f, value(filter, "mBrightness"), 1e-5f);
        assertEquals(75, supporter.getDefaultValueFilter());
        assertTrue(supporter.canAdjust());
    }

    @Test
    public void rgbTakesThreeChannels() throws Exception {
        // rgb needs three values, one per channel, each mapped by position / 50: 25, 50 and 100
        // give 0.5, 1.0 and 2.0.
        ColorFilterSupporter supporter = FilterFactoryManager.createFilterSupported("@adjust rgb 25 50 100", null);
        GPUImageFilter filter = supporter.getGpuImageFilter();
        assertTrue(supporter.isGPUImageRGBFilter());
        assertEquals(0.5f, value(filter, "mRed"), 1e-5f);
        assertEquals(1.0f, value(filter, "mGreen"), 1e-5f);
        assertEquals(2.0f, value(filter, "mBlue"), 1e-5f);
    }

    @Test
    public void severalEffectsBuildAGroupInConfigOrder() throws Exception {
        final List<String> loaded = new ArrayList<>();
        final Bitmap texture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Three entries give a group in the order written. Contrast 75 becomes 1.75, sketch keeps
        // 40 as its intensity, and the blend gets strength 80 with the very bitmap the callback
        // returned for tex.png. The group as a whole cannot be adjusted.
        ColorFilterSupporter supporter = FilterFactoryManager.createFilterSupported(
                "@adjust contrast 75@style sketch 40@blend multiply tex.png 80",
                new FilterFactoryManager.LoadImageCallBack() {
                    @Override
                    public Bitmap loadImage(String path) {
                        loaded.add(path);
                        return texture;
                    }
                });
        assertFalse(supporter.canAdjust());
        List<GPUImageFilter> filters = ((GPUImageFilterGroupWrapper) supporter.getGpuImageFilter()).getFilters();
        assertEquals(3, filters.size());
        assertEquals(1.75f, value(filters.get(0), "mContrast"), 1e-5f);
        assertTrue(filters.get(0) instanceof GPUImageContrastFilter);
        assertEquals(40, ((GPUImageSketchNormalFilter) filters.get(1)).getIntensity());
        GPUImageBlendFilter blend = (GPUImageBlendFilter) filters.get(2);
        assertEquals(80, blend.getIntensity());
        assertSame(texture, blend.getBitmap());
        assertEquals("tex.png", loaded.get(0));
    }

    @Test
    public void valueOutOfRangeGivesPassThroughFilter() {
        // Adjust values are checked against 0..100, and 150 is refused rather than clamped.
        assertTrue(isPassThrough(FilterFactoryManager.createFilterSupported("@adjust brightness 150", null)));
    }

    @Test
    public void nonNumericValueGivesPassThroughFilter() {
        // A value that does not parse as a number is refused the same way, with no exception
        // reaching the caller.
        assertTrue(isPassThrough(FilterFactoryManager.createFilterSupported("@adjust saturation abc", null)));
    }

    @Test
    public void wrongParameterCountGivesPassThroughFilter() {
        // rgb with two values instead of three is refused.
        assertTrue(isPassThrough(FilterFactoryManager.createFilterSupported("@adjust rgb 50 50", null)));
    }

    @Test
    public void adjustWithoutArgumentsGivesPassThroughFilter() {
        // an entry with no argument field must not index past the split parts
        assertTrue(isPassThrough(FilterFactoryManager.createFilterSupported("@adjust colorinvert", null)));
    }

    @Test
    public void unknownSubtypeGivesPassThroughFilter() {
        // A subtype the factory does not know under a known type is refused.
        assertTrue(isPassThrough(FilterFactoryManager.createFilterSupported("@adjust sharpen 50", null)));
    }

    @Test
    public void blendTextureThatFailsToLoadGivesPassThroughFilter() {
        // When the callback returns null for the texture, the whole blend is refused rather than
        // built without a bitmap.
        ColorFilterSupporter supporter = FilterFactoryManager.createFilterSupported("@blend overlay missing.png 50",
                new FilterFactoryManager.LoadImageCallBack() {
                    @Override
                    public Bitmap loadImage(String path) {
                        return null;
                    }
                });
        assertTrue(isPassThrough(supporter));
    }

    @Test
    public void badMemberOfAGroupBecomesAPassThroughMember() {
        // Inside a group, one bad entry does not sink the others. The two-value rgb becomes a
        // plain GPUImageFilter in its own slot, so the group keeps two members in their original
        // order.
        ColorFilterSupporter supporter = FilterFactoryManager.createFilterSupported("@adjust brightness 50@adjust rgb 1 2", null);
        List<GPUImageFilter> filters = ((GPUImageFilterGroupWrapper) supporter.getGpuImageFilter()).getFilters();
        assertEquals(2, filters.size());
        assertTrue(filters.get(0) instanceof GPUImageBrightnessFilter);
        assertEquals(GPUImageFilter.class, filters.get(1).getClass());
        assertFalse(filters.get(1) instanceof GPUImageRGBFilter);
    }

    @Test
    public void unknownEffectTypeGivesNoFilter() {
        // An effect type the parser does not know gives null rather than a do-nothing filter, so
        // callers of createFilterSupported have to handle null.
        assertNull(FilterFactoryManager.createFilterSupported("@lookup lut.png 50", null));
    }
}
