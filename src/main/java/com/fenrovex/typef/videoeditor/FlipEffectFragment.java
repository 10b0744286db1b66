/*
 * Shows a preview of the source video through a pass-through GlFilter and exports a flipped copy
 * to flip.mp4 in the public DCIM directory. The horizontal and vertical buttons only record flags.
 * The play button pauses the preview, builds a composer through the base class's initGPUComposer,
 * applies the recorded flags and starts encoding. mComposerListener receives the composer
 * callbacks: it posts progress and completion to the UI thread and passes failures to the base
 * class's onExportFailed.
 */
package com.fenrovex.typef.videoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrovex.typef.R;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.File;
import java.io.IOException;

public class FlipEffectFragment extends BaseVideoEffectFragment {
    private static final String VIDEO_PATH = "VIDEO_PATH";
    private static final String TAG = "FlipEffectFragment";
    /**
     * Pass-through filter for the preview. The flip buttons never touch it, so the preview stays
     * unflipped and only the composer flips the output.
     */
    private final GlFilter mDefaultFilter = new GlFilter();
    /**
     * Fixed output path, so every export from this fragment writes to the same file name.
     */
    private String mOutPutPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "flip.mp4").getAbsolutePath();
    private Button mBtnHorizontal;
    private Button mBtnVertical;
    private Button mButtonPlay;
    private ProgressBar mProgressBar;
    /**
     * Both flags start false and are only ever set to true here, so after one tap that flip
     * applies to every later export from this fragment.
     */
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public FlipEffectFragment() {
    }

    /**
     * Puts the source path in the argument bundle under VIDEO_PATH, since the framework recreates
     * fragments through the empty constructor and restores only their arguments.
     */
    public static FlipEffectFragment newInstance(String videoPath) {
        FlipEffectFragment fragment = new FlipEffectFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewVideo = view.findViewById(R.id.contentView);
        mButtonPlay = view.findViewById(R.id.btnPlay);
        mBtnHorizontal = view.findViewById(R.id.btnHorizontal);
        mBtnVertical = view.findViewById(R.id.btnVertical);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // Max of 100 matches the percent values the composer listener writes.
        mProgressBar.setMax(100);
        // Must run after mPreviewVideo is looked up above, because initPreviewPlayer uses it.
        initPreviewPlayer();
        mBtnHorizontal.setOnClickListener(mButtonOnClickListener);
        mBtnVertical.setOnClickListener(mButtonOnClickListener);
        mButtonPlay.setOnClickListener(mButtonOnClickListener);
    }

    private void initPreviewPlayer() {
        mPreviewVideo.prepareDataSource(mVideoPath, true);
        mPreviewVideo.setFilter(mDefaultFilter);
    }

    /**
     * One listener serves all three buttons. Any click whose id is neither flip button falls
     * through to export.
     */
    private final View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnHorizontal) {
                mFlipHorizontal = true;
            } else if (v.getId() == R.id.btnVertical) {
                mFlipVertical = true;
            } else {
                createVideo();
            }
        }
    };

    /**
     * The flip flags are read when this runs, so taps after an export starts do not change that
     * export. If initGPUComposer throws an IOException, it is only logged and nothing starts; the
     * progress bar is made visible only after setup succeeds.
     */
    private void createVideo() {
        try {
            mPreviewVideo.pause();
            GlFilter filter = new GlFilter();
            initGPUComposer(mOutPutPath).filter(filter);
            // Export starts only when the base class's composer field is set.
            if (mGPUMp4Composer != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mGPUMp4Composer.flipHorizontal(mFlipHorizontal).flipVertical(mFlipVertical);
                mGPUMp4Composer.listener(mComposerListener).start();
            }
        } catch (IOException e) {
            Log.e(TAG, "#createVideo() err:" + e.getMessage());
        }
    }

    /**
     * Each UI update is posted with runOnUiThread because the callbacks may arrive off the main
     * thread. If the fragment is detached, getActivity returns null and the update is dropped.
     */
    private final GPUMp4Composer.Listener mComposerListener = new GPUMp4Composer.Listener() {
        @Override
        public void onProgress(final double progress) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the 0..1 fraction to the bar's 0..100 range, truncating: 0.456
                        // becomes 45.
                        mProgressBar.setProgress((int) (progress * 100));
                    }
                });
            }
        }

        @Override
        public void onCompleted() {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the bar to 100 before hiding it, because truncated progress can
                        // stop short of 100.
                        mProgressBar.setProgress(100);
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "codec complete path =" + mOutPutPath, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onFailed(Exception e) {
            // Hands the bar and the exception to the base class's shared failure handling.
            onExportFailed(mProgressBar, e);
        }
    };
}
