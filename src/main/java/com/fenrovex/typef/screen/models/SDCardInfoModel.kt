/*
 * Turns a response entity into a storage snapshot and derives display values from it: a failed
 * response stores total as -1, which isNoSDCard reads back, and the photo and video remainders
 * show as 0 unless free exceeds the threshold.
 */
package com.fenrovex.typef.screen.models

import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity

data class SDCardInfoModel(
    var free: Int = 0,
    var total: Int = 0,
    var remainNumberOfPhoto: Int = 0,
    var remainTimeOfVideo: Int = 0
) {
    companion object {
        fun fromEntity(entity: SDCardInfoResponseEntity): SDCardInfoModel {
            return SDCardInfoModel(
                free = entity.free,
                total = if (entity.isSuccess) entity.total else -1,
                remainNumberOfPhoto = entity.photoNum,
                remainTimeOfVideo = entity.videoLength
            )
        }
    }

    /* Media can be stored only while the free space is above 102400 */
    fun enoughStorageForMedia(): Boolean {
        return free > 102400
    }

    fun getDisplayRemainNumberOfPhoto(): Int {
        return if (enoughStorageForMedia()) {
            remainNumberOfPhoto
        } else {
            0
        }
    }

    fun getDisplayRemainTimeOfVideo(): Int {
        return if (enoughStorageForMedia()) {
            remainTimeOfVideo
        } else {
            0
        }
    }

    /* SD CARD INFO not exists */
    fun isNoSDCard(): Boolean {
        return total < 0
    }
}
