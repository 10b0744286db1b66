/*
 * Turns a chosen image resolution or video mode into its capture or record action and logs it
 * through the AnalyticsManager passed in. Each function matches exact display strings. A value
 * that differs in spacing, case or format, or that is not listed, falls through the when and logs
 * nothing.
 */
package com.fenrovex.typef.fa

import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel

object FAUtils {
    /**
     * Maps resolutionType text such as "2208x2208 1:1" to its action entry. Every branch pairs it
     * with the capture camera category, so only the action name tells resolutions apart.
     */
    fun logActionCaptureImageResolutionFA(config: ImageConfigModel, analyticsManager: AnalyticsManager) {
        when (config.resolutionType) {
            "2944x2208 4:3" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_CAPTURE_IMAGE_4_3_2944_2208,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
            "4160x3120 4:3" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_CAPTURE_IMAGE_4_3_4160_3120,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
            "1568x1568 1:1" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_CAPTURE_IMAGE_1_1_1568_1568,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
            "2208x2208 1:1" -> {
                // This branch and the 3104x3104 one use the ACTION_SET_ constants. The strings
                // they send still follow the same CaptureImage pattern as the other branches.
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_SET_CAPTURE_IMAGE_1_1_2208_2208,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
            "2080x1560 4:3" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_CAPTURE_IMAGE_4_3_2080_1560,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
            "3104x3104 1:1" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_SET_CAPTURE_IMAGE_1_1_3104_3104,
                    ScreenLogFA.CATEGORY_CAPTURE_CAMERA
                )
            }
        }
    }

    /**
     * Keys on displayConfigGeneral, written as height then frame rate. For example, "1080p/60"
     * logs RecordVideo1080/60pAction under the record camera category.
     */
    fun logActionRecordVideoResolutionFA(config: VideoConfigModel, analyticsManager: AnalyticsManager) {
        when (config.displayConfigGeneral) {
            "720p/30" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_RECORD_VIDEO_720_30P,
                    ScreenLogFA.CATEGORY_RECORD_CAMERA
                )
            }
            "1080p/30" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_RECORD_VIDEO_1080_30P,
                    ScreenLogFA.CATEGORY_RECORD_CAMERA
                )
            }
            "1080p/60" -> {
                analyticsManager.logActionFA(
                    ScreenLogFA.ACTION_RECORD_VIDEO_1080_60P,
                    ScreenLogFA.CATEGORY_RECORD_CAMERA
                )
            }
        }
    }
}
