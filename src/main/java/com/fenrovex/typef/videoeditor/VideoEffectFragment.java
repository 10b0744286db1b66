/*
 * Lets the user stack GPU effects on a video, preview them live and export the result as an MP4.
 * The effects are brightness, RGB, contrast, saturation, a bitmap overlay and centred text. Each
 * chosen effect is kept in one map keyed by filter class name, so each kind appears at most once.
 * Menu buttons add a filter and choose which one the seek bar adjusts. Each change rebuilds a
 * GlFilterGroup from the map and hands it to the preview view. Export suspends the preview,
 * rebuilds the group, attaches it to the composer from the base class and reports progress on the
 * UI thread.
 */
package com.fenrovex.typef.videoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenrovex.typef.R;
import com.fenrovex.typef.videoeditor.filter.GlBitmapFilter;
import com.fenrovex.typef.videoeditor.filter.GlTextCenterFilter;
import com.fenrovex.typef.videoplayer.filter.FilterVideoView;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter;
import com.daasuu.gpuv.egl.filter.GlContrastFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlFilterGroup;
import com.daasuu.gpuv.egl.filter.GlRGBFilter;
import com.daasuu.gpuv.egl.filter.GlSaturationFilter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class VideoEffectFragment extends BaseVideoEffectFragment {
    private static final String TAG = "VideoEffectFragment";
    private static final String VIDEO_PATH = "VIDEO_PATH";

    /**
     * Keyed by the filter's class name, so choosing an effect again reuses its existing instance
     * and keeps its current settings.
     */
    private final HashMap<String, GlFilter> filters = new HashMap<String, GlFilter>();

    private ProgressBar mProgressBar;
    private LinearLayout layoutRGB;

    private GlFilterGroup mGlFilterGroup;

    /**
     * Every export writes to this same file in the public DCIM directory.
     */
    private String mOutPutPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "videoeffect.mp4").getAbsolutePath();

    private Button reset;
    private Button mButtonPlay;
    private Button mBtnR, mBtnG, mBtnB;
    private Button btnImage, btnText, btnBright, btnRGB, btnSaturation, btnContract, btnFlip;

    private SeekBar mSeekBar;
    private boolean isFLipHorizontal;

    /**
     * Holds the id of the last tapped R, G or B button. It starts at 0, which matches no button,
     * so RGB seek bar moves change nothing until a channel is picked.
     */
    private int mCurrentRGB;
    /**
     * Last applied channel multipliers, starting at 1.0 for each channel.
     */
    private float r = 1.0f;
    private float g = 1.0f;
    private float b = 1.0f;

    /**
     * Mode flags telling the seek bar listener which filter to drive. The menu listener clears
     * them all before setting at most one.
     */
    boolean isRGB;
    boolean isBrightness;
    boolean isContract;
    boolean isSaturation;
    boolean isFlip;

    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isRGB) {
                float val = (float) progress / 10;
                GlRGBFilter glFilter = (GlRGBFilter) filters.get(GlRGBFilter.class.getName());
                if (glFilter != null) {
                    if (mCurrentRGB == R.id.btnR) {
                        mCurrentRGB = R.id.btnR;
                        r = val;
                        if (glFilter != null) {
                            glFilter.setRed(r);
                        }
                    } else if (mCurrentRGB == R.id.btnG) {
                        mCurrentRGB = R.id.btnG;
                        g = val;
                        glFilter.setGreen(g);
                    } else if (mCurrentRGB == R.id.btnB) {
                        mCurrentRGB = R.id.btnB;
                        b = val;
                        glFilter.setBlue(b);
                    }
                }
            } else if (isBrightness) {
                float val = (float) progress / 100;
                GlBrightnessFilter glFilter = (GlBrightnessFilter) filters.get(GlBrightnessFilter.class.getName());
                if (glFilter != null) {
                    glFilter.setBrightness(val);
                }
            } else if (isContract) {
                float val = (float) progress / 10;
                GlContrastFilter glFilter = (GlContrastFilter) filters.get(GlContrastFilter.class.getName());
                if (glFilter != null) {
                    glFilter.setContrast(val);
                }
            } else if (isSaturation) {
                float val = (float) progress / 10;
                GlSaturationFilter glFilter = (GlSaturationFilter) filters.get(GlSaturationFilter.class.getName());
                if (glFilter != null) {
                    glFilter.setSaturation(val);
                }
            }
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
            // Handles the play/export, channel-select and reset buttons. None of these change the
            // mode flags.
            if (v.getId() == R.id.btnPlay) {
                createVideo();
            } else if (v.getId() == R.id.btnR) {
                mCurrentRGB = R.id.btnR;
            } else if (v.getId() == R.id.btnG) {
                mCurrentRGB = R.id.btnG;
            } else if (v.getId() == R.id.btnB) {
                mCurrentRGB = R.id.btnB;
            } else if (v.getId() == R.id.reset) {
                reset();
            }
        }
    };

    private final View.OnClickListener mButtonMenuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags are cleared before the seek bar goes to 0. That way the change callback fired
            // by setProgress matches no mode and leaves the existing filter values untouched.
            isRGB = false;
            isContract = false;
            isSaturation = false;
            isBrightness = false;
            isFlip = false;

            mSeekBar.setProgress(0);

            layoutRGB.setVisibility(View.GONE);

            if (v.getId() == R.id.btnBright) {
                isBrightness = true;
                GlBrightnessFilter glFilter = (GlBrightnessFilter) filters.get(GlBrightnessFilter.class.getName());
                if (glFilter == null) {
                    glFilter = new GlBrightnessFilter();
                    filters.put(GlBrightnessFilter.class.getName(), glFilter);
                }
            } else if (v.getId() == R.id.btnRGB) {
                isRGB = true;
                GlRGBFilter glFilter = (GlRGBFilter) filters.get(GlRGBFilter.class.getName());
                if (glFilter == null) {
                    glFilter = new GlRGBFilter();
                    filters.put(GlRGBFilter.class.getName(), glFilter);
                }
                layoutRGB.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.btnContract) {
                isContract = true;
                GlContrastFilter glFilter = (GlContrastFilter) filters.get(GlContrastFilter.class.getName());
                if (glFilter == null) {
                    glFilter = new GlContrastFilter();
                    filters.put(GlContrastFilter.class.getName(), glFilter);
                }
            } else if (v.getId() == R.id.btnFlip) {
                isFLipHorizontal = !isFLipHorizontal;
                mPreviewVideo.setFlipHorizontal(isFLipHorizontal);
            } else if (v.getId() == R.id.btnSaturation) {
                isSaturation = true;
                GlSaturationFilter glFilter = (GlSaturationFilter) filters.get(GlSaturationFilter.class.getName());
                if (glFilter == null) {
                    glFilter = new GlSaturationFilter();
                    filters.put(GlSaturationFilter.class.getName(), glFilter);
                }
            } else if (v.getId() == R.id.btnText) {
                showInput();
            } else if (v.getId() == R.id.btnImage) {
                // The overlay bitmap is decoded from a bundled drawable only the first time. Later
                // taps reuse the stored filter.
                GlBitmapFilter glBitmapFilter = (GlBitmapFilter) filters.get(GlBitmapFilter.class.getName());
                if (glBitmapFilter == null) {
                    glBitmapFilter = new GlBitmapFilter(BitmapFactory.decodeResource(getResources(), R.drawable.icon_test));
                    filters.put(GlBitmapFilter.class.getName(), glBitmapFilter);
                }
            }

            // Rebuilt on every menu tap, even for flip and text, so the preview always reflects
            // the current contents of the map.
            initGlFilterGroup();
            setFilterToView();
        }
    };

    private final GPUMp4Composer.Listener mComposerListener = new GPUMp4Composer.Listener() {
        @Override
        public void onProgress(final double progress) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
        public void onFailed(Exception exception) {
            onExportFailed(mProgressBar, exception);
        }
    };

    /**
     * Stores the video path in the fragment arguments under VIDEO_PATH, so the path survives
     * fragment recreation by the framework.
     */
    public static VideoEffectFragment newInstance(String vid) {
        VideoEffectFragment fragment = new VideoEffectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_PATH, vid);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_effect
                , container
                , false);
    }

    /**
     * Renders a view off-screen. Measuring with UNSPECIFIED lets the view take its natural size,
     * and laying it out at the origin makes it draw into a bitmap of exactly that size. A view
     * that measures to zero width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        int measureSpec = View.MeasureSpec.UNSPECIFIED;
        view.measure(measureSpec, measureSpec);

        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view
                .getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        view.layout(0, 0, view.getMeasuredWidth(), view
                .getMeasuredHeight());
        view.draw(c);

        return b;
    }

    /**
     * Every view must be bound before the listeners are attached and before initPreviewPlayer
     * runs. Its reset() touches the seek bar and the preview.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutRGB = view.findViewById(R.id.layoutRGB);
        mPreviewVideo = view.findViewById(R.id.contentView);
        mButtonPlay = view.findViewById(R.id.btnPlay);
        reset = view.findViewById(R.id.reset);

        btnImage = view.findViewById(R.id.btnImage);

        mBtnR = view.findViewById(R.id.btnR);
        mBtnG = view.findViewById(R.id.btnG);
        mBtnB = view.findViewById(R.id.btnB);
        btnText = view.findViewById(R.id.btnText);

        btnBright = view.findViewById(R.id.btnBright);
        btnRGB = view.findViewById(R.id.btnRGB);
        btnContract = view.findViewById(R.id.btnContract);
        btnSaturation = view.findViewById(R.id.btnSaturation);
        btnFlip = view.findViewById(R.id.btnFlip);

        mSeekBar = view.findViewById(R.id.seekBar);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // Matches the 0–100 scaling used in the composer listener.
        mProgressBar.setMax(100);

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        reset.setOnClickListener(mButtonOnClickListener);
        mButtonPlay.setOnClickListener(mButtonOnClickListener);
        mBtnR.setOnClickListener(mButtonOnClickListener);
        mBtnG.setOnClickListener(mButtonOnClickListener);
        mBtnB.setOnClickListener(mButtonOnClickListener);
        btnImage.setOnClickListener(mButtonMenuOnClickListener);
        btnText.setOnClickListener(mButtonMenuOnClickListener);
        btnBright.setOnClickListener(mButtonMenuOnClickListener);
        btnRGB.setOnClickListener(mButtonMenuOnClickListener);
        btnSaturation.setOnClickListener(mButtonMenuOnClickListener);
        btnFlip.setOnClickListener(mButtonMenuOnClickListener);
        btnContract.setOnClickListener(mButtonMenuOnClickListener);

        initPreviewPlayer();
    }

    /**
     * Loads the video into the preview, then resets, so playback starts with an empty filter set.
     */
    private void initPreviewPlayer() {
        mPreviewVideo.prepareDataSource(mVideoPath, true);
        reset();
    }

    /**
     * The preview is suspended first, and the group is rebuilt so the export uses the same filters
     * shown on screen. If initGPUComposer throws IOException, the error is only logged and no
     * progress bar appears.
     */
    private void createVideo() {
        try {
            mPreviewVideo.suspend();

            initGlFilterGroup();
            initGPUComposer(mOutPutPath).filter(mGlFilterGroup);

            // Export starts only when the base class produced a composer.
            if (mGPUMp4Composer != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mGPUMp4Composer.listener(mComposerListener).start();
            }
        } catch (IOException e) {
            Log.e(TAG, "#createVideo() err:" + e.getMessage());
        }
    }

    /**
     * Empty or whitespace-only input shows an error toast and leaves the filters unchanged.
     */
    private void showInput() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Title");
        final EditText input = new EditText(getContext());
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String text = input.getText().toString();
                if (text == null || text.trim().isEmpty()) {
                    Toast.makeText(getContext(), "Draw text err", Toast.LENGTH_LONG).show();
                } else {
                    GlTextCenterFilter glFilter = (GlTextCenterFilter) filters.get(GlTextCenterFilter.class.getName());
                    // A new text filter must be added to the map and the group rebuilt. An
                    // existing one is already in the current group, so updating its text is
                    // enough.
                    if (glFilter == null) {
                        glFilter = new GlTextCenterFilter(input.getText().toString());

                        filters.put(GlTextCenterFilter.class.getName(), glFilter);

                        initGlFilterGroup();
                        setFilterToView();
                    } else {
                        glFilter.setText(text);
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * An empty map still yields a group holding one default GlFilter, so preview and export always
     * receive a non-null group. With filters present, they are chained in HashMap iteration order,
     * not the order they were added.
     */
    private void initGlFilterGroup() {
        mGlFilterGroup = null;
        if (filters.isEmpty()) {
            // none filter
            mGlFilterGroup = new GlFilterGroup(new GlFilter());
        } else {
            mGlFilterGroup = new GlFilterGroup(filters.values());
        }
    }

    /**
     * Removes every effect and restores the vertical flip to off. The group must be rebuilt after
     * clearing, or the preview would keep showing the old filters.
     */
    private void reset() {
        mSeekBar.setProgress(0);
        filters.clear();
        initGlFilterGroup();
        mPreviewVideo.setFlipVertical(false);
        setFilterToView();
    }

    /**
     * Pushes whatever group was last built. Callers must run initGlFilterGroup first for map
     * changes to appear.
     */
    private void setFilterToView() {
        mPreviewVideo.setFilter(mGlFilterGroup);
    }
}
