/*
 * Turns a text configuration into a ColorFilterSupporter. FilterParsingHelper splits the text into
 * (FilterType, parameter string) pairs. One pair yields a single filter, while several are each
 * built and then wrapped as a group through GroupFilterFactory. Each pair is resolved against a
 * static map of factories, tokenised, and checked for count and validity. Adjust factories then
 * receive the parameter string, and blend factories receive a bitmap from a load-image callback
 * plus a shader from BlendShaderHelper. Bad entries become a pass-through filter, and an
 * unparseable config yields null.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.components.adjuster.Adjuster;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.BaseFilterFactory.FilterType;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.AdjustFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.BrightnessFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.ColorInvertFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.ContrastFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.HueFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.RGBFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.adjust.SaturationFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.blend.BlendFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.blend.BlendModeFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.style.SketchCrayolaFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.style.SketchNormalFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.BlendShaderHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.FilterParsingHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.FilterWrapper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterFactoryManager {
    private static final String TAG = "FilterFactoryManager";
    /**
     * Replaced by the static block, which gives one factory instance per type; each instance is
     * reused by every call.
     */
    private static EnumMap<FilterType, BaseFilterFactory> mFactories = new EnumMap<FilterType, BaseFilterFactory>(FilterType.class);

    static {
        mFactories = createFactories();
    }

    /**
     * Fills all nine FilterType values. BLEND maps to BlendModeFilterFactory.
     */
    private static EnumMap<FilterType, BaseFilterFactory> createFactories() {
        EnumMap<FilterType, BaseFilterFactory> factories = new EnumMap<FilterType, BaseFilterFactory>(FilterType.class);
        factories.put(FilterType.BRIGHTNESS, new BrightnessFilterFactory());
        factories.put(FilterType.CONTRAST, new ContrastFilterFactory());
        factories.put(FilterType.HUE, new HueFilterFactory());
        factories.put(FilterType.SATURATION, new SaturationFilterFactory());
        factories.put(FilterType.RGB, new RGBFilterFactory());
        factories.put(FilterType.SKETCH_NORMAL, new SketchNormalFilterFactory());
        factories.put(FilterType.SKETCH_CRAYOLA, new SketchCrayolaFilterFactory());
        factories.put(FilterType.BLEND, new BlendModeFilterFactory());
        factories.put(FilterType.COLOR_INVERT, new ColorInvertFilterFactory());
        return factories;
    }

    /**
     * Fallback loader used when a call passes no callback of its own.
     */
    static LoadImageCallBack sLoadImageCallback;

    public static void setLoadImageCallBack(LoadImageCallBack loadImageCallBack) {
        sLoadImageCallback = loadImageCallBack;
    }

    /**
     * A null parse result, a single null pair, or an empty list each return null, not the empty
     * filter.
     */
    public static ColorFilterSupporter createFilterSupported(String config, LoadImageCallBack loadImageCallBack) {
        List<Pair<FilterType, String>> pairFilter = FilterParsingHelper.parseString(config);
        if (pairFilter == null) {
            return null;
        }
        if (pairFilter.size() == 1) {
            Pair<FilterType, String> pair = pairFilter.get(0);
            if (pair != null) {
                return createFilterSupported(pair.first, pair.second, loadImageCallBack);
            } else {
                return null;
            }

        } else if (pairFilter.size() > 1) {
            // Each entry is built independently, so an invalid entry becomes a pass-through member
            // rather than dropping out of the group.
            return createGroupFilter(pairFilter, loadImageCallBack);
        }
        return null;
    }

    private static ColorFilterSupporter createGroupFilter(List<Pair<FilterType, String>> pairFilter, LoadImageCallBack loadImageCallBack) {
        List<ColorFilterSupporter> listSupported = new ArrayList<>();
        for (Pair<FilterType, String> pair : pairFilter) {
            listSupported.add(createFilterSupported(pair.first, pair.second, loadImageCallBack));
        }
        // Passes null because GroupFilterFactory ignores the string and works only from the
        // supporter list. The plain constructor builds a GPUImageFilterGroupWrapper, not the
        // camera group.
        return new GroupFilterFactory(listSupported).createFilterSupporter(null);
    }

    private static ColorFilterSupporter createFilterSupported(FilterType type, String paramStr, LoadImageCallBack loadImageCallBack) {

        // A missing type or an empty or null parameter string yields the pass-through filter, so
        // callers get a usable object.
        if (type == null || TextUtils.isEmpty(paramStr)) {
            return createEmptyFilter();
        }

        BaseFilterFactory factory = mFactories.get(type);
        if (factory == null) {
            return createEmptyFilter();
        }

        // trim removes only the outer spaces and split uses single spaces. For example " x  y "
        // becomes "x", "" and "y", three tokens, so repeated spaces change the count checked next.
        String[] paramArray = paramStr.trim().split(" ");
        Logger.d(TAG, "config array length: " + paramArray.length);

        // The token count must match the factory exactly; fewer or more tokens both give the empty
        // filter.
        if (paramArray.length != factory.getParamNumber()) {
            return createEmptyFilter();
        }

        if (factory.isValidAdjustConfig(paramArray)) {

            Logger.d(TAG, "BaseFilterFactory: " + factory);

            if (factory instanceof AdjustFilterFactory) {
                // Adjust factories receive the original untrimmed string, not the split tokens.
                return ((AdjustFilterFactory) factory).createFilterSupporter(paramStr);

            } else if (factory instanceof BlendFilterFactory) {

                // The per-call callback wins over the static one. Token 1 is treated as the image
                // path, token 0 as the blend mode and token 2 as the strength.
                Bitmap imageBitPath = loadImageCallBack == null ? sLoadImageCallback.loadImage(paramArray[1]) : loadImageCallBack.loadImage(paramArray[1]);
                if (imageBitPath != null) {
                    String blendMode = paramArray[0];
                    // The mode token is converted to shader source before the factory builds the
                    // blend filter with the loaded bitmap.
                    String blendShader = BlendShaderHelper.getBlendModeShader(blendMode);
                    return ((BlendFilterFactory) factory).createFilterSupporter(imageBitPath, blendShader, paramArray[2]);
                } else {
                    return createEmptyFilter();
                }
            }
        } else {
            return createEmptyFilter();
        }
        // Reached only when the factory validated the tokens but is neither an adjust nor a blend
        // factory; the result is null instead of the empty filter.
        return null;
    }

    /**
     * The fragment shader samples the input texture unchanged, so the image passes through as is.
     * The anonymous adjuster ignores adjust and reports that it cannot be adjusted.
     */
    private static ColorFilterSupporter createEmptyFilter() {

        return new FilterWrapper(new Adjuster(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}")) {
            @Override
            public void adjust(int percentage) {

            }

            @Override
            public boolean canAdjust() {
                return false;
            }


        });
    }

    /**
     * Supplies the Bitmap for a blend entry's path token; a null result makes that entry fall back
     * to the empty filter.
     */
    public interface LoadImageCallBack {
        Bitmap loadImage(String path);
    }
}
