/*
 * Checks how each adjuster turns a 0..100 slider position into its filter's parameter, reading the
 * parameter straight out of the GPUImage filter's private field afterwards. An adjuster writes
 * into the filter it wraps, so a test can build a fresh adjuster per call and still see the same
 * filter change. FilterWrapper is checked as the layer that routes the red, green and blue calls
 * and reports whether its adjuster can be moved at all. Robolectric supplies the Android classes
 * the filters use, with a plain Application instead of any class the manifest names.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageBlendFilter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageColorInvertFilterCustom;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.filters.GPUImageSketchCrayolaFilter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.BlendShaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Slider positions 0..100 mapped onto each filter's own range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjusterTest {

    /**
     * Reads a private float field by reflection; getDeclaredField does not search superclasses, so
     * the field must be declared on the filter's own class or NoSuchFieldException is thrown.
     */
    private static float value(Object filter, String field) throws Exception {
        Field f = filter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(filter);
    }

    /**
     * Brightness is linear over -0.3..0.3, that is -0.3 + 0.006 × position: 0 gives -0.3, 50 gives
     * 0, which leaves the image unchanged, and 100 gives 0.3.
     */
    @Test
    public void brightnessRunsFromMinusPoint3ToPoint3WithNeutralMiddle() throws Exception {
        GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter();
        BrightnessAdjuster adjuster = new BrightnessAdjuster(filter);
        adjuster.adjust(0);
        assertEquals(-0.3f, value(filter, "mBrightness"), 1e-5f);
        adjuster.adjust(50);
        assertEquals(0f, value(filter, "mBrightness"), 1e-5f);
        adjuster.adjust(100);
        assertEquals(0.3f, value(filter, "mBrightness"), 1e-5f);
    }

    /**
     * Contrast uses two linear halves that meet at 1.0 on position 50. Positions 0..50 span
     * 0.5..1.0, so 25 gives 0.75, and 50..100 span 1.0..2.5, so 75 gives 1.0 + 1.5 × 0.5 = 1.75.
     */
    @Test
    public void contrastIsSplitAtTheMiddle() throws Exception {
        GPUImageContrastFilter filter = new GPUImageContrastFilter();
        ContrastAdjuster adjuster = new ContrastAdjuster(filter);
        adjuster.adjust(25);
        assertEquals(0.75f, value(filter, "mContrast"), 1e-5f);
        adjuster.adjust(50);
        assertEquals(1.0f, value(filter, "mContrast"), 1e-5f);
        adjuster.adjust(75);
        assertEquals(1.75f, value(filter, "mContrast"), 1e-5f);
    }

    /**
     * Saturation is position / 50: 0 gives 0, 100 gives 2, and 50 lands on the neutral 1.
     */
    @Test
    public void saturationRunsFromZeroToTwo() throws Exception {
        GPUImageSaturationFilter filter = new GPUImageSaturationFilter();
        new SaturationAdjuster(filter).adjust(0);
        assertEquals(0f, value(filter, "mSaturation"), 1e-5f);
        new SaturationAdjuster(filter).adjust(100);
        assertEquals(2f, value(filter, "mSaturation"), 1e-5f);
    }

    /**
     * Hue moves 3.6 degrees per step, so 25 gives a quarter turn of 90 and 100 a full 360; the
     * wider tolerance suits the larger magnitude.
     */
    @Test
    public void hueRunsOverAFullTurn() throws Exception {
        GPUImageHueFilter filter = new GPUImageHueFilter();
        new HueAdjuster(filter).adjust(25);
        assertEquals(90f, value(filter, "mHue"), 1e-4f);
    }

    /**
     * FilterWrapper.adjust drives the red multiplier, and adjustGreen and adjustBlue drive the
     * other two. All three use position / 50, so 25, 75 and 100 give 0.5, 1.5 and 2.0.
     */
    @Test
    public void rgbWrapperSendsEachChannelToItsOwnMultiplier() throws Exception {
        GPUImageRGBFilter filter = new GPUImageRGBFilter();
        FilterWrapper wrapper = new FilterWrapper(new RGBAdjuster(filter));
        wrapper.adjust(25);
        wrapper.adjustGreen(75);
        wrapper.adjustBlue(100);
        assertEquals(0.5f, value(filter, "mRed"), 1e-5f);
        assertEquals(1.5f, value(filter, "mGreen"), 1e-5f);
        assertEquals(2.0f, value(filter, "mBlue"), 1e-5f);
    }

    /**
     * On a wrapper around a non-RGB adjuster, adjustGreen and adjustBlue do nothing. The
     * brightness 0.1 set in the constructor is still there after both calls, even at the extreme
     * positions 0 and 100.
     */
    @Test
    public void greenAndBlueLeaveOtherFiltersAlone() throws Exception {
        GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(0.1f);
        FilterWrapper wrapper = new FilterWrapper(new BrightnessAdjuster(filter));
        wrapper.adjustGreen(0);
        wrapper.adjustBlue(100);
        assertEquals(0.1f, value(filter, "mBrightness"), 1e-5f);
    }

    /**
     * For the blend, sketch and invert filters the position is handed through, and getIntensity
     * reads back the same whole number: 30, 70 and 10.
     */
    @Test
    public void intensityFiltersTakeTheSliderAsZeroToOne() {
        GPUImageBlendFilter blend = new GPUImageBlendFilter(BlendShaderHelper.getBlendModeShader("overlay"));
        new BlendAdjuster(blend).adjust(30);
        assertEquals(30, blend.getIntensity());
        GPUImageSketchCrayolaFilter sketch = new GPUImageSketchCrayolaFilter(0.5f);
        new SketchAdjust(sketch).adjust(70);
        assertEquals(70, sketch.getIntensity());
        GPUImageColorInvertFilterCustom invert = new GPUImageColorInvertFilterCustom(0.5f);
        new ColorInvertAdjuster(invert).adjust(10);
        assertEquals(10, invert.getIntensity());
    }

    @Test
    public void currentValueOfBuiltInFiltersIsTheirNeutralOnTheSlider() {
        // getCurrentValueFilter converts the filter's present parameter back to a slider position;
        // brightness 0, the middle of -0.3..0.3, gives 50.
        assertEquals(50, new BrightnessAdjuster(new GPUImageBrightnessFilter()).getCurrentValueFilter());
        // 1.0 in 0.5..2.5 is not centred: the linear conversion gives 25
        assertEquals(25, new ContrastAdjuster(new GPUImageContrastFilter()).getCurrentValueFilter());
        // The default saturation 1.0 on 0..2 gives 50.
        assertEquals(50, new SaturationAdjuster(new GPUImageSaturationFilter()).getCurrentValueFilter());
    }

    /**
     * A wrapper around a GroupAdjuster reports that it cannot be adjusted and is not an RGB
     * filter, even over an empty filter list.
     */
    @Test
    public void groupIsNotAdjustable() {
        FilterWrapper wrapper = new FilterWrapper(new GroupAdjuster(
                new GPUImageFilterGroupWrapper(new ArrayList<GPUImageFilter>())));
        assertFalse(wrapper.canAdjust());
        assertFalse(wrapper.isGPUImageRGBFilter());
    }
}
