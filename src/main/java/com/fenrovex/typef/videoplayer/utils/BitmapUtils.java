/*
 * Captures the pixels of a GLSurfaceView into an ARGB bitmap and writes bitmaps to JPEG files.
 * captureBitmap queues work on the view's GL thread, reads the frame through
 * createBitmapFromGLSurface, then posts the bitmap to the main looper for the listener. saveBitmap
 * stands alone. The class has only static members and holds no state.
 */
package com.fenrovex.typef.videoplayer.utils;

import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public interface OnGetBitmapFrameListener {
        void onFrameCaptured(Bitmap bitmap);
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private BitmapUtils() {
        /* do nothing. */
    }

    /**
     * Reads the pixels of the current GL surface into a bitmap.
     *
     * @return the captured bitmap, or null if reading the pixels failed
     */
    private static Bitmap createBitmapFromGLSurface(int x, int y, int width, int height, GL10 gl) {
        // One int per pixel: pixelsBuffer takes GL's raw rows and bitmapSource takes the
        // converted, flipped rows.
        int screenShotSize = width * height;
        int pixelsBuffer[] = new int[screenShotSize];
        int bitmapSource[] = new int[screenShotSize];
        // The wrap makes glReadPixels write straight into pixelsBuffer, starting from index 0.
        IntBuffer intBuffer = IntBuffer.wrap(pixelsBuffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            /* swap the red and blue channels to go from GL's RGBA byte order to ARGB */
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int pix = pixelsBuffer[i * width + j];
                    // The swap treats each int as 0xAABBGGRR. Opaque red 0xFF0000FF gives pb 0x00
                    // and pr 0x00FF0000, and masking keeps 0xFF000000, so pix1 is 0xFFFF0000.
                    int pb = (pix >> 16) & 0xFF;
                    int pr = (pix << 16) & 0x00FF0000;
                    int pix1 = (pix & 0xFF00FF00) | pr | pb;
                    // With height 4, GL row 0 goes to bitmap row 3.
                    bitmapSource[(height - i - 1) * width + j] = pix1;     /* flip vertically, GL rows start at the bottom */
                }
            }
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface: " + e.getMessage(), e);
            // The caller's listener then receives null.
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
    }

    public static void captureBitmap(GLSurfaceView glSurfaceView, int width, int height, final OnGetBitmapFrameListener onGetBitmapFrameListener) {
        if (glSurfaceView != null) {
            /* Capture the GLSurfaceView on the GL thread. */
            glSurfaceView.queueEvent(() -> {
                // A context is current here only because this runs on the GL thread through
                // queueEvent.
                GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
                // A width or height of zero or less falls back to the view's own size.
                int _width = width <= 0 ? glSurfaceView.getWidth() : width;
                int _height = height <= 0 ? glSurfaceView.getHeight() : height;
                final Bitmap bitmap = createBitmapFromGLSurface(0, 0, _width, _height, gl);
                // The listener runs on the main thread even when the bitmap is null.
                new Handler(Looper.getMainLooper()).post(() -> {
                    /* deliver the bitmap on the main thread. */
                    if (onGetBitmapFrameListener != null) {
                        onGetBitmapFrameListener.onFrameCaptured(bitmap);
                    }
                });
            });
        } else {
            Log.e(TAG, "#captureBitmap() err glSurfaceView is null");
            /* call callback & send null option. */
            if (onGetBitmapFrameListener != null) {
                // Here the listener is called at once on the caller's thread, not posted to the
                // main looper.
                onGetBitmapFrameListener.onFrameCaptured(null);
            }
        }
    }

    public static void captureBitmap(GLSurfaceView glSurfaceView, final OnGetBitmapFrameListener onGetBitmapFrameListener) {
        // Zeros select the full view size.
        captureBitmap(glSurfaceView, 0, 0, onGetBitmapFrameListener);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // A null bitmap or a null or empty path returns false without touching the file system.
        if (bitmap != null && path != null && !path.isEmpty()) {
            File targetFile = new File(path);
            OutputStream out = null;
            try {
                out = new FileOutputStream(targetFile);
                // Output is always JPEG at quality 100, whatever the path's extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                // The finally block still closes the stream before true is returned.
                return true;
            } catch (FileNotFoundException ex) {
                Log.e(TAG, "#saveBitmap() err FileNotFoundException");
            } catch (IOException e) {
                Log.e(TAG, "#saveBitmap() err IOException");
            } finally {
                try {
                    if (out != null) out.close();
                } catch (IOException ex) {
                    // Close failures are only printed and do not change the returned result.
                    ex.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "#saveBitmap() err bitmap or path is null/empty");
        }
        return false;
    }
}
