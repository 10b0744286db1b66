/*
 * Stand-in for GPUMp4Composer of GPUVideo-android (com.daasuu.gpuv), not served here. The real one
 * decodes the source, draws each frame through the filter with OpenGL ES and encodes the result.
 * This stand-in has no codec or GL: start() copies the source to the destination on a background
 * thread and reports progress, completion, cancellation or failure to the listener, so the export
 * flow around it runs; the filter, flips and size are kept but not drawn.
 */
package com.daasuu.gpuv.composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int outputWidth;
    private int outputHeight;
    private Listener listener;
    private volatile boolean canceled;

    public GPUMp4Composer(final String srcPath, final String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer size(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        return this;
    }

    public GPUMp4Composer flipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    public GPUMp4Composer flipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(this::compose, "GPUMp4Composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void compose() {
        final Listener current = listener;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            final long total = Math.max(1L, new java.io.File(srcPath).length());
            final byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (canceled) {
                    if (current != null) current.onCanceled();
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                if (current != null) current.onProgress((double) done / total);
            }
        } catch (Exception e) {
            if (current != null) current.onFailed(e);
            return;
        }
        if (current != null) current.onCompleted();
    }

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
