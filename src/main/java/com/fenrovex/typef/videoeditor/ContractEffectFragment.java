/*
 * Lets the user adjust the contrast of a filtered preview and export the source video at that
 * contrast. A seek bar updates mCurrentContract and the shared preview filter together. The play
 * button pauses the preview, builds a composer through the base class with a new contrast filter,
 * and starts the export. The composer listener moves progress and completion onto the UI thread
 * and passes failures to the base handler.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrovex.typef.R;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;

import java.io.File;
import java.io.IOException;

public class ContractEffectFragment extends BaseVideoEffectFragment {
    private static final String TAG = "ContractEffectFragment";
    /**
     * Must match the base class key, since the base onCreate reads the path that newInstance
     * stores here.
     */
    private static final String VIDEO_PATH = "VIDEO_PATH";

    private ProgressBar mProgressBar;
    private Button mButtonPlay;
    private SeekBar mSeekBar;

    /**
     * Every export from this fragment writes to the same file name in the public DCIM directory.
     */
    private String mOutPutPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "contract.mp4").getAbsolutePath();

    private final GlContrastFilter mGlContrastFilter = new GlContrastFilter();
    /**
     * Contrast factor for the export, replaced by the seek bar value on every change.
     */
    private float mCurrentContract = 1.2f;

    public static ContractEffectFragment newInstance(String videoPath) {
        ContractEffectFragment fragment = new ContractEffectFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_effect, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreviewVideo = view.findViewById(R.id.contentView);
        mButtonPlay = view.findViewById(R.id.btnPlay);
        mSeekBar = view.findViewById(R.id.seekBar);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // Progress is shown as a whole percent, matching the 0 to 100 values written by the
        // composer listener.
        mProgressBar.setMax(100);

        initPreviewPlayer();

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mButtonPlay.setOnClickListener(mButtonOnClickListener);
    }

    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Divides the seek bar position by 10, a coarser step than the brightness fragment's
            // 100: progress 12 gives 1.2 and progress 5 gives 0.5. The preview filter takes the
            // new value at once.
            mCurrentContract = progress / 10F;
            Log.d(TAG, "#setOnSeekBarChangeListener() mCurrentContract/progress:" + mCurrentContract + "/" + progress);
            mGlContrastFilter.setContrast(mCurrentContract);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private final View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createVideo();
        }
    };

    private void initPreviewPlayer() {
        // Attaches the shared mGlContrastFilter, so later seek bar changes show on the preview
        // without attaching it again.
        mPreviewVideo.prepareDataSource(mVideoPath, true);
        mPreviewVideo.setFilter(mGlContrastFilter);
    }

    private void createVideo() {
        try {
            mPreviewVideo.pause();
            // The export gets its own filter, set to the current contrast, rather than the filter
            // attached to the preview.
            GlContrastFilter filter = new GlContrastFilter();
            filter.setContrast(mCurrentContract);

            // Throws IOException when the source path is invalid, which skips the progress bar and
            // the start below; the error is only logged.
            initGPUComposer(mOutPutPath).filter(filter);

            if (mGPUMp4Composer != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mGPUMp4Composer.listener(mComposerListener).start();
            }
        } catch (IOException ex) {
            Log.e(TAG, "#createVideo() err:" + ex.getMessage());
        }
    }

    private final GPUMp4Composer.Listener mComposerListener = new GPUMp4Composer.Listener() {
        @Override
        public void onProgress(final double progress) {
            Activity homeActivity = getActivity();
            if (homeActivity != null) {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress arrives as a fraction and is truncated to a percent, so 0.999
                        // becomes 99 until onCompleted sets 100.
                        mProgressBar.setProgress((int) (progress * 100));
                    }
                });
            }
        }

        @Override
        public void onCompleted() {
            Activity homeActivity = getActivity();
            if (homeActivity != null) {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setProgress(100);
                        mProgressBar.setVisibility(View.GONE);
                        // Posted only if the fragment still had an activity when completion
                        // arrived; the toast reports the output path.
                        Toast.makeText(getContext(), "codec complete path =" + mOutPutPath, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onCanceled() {
        }

        @Override
        public void onFailed(Exception exception) {
            onExportFailed(mProgressBar, exception);
        }
    };
}
