/*
 * Turns stored frame effect rows into frame models and resolves where a frame's files live under
 * the local root. Both conversions build the same thumbnail path. They differ in the content path:
 * one uses the frame's folder, and the other, given an aspect ratio, uses the file that the
 * folder's config.json names for that ratio. Resolving a ratio reads and parses config.json
 * synchronously on each call.
 */
package com.fenrovex.typef.common.effect.converter

import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.SourceType
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.db.entity.EffectEntity
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream

object FrameInfoConverter {

    /**
     * Throws if source is null or is not a SourceType name. actualPath is null when config.json is
     * missing or has no entry for the requested ratio.
     */
    fun convertFromEntity(
        entity: EffectEntity,
        aspectRatioEffectType: AspectRatioEffectType
    ): FrameInfo {
        return FrameInfo(
            effectID = entity.effectID,
            name = entity.effectName,
            priority = entity.priority,
            source = SourceType.valueOf(entity.source!!),
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = getThumbnailPathByEffectsId(entity.effectID),
            actualUrl = entity.downloadUrl,
            actualPath = getActualPathByEffectId(entity.effectID, aspectRatioEffectType),
        )
    }

    /**
     * Uses the frame's folder as actualPath without touching storage, so this overload never reads
     * config.json.
     */
    fun convertFromEntity(entity: EffectEntity): FrameInfo {
        return FrameInfo(
            effectID = entity.effectID,
            name = entity.effectName,
            priority = entity.priority,
            source = SourceType.valueOf(entity.source!!),
            thumbnailUrl = entity.thumbnailUrl,
            thumbnailPath = getThumbnailPathByEffectsId(entity.effectID),
            actualUrl = entity.downloadUrl,
            actualPath = getActualFolder(entity.effectID),
        )
    }

    /**
     * For example, effect 7 gives <root>/Effect/Frame/7 when the separator is /.
     */
    fun getActualFolder(effectId: Int): String {
        return "${ILocalFileManager.localRootPath}/Effect/Frame${File.separatorChar}$effectId"
    }

    private fun getThumbnailPathByEffectsId(effectId: Int): String {
        return "${ILocalFileManager.localRootPath}/Effect/Frame/thumb${File.separatorChar}${effectId}.png"
    }

    /**
     * For example, effect 7 with FOUR_TO_THREE and a config of {"4x3":"frame_43.png"} returns
     * <root>/Effect/Frame/7/frame_43.png. If the config holds only a 1x1 entry, the result is
     * null.
     */
    fun getActualPathByEffectId(effectId: Int, effectRatioEffectType: AspectRatioEffectType): String? {
        val path = "${ILocalFileManager.localRootPath}/Effect/Frame${File.separatorChar}$effectId${File.separatorChar}config.json"

        val isExisted = StorageUtils.exists(path)
        // Returning here keeps readConfigFile from opening a stream on a file that is not there.
        if(!isExisted) return null

        val config = readConfigFile(path)
        // Any ratio type not listed falls to the else branch and yields null.
        val fileName = when(effectRatioEffectType) {
            AspectRatioEffectType.ONE_TO_ONE -> config.ratioOneToOne;
            AspectRatioEffectType.FOUR_TO_THREE -> config.ratioFourToThree;
            AspectRatioEffectType.THREE_TO_FOUR -> config.ratioThreeToFour;
            AspectRatioEffectType.NINE_TO_SIXTEEN -> config.ratioNineToSixteen;
            AspectRatioEffectType.SIXTEEN_TO_NINE -> config.ratioSixteenToNine;
            else -> null;
        }
        // Only config.json was checked for existence; the file it names is appended without a
        // check.
        return fileName?.run {
            "${ILocalFileManager.localRootPath}/Effect/Frame${File.separatorChar}${effectId}${File.separatorChar}${fileName}"
        }
    }

    /**
     * StorageUtils reads the stream as JSON text, then Gson fills a FrameConfig from it and throws
     * if the JSON is malformed.
     */
    private fun readConfigFile(path: String): FrameConfig {
        val inputStream = FileInputStream(File(path))
        val jsonString: String? = StorageUtils.getDataFromJson(inputStream)

        // Convert JSON string to FrameConfig object
        return Gson().fromJson(jsonString, FrameConfig::class.java)
    }
}
