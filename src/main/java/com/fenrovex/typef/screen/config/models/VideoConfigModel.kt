/*
 * Holds video settings and keeps a short display key (setConfig) in step with the full resolution
 * string. Setting the key rewrites resolution, and the constructor derives the key back from the
 * given resolution. Only three 16:9 modes are known, and anything else maps to an empty string.
 */
package com.fenrovex.typef.screen.config.models

import java.io.Serializable

class VideoConfigModel : Serializable {
    var resolution = ""
    var ratio = ""
        private set
    var frameRate = ""
        private set
    var setConfig = ""
        set(value) {
            field = value
            resolution = setResolutionType
        }

    companion object {
        const val VALUE_DISPLAY_VIDEO_RESOLUTION_1280x720 = "720p/30"
        const val VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_30P = "1080p/30"
        const val VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_60P = "1080p/60"
    }

    constructor() {}
    constructor(resolution: String, ratio: String, frameRate: String) {
        this.resolution = resolution
        this.ratio = ratio
        this.frameRate = frameRate
        // For resolution "1920x1080", displayConfigGeneral returns "1080p/30", and the setter then
        // turns resolution into "1920x1080 30P 16:9".
        setConfig = displayConfigGeneral
    }

    val setResolutionType: String
        get() {
            return when (setConfig) {
                VALUE_DISPLAY_VIDEO_RESOLUTION_1280x720 -> {
                    "1280x720 30P 16:9"
                }
                VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_30P -> {
                    "1920x1080 30P 16:9"
                }
                VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_60P -> {
                    "1920x1080 60P 16:9"
                }
                else -> ""
            }
        }

    val displayConfigGeneral: String
        get() {
            if (resolution.isBlank()) {
                return ""
            }
            var config = ""
            // Matching is by substring in this order, so "1920x1080" stops at the 30P mode. Only a
            // string containing "60P" or the full 60P text reaches the third branch.
            if ("1280x720 30P 16:9".contains(resolution)) {
                config = VALUE_DISPLAY_VIDEO_RESOLUTION_1280x720
            } else if ("1920x1080 30P 16:9".contains(resolution)) {
                config = VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_30P
            } else if ("1920x1080 60P 16:9".contains(resolution)) {
                config = VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_60P
            }

            return config
        }

    @JvmName("isRecordHighQuality")
    fun isRecordHighQuality(): Boolean {
        return displayConfigGeneral == VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_60P ||
                displayConfigGeneral == VALUE_DISPLAY_VIDEO_RESOLUTION_1920x1080_30P
    }

    @JvmName("copy")
    fun copy(): VideoConfigModel {
        val model = VideoConfigModel()
        // setConfig is assigned first because its setter rewrites resolution; the next lines then
        // restore the source's own values.
        model.setConfig = setConfig
        model.frameRate = frameRate
        model.resolution = resolution
        model.ratio = ratio
        return model
    }

    val mathRatio: Float get() {
        // Every ratio value gives 16:9, about 1.778.
        return when (this.ratio) {
            else -> {
                16.0f / 9.0f
            }
        }
    }
}
