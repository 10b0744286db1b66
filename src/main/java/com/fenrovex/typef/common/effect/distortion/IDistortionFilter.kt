/*
 * A ColorFilterSupporter whose distortion is updated from detected faces, a width and the current
 * screen kind.
 */
package com.fenrovex.typef.common.effect.distortion

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.facedetection.FaceInfo

interface IDistortionFilter : ColorFilterSupporter {
    fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen)
}
