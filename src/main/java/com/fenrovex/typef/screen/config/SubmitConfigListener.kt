/*
 * Callbacks a settings fragment uses to report submits: a pre-submit hook returning a Boolean,
 * then success, error or cancel for image and video.
 */
package com.fenrovex.typef.screen.config

import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel

interface SubmitConfigListener {

    fun beforeClickSubmit(): Boolean
    fun onSuccessSubmitImageConfig(config: ImageConfigModel)
    fun onSuccessSubmitRecordConfig(config: VideoConfigModel)
    fun onErrorImageSubmitConfig()
    fun onErrorVideoSubmitConfig()
    fun onCancelSubmitConfig()

}
