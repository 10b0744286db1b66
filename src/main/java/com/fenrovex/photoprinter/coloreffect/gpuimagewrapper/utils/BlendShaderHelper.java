/*
 * Builds GLSL ES fragment shaders for a two-input blend. A table maps each mode name to an
 * expression over the base and overlay colours. getBlendModeShader normalises the requested name,
 * looks it up, and splices the expression into one fixed shader that samples both textures and
 * moves the photo toward the blended colour by mixturePercent. The table is filled once when the
 * class loads and is only read after that. The blend filters on both the photo and video sides
 * take their shaders from here, so the uniform and varying names in the template must match what
 * those filters bind.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment shaders for the "@blend mode texture strength" configs, for GPUImageBlendFilter (a
 * GPUImage two-input filter): base is the photo, overlay the texture, and mixturePercent (the
 * strength) mixes the photo with the blended result.
 */
public final class BlendShaderHelper {
    private static final String NORMAL = "normal";
    private static final HashMap<String, String> BLEND_MODES = new HashMap<String, String>();

    static {
        // Normal follows the overlay's alpha: a transparent texel (a = 0) keeps the base colour,
        // and an opaque one replaces it.
        BLEND_MODES.put(NORMAL, "mix(base.rgb, overlay.rgb, overlay.a)");
        BLEND_MODES.put("multiply", "base.rgb * overlay.rgb");
        BLEND_MODES.put("screen", "1.0 - (1.0 - base.rgb) * (1.0 - overlay.rgb)");
        // step(0.5, base.rgb) is 0 below one half and 1 at or above it, so each channel picks
        // multiply when dark and screen when light. Hardlight differs only in testing the overlay
        // instead. Example: base 0.25 with overlay 0.5 takes the multiply branch, 2 * 0.25 * 0.5 =
        // 0.25.
        BLEND_MODES.put("overlay", "mix(2.0 * base.rgb * overlay.rgb, 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb), step(0.5, base.rgb))");
        BLEND_MODES.put("hardlight", "mix(2.0 * base.rgb * overlay.rgb, 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb), step(0.5, overlay.rgb))");
        BLEND_MODES.put("softlight", "(1.0 - 2.0 * overlay.rgb) * base.rgb * base.rgb + 2.0 * overlay.rgb * base.rgb");
        BLEND_MODES.put("darken", "min(base.rgb, overlay.rgb)");
        BLEND_MODES.put("lighten", "max(base.rgb, overlay.rgb)");
        BLEND_MODES.put("difference", "abs(base.rgb - overlay.rgb)");
        BLEND_MODES.put("exclusion", "base.rgb + overlay.rgb - 2.0 * base.rgb * overlay.rgb");
        BLEND_MODES.put("add", "min(base.rgb + overlay.rgb, 1.0)");
        BLEND_MODES.put("subtract", "max(base.rgb - overlay.rgb, 0.0)");
        // The max(..., 0.001) keeps each divisor above zero. An overlay of 0 therefore burns to 0,
        // and an overlay of 1 dodges to 1 (except where the base is 0), with no division by zero.
        BLEND_MODES.put("colorburn", "1.0 - min((1.0 - base.rgb) / max(overlay.rgb, 0.001), 1.0)");
        BLEND_MODES.put("colordodge", "min(base.rgb / max(1.0 - overlay.rgb, 0.001), 1.0)");
    }

    /**
     * The mode name is matched without case, spaces, '-' or '_' ("Hard_Light" is hardlight). An
     * unknown mode gives the normal blend.
     */
    public static String getBlendModeShader(String mode) {
        // Null skips normalisation and goes straight to normal. Locale.US keeps lower-casing
        // independent of the device language. Example: "Color-Burn" becomes "colorburn".
        String key = mode == null ? NORMAL : mode.toLowerCase(Locale.US).replaceAll("[\\s_-]", "");
        String blended = BLEND_MODES.get(key);
        if (blended == null) {
            blended = BLEND_MODES.get(NORMAL);
        }
        // The expression is pasted in as source text, so every table entry must be a vec3
        // expression in base and overlay. The output alpha is the photo's, never the overlay's.
        return "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp float mixturePercent;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    mediump vec3 blended = " + blended + ";\n" +
                "    gl_FragColor = vec4(mix(base.rgb, blended, mixturePercent), base.a);\n" +
                "}";
    }

    private BlendShaderHelper() {
    }
}
