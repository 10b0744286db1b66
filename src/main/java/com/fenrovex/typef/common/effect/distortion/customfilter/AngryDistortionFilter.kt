/*
 * Distorts five regions per face for up to four faces, twenty slots in all, through a GPUImage
 * fragment shader. For each face, the first two slots get a radius from landmark distances and a
 * pinch whose test region is squeezed along an axis chosen by the screen flag. The last three get
 * a radius from the face scale and a bulge. onInit finds the locations for screen and for every
 * slot's center, radius and scale, onInitialized sends the stored values, and apply recomputes and
 * sends them; GPUImageFilter queues these setters until the next draw.
 */
package com.fenrovex.typef.common.effect.distortion.customfilter

import android.graphics.PointF
import android.opengl.GLES20

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.distortion.IDistortionFilter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlin.math.sqrt

class AngryDistortionFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, SHADER_STRING),
    IDistortionFilter {

    /**
     * Set to 1.0 on the photo editing and collage screens and to 0.0 otherwise; the shader
     * squeezes the x axis when it is at least 1 and the y axis otherwise.
     */
    private var screen = 0.0f
    /**
     * pointPerFace and maxFace size every slot array and must agree with the twenty uniform groups
     * in the shader.
     */
    private val pointPerFace = 5
    private val maxFace = 4
    private var mScreen = 1

    /**
     * Slot index is face * pointPerFace + k for k in 0..4 and feeds uniforms with suffix index +
     * 1; e.g. face 2, k 3 is slot 13, which feeds center14, radius14 and scale14.
     */
    private var center: Array<PointF> = Array(pointPerFace * maxFace) { PointF(0.5f, 0.5f) }
    private var radius: Array<Float> = Array(pointPerFace * maxFace) { 0.0f }
    private var scale: Array<Float> = Array(pointPerFace * maxFace) { 0.0f }

    /**
     * Uniform locations are filled in onInit; they hold 1 until then, as mScreen does.
     */
    private var mCenter: Array<Int> = Array(pointPerFace * maxFace) { 1 }
    private var mRadius: Array<Int> = Array(pointPerFace * maxFace) { 1 }
    private var mScale: Array<Int> = Array(pointPerFace * maxFace) { 1 }


    override fun getGpuImageFilter(): GPUImageFilter {
        return this
    }

    override fun onInit() {
        super.onInit()
        // Looks up screen plus sixty names, center1..center20, radius1..radius20 and
        // scale1..scale20, which must match the shader uniforms exactly.
        mScreen = GLES20.glGetUniformLocation(getProgram(), "screen")
        for (i in center.indices) {
            val radi = "radius" + (i + 1)
            val cente = "center" + (i + 1)
            val scal = "scale" + (i + 1)
            mRadius[i] = GLES20.glGetUniformLocation(getProgram(), radi)
            mCenter[i] = GLES20.glGetUniformLocation(getProgram(), cente)
            mScale[i] = GLES20.glGetUniformLocation(getProgram(), scal)
        }
    }

    override fun onInitialized() {
        super.onInitialized()
        // Resends every stored value so ones computed before the program was built reach the
        // shader.
        setFloat(mScreen, screen)
        for (i in center.indices) {
            setFloat(mRadius[i], radius[i])
            setPoint(mCenter[i], center[i])
            setFloat(mScale[i], scale[i])
        }
    }

    override fun getDefaultValueFilter(): Int {
        return 0
    }

    override fun isGPUImageRGBFilter(): Boolean {
        return false
    }

    /**
     * Not adjustable: canAdjust is false, the default value is 0 and the adjust methods do
     * nothing.
     */
    override fun canAdjust(): Boolean {
        return false
    }

    override fun adjust(percentage: Int) {
        //No Implement
    }

    override fun adjustGreen(percentage: Int) {
        //No Implement
    }

    override fun adjustBlue(percentage: Int) {
        //No Implement
    }

    override fun apply(faceData: List<FaceInfo>, width: Int, screenApply : BasicEffectView.Screen) {
        // Recomputed on every call, so switching screens changes the squeeze axis on the next
        // draw.
        screen = if(screenApply == BasicEffectView.Screen.PHOTO_EDITING || screenApply == BasicEffectView.Screen.COLLAGE) 1.0f else 0.0f
        setFloat(mScreen, screen)
        // Faces past the fourth are ignored; start is the face's first slot.
        for (i in 0 until minOf(faceData.size, maxFace)) {
             val start = i*pointPerFace
            //Eyes
            setDataToEya(3, 11, 3, 7, 3, 5, -0.3f, start, faceData[i])
            // This call and the one above fill slots start and start+1 with scale -0.3. The shader
            // applies these as a pinch that, at the region center, samples about 1.3^4, or 2.86,
            // times farther out.
            setDataToEya(3, 12, 3, 8, 3, 6, -0.3f, start+1, faceData[i])
            val widthF = width.toFloat()
            val thirdWidth = 3 * widthF
            // For slots start+2 and start+3, radius and scale both equal face scale over three
            // times the width, so zoomTexture1 gets a circle; e.g. scale 300 and width 1000 give
            // 0.1 for both.
            setDataToFace(5, 3, faceData[i].scale / thirdWidth, start+2, faceData[i], width, 3)
            setDataToFace(5, 4, faceData[i].scale / thirdWidth, start+3, faceData[i], width, 3)
            // Slot start+4 uses face scale over twice the width for both values, which is 0.15 in
            // the same example.
            setDataToFace(9, 15, faceData[i].scale / (2 * widthF), start+4, faceData[i], width, 2)
        }
        // Zeroing the radius of every unused slot makes the shader skip those regions. Scale values
        // are left as they are, since the radius check gates them.
        if (faceData.size < maxFace) {
            // Starts at the first slot after the last filled face; e.g. one face resets slots 5 to
            // 19, and no faces reset all twenty.
            for (i in faceData.size * pointPerFace until center.size) {
                center[i] = PointF(0.5f, 0.5f)
                radius[i] = 0f
                setFloat(mRadius[i], radius[i])
                setPoint(mCenter[i], center[i])
            }
        }
    }

    // Centers the distortion on a single face point, with a radius relative to the face scale.
    private fun setDataToFace(x: Int, y: Int, scaleDistort : Float, position: Int, faceData: FaceInfo, width: Int, radiusPoint : Int) {
        val point: FloatArray = faceData.getPosition(x, y)
        center[position] = PointF(point[0], point[1])
        // radiusPoint divides the width, and apply passes 3 or 2. scaleDistort goes to the scale
        // uniform, which zoomTexture1 uses as the y radius.
        radius[position] = faceData.scale / (radiusPoint.toFloat() * width)
        scale[position] = scaleDistort
        setPoint(mCenter[position], center[position])
        setFloat(mRadius[position], radius[position])
        setFloat(mScale[position], scale[position])
    }

    // Radius is half the distance between the left and right points; the center is a separate point.
    private fun setDataToEya(xLeft: Int, yLeft: Int, xRight: Int, yRight: Int, xCenter: Int, yCenter: Int, scaleDistort : Float, position: Int, faceData: FaceInfo) {
        val leftPoint: FloatArray = faceData.getPosition(xLeft, yLeft)
        val rightPoint: FloatArray = faceData.getPosition(xRight, yRight)
        val centerPoint: FloatArray = faceData.getPosition(xCenter, yCenter)
        // E.g. left (0.40, 0.30) and right (0.46, 0.30) are 0.06 apart, giving radius 0.03 around
        // the separate center point.
        val dx = leftPoint[0] - rightPoint[0]
        val dy = leftPoint[1] - rightPoint[1]
        val radiusEye: Float = sqrt(dx * dx + dy * dy)
        center[position] = PointF(centerPoint[0], centerPoint[1])
        radius[position] = radiusEye / 2
        scale[position] = scaleDistort
        setPoint(mCenter[position], center[position])
        setFloat(mRadius[position], radius[position])
        setFloat(mScale[position], scale[position])
    }

    /**
     * In each group of five uniforms, the first two run zoomTexture and the other three run
     * zoomTexture1, matching the slot order that apply fills.
     */
    companion object {
        /**
         * zoomTexture measures distance after squeezing the offset by 0.6 on one axis, so the
         * region reaches rad / 0.6 along that axis. It then samples the original coordinate pushed
         * outward by (1 - ((rad - dist) / rad) * scale)^4, replacing any earlier result.
         * zoomTexture1 uses radius as the x radius and scale as the y radius of an ellipse, and
         * scales the current textureAfter toward the center by sqrt(d / radiusX), so it compounds
         * with earlier slots; e.g. radiusX 0.1 and d 0.025 halve the offset, magnifying.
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
             uniform highp vec2 center17;
             uniform highp float radius17;
             uniform highp float scale17;
             uniform highp vec2 center18;
             uniform highp float radius18;
             uniform highp float scale18;
             uniform highp vec2 center19;
             uniform highp float radius19;
             uniform highp float scale19;
             uniform highp vec2 center20;
             uniform highp float radius20;
             uniform highp float scale20;

             highp vec2 textureAfter;

             void zoomTexture(highp vec2 cen, highp float rad, highp float scale) {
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

             void zoomTexture1(highp vec2 center, highp float radiusX, highp float radiusY) {
                 highp float distX = textureCoordinate.x - center.x;
                 highp float distY = textureCoordinate.y - center.y;
                 highp float currentRadius = (distX * distX) / (radiusX * radiusX) + (distY * distY) / (radiusY * radiusY);

                 if (currentRadius <= 1.0) {
                     highp float xValue = distance(textureCoordinate, center);
                     highp float percent = sqrt(xValue * radiusX) / radiusX;

                     textureAfter -= center;
                     textureAfter = textureAfter * percent;
                     textureAfter += center;
                 }
             }

             void main() {
                 textureAfter = textureCoordinate;
                 if (radius1 > 0.0) {
                     zoomTexture(center1, radius1, scale1);
                 }
                 if (radius2 > 0.0) {
                     zoomTexture(center2, radius2, scale2);
                 }
                 if (radius3 > 0.0) {
                     zoomTexture1(center3, radius3, scale3);
                 }
                 if (radius4 > 0.0) {
                     zoomTexture1(center4, radius4, scale4);
                 }
                 if (radius5 > 0.0) {
                     zoomTexture1(center5, radius5, scale5);
                 }

                 if (radius6 > 0.0) {
                     zoomTexture(center6, radius6, scale6);
                 }
                 if (radius7 > 0.0) {
                     zoomTexture(center7, radius7, scale7);
                 }
                 if (radius8 > 0.0) {
                     zoomTexture1(center8, radius8, scale8);
                 }
                 if (radius9 > 0.0) {
                     zoomTexture1(center9, radius9, scale9);
                 }
                 if (radius10 > 0.0) {
                     zoomTexture1(center10, radius10, scale10);
                 }

                 if (radius11 > 0.0) {
                     zoomTexture(center11, radius11, scale11);
                 }
                 if (radius12 > 0.0) {
                     zoomTexture(center12, radius12, scale12);
                 }
                 if (radius13 > 0.0) {
                     zoomTexture1(center13, radius13, scale13);
                 }
                 if (radius14 > 0.0) {
                     zoomTexture1(center14, radius14, scale14);
                 }
                 if (radius15 > 0.0) {
                     zoomTexture1(center15, radius15, scale15);
                 }

                 if (radius16 > 0.0) {
                     zoomTexture(center16, radius16, scale16);
                 }
                 if (radius17 > 0.0) {
                     zoomTexture(center17, radius17, scale17);
                 }
                 if (radius18 > 0.0) {
                     zoomTexture1(center18, radius18, scale18);
                 }
                 if (radius19 > 0.0) {
                     zoomTexture1(center19, radius19, scale19);
                 }
                 if (radius20 > 0.0) {
                     zoomTexture1(center20, radius20, scale20);
                 }

                 gl_FragColor = texture2D(inputImageTexture, textureAfter);
             }
    """
    }
}
