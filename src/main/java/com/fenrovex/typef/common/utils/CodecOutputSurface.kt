/*
 * Per frame, the caller calls awaitNewImage, then drawImage, then reads bitmap, and calls release
 * once at the end. Decoded frames trigger onFrameAvailable, possibly on another thread. It sets a
 * flag under frameSyncObject, which awaitNewImage waits on and then clears. The frame is then
 * latched into the texture, drawn flipped into the pbuffer by TextureRender, and read back through
 * one reused buffer. Every GL call relies on the EGL context made current in init.
 */
package com.fenrovex.typef.common.utils

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Off-screen surface for a MediaCodec decoder: decoded frames arrive in a SurfaceTexture, are drawn
 * with GLES into an EGL pbuffer of width x height, and are read back as a Bitmap. Everything runs
 * on the thread that creates it, which needs no Looper: frames are awaited with awaitNewImage.
 */
class CodecOutputSurface(private val width: Int, private val height: Int) :
    SurfaceTexture.OnFrameAvailableListener {

    /**
     * These start as the EGL "no" values and release resets them to these. The guard in release
     * tests the display to skip a second EGL teardown.
     */
    private var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    private val textureRender = TextureRender()
    private val surfaceTexture: SurfaceTexture
    /**
     * Monitor shared by onFrameAvailable and awaitNewImage; frameAvailable is only read and
     * written while it is held.
     */
    private val frameSyncObject = Object()
    private var frameAvailable = false
    /**
     * Four bytes per pixel, RGBA: 1280 x 720 needs 3,686,400 bytes, allocated once and reused for
     * every read.
     */
    private val pixelBuf: ByteBuffer

    /** The surface to hand to MediaCodec.configure. */
    val surface: Surface

    init {
        require(width > 0 && height > 0) { "width and height must be positive" }
        // Order matters. The context must be current before surfaceCreated makes the GL texture,
        // and the SurfaceTexture needs that texture's id.
        eglSetup()
        makeCurrent()
        textureRender.surfaceCreated()
        surfaceTexture = SurfaceTexture(textureRender.textureId)
        surfaceTexture.setOnFrameAvailableListener(this)
        surface = Surface(surfaceTexture)
        pixelBuf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
    }

    private fun eglSetup() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        check(eglDisplay != EGL14.EGL_NO_DISPLAY) { "unable to get EGL14 display" }
        val version = IntArray(2)
        // The major and minor EGL versions land in slots 0 and 1 of the same array.
        check(EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) { "unable to initialize EGL14" }
        // Asks for 8 bits per channel, ES 2 rendering and pbuffer surfaces, matching the RGBA
        // readback and the ES 2 shaders below.
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Asks for at most one config and takes the first match.
        check(EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) && numConfigs[0] > 0) {
            "unable to find RGB888+pbuffer EGL config"
        }
        // Client version 2 matches the ES 2 shaders of TextureRender.
        eglContext = EGL14.eglCreateContext(
            eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
        )
        checkEglError("eglCreateContext")
        eglSurface = EGL14.eglCreatePbufferSurface(
            eglDisplay, configs[0], intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0
        )
        checkEglError("eglCreatePbufferSurface")
    }

    private fun makeCurrent() {
        check(EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) { "eglMakeCurrent failed" }
    }

    /**
     * Waits up to 2.5 s for the next decoded frame and latches it into the texture.
     */
    fun awaitNewImage() {
        synchronized(frameSyncObject) {
            // The deadline is fixed once, so wake-ups without a frame do not lengthen the total
            // wait.
            val deadline = System.currentTimeMillis() + TIMEOUT_MS
            while (!frameAvailable) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) throw RuntimeException("frame wait timed out")
                // wait releases the lock, which lets onFrameAvailable set the flag.
                frameSyncObject.wait(left)
            }
            // Cleared under the lock, so each frame is consumed once and the next call waits for a
            // new one.
            frameAvailable = false
        }
        textureRender.checkGlError("before updateTexImage")
        // Latches the newest frame into the external texture and updates the transform matrix that
        // drawFrame reads.
        surfaceTexture.updateTexImage()
    }

    /** Draws the latched frame into the pbuffer. */
    fun drawImage() {
        textureRender.drawFrame(surfaceTexture)
    }

    /** The pixels of the pbuffer as a bitmap of width x height. */
    val bitmap: Bitmap
        get() {
            pixelBuf.rewind()
            // Reads the pbuffer, which holds what drawImage last drew. The rows come out top first
            // only because drawFrame flipped the image.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuf)
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Rewound again so the copy starts at the buffer's first byte.
            pixelBuf.rewind()
            bmp.copyPixelsFromBuffer(pixelBuf)
            return bmp
        }

    override fun onFrameAvailable(st: SurfaceTexture) {
        synchronized(frameSyncObject) {
            // A second frame signalled before awaitNewImage consumed the first throws
            // IllegalStateException here instead of silently replacing it.
            check(!frameAvailable) { "frameAvailable already set, frame could be dropped" }
            frameAvailable = true
            frameSyncObject.notifyAll()
        }
    }

    /** Releases the EGL objects, the surface and the texture. */
    fun release() {
        // The EGL objects are torn down once; a second call skips this block.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            // Detaches the current context from this thread before the display is terminated.
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
        surface.release()
        surfaceTexture.release()
    }

    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        // Throws IllegalStateException naming the step and the error code in hex.
        check(error == EGL14.EGL_SUCCESS) { "$msg: EGL error: 0x${Integer.toHexString(error)}" }
    }

    /**
     * Draws the external (OES) texture of the SurfaceTexture on a full-size quad, flipped so that
     * the read-back rows come out top first.
     */
    private class TextureRender {
        /**
         * 4 vertices x 5 floats x 4 bytes = 80 bytes, in native order as GL reads it.
         */
        private val triangleVertices: FloatBuffer = ByteBuffer.allocateDirect(VERTICES.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(VERTICES).position(0) }
        /**
         * Texture transform from the SurfaceTexture, refreshed and flipped on every draw.
         */
        private val stMatrix = FloatArray(16)
        private var program = 0
        private var positionHandle = 0
        private var textureHandle = 0
        private var stMatrixHandle = 0
        /**
         * Stays -1 until surfaceCreated generates the GL texture.
         */
        var textureId = -1
            private set

        fun surfaceCreated() {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
            textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
            stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix")
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            textureId = textures[0]
            // The SurfaceTexture's frames can only be sampled through the external OES target,
            // hence samplerExternalOES in the shader.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            // Clamped so that sampling at the quad edges does not wrap to the opposite side.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            checkGlError("glTexParameter")
        }

        fun drawFrame(st: SurfaceTexture) {
            st.getTransformMatrix(stMatrix)
            // Flip vertically: glReadPixels returns the bottom row first.
            stMatrix[5] = -stMatrix[5]
            // The matrix is column-major, so [5] is the y scale and [13] the y offset. An identity
            // transform becomes v' = 1 - v, so v = 0.25 samples 0.75.
            stMatrix[13] = 1.0f - stMatrix[13]
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(program)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            // One interleaved buffer: position 0 feeds XYZ and position 3 feeds UV, both stepping
            // STRIDE bytes per vertex.
            triangleVertices.position(0)
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, triangleVertices)
            GLES20.glEnableVertexAttribArray(positionHandle)
            triangleVertices.position(3)
            GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, STRIDE, triangleVertices)
            GLES20.glEnableVertexAttribArray(textureHandle)
            GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0)
            // Four strip vertices make two triangles covering clip space from -1 to 1, which is
            // the whole pbuffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            checkGlError("glDrawArrays")
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        }

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            // A compile failure throws with the driver's info log instead of returning an unusable
            // shader.
            check(compiled[0] != 0) { "could not compile shader $type: ${GLES20.glGetShaderInfoLog(shader)}" }
            return shader
        }

        private fun createProgram(vertexSource: String, fragmentSource: String): Int {
            val program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource))
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource))
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            // A link failure throws the same way, with the program's info log.
            check(linkStatus[0] == GLES20.GL_TRUE) { "could not link program: ${GLES20.glGetProgramInfoLog(program)}" }
            return program
        }

        fun checkGlError(op: String) {
            val error = GLES20.glGetError()
            check(error == GLES20.GL_NO_ERROR) { "$op: glError $error" }
        }

        companion object {
            /**
             * Bytes between vertices: 5 floats of 4 bytes each, which is 20.
             */
            private const val STRIDE = 5 * 4
            private val VERTICES = floatArrayOf(
                // X, Y, Z, U, V
                -1.0f, -1.0f, 0f, 0f, 0f,
                1.0f, -1.0f, 0f, 1f, 0f,
                -1.0f, 1.0f, 0f, 0f, 1f,
                1.0f, 1.0f, 0f, 1f, 1f
            )
            /**
             * The transform applies to texture coordinates only; positions pass through unchanged.
             */
            private const val VERTEX_SHADER = "uniform mat4 uSTMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = aPosition;\n" +
                "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                "}\n"
            /**
             * The extension line must come first for samplerExternalOES to compile.
             */
            private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n"
        }
    }

    companion object {
        private const val TIMEOUT_MS = 2500L
    }
}
