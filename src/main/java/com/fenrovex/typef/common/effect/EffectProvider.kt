/*
 * A single lazily created provider that serves effect and font lists to callers through completion
 * callbacks. It holds one Context and one Timer field. isSynchronizeEffect reads that Timer field,
 * and stopCheckSynchronizeEffect cancels it. The font list is built from the file names in
 * FontConstants. It is sorted by display name without regard to case, and then the default
 * text-sticker font is moved to the front.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import com.fenrovex.typef.FontConstants
import com.fenrovex.typef.common.effect.model.AREffect
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.DistortionEffect
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerCategoryInfo
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.galratec.mvpbase.mvp.utils.DebugLog
import java.util.Locale
import java.util.Timer

class EffectProvider private constructor(private val context: Context) : IEffectProvider {

    companion object {
        /**
         * The first call stores the instance. Later calls return that same instance and ignore the
         * context they pass in.
         */
        private var sEffectProvider: IEffectProvider? = null
        fun getInstance(context: Context): IEffectProvider {
            if (sEffectProvider == null) {
                sEffectProvider = EffectProvider(context)
            }
            return sEffectProvider!!
        }

        private const val EFFECTS_INFO_DEFAULT_PATH = "effects_default.json"
        private const val ELEMENT_CATEGORY_DEFAULT = "categories"
        private const val STICKERS_ZIP_DEFAULT_PATH = "stickers_default.zip"
        private const val FRAMES_ZIP_DEFAULT_PATH = "frames_default.zip"
        private const val COLOR_TONE_ZIP_DEFAULT_PATH = "color_tones_default.zip"
        private const val DISTORT_ZIP_DEFAULT_PATH = "distort_default.zip"
        private const val AR_ZIP_DEFAULT_PATH = "ar_default.zip"
        private const val ELEMENT_FRAME_DEFAULT = "frames"
        private const val ELEMENT_COLOR_TONE_DEFAULT = "color_tones"
        private const val ELEMENT_DISTORT_DEFAULT = "distorts"
        private const val ELEMENT_AR_DEFAULT = "ar"
        const val FONT_PATH = "fonts"
    }

    /**
     * Only stopCheckSynchronizeEffect and isSynchronizeEffect read this field here.
     */
    private var mCheckSyncEffectTimer: Timer? = null

    override fun getListStickers(categoryID: Int, completion: (List<StickerInfo>) -> Unit) {}

    override fun getListCategories(completion: (List<StickerCategoryInfo>) -> Unit) {}

    override fun copyDefaultEffectsIfNeed(completion: () -> Unit) {}

    override fun copyDefaultEffectsColorToneIfNeed(completion: () -> Unit) {}

    override fun synchronizeEffects() {}

    override fun startCheckSynchronizeEffect() {}

    override fun stopCheckSynchronizeEffect() {
        DebugLog.d("Stop sync effects")
        // The safe call skips cancel when no timer was ever assigned.
        mCheckSyncEffectTimer?.cancel()
    }

    override fun isSynchronizeEffect(): Boolean {
        // This reports whether a timer reference exists, not whether the timer is still running.
        return mCheckSyncEffectTimer != null
    }

    override fun getListFonts(completion: (List<FontInfo>) -> Unit) {
        val fontNames = FontConstants(context).textStickerAllFonts
        // The sort key is the name in lowercase under the default locale, so case does not affect
        // the order.
        val listFonts = fontNames.map {
            // The display name is the text before the first dot, so "Sans.ttf" becomes "Sans". A
            // file name without a dot is kept whole.
            val fontName = it.split(".").first()
            FontInfo(context = context, name = fontName, fileName = it)
        }.sortedBy { it.name.lowercase(Locale.getDefault()) }.toMutableList()
        // Move the default text sticker font to the top of the list
        val indexFontDefault = listFonts.indexOfFirst {
            // A match is found by comparing display names with the name of textStickerFont. A new
            // FontConstants is built for each element checked.
            it.name == FontConstants(context).textStickerFont.name
        }
        // When no font matches, the index is -1 and the sorted order stays as it is. For example,
        // [Arial, Lobster, Sans] with Sans as the default becomes [Sans, Arial, Lobster].
        if (indexFontDefault >= 0) {
            val fontDefault = listFonts.removeAt(indexFontDefault)
            listFonts.add(0, fontDefault)
        }
        // The completion is called on the calling thread before this method returns.
        completion(listFonts)
    }

    override fun getListFrames(completion: (List<FrameInfo>) -> Unit) {}

    override fun getListColorTones(completion: (List<ColorToneEffect>) -> Unit) {}

    override fun getListDistortionEffects(completion: (List<DistortionEffect>) -> Unit) {}

    override fun getListAREffects(completion: (List<AREffect>) -> Unit) {}

    override fun getListSpecialEffects(completion: (List<Any>) -> Unit) {}

    override fun startDownloadColorTone(callBackDownLoadFinished: () -> Unit) {}
}
