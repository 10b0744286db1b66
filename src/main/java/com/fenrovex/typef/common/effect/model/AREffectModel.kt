/*
 * Builds immutable AR model entries from the "models" array of an AR config, resolving each
 * entry's on-disk location against a base path given by the caller. convertFromJsonArray walks the
 * array in order and hands each object to the private convertFromJsonObject, which reads the
 * fields through the getIntWithCheck and getStringWithCheck helpers. A missing or unreadable png
 * list does not stop parsing; it is logged and the model keeps fewer or no frames. getPngLite
 * later thins long frame lists when the frame count is taken.
 */
package com.fenrovex.typef.common.effect.model

import com.fenrovex.typef.common.utils.getIntWithCheck
import com.fenrovex.typef.common.utils.getStringWithCheck
import com.galratec.mvpbase.mvp.utils.DebugLog
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class AREffectModel(val typeID: Int, // ID of AR effect,
                    val folder: String, // folder name
                    val name: String, // file name
                    val type: String, // fbx
                    val actualPath: String, // where the fbx file locate
                    val arType: String,
                    val facePosition: String,
                    val numOfFace: String,
                    val pngs: ArrayList<String>?) {

    /**
     * A null list or one of at most 100 entries is returned itself, not copied; longer lists keep
     * only even indices, so 101 entries give 51 and 200 give 100.
     */
    fun getPngLite(): ArrayList<String>? {
        if (pngs == null || pngs.size <= 100) {
            return pngs
        }

        val pngsLite = ArrayList<String>()
        for (i in pngs.indices) {
            if (i % 2 == 0) {
                pngsLite.add(pngs[i])
            }
        }
        return pngsLite
    }

    companion object {
        const val ELEMENT_MODEL = "models"
        private const val ELEMENT_TYPE_ID = "type_id"
        private const val ELEMENT_FOLDER = "folder"
        private const val ELEMENT_NAME = "name"
        const val ELEMENT_TYPE = "type"
        private const val ELEMENT_PNG = "png"
        private const val ELEMENT_AR_TYPE = "arType"
        private const val ELEMENT_FACE_POSITION = "facePosition"
        private const val ELEMENT_NUM_OF_FACE = "numOfFace"

        const val TOP_VALUE = "top"
        const val MIDDLE_VALUE = "middle"
        const val RIGHT_VALUE = "right"
        const val LEFT_VALUE = "left"
        const val SIDE_VALUE = "side"

        private fun convertFromJsonObject(path: String, configJson: JSONObject): AREffectModel {
            val typeID = configJson.getIntWithCheck(ELEMENT_TYPE_ID)
            val folder = configJson.getStringWithCheck(ELEMENT_FOLDER)
            val name = configJson.getStringWithCheck(ELEMENT_NAME)
            val type = configJson.getStringWithCheck(ELEMENT_TYPE)

            val arType = configJson.getStringWithCheck(ELEMENT_AR_TYPE)
            val facePosition = configJson.getStringWithCheck(ELEMENT_FACE_POSITION)
            val numOfFace = configJson.getStringWithCheck(ELEMENT_NUM_OF_FACE)

            val png = ArrayList<String>()
            // A png key that is missing or is not an array is logged here instead of failing the
            // whole model, which then builds with an empty frame list.
            try {

                val pngArray = configJson.getJSONArray(ELEMENT_PNG)
                val stringArray = Array<String?>(pngArray.length(), {
                    pngArray.getString(it)
                })
                for (i in stringArray.indices) {
                    png.add(stringArray[i]!!)
                }
            } catch (e: Exception) {
                // An exception without a message, such as a null entry's, logs its string form.
                DebugLog.e(e.message ?: e.toString())
            }

            val actualPath: String

            // 2D types point at the frame folder, ending with a separator, while other types point
            // at one model file; with '/' as the separator, base "/a", folder "Robot", name
            // "Robot" and type "fbx" give "/a/Robot/Robot.fbx".
            when (arType) {
                AREffect.AR_2D_FRAME, AREffect.AR_2D_SINGLE, AREffect.AR_2D_MANY_FACE -> actualPath = path + File.separatorChar + folder + File.separatorChar
                else -> actualPath = path + File.separatorChar + folder + File.separatorChar + name + '.' + type
            }

            return AREffectModel(typeID, folder, name, type, actualPath, arType, facePosition, numOfFace, png)
        }

        /**
         * Results keep the array's order; an entry that is not a JSON object makes getJSONObject
         * throw, which ends the whole conversion.
         */
        fun convertFromJsonArray(path: String, configJson: JSONArray): List<AREffectModel> {
            val result = ArrayList<AREffectModel>()
            for (i in 0 until configJson.length()) {
                val jsonObj = configJson.getJSONObject(i)
                result.add(convertFromJsonObject(path, jsonObj))
            }
            return result
        }


    }

}
