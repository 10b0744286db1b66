/*
 * Declares what an effect-editing screen must show, as a BaseView: the main sections, effect
 * thumbnails with a selection, sliders for filter and rotation values, a font chooser, and
 * progress markers for effects fetched remotely. Color-tone settings are read through
 * getColorFilters, and their downloads are started through downLoadEffectColorTone.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.FontInfo
import com.galratec.mvpbase.mvp.BaseView

interface IBasicEffectView: BaseView {
    fun showMainSections(sections: List<ControlEffect>, screen: BasicEffectView.Screen)
    fun selectCurrentEffect(position: Int)
    fun deselectCurrentEffect()
    fun showEffects(effects: List<EffectBase>, selectedPosition: Int = -1, section: ControlEffectType? = null)
    /**
     * Both defaultValue and values have defaults, so callers may omit them and get the factory's
     * filter default with an empty array.
     */
    fun showControlProgress(mode: ControlProgressView.ShowMode, defaultValue:Int = DefaultFilterFactory.FILTER_DEFAULT_VALUE, values: IntArray = IntArray(0))
    fun showRotateControlProgress(defaultValue: Float, value: Float)
    fun updateRotateChangedByManual(degree: Float)

    // text
    fun showChooseFontsDialog(fonts: List<FontInfo>, currentFont: FontInfo)
    fun showDefaultInitialMenu()

    // color tones
    fun getColorFilters(configPath: String?): List<ColorToneConfig>
    fun downLoadEffectColorTone(effect: ColorToneEffect)

    /**
     * Show and hide take the same EffectBase, so an implementation can pair each hide with its
     * earlier show.
     */
    fun showDownloadingEffect(cloudEffect: EffectBase)
    fun hideDownloadingEffect(cloudEffect: EffectBase)
}
