/*
 * Holds the editing state of one image and turns it into render input. getAppliedEffects builds
 * the ordered filter list for drawing, getEffectIDs lists the chosen catalogue items, and
 * setBasicEffect restores saved slider values into configs already present. The basic-effect map
 * and the sticker and face lists are handed out as the live objects, so callers add and remove
 * entries through the getters. The other parts are replaced whole through setters.
 */
package com.fenrovex.typef.common.effect.model;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter;
import com.fenrovex.typef.common.effect.facedetection.FaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import kotlin.Pair;

/**
 * Everything applied to one photo (or video preview): basic adjustments, the colour tone, frame,
 * stickers, AR effect, distortion and rotation. An empty one renders the original image.
 */
public class EffectCombine {
    /**
     * One config per basic adjustment. RGB is stored under the single RGB key, and its three
     * channels live inside that config.
     */
    private final HashMap<ControlEffectType, ConfigDataEffect> appliedBasicEffects = new HashMap<>();
    /**
     * The chosen colour tone with its config: the config's filter is what gets rendered, and the
     * tone's ID is what gets reported.
     */
    private Pair<ColorToneEffect, ConfigDataEffect> appliedColorEffects;
    /**
     * Kept apart from appliedColorEffects; neither getAppliedEffects nor getEffectIDs reads it.
     */
    private ColorToneEffect colorEffect;
    private FrameInfo appliedFrame;
    private ArrayList<StickerInfo> appliedStickers = new ArrayList<>();
    private AREffect appliedAREffect;
    /**
     * Only the second part, the filter, is rendered; the first part is not read within this class.
     */
    private Pair<DistortionEffect, ColorFilterSupporter> appliedDistortion;
    private float currentRotate = ControlRotateEffect.DEFAULT;
    private ArrayList<FaceInfo> mFaces = new ArrayList<>();

    /**
     * The filters to render, in drawing order: the colour tone, then brightness, contrast,
     * saturation and RGB, then the distortion. With none, a pass-through filter, so the image is
     * still drawn.
     */
    public List<ColorFilterSupporter> getAppliedEffects() {
        // A new list on every call, so callers may change it without touching this state.
        List<ColorFilterSupporter> effects = new ArrayList<>();
        if (appliedColorEffects != null) {
            effects.add(appliedColorEffects.getSecond().getEffect());
        }
        // The order is fixed, whatever order the map was filled in. Keys outside these four, such
        // as RGB_RED, are never rendered from here.
        ControlEffectType[] basicOrder = {ControlEffectType.BRIGHTNESS, ControlEffectType.CONTRAST,
                ControlEffectType.SATURATION, ControlEffectType.RGB};
        for (ControlEffectType type : basicOrder) {
            ConfigDataEffect config = appliedBasicEffects.get(type);
            if (config != null) {
                effects.add(config.getEffect());
            }
        }
        if (appliedDistortion != null) {
            effects.add(appliedDistortion.getSecond());
        }
        // The returned list is never empty: with nothing applied it holds one group filter
        // wrapping a plain GPUImageFilter.
        if (effects.isEmpty()) {
            effects.add(GroupFilterFactory.createGroupFilter(Collections.singletonList(new GPUImageFilter())));
        }
        return effects;
    }

    /**
     * Restores the basic adjustments from saved percentages (RGB as RGB_RED, RGB_GREEN, RGB_BLUE);
     * only adjustments already applied are changed, and a missing entry leaves its value.
     */
    public void setBasicEffect(HashMap<ControlEffectType, Integer> percentages) {
        // The three single-value adjustments share one lookup. For example, {BRIGHTNESS: 60,
        // CONTRAST: 40} with only brightness applied sets brightness to 60 and ignores the 40.
        for (ControlEffectType type : new ControlEffectType[]{ControlEffectType.BRIGHTNESS,
                ControlEffectType.CONTRAST, ControlEffectType.SATURATION}) {
            ConfigDataEffect config = appliedBasicEffects.get(type);
            Integer percentage = percentages.get(type);
            if (config != null && percentage != null) {
                config.setPercentage(percentage);
            }
        }
        // RGB is handled apart because its one config takes three saved values under three
        // separate keys.
        ConfigDataEffect rgb = appliedBasicEffects.get(ControlEffectType.RGB);
        if (rgb != null) {
            Integer red = percentages.get(ControlEffectType.RGB_RED);
            Integer green = percentages.get(ControlEffectType.RGB_GREEN);
            Integer blue = percentages.get(ControlEffectType.RGB_BLUE);
            if (red != null) rgb.setPercentageRed(red);
            if (green != null) rgb.setPercentageGreen(green);
            if (blue != null) rgb.setPercentageBlue(blue);
        }
    }

    /**
     * The IDs of the applied colour tone, frame and stickers, each with its effect type's name.
     */
    public List<EffectIDValueItem> getEffectIDs() {
        // Basic adjustments, the AR effect, distortion and rotation get no entry here. Stickers
        // follow in list order after the tone and the frame.
        List<EffectIDValueItem> ids = new ArrayList<>();
        if (appliedColorEffects != null) {
            ids.add(new EffectIDValueItem(appliedColorEffects.getFirst().getEffectID(), EffectType.COLOR_TONE.name()));
        }
        if (appliedFrame != null) {
            ids.add(new EffectIDValueItem(appliedFrame.getEffectID(), EffectType.FRAME.name()));
        }
        for (StickerInfo sticker : appliedStickers) {
            ids.add(new EffectIDValueItem(sticker.getEffectID(), EffectType.STICKER.name()));
        }
        return ids;
    }

    /**
     * The live map, not a copy: entries put here change what getAppliedEffects renders.
     */
    public HashMap<ControlEffectType, ConfigDataEffect> getAppliedBasicEffects() {
        return appliedBasicEffects;
    }

    public Pair<ColorToneEffect, ConfigDataEffect> getAppliedColorEffects() {
        return appliedColorEffects;
    }

    public void setAppliedColorEffects(Pair<ColorToneEffect, ConfigDataEffect> appliedColorEffects) {
        this.appliedColorEffects = appliedColorEffects;
    }

    public ColorToneEffect getColorEffect() {
        return colorEffect;
    }

    public void setColorEffect(ColorToneEffect colorEffect) {
        this.colorEffect = colorEffect;
    }

    public FrameInfo getAppliedFrame() {
        return appliedFrame;
    }

    public void setAppliedFrame(FrameInfo appliedFrame) {
        this.appliedFrame = appliedFrame;
    }

    /**
     * Live list with no setter, so stickers are added and removed through it.
     */
    public ArrayList<StickerInfo> getAppliedStickers() {
        return appliedStickers;
    }

    public AREffect getAppliedAREffect() {
        return appliedAREffect;
    }

    public void setAppliedAREffect(AREffect appliedAREffect) {
        this.appliedAREffect = appliedAREffect;
    }

    public Pair<DistortionEffect, ColorFilterSupporter> getAppliedDistortion() {
        return appliedDistortion;
    }

    public void setAppliedDistortion(Pair<DistortionEffect, ColorFilterSupporter> appliedDistortion) {
        this.appliedDistortion = appliedDistortion;
    }

    public float getCurrentRotate() {
        return currentRotate;
    }

    public void setCurrentRotate(float currentRotate) {
        this.currentRotate = currentRotate;
    }

    public ArrayList<FaceInfo> getMFaces() {
        return mFaces;
    }

    /**
     * Replaces the reference, so the list passed in becomes the one getMFaces hands out.
     */
    public void setMFaces(ArrayList<FaceInfo> mFaces) {
        this.mFaces = mFaces;
    }
}
