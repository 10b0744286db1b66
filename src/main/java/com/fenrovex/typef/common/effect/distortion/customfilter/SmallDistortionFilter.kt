/*
 * Shrinks small circular regions of the image around face landmarks by remapping texture
 * coordinates in a fragment shader that has sixteen slots, four per face for up to four faces.
 * apply reads landmark positions from each FaceInfo and derives a center and radius per slot. It
 * keeps these in the center, radius and scale arrays and sends each value to its shader uniform.
 * onInit looks up the uniform locations that every later write depends on, and onInitialized
 * pushes the stored arrays once the program exists.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.galratec.mvpbase.mvp.utils.DebugLog
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Pairs a pass-through vertex shader, which forwards position and texture coordinate unchanged,
 * with SHADER_STRING, which does all the distortion.
 */
class SmallDistortionFilter() : GPUImageFilter(
    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
    SHADER_STRING
), IDistortionFilter {
    /**
     * Set to 1f for PHOTO_EDITING and COLLAGE and to 0f otherwise. The shader squeezes offsets
     * along x when this is 1 or more and along y below 1, which stretches each region along that
     * axis.
     */
    private var screen = 0f
    /**
     * Face n owns slots n*4 through n*4+3.
     */
    private val pointPerFace: Int = 4
    /**
     * apply drops any faces beyond this count. Together with pointPerFace this sizes every array
     * to 16, which must equal the shader's uniform count.
     */
    private val maxFace: Int = 4
    /**
     * Location of the screen uniform, replaced in onInit.
     */
    private var mScreen: Int = 1
    /**
     * Slot i maps to the shader uniforms with suffix i+1. Every slot starts at the middle with
     * radius 0, so it stays off in the shader until apply fills it.
     */
    private var center: Array<PointF> = Array(pointPerFace * maxFace) {
        PointF(0.5f, 0.5f)
    }
    private var radius: Array<Float> = Array(pointPerFace * maxFace) {
        0.0f
    }
    private var scale: Array<Float> = Array(pointPerFace * maxFace) {
        0.0f
    }
    /**
     * Per-slot uniform locations, filled in onInit. They hold 1 until then, so uniform writes only
     * reach the intended uniforms after init.
     */
    private var mCenter: Array<Int> = Array(pointPerFace * maxFace) {
        1
    }
    private var mRadius: Array<Int> = Array(pointPerFace * maxFace) {
        1
    }
    private var mScale: Array<Int> = Array(pointPerFace * maxFace) {
        1
    }

    /**
     * Builds the names radius1..radius16, center1..center16 and scale1..scale16 from the loop
     * index and stores each location in the matching slot. A name the linked program does not
     * expose yields -1, and GL ignores writes to that location.
     */
    override fun onInit() {
        super.onInit()
        mScreen = GLES20.glGetUniformLocation(program, "screen");
        for (i in 0 until center.size) {
            val mRadiusName = "radius" + (i + 1)
            val mCenterName = "center" + (i + 1)
            val mScaleName = "scale" + (i + 1)

            mRadius[i] = GLES20.glGetUniformLocation(program, mRadiusName)
            mCenter[i] = GLES20.glGetUniformLocation(program, mCenterName)
            mScale[i] = GLES20.glGetUniformLocation(program, mScaleName)
        }
    }

    /**
     * Pushes the current screen value and every slot's radius, center and scale, so the uniforms
     * match the arrays once the program is set up.
     */
    override fun onInitialized() {
        super.onInitialized()
        setFloat(mScreen, screen)
        for (i in 0 until center.size) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
            setFloat(mScale[i], scale[i])
        }
    }

    /**
     * Rebuilds the slots from the face list on each call. setFloat and setPoint in GPUImageFilter
     * queue each write to run before the next draw.
     */
    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        screen = if (screenApply == BasicEffectView.Screen.PHOTO_EDITING || screenApply == BasicEffectView.Screen.COLLAGE) {
            1f


        } else {
            0f
        }
        // Sent on every call, so the squeeze axis follows the current screen even when there are
        // no faces.
        setFloat(mScreen, screen)
        // The face at position n writes slots 4n and 4n+1 (translateTexture in the shader) and
        // 4n+2 (translateTexture1); apply does not write slot 4n+3. Example: the second face fills
        // slots 4, 5 and 6, which are the uniforms center5 through center7.
        faceData.take(maxFace).forEachIndexed { index, faceInfo ->
            setDataToEya(3, 11, 3, 7, 3, 5, -0.2f, index * pointPerFace, faceInfo)
            setDataToEya(3, 12, 3, 8, 3, 6, -0.2f, index * pointPerFace + 1, faceInfo)
            // The mouth slot lands on shader slot 3, 7, 11 or 15. That slot's function scales the
            // offset by 0.5 instead of 0.6 before measuring distance, so its region reaches
            // farther along the squeezed axis: 2 times the radius instead of about 1.67 times.
            setDataToMouth(2, 5, 2, 4, -0.2f, index * pointPerFace + 2, faceInfo)
        }
        // Slots past the face count (every slot with no faces) drop to radius 0. The shader runs a
        // region only while its radius is > 0, so those parts pass through unchanged. Scale values
        // are left as they were.
        if (faceData.size < maxFace) {
            // Example: one face clears slots 4 to 15, and zero faces clear all 16.
            for (i in faceData.size * pointPerFace until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    /**
     * Sizes the radius from the face's scale rather than from landmark spacing. With scale 200,
     * radiusPoint 4 and width 1000 the radius is 200/4000 = 0.05. The center is the single
     * landmark (x, y).
     */
    private fun setDataToFace(x: Int, y: Int, scaleDistort: Float, index: Int, faceData: FaceInfo, width: Int, radiusPoint: Float) {
        val point = faceData.getPosition(x, y)
        center[index] = PointF(point[0], point[1]);
        radius[index] = faceData.scale / (radiusPoint * width)
        DebugLog.e(faceData.scale.toFloat().toString() + "-" + width)
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * Centers the slot on landmark (xCenter, yCenter) and sizes it by the span between landmarks
     * (xLeft, yLeft) and (xRight, yRight). Positions are read as [0] for x and [1] for y. They
     * must be in texture coordinates, because the shader compares them directly with
     * textureCoordinate.
     */
    private fun setDataToEya(xLeft: Int, yLeft: Int, xRight: Int, yRight: Int, xCenter: Int, yCenter: Int, scaleDistort: Float, index: Int, faceData: FaceInfo) {
        val point = faceData.getPosition(xLeft, yLeft)
        val pointRight = faceData.getPosition(xRight, yRight)
        val pointCenter = faceData.getPosition(xCenter, yCenter)
        val dx = point[0] - pointRight[0]
        val dy = point[1] - pointRight[1]

        // Points (0.40, 0.30) and (0.46, 0.38) give dx -0.06 and dy -0.08, a distance of 0.1 and a
        // radius of 0.05. Identical points give radius 0, which turns the slot off.
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        center[index] = PointF(pointCenter[0], pointCenter[1])
        radius[index] = distance / 2
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * Unlike setDataToEya, the center is not one of the measured landmarks. It is the midpoint of
     * landmarks (2, 2) and (2, 3), while the radius comes from the span between (xLeft, yLeft) and
     * (xRight, yRight).
     */
    private fun setDataToMouth(xLeft: Int, yLeft: Int, xRight: Int, yRight: Int, scaleDistort: Float, index: Int, faceData: FaceInfo) {
        val point = faceData.getPosition(xLeft, yLeft)
        val pointRight = faceData.getPosition(xRight, yRight)
        val pointEyeLeft = faceData.getPosition(2, 2)
        val pointEyeRight = faceData.getPosition(2, 3)
        val dx = point[0] - pointRight[0]
        val dy = point[1] - pointRight[1]

        val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        center[index] = PointF((pointEyeLeft[0] + pointEyeRight[0])/2, (pointEyeLeft[1] + pointEyeRight[1])/2)
        // The radius is 5/19 of the span, so a span of 0.19 gives 0.05.
        radius[index] = (distance * 5) / 19
        scale[index] = scaleDistort
        setPoint(mCenter[index], center[index])
        setFloat(mRadius[index], radius[index])
        setFloat(mScale[index], scale[index])
    }

    /**
     * @return this filter itself
     */
    override fun getGpuImageFilter(): GPUImageFilter = this

    /**
     * The strength is fixed by the -0.2 passed in apply. These adjust hooks do nothing, and
     * canAdjust reports false.
     */
    override fun adjust(percentage: Int) {}

    override fun adjustGreen(percentage: Int) {}

    override fun adjustBlue(percentage: Int) {}

    override fun canAdjust(): Boolean = false

    override fun getDefaultValueFilter(): Int = 0

    override fun isGPUImageRGBFilter(): Boolean = false

    companion object {

        /**
         * Each enabled slot tests whether the pixel lies inside an ellipse around cen, by
         * multiplying the offset along one axis by 0.6 or 0.5 before the distance check. Inside,
         * the sampling offset is multiplied by (1 - ((rad - dist)/rad) * scale)^4. With scale -0.2
         * this is 1.2^4 ≈ 2.07 at the center, 1.1^4 ≈ 1.46 halfway and 1 at the edge, so the pixel
         * samples from farther out and the content shrinks. Each call starts from the original
         * textureCoordinate and overwrites textureAfter, so where regions overlap the
         * highest-numbered slot wins.
         */
        val SHADER_STRING = """
             varying highp vec2 textureCoordinate;
             uniform sampler2D inputImageTexture;
             uniform highp float aspectRatio;
             uniform highp float screen;

             uniform highp vec2 center1;
             uniform highp float radius1;
             uniform highp float scale1;
             uniform highp vec2 center2;
             uniform highp float radius2;
             uniform highp float scale2;
             uniform highp vec2 center3;
             uniform highp float radius3;
             uniform highp float scale3;
             uniform highp vec2 center4;
             uniform highp float radius4;
             uniform highp float scale4;

             uniform highp vec2 center5;
             uniform highp float radius5;
             uniform highp float scale5;
             uniform highp vec2 center6;
             uniform highp float radius6;
             uniform highp float scale6;
             uniform highp vec2 center7;
             uniform highp float radius7;
             uniform highp float scale7;
             uniform highp vec2 center8;
             uniform highp float radius8;
             uniform highp float scale8;

             uniform highp vec2 center9;
             uniform highp float radius9;
             uniform highp float scale9;
             uniform highp vec2 center10;
             uniform highp float radius10;
             uniform highp float scale10;
             uniform highp vec2 center11;
             uniform highp float radius11;
             uniform highp float scale11;
             uniform highp vec2 center12;
             uniform highp float radius12;
             uniform highp float scale12;

             uniform highp vec2 center13;
             uniform highp float radius13;
             uniform highp float scale13;
             uniform highp vec2 center14;
             uniform highp float radius14;
             uniform highp float scale14;
             uniform highp vec2 center15;
             uniform highp float radius15;
             uniform highp float scale15;
             uniform highp vec2 center16;
             uniform highp float radius16;
             uniform highp float scale16;

             highp vec2 textureAfter;

             void translateTexture(highp vec2 cen, highp float rad, highp float scale) {
                  highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.6) + cen.x, textureCoordinate.y);
                  if (screen < 1.0) {
                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.6) + cen.y);
                 }
                  highp float dist = distance(cen, textureCoordinateToUse);
                  textureCoordinateToUse = textureCoordinate;
                  if (dist < rad) {
                      textureAfter = textureCoordinateToUse - cen;
                  highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                  percent = percent * percent * percent * percent;
                  textureAfter = textureAfter * percent;
                  textureAfter += cen;
                  }
             }

             void translateTexture1(highp vec2 cen, highp float rad,highp float scale) {
                 highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.5) + cen.x, textureCoordinate.y);
                 if (screen < 1.0) {
                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.5) + cen.y);
                 }
                 highp float dist = distance(cen, textureCoordinateToUse);
                 textureCoordinateToUse = textureCoordinate;

                 if (dist < rad) {
                     textureAfter = textureCoordinateToUse - cen;
                     highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                     percent = percent * percent * percent * percent;

                     textureAfter = textureAfter * percent;
                     textureAfter += cen;
                 }
             }

             void translateTexture2(highp vec2 cen, highp float rad,highp float scale) {
                 highp vec2 textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * 0.5) + cen.x, textureCoordinate.y);
                 if (screen < 1.0) {
                     textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * 0.5) + cen.y);
                 }
                 highp float dist = distance(cen, textureCoordinateToUse);
                 textureCoordinateToUse = textureCoordinate;

                 if (dist < rad) {
                     textureAfter = textureCoordinateToUse - cen;
                     highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                     percent = percent * percent * percent * percent;

                     textureAfter = textureAfter * percent;
                     textureAfter += cen;
                 }
             }

             void main() {
                 textureAfter = textureCoordinate;
                 if (radius1 > 0.0) {
                     translateTexture(center1, radius1,scale1);
                 }
                 if (radius2 > 0.0) {
                     translateTexture(center2, radius2,scale2);
                 }
                 if (radius3 > 0.0) {
                     translateTexture1(center3, radius3,scale3);
                 }
                 if (radius4 > 0.0) {
                     translateTexture2(center4, radius4,scale4);
                 }

                 if (radius5 > 0.0) {
                     translateTexture(center5, radius5,scale5);
                 }
                 if (radius6 > 0.0) {
                     translateTexture(center6, radius6,scale6);
                 }
                 if (radius7 > 0.0) {
                     translateTexture1(center7, radius7,scale7);
                 }
                 if (radius8 > 0.0) {
                     translateTexture2(center8, radius8,scale8);
                 }

                 if (radius9 > 0.0) {
                     translateTexture(center9, radius9,scale9);
                 }
                 if (radius10 > 0.0) {
                     translateTexture(center10, radius10,scale10);
                 }
                 if (radius11 > 0.0) {
                     translateTexture1(center11, radius11,scale11);
                 }
                 if (radius12 > 0.0) {
                     translateTexture2(center12, radius12,scale12);
                 }

                 if (radius13 > 0.0) {
                     translateTexture(center13, radius13,scale13);
                 }
                 if (radius14 > 0.0) {
                     translateTexture(center14, radius14,scale14);
                 }
                 if (radius15 > 0.0) {
                     translateTexture1(center15, radius15,scale15);
                 }
                 if (radius16 > 0.0) {
                     translateTexture2(center16, radius16,scale16);
                 }
                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """

    }

}
