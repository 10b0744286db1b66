/*
 * Pairs the image and video settings into one mutable value.
 */
package com.fenrovex.typef.screen.config.models

data class DeviceConfigModel(var imageConfigModel: ImageConfigModel, var videoConfigModel: VideoConfigModel)
