/*
 * Shrinks the mouth and both eyes of up to four detected faces by warping texture coordinates in a
 * fragment shader. The shader has twelve circular slots, three per face. apply turns each face's
 * landmarks into a centre and radius per slot, sends them as uniforms, then clears the slots no
 * face filled. onInit must run first so that mCenter, mRadius and the other location fields point
 * at real uniforms. onInitialized then re-sends the cached centre and radius arrays. The shader
 * warps each slot whose radius is above zero and samples the input image at the moved coordinate.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.DistortionFilterManager
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.fenrovex.typef.common.effect.facedetection.ImageSource

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlin.math.abs

/**
 * Pairs a pass-through vertex shader, which copies position and texture coordinate unchanged, with
 * the warping fragment shader. It implements IDistortionFilter by returning itself as the GPUImage
 * filter.
 */
class MouthEyeInDistortionFilter :
    GPUImageFilter(
        """
    attribute vec4 position;
    attribute vec4 inputTextureCoordinate;
     
    varying vec2 textureCoordinate;
     
    void main()
    {
        gl_Position = position;
        textureCoordinate = inputTextureCoordinate.xy;
    }""".trimIndent(), SHADER_STRING
    ), IDistortionFilter {
    /**
     * Cached value of the screen uniform: 1 for photo editing and collage, 0 otherwise. It picks
     * the axis the shader stretches when measuring distance.
     */
    private var screen = 0f
    /**
     * Never reassigned in this class, so the value onInitialized sends is 0.
     */
    private var screenRotation = 0f
    /**
     * Cached slot centres in texture space; index i feeds uniform center(i+1), and (0.5, 0.5) is
     * the idle value.
     */
    private var center = Array<PointF>(12) { PointF(0.5f, 0.5f) }
    /**
     * Cached slot radii; a radius of 0 tells the shader to skip that slot.
     */
    private var radius = Array<Float>(12) { 0.0f }
    /**
     * Uniform locations for center1..center12 and radius1..radius12, filled in onInit, so they
     * only point at the right uniforms after it has run.
     */
    private var mCenter = Array<Int>(12) { 1 }
    private var mRadius = Array<Int>(12) { 1 }
    private var mScreen = 1
    private var mScreenRotation = 0
    /**
     * These three hold uniform locations, not the scale or rotation values themselves; the values
     * go through setFloat.
     */
    private var eyeScale = 0
    private var mouthScale = 0
    private var faceRotation = 0

    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    /**
     * Looks up every uniform location by name, with slot i mapping to the shader's center(i+1) and
     * radius(i+1), and fixes the eye and mouth scales once. Both scales are negative, which makes
     * the shader sample farther from each centre and so shrink the feature.
     */
    override fun onInit() {
        super.onInit()
        mScreen = GLES20.glGetUniformLocation(program, "screen")
        mScreenRotation = GLES20.glGetUniformLocation(program, "screenRotation")
        for (i in 0 until 12) {
            mRadius[i] = GLES20.glGetUniformLocation(program, "radius${i + 1}")
            mCenter[i] = GLES20.glGetUniformLocation(program, "center${i + 1}")
        }
        faceRotation = GLES20.glGetUniformLocation(program, "faceRotation")

        // Eye scale -0.3 against mouth -0.2: at a slot centre an eye samples 1.3² = 1.69 times
        // farther out, a mouth 1.2² = 1.44 times.
        eyeScale = GLES20.glGetUniformLocation(program, "eyeScale")
        mouthScale = GLES20.glGetUniformLocation(program, "mouthScale")
        setFloat(eyeScale, -0.3f)
        setFloat(mouthScale, -0.2f)
    }

    /**
     * This pushes the cached Kotlin-side values into the program. Only the PHOTO_EDIT branch and
     * the unused-slot reset update those caches; the camera branches write uniforms directly.
     */
    override fun onInitialized() {
        // The base class runs onInit before this, so the locations used below are already valid.
        super.onInitialized()
        setFloat(mScreen, screen)
        setFloat(mScreenRotation, screenRotation)

        // Before apply has filled the arrays, this sends the idle values: every centre (0.5, 0.5)
        // and every radius 0, so nothing is warped.
        for (i in 0 until 12) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
        }
    }

    /**
     * Slot base for face i is 3*i: mouth at base, eyes at base+1 and base+2. Faces past the fourth
     * get no slot.
     */
    private val pointPerFace = 3

    /**
     * Slots belonging to faces that are no longer present are reset after the faces are applied.
     * The empty case resets every slot.
     */
    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply: BasicEffectView.Screen) {
        // A screen value of 1.0 makes the shader stretch distances along x by the ratio main
        // chooses; 0.0 stretches along y. The value is also cached for onInitialized.
        screen = when (screenApply) {
            BasicEffectView.Screen.PHOTO_EDITING, BasicEffectView.Screen.COLLAGE -> 1.0f
            else -> 0.0f
        }
        setFloat(mScreen, screen)
        // take keeps the first 12 / 3 = 4 faces, and x is the slot base, so the second face writes
        // slots 3, 4 and 5.
        faceData.take(center.size / pointPerFace).forEachIndexed { i, faceInfo ->
            val x = pointPerFace * i
            // Six eye landmarks from group 3: p1 and p4 serve as eye centres, and the pairs p2/p3
            // and p5/p6 are measured for the eye radii.
            val p1 = faceInfo.getPosition(3, 6)
            val p2 = faceInfo.getPosition(3, 12)
            val p3 = faceInfo.getPosition(3, 8)
            val p4 = faceInfo.getPosition(3, 5)
            val p5 = faceInfo.getPosition(3, 11)
            val p6 = faceInfo.getPosition(3, 7)
            // A source outside these cases leaves that face's slots as they were, and the face
            // still counts toward the reset below.
            when (faceInfo.source) {
                // Upright and upside-down sources take eye radii from the horizontal spread of
                // each pair. For example, p2.x 0.40 and p3.x 0.46 give 0.06 / 1.2 = 0.05.
                ImageSource.ORIENTATION_180,
                ImageSource.ORIENTATION_180_FRONT,
                ImageSource.ORIENTATION_0_FRONT,
                ImageSource.ORIENTATION_0 -> {
                    // eye x222
                    setPoint(mCenter[1 + x], PointF(p1[0], p1[1]))
                    setFloat(mRadius[1 + x], abs(p2[0] - p3[0]) / 1.2f)

                    // eye x333
                    setPoint(mCenter[2 + x], PointF(p4[0], p4[1]))
                    setFloat(mRadius[2 + x], abs(p5[0] - p6[0]) / 1.2f)

                    // distortion x111
                    setFloat(mRadius[0 + x], faceInfo.sizebyWidth / 2f)
                    val mouthCenterLandscape = getActualCenterMouthLandscape(faceInfo)
                    setPoint(mCenter[0 + x], PointF(mouthCenterLandscape[0], mouthCenterLandscape[1]))
                    // faceRotation is one uniform shared by all faces, so the last face processed
                    // decides the shader's ratio branch; 1.0 selects mouth 1.0 and eye 1.2.
                    setFloat(faceRotation, 1.0f)
                }

                // Sideways sources measure the vertical spread instead and divide by 1.5. The
                // mouth circle shrinks to a third of sizebyWidth, and faceRotation 0 lets main
                // fall through to the screenRotation branches.
                ImageSource.ORIENTATION_270,
                ImageSource.ORIENTATION_270_FRONT,
                ImageSource.ORIENTATION_90_FRONT,
                ImageSource.ORIENTATION_90 -> {
                    // eye x222
                    setPoint(mCenter[1 + x], PointF(p1[0], p1[1]))
                    setFloat(mRadius[1 + x], abs(p2[1] - p3[1]) / 1.5f)

                    // eye x333
                    setPoint(mCenter[2 + x], PointF(p4[0], p4[1]))
                    setFloat(mRadius[2 + x], abs(p5[1] - p6[1]) / 1.5f)

                    // distortion x111
                    setFloat(faceRotation, 0.0f)
                    setFloat(mRadius[0 + x], faceInfo.sizebyWidth / 3f)
                    val mouthCenter = getActualCenterMouth(faceInfo)
                    setPoint(mCenter[0 + x], PointF(mouthCenter[0], mouthCenter[1]))
                }

                // Photo edits store centres and radii in the arrays before sending them, so
                // onInitialized can re-send them. Slot base+1 is centred on p4 and base+2 on p1,
                // the reverse of the camera branches. Each eye radius is the straight-line
                // distance of its pair times 0.9.
                ImageSource.PHOTO_EDIT -> {
                    // eye x222
                    center[1 + x] = PointF(p4[0], p4[1])
                    radius[1 + x] = getRadiusEye(p2, p3) * 0.9f

                    center[2 + x] = PointF(p1[0], p1[1])
                    radius[2 + x] = getRadiusEye(p5, p6) * 0.9f

                    // The mouth radius is never assigned in this branch, so it keeps its earlier
                    // cached value, raised to at least 0.05. Starting from 0, the mouth radius
                    // becomes 0.05 and the centre is placed on the mouth.
                    val mouthCenter = getActualCenterMouth(faceInfo)
                    center[0 + x] = PointF(mouthCenter[0], mouthCenter[1])
                    if (radius[0 + x] < 0.05f) radius[0 + x] = 0.05f
                    // Eye radii are capped at 0.05: pair points 0.08 apart give 0.072, which is
                    // cut to 0.05.
                    if (radius[1 + x] > 0.05f) radius[1 + x] = 0.05f
                    if (radius[2 + x] > 0.05f) radius[2 + x] = 0.05f

                    // faceRotation is not written in this branch, so the shader keeps whatever
                    // value it last received.
                    setPoint(mCenter[0 + x], center[0 + x])
                    setFloat(mRadius[0 + x], radius[0 + x])
                    setPoint(mCenter[1 + x], center[1 + x])
                    setFloat(mRadius[1 + x], radius[1 + x])
                    setPoint(mCenter[2 + x], center[2 + x])
                    setFloat(mRadius[2 + x], radius[2 + x])
                }

                else -> {
                    // nothing
                }
            }
        }
        // Slots past the face count (every slot with no faces) return to centre (0.5, 0.5) and
        // radius 0, which makes the shader skip those warps.
        if (faceData.size * pointPerFace < center.size) {
            // Two faces fill slots 0–5, so slots 6–11 are cleared. With four or more faces the
            // condition fails and nothing is cleared.
            for (i in faceData.size * pointPerFace until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0.0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    /**
     * Mouth centre for sideways faces: x comes from the point getCenterPointOfTwoPoint returns for
     * the upper and lower lip landmarks, y from landmark (14, 24).
     */
    private fun getActualCenterMouth(face: FaceInfo): FloatArray {
        val upperLip = face.getPosition(8, 1)
        val lowerLip = face.getPosition(8, 2)
        val center = face.getPosition(14, 24)
        // compute mouth center from upperlip and lowerlip
        val lipCenter = DistortionFilterManager.getCenterPointOfTwoPoint(upperLip, lowerLip)
        val actualCenter = floatArrayOf(lipCenter[0], center[1])
        return actualCenter
    }

    /**
     * Swaps the axes of getActualCenterMouth: x from landmark (14, 24), y from the lip point. A
     * lip point of (0.50, 0.62) and a landmark of (0.48, 0.60) give (0.48, 0.62).
     */
    private fun getActualCenterMouthLandscape(face: FaceInfo): FloatArray {
        val upperLip = face.getPosition(8, 1)
        val lowerLip = face.getPosition(8, 2)
        val center = face.getPosition(14, 24)
        // compute mouth center from upperlip and lowerlip
        val lipCenter = DistortionFilterManager.getCenterPointOfTwoPoint(upperLip, lowerLip)
        val actualCenter = floatArrayOf(center[0], lipCenter[1])
        return actualCenter
    }

    /**
     * Euclidean distance from landmark (14, 24) to the given mouth centre; offsets of 0.03 and
     * 0.04 give 0.05.
     */
    private fun getRadius(face: FaceInfo, centerMouth: FloatArray): Float {
        val center = face.getPosition(14, 24)
        return Math.sqrt(((center[0] - centerMouth[0]) * (center[0] - centerMouth[0]) + (center[1] - centerMouth[1]) * (center[1] - centerMouth[1])).toDouble()).toFloat()
    }

    /**
     * Straight-line distance between two landmark points, each read as [x, y]; the PHOTO_EDIT
     * branch scales it by 0.9 for the eye radii.
     */
    private fun getRadiusEye(eye1: FloatArray, eye2: FloatArray): Float {
        return Math.sqrt(((eye1[0] - eye2[0]) * (eye1[0] - eye2[0]) + (eye1[1] - eye2[1]) * (eye1[1] - eye2[1])).toDouble()).toFloat()
    }

    /**
     * The filter exposes no strength control: the three adjust methods ignore their input,
     * canAdjust reports false and the default value is 0.
     */
    override fun adjust(percentage: Int) {
    }

    override fun adjustGreen(percentage: Int) {
    }

    override fun adjustBlue(percentage: Int) {
    }

    override fun getDefaultValueFilter(): Int {
        return 0
    }

    override fun canAdjust(): Boolean {
        return false
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    /**
     * Holds the fragment shader. Slots 1, 4, 7 and 10 get the mouth warp with mouthScale and the
     * rest get the eye warp with eyeScale, each skipped unless its radius is above 0. Each warp
     * starts from the original textureCoordinate, so where circles overlap the later slot's result
     * replaces the earlier one. main picks the stretch ratios: faceRotation 1 or 3, or
     * screenRotation 2, uses 1.0 for the mouth and 1.2 for the eyes. screenRotation 1 uses 0.9 and
     * 0.7, and anything else 0.5 and 0.7.
     */
    companion object {
        /**
         * Inside a circle a pixel samples cen + offset * percent², where percent = 1 − ((rad −
         * dist) / rad) * scale. dist is measured after multiplying the y offset (the x offset when
         * screen > 0) by the ratio, so the circle becomes an ellipse. With rad 0.05, scale −0.3
         * and dist 0.025, percent is 1.15 and the offset is sampled 1.3225 times farther out; at
         * the rim the offset is unchanged.
         */
        private const val SHADER_STRING = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform highp float aspectRatio;
            uniform highp float screen;
            uniform highp float screenRotation;

            uniform highp float mouthScale;
            uniform highp float eyeScale;
            uniform highp float faceRotation;

            uniform highp vec2 center1;
            uniform highp float radius1;
            uniform highp vec2 center2;
            uniform highp float radius2;
            uniform highp vec2 center3;
            uniform highp float radius3;

            uniform highp vec2 center4;
            uniform highp float radius4;
            uniform highp vec2 center5;
            uniform highp float radius5;
            uniform highp vec2 center6;
            uniform highp float radius6;

            uniform highp vec2 center7;
            uniform highp float radius7;
            uniform highp vec2 center8;
            uniform highp float radius8;
            uniform highp vec2 center9;
            uniform highp float radius9;

            uniform highp vec2 center10;
            uniform highp float radius10;
            uniform highp vec2 center11;
            uniform highp float radius11;
            uniform highp vec2 center12;
            uniform highp float radius12;

            highp vec2 textureAfter;

            void transformZoomEye(highp vec2 cen, highp float rad, highp float scale, highp float valueScaleRadius) {
                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * valueScaleRadius) + cen.y);
                if (screen > 0.0) {
                    textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * valueScaleRadius) + cen.x, textureCoordinate.y);
                }
                highp float dist = distance(cen, textureCoordinateToUse);
                textureCoordinateToUse = textureCoordinate;

                if (dist < rad) {
                    textureAfter = textureCoordinateToUse - cen;
                    highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                    percent = percent * percent;

                    textureAfter = textureAfter * percent;
                    textureAfter += cen;
                }
            }

            void transformZoomMouth(highp vec2 cen, highp float rad, highp float scale, highp float valueScaleRadius) {
                highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, ((textureCoordinate.y - cen.y) * valueScaleRadius) + cen.y);
                if (screen > 0.0) {
                    textureCoordinateToUse = vec2(((textureCoordinate.x - cen.x) * valueScaleRadius) + cen.x, textureCoordinate.y);
                }
                highp float dist = distance(cen, textureCoordinateToUse);
                textureCoordinateToUse = textureCoordinate;

                if (dist < rad) {
                    textureAfter = textureCoordinateToUse - cen;
                    highp float percent = 1.0 - ((rad - dist) / rad) * scale;
                    percent = percent * percent;

                    textureAfter = textureAfter * percent;
                    textureAfter += cen;
                }
            }

            void transformDistortion(highp float mouthScaleRadius, highp float eyeScaleRadius) {
                if (radius1 > 0.0) {
                    transformZoomMouth(center1, radius1, mouthScale, mouthScaleRadius);
                }
                if (radius2 > 0.0) {
                    transformZoomEye(center2, radius2, eyeScale, eyeScaleRadius);
                }
                if (radius3 > 0.0) {
                    transformZoomEye(center3, radius3, eyeScale, eyeScaleRadius);
                }

                if (radius4 > 0.0) {
                    transformZoomMouth(center4, radius4, mouthScale, mouthScaleRadius);
                }
                if (radius5 > 0.0) {
                    transformZoomEye(center5, radius5, eyeScale, eyeScaleRadius);
                }
                if (radius6 > 0.0) {
                    transformZoomEye(center6, radius6, eyeScale, eyeScaleRadius);
                }

                if (radius7 > 0.0) {
                    transformZoomMouth(center7, radius7, mouthScale, mouthScaleRadius);
                }
                if (radius8 > 0.0) {
                    transformZoomEye(center8, radius8, eyeScale, eyeScaleRadius);
                }
                if (radius9 > 0.0) {
                    transformZoomEye(center9, radius9, eyeScale, eyeScaleRadius);
                }

                if (radius10 > 0.0) {
                    transformZoomMouth(center10, radius10, mouthScale, mouthScaleRadius);
                }
                if (radius11 > 0.0) {
                    transformZoomEye(center11, radius11, eyeScale, eyeScaleRadius);
                }
                if (radius12 > 0.0) {
                    transformZoomEye(center12, radius12, eyeScale, eyeScaleRadius);
                }
            }

            void main() {
                textureAfter = textureCoordinate;

                if (faceRotation == 1.0 || faceRotation == 3.0) {
                    highp float mouthScaleRadius = 1.0;
                    highp float eyeScaleRadius = 1.2;
                    transformDistortion(mouthScaleRadius, eyeScaleRadius);
                } else if (screenRotation == 2.0) {
                    highp float mouthScaleRadius = 1.0;
                    highp float eyeScaleRadius = 1.2;
                    transformDistortion(mouthScaleRadius, eyeScaleRadius);
                }  else if (screenRotation == 1.0) {
                    highp float mouthScaleRadius = 0.9;
                    highp float eyeScaleRadius = 0.7;
                    transformDistortion(mouthScaleRadius, eyeScaleRadius);
                }  else {
                    highp float mouthScaleRadius = 0.5;
                    highp float eyeScaleRadius = 0.7;
                    transformDistortion(mouthScaleRadius, eyeScaleRadius);
                }

                gl_FragColor = texture2D(inputImageTexture, textureAfter);
            }
        """
    }
}
