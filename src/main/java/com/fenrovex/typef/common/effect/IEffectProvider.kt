/*
 * Supplies effect assets to the editor, with each list handed to a completion callback rather than
 * returned, so results may arrive later. Bundled defaults come in through the copy-if-needed
 * calls, and synchronization is started, stopped and queried through its own three calls.
 */
package com.fenrovex.typef.common.effect

import com.fenrovex.typef.common.effect.model.AREffect
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.DistortionEffect
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerCategoryInfo
import com.fenrovex.typef.common.effect.model.StickerInfo

interface IEffectProvider {
    fun synchronizeEffects()
    fun getListColorTones(completion: (List<ColorToneEffect>) -> Unit)
    /**
     * Special effects arrive as List<Any>, so callers must check each element's type before using
     * it.
     */
    fun getListSpecialEffects(completion: (specialEffects: List<Any>) -> Unit)
    fun getListAREffects(completion: (arEffect: List<AREffect>) -> Unit)
    fun getListFrames(completion: (frames: List<FrameInfo>) -> Unit)
    fun getListCategories(completion: (categories: List<StickerCategoryInfo>) -> Unit)
    /**
     * The only list call that takes an argument, so stickers are requested one category ID at a
     * time.
     */
    fun getListStickers(categoryID: Int, completion: (stickers: List<StickerInfo>) -> Unit)
    fun getListFonts(completion: (fonts: List<FontInfo>) -> Unit)
    fun getListDistortionEffects(completion: (distortionEffects: List<DistortionEffect>) -> Unit)
    fun copyDefaultEffectsIfNeed(completion: () -> Unit)
    fun copyDefaultEffectsColorToneIfNeed(completion: () -> Unit)
    fun startCheckSynchronizeEffect()
    fun stopCheckSynchronizeEffect()
    fun isSynchronizeEffect():Boolean
    fun startDownloadColorTone(callBackDownLoadFinished: () -> Unit)
}
