/*
 * Holds an AR effect's id, its arType code and the list of AREffectModel entries parsed from its
 * config, and answers from that list what kind of 2D rendering the effect needs. Each query scans
 * models in order and takes the first model with a 2D arType ("2", "3" or "4"; only "4" for the
 * face count), falling back to false, "" or 0. The list must be set before any query, since every
 * query dereferences models with !!.
 */
package com.fenrovex.typef.common.effect.model

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * {"id":1001,
 * "arType":"1",
 * "models":[{"type_id":1001,"folder":"Robot_Human_Animation_01",
 * "name":"Robot_Human_Animation_01",
 * "type":"fbx",
 * "png":[],
 * "arType":"1"}
 * ]}
 */
class AREffect(var effectID: Int? = null,
               var models: List<AREffectModel>? = null,
               var arType: String? = null,
               priority: Int? = null,
               source: SourceType? = null,
               thumbnailUrl: String? = null,
               actualUrl: String? = null,
               thumbnailPath: String? = null,
               actualPath: String? = null) : EffectBase(priority, source, thumbnailUrl, actualUrl, thumbnailPath, actualPath, -1) {

    override fun getIdentifier(): Int? {
        return effectID
    }

    fun is2DModel(): Boolean {
        // A null models throws NullPointerException here; an empty list falls through and returns
        // false.
        for (model in models!!) {
            if (model.arType == AR_2D_FRAME ||
                    model.arType == AR_2D_SINGLE ||
                    model.arType == AR_2D_MANY_FACE) {
                return true
            }
        }

        return false
    }

    fun getType(): String {
        for (model in models!!) {
            if (model.arType == AR_2D_FRAME ||
                    model.arType == AR_2D_SINGLE ||
                    model.arType == AR_2D_MANY_FACE) {
                // The first 2D model wins, so models with arTypes "1" then "3" give "3", while a
                // list of only 3D models gives "".
                return model.arType
            }
        }
        return ""
    }


    fun getFacePosition(): String {
        for (model in models!!) {
            if (model.arType == AR_2D_FRAME ||
                    model.arType == AR_2D_SINGLE ||
                    model.arType == AR_2D_MANY_FACE) {
                return model.facePosition
            }
        }
        return ""
    }


    fun getNumOfFace(): Int {
        for (model in models!!) {
            // Only the first model with arType "4" is read; its numOfFace "3" gives 3, while a
            // blank or non-numeric value is logged and gives 0.
            if (model.arType == AR_2D_MANY_FACE) {
                return try {
                    Integer.parseInt(model.numOfFace)
                } catch (e: Exception) {
                    DebugLog.d("exception: " + e.message)
                    0
                }
            }
        }
        return 0

    }


    /**
     * get size frame of AR effect
     *
     * @return number of frame
     */
    fun getFrameSize(): Int {
        for (model in models!!) {
            // Only the first model is ever inspected, because both branches return on the first
            // pass; its frames come through getPngLite, so 150 pngs count as 75 frames and a null
            // list is caught and gives 0.
            try {
                return model.getPngLite()!!.size
            } catch (e: Exception) {
                DebugLog.d("exception: " + e.message)
                return 0
            }

        }
        return 0
    }

    companion object {
        const val AR_FILE_NAME = "main.config"

        const val AR_3D_TYPE = "1"                // 3D AR
        const val AR_2D_FRAME = "2"               // 2D AR with many frames
        const val AR_2D_SINGLE = "3"              // 2D AR with one frame
        const val AR_2D_MANY_FACE = "4"           // 2D AR with many face in 1 frame

    }
}
