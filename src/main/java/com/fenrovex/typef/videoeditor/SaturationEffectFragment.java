/*
 * Previews the source video through a live GlSaturationFilter and exports a copy with the chosen
 * saturation to saturation.mp4 in the public DCIM directory. The seek bar updates both the preview
 * filter and mCurrentSaturation. The play button pauses the preview and starts an export with a
 * fresh filter built from that value. mComposerListener shows progress on the UI thread and hands
 * failures to the base class.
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
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenrovex.typef.R;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;

import java.io.File;
import java.io.IOException;

public class SaturationEffectFragment extends BaseVideoEffectFragment {
    private static final String VIDEO_PATH = "VIDEO_PATH";
    private static final String TAG = "SaturationEffect";
    /**
     * Preview filter, changed directly by the seek bar so the effect shows during playback.
     */
    private final GlSaturationFilter mGlSaturationFilter = new GlSaturationFilter();
    /**
     * Fixed output path, so repeated exports write to the same file name.
     */
    private String mOutPutPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "saturation.mp4").getAbsolutePath();
    private SeekBar mSeekBar;
    private Button mButtonPlay;
    private ProgressBar mProgressBar;
    /**
     * Starts at 1 and is the value createVideo copies into the export filter. Until the bar moves,
     * the export uses 1.
     */
    private float mCurrentSaturation = 1f;

    public SaturationEffectFragment() {
    }

    public static SaturationEffectFragment newInstance(String videoPath) {
        SaturationEffectFragment fragment = new SaturationEffectFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saturation_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewVideo = view.findViewById(R.id.contentView);
        mButtonPlay = view.findViewById(R.id.btnPlay);
        mSeekBar = view.findViewById(R.id.seekBar);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        initPreviewPlayer();
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mButtonPlay.setOnClickListener(mButtonOnClickListener);
    }

    private void initPreviewPlayer() {
        mPreviewVideo.prepareDataSource(mVideoPath, true);
        mPreviewVideo.setFilter(mGlSaturationFilter);
    }

    /**
     * Each move updates the stored value and the preview filter together, so the preview and the
     * next export stay in step.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is divided by ten: 15 gives 1.5 and 0 gives 0.
            mCurrentSaturation = ((float) progress) / 10f;
            Log.d(TAG, "#setOnSeekBarChangeListener() mCurrentContract/progress:" + mCurrentSaturation + "/" + progress);
            mGlSaturationFilter.setSaturation(mCurrentSaturation);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Only the play button triggers export; clicks with any other id are ignored.
     */
    private final View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnPlay) {
                createVideo();
            }
        }
    };

    /**
     * Builds a new filter holding the current saturation instead of handing the preview's filter
     * to the composer, so later seek changes do not reach a running export.
     */
    private void createVideo() {
        try {
            mPreviewVideo.pause();
            GlSaturationFilter filter = new GlSaturationFilter();
            filter.setSaturation(mCurrentSaturation);
            // An IOException here is logged below and no export starts.
            initGPUComposer(mOutPutPath).filter(filter);
            // Export starts only when the base class's composer field is set, and only then is the
            // progress bar shown.
            if (mGPUMp4Composer != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mGPUMp4Composer.listener(mComposerListener).start();
            }
        } catch (IOException e) {
            Log.e(TAG, "#createVideo() err:" + e.getMessage());
        }
    }

    /**
     * Each UI update is posted with runOnUiThread because callbacks may arrive off the main
     * thread. When getActivity is null after detaching, the update is dropped.
     */
    private final GPUMp4Composer.Listener mComposerListener = new GPUMp4Composer.Listener() {
        @Override
        public void onProgress(final double progress) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the 0..1 fraction to the bar's 0..100 range by truncation, so
                        // 0.456 becomes 45.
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
                        // Sets the bar to 100 before hiding it, because truncated progress may
                        // have stopped below 100.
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
            // Passes the bar and the exception to the base class's shared failure handling.
            onExportFailed(mProgressBar, e);
        }
    };
}
