/*
 * Base for fragments that preview a video through a GPU filter and export a filtered copy.
 * onCreate reads the source path from the arguments. Subclasses assign mPreviewVideo once their
 * view exists, then call initGPUComposer to get a composer for an output path, seeded with the
 * preview's current filter. onExportFailed is the shared failure handler for export listeners.
 */
package com.fenrovex.typef.videoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrovex.typef.videoplayer.filter.FilterVideoView;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.File;
import java.io.IOException;

public abstract class BaseVideoEffectFragment extends Fragment {
    private static final String TAG = "BaseVideoEffectFragment";
    /**
     * Argument key for the source path; subclasses store the path under a key with this same text,
     * so the two must stay equal.
     */
    private static final String VIDEO_PATH = "VIDEO_PATH";

    protected String mVideoPath;
    protected FilterVideoView mPreviewVideo;

    protected GPUMp4Composer mGPUMp4Composer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were set, which makes validatePath fail later.
            mVideoPath = getArguments().getString(VIDEO_PATH);
        }
    }

    protected GPUMp4Composer initGPUComposer(String outputPath) throws IOException {
        // A bad source path throws before the field is assigned, so mGPUMp4Composer keeps whatever
        // it held before.
        if (!validatePath()) {
            throw new IOException("mVideoPath file not found");
        }

        mGPUMp4Composer = new GPUMp4Composer(mVideoPath, outputPath);

        // The preview's filter is applied only when both the preview view and a current filter
        // exist; otherwise the composer gets no filter here.
        if (mPreviewVideo != null) {
            GlFilter filter = mPreviewVideo.getCurrentFilter();
            if (filter != null) {
                mGPUMp4Composer.filter(filter);
            }
        }

        return mGPUMp4Composer;
    }

    /**
     * An export failure comes off the UI thread: it is logged, then the bar is hidden and the user
     * told, unless the fragment is detached.
     */
    protected void onExportFailed(final ProgressBar progressBar, Exception e) {
        Log.e(getClass().getSimpleName(), "#onFailed() err:" + e.getMessage(), e);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, "codec failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected boolean validatePath() {
        // Null or empty paths fail; otherwise the path must name an existing regular file, so a
        // directory also fails.
        if (mVideoPath == null || mVideoPath.isEmpty()) {
            return false;
        }

        File f = new File(mVideoPath);
        return f.exists() && f.isFile();
    }
}
