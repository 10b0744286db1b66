/*
 * Stand-in for GlFilter of the GL video filter library GPUVideo-android (com.daasuu.gpuv), which
 * no registry here serves. Only the members the app calls or overrides: the shader sources, setup,
 * setFrameSize, release, onDraw and getHandle. Drawing needs an OpenGL ES context.
 */
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

import java.util.HashMap;

public class GlFilter {

    protected static final String DEFAULT_VERTEX_SHADER =
            "attribute highp vec4 aPosition;\n" +
            "attribute highp vec4 aTextureCoord;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    protected static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "void main() {\n" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int program;
    private final HashMap<String, Integer> handleMap = new HashMap<>();

    public GlFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public GlFilter(final String vertexShaderSource, final String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    /** Compiles and links the program; needs a current GL context. */
    public void setup() {
        release();
        int vertexShader = loadShader(vertexShaderSource, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = loadShader(fragmentShaderSource, GLES20.GL_FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
    }

    public void setFrameSize(final int width, final int height) {
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
        handleMap.clear();
    }

    protected void onDraw() {
    }

    protected final int getHandle(final String name) {
        final Integer value = handleMap.get(name);
        if (value != null) {
            return value;
        }
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(program, name);
        }
        if (location == -1) {
            throw new IllegalStateException("Could not get attrib or uniform location for " + name);
        }
        handleMap.put(name, location);
        return location;
    }

    private static int loadShader(final String source, final int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
