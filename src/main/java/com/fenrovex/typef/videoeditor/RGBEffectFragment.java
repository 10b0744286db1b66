/*
 * Previews the source video through a live GlRGBFilter and exports a colour-scaled copy to rgb.mp4
 * in the public DCIM directory. The R, G and B buttons choose which channel the seek bar edits.
 * Each seek change writes the scaled value both to the preview filter and to the matching r, g or
 * b field. On play, createVideo builds a fresh GlRGBFilter from those fields, so the export uses
 * the values last shown in the preview. mComposerListener reports progress and completion on the
 * UI thread.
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
import com.daasuu.gpuv.egl.filter.GlRGBFilter;

import java.io.File;
import java.io.IOException;

public class RGBEffectFragment extends BaseVideoEffectFragment {
    private static final String VIDEO_PATH = "VIDEO_PATH";
    private static final String TAG = "RGBEffectFragment";
    /**
     * Preview filter, changed directly by the seek bar so adjustments show during playback.
     */
    private final GlRGBFilter mGlRGBFilter = new GlRGBFilter();
    private String mOutPutPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rgb.mp4").getAbsolutePath();
    private SeekBar mSeekBar;
    private Button mButtonPlay;
    private Button mBtnR;
    private Button mBtnG;
    private Button mBtnB;
    private ProgressBar mProgressBar;
    /**
     * Resource id of the channel being edited. It starts at 0, which matches no button id, so the
     * seek bar changes nothing until a channel button is tapped.
     */
    private int mCurrentRGB;
    private float mCurrentContract = 1.2f;
    /**
     * Per-channel values start at 1 and are copied into the export filter, so a channel that was
     * never edited is exported with 1.
     */
    private float r = 1;
    private float g = 1;
    private float b = 1;

    public RGBEffectFragment() {
    }

    public static RGBEffectFragment newInstance(String videoPath) {
        RGBEffectFragment fragment = new RGBEffectFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rgb_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewVideo = view.findViewById(R.id.contentView);
        mButtonPlay = view.findViewById(R.id.btnPlay);
        mBtnR = view.findViewById(R.id.btnR);
        mBtnG = view.findViewById(R.id.btnG);
        mBtnB = view.findViewById(R.id.btnB);
        mSeekBar = view.findViewById(R.id.seekBar);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        initPreviewPlayer();
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mButtonPlay.setOnClickListener(mButtonOnClickListener);
        mBtnR.setOnClickListener(mButtonOnClickListener);
        mBtnG.setOnClickListener(mButtonOnClickListener);
        mBtnB.setOnClickListener(mButtonOnClickListener);
    }

    private void initPreviewPlayer() {
        mPreviewVideo.prepareDataSource(mVideoPath, true);
        mPreviewVideo.setFilter(mGlRGBFilter);
    }

    /**
     * Applies the value only to the selected channel; the other channels keep their last values.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is divided by ten, so a progress of 12 gives 1.2 and 0 gives 0.
            float p = ((float) progress) / 10f;
            Log.d(TAG, "#setOnSeekBarChangeListener() mCurrentContract/progress:" + mCurrentContract + "/" + progress);
            if (mCurrentRGB == R.id.btnR) {
                r = p;
                mGlRGBFilter.setRed(r);
            } else if (mCurrentRGB == R.id.btnG) {
                g = p;
                mGlRGBFilter.setGreen(g);
            } else if (mCurrentRGB == R.id.btnB) {
                b = p;
                mGlRGBFilter.setBlue(b);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Channel buttons only change the selection and do not reset the seek bar. The bar's position
     * reaches the newly selected channel only when the bar is moved again.
     */
    private final View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnPlay) {
                createVideo();
            } else if (v.getId() == R.id.btnR) {
                mCurrentRGB = R.id.btnR;
            } else if (v.getId() == R.id.btnG) {
                mCurrentRGB = R.id.btnG;
            } else if (v.getId() == R.id.btnB) {
                mCurrentRGB = R.id.btnB;
            }
        }
    };

    /**
     * Copies r, g and b into a new filter instead of reusing mGlRGBFilter. The export filter stays
     * separate from the one the preview keeps changing, and the values are fixed at the moment
     * play is tapped.
     */
    private void createVideo() {
        try {
            mPreviewVideo.pause();
            GlRGBFilter filter = new GlRGBFilter();
            filter.setRed(r);
            filter.setGreen(g);
            filter.setBlue(b);
            // If initGPUComposer throws an IOException, it is logged below and no export starts.
            initGPUComposer(mOutPutPath).filter(filter);
            // Export starts only when the base class's composer field is set; only then is the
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
     * Each UI update is posted through runOnUiThread, because the callbacks may come off the main
     * thread. The update is skipped when getActivity returns null after the fragment is detached.
     */
    private final GPUMp4Composer.Listener mComposerListener = new GPUMp4Composer.Listener() {
        @Override
        public void onProgress(final double progress) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the 0..1 fraction to percent with truncation, so 0.999 shows as
                        // 99.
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
                        // Completion sets the bar to 100 explicitly, because truncated progress
                        // may never reach it.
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
            // Shares the base class's failure handling, passing this fragment's progress bar.
            onExportFailed(mProgressBar, e);
        }
    };
}
