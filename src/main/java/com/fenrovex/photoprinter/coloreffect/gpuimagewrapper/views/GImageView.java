/*
 * Wraps a GL surface view in a frame layout that shows, transforms and captures a filtered photo.
 * Image, filter, rotation and zoom calls are forwarded to a GImage bound to that surface. Touch
 * events passed in through onTouchView are sorted by the inner surface view into drag, pinch-zoom
 * or two-finger rotate, then turned into drag, zoom and rotate calls on the GImage. Overlays such
 * as the no-image placeholder, border or copy frame and loading screens are stacked above the
 * surface. Capturing reads GL pixels on the GL thread while a background thread blocks on a
 * semaphore, and SaveTask runs a capture off the UI thread and writes a JPEG to the public
 * Pictures folder.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class GImageView extends FrameLayout {

    /**
     * Exact pixel size used by the inner surface view's onMeasure while mForceSize points to an
     * instance; its fields are read directly there.
     */
    public static class Size {
        int width;
        int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Non-null only inside capture(int, int). While it is set, the surface view ignores its
     * parent's measure specs and takes this size; it is reset to null before the relayout back.
     */
    public Size mForceSize = null;
    /**
     * Width-to-height ratio applied in onMeasure; 0 means no ratio, and the parent's specs pass
     * through unchanged.
     */
    private float mRatio = 0.0f;

	
	/**
     * Interface for rotate change
     */
    public interface OnRotateChangedListener {
        /**
         * Registered through setOnRotateChangedListener, which hands the listener to the GImage
         * rather than keeping it here.
         */
        void onRotateChanged(float degree);
    }


	private GPUImageGLSurfaceView mGLSurfaceView;
    private GPUImageFilter mFilter;
    private ImageView mBackgroundView;
    private GImage mGPUImage;
    private LoadingView mLoading;
    
    private RelativeLayout mViewBorder;

    /**
     * Set by clearImage and setNoImage; while true, the surface view's onTouch returns false at
     * once and ignores every gesture.
     */
    private boolean isNoImage = false;
    /**
     * True from the first two-finger move in ZOOM mode until ACTION_UP.
     */
    private boolean mIsZoom = false;
	/**
	 * True once a one-finger drag moves more than MOVE_DISTANCE pixels on either axis within a
	 * single move event; cleared on ACTION_UP.
	 */
	private boolean mIsMove = false;
	/**
	 * Set when a touch starts within 25 dp of the top edge; every ACTION_MOVE is then ignored
	 * until ACTION_UP.
	 */
	private boolean mIsMoveDown = false;
    public boolean isZoom() {
		return mIsZoom;
	}
    
    public boolean isMove() {
    	return mIsMove;
    }

	public boolean isNoImage() {
		return isNoImage;
	}

	public void setNoImage(boolean isNoImage) {
		this.isNoImage = isNoImage;
	}
 
	/**
	 * Returns the GImage's current bitmap, which clearImage sets to null.
	 */
	public Bitmap getBitmap(){
		return mGPUImage.getCurrentBitmap();
	}
	
	public int getViewId() {
		return mViewId;
	}

	public void setViewId(int mViewId) {
		this.mViewId = mViewId;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public void registerSurfaceState(GImageRenderer.ISurfaceState surfaceState) {
		mGPUImage.registerSufaceCreated(surfaceState);		
	}
	public void unRegisterSurfaceState() {
		mGPUImage.unRegisterSufaceCreated();
	}
	
	/**
	 * Stays -1 until setViewId is called; clone stores its argument here on the copy.
	 */
	private int mViewId = -1;
	private String imageType;
	
	final int PROGRESS_COLOR = 0xffcc0000;
	/**
	 * Half-transparent white (alpha 0x80) filling the frame behind the centered image in
	 * showCopyView.
	 */
	final int BACGROUD_COPPY_COLOR = 0x80ffffff;
	
	
	public GImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GImageView(final Context context,
                      final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds the surface view from the same attributes given to this layout and binds a new GImage
     * to it. The background view is only created here; setViewNoImage adds it.
     */
    private void init(final Context context, final AttributeSet attrs) {            
        mGLSurfaceView = new GPUImageGLSurfaceView(context, attrs);
        mBackgroundView = new ImageView(context);
        // The surface view is always child 0.
        addView(mGLSurfaceView);
        
        mGPUImage = new GImage(getContext());
        mGPUImage.setGLSurfaceView(mGLSurfaceView);
    }
    
    /**
     * On the copy, this sets only the id, the image type, the rotate flag and the bitmap. The
     * Bitmap object returned by this view's GImage is passed on as is.
     */
    public GImageView clone(int desc) {
    	GImageView result = new GImageView(getContext());
    	result.setViewId(desc);
    	Bitmap bmp = mGPUImage.getBitmap();
    	result.isRotate(true);
    	result.setImageType(getImageType());
    	result.setImageBitmap(bmp);
    	return result;
    }
    
    public GPUImageGLSurfaceView getGLSurfaceView() {
    	return mGLSurfaceView;    	
    }
    
    public void isRotate(boolean isRotate){
		mGPUImage.isRotate(isRotate);
	}
    
    public void setManualRotate(final boolean enableManualRotate) {
		mGLSurfaceView.setManualRotate(enableManualRotate);
	}
    
    
    /**
     * Shows the drawable on white, scaled down only if larger than the frame. The same ImageView
     * is added on each call, and a view that already has a parent cannot be added again, so
     * deleteNoImage must run before calling this a second time.
     */
    public void setViewNoImage(int NoImageId){
    	mBackgroundView.setBackgroundColor(Color.WHITE);
		mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);    	
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	mBackgroundView.setLayoutParams(params);    	
    	mBackgroundView.setImageResource(NoImageId);
    	addView(mBackgroundView);
    }
    
    /**
     * Removing a view that is not a child does nothing, so this can be called when no placeholder
     * is shown.
     */
    public void deleteNoImage(){
    	removeView(mBackgroundView);
    }
    
    
    public void setMinzoom(float miniScale) {
    	mGPUImage.setMinzoom(miniScale);
    }

    /**
     * The surface view registers no touch listener of its own, so the owner must route touch
     * events through here.
     */
    public void onTouchView(MotionEvent event) {
    	mGLSurfaceView.onTouch(event);
	}

    //add viewBorder
	public void showBorderView(Context context, int bgrId) {
		// Each call creates a new layout and overwrites mViewBorder, so hideBorderView removes
		// only the most recent border or copy frame.
		mViewBorder = new RelativeLayout(context);
		LayoutParams paramsBor = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewBorder.setLayoutParams(paramsBor);
		mViewBorder.setBackgroundResource(bgrId);
        addView(mViewBorder);
	}
    private Bitmap scaleBitmap(Bitmap bitmap, final int wantedWidth, final int wantedHeight) {

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger 
        // of these two.
        final float xScale = (float) wantedWidth / bitmap.getWidth();
        final float yScale = (float) wantedHeight / bitmap.getHeight();
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();

        // Example: fitting 400x200 into 300x300 gives xScale 0.75 and yScale 1.5, so the scale is
        // 1.5 and the result is 600x300, larger than the box on one side.
        Bitmap dstBmp = Bitmap.createScaledBitmap(bitmap, Math.round(scaledWidth), Math.round(scaledHeight), false);
        return dstBmp;
    }
    
	
	public void showCopyView(Context context, int bgrId) {
		// Shares mViewBorder with showBorderView, so either overlay is removed by hideBorderView.
		mViewBorder = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewBorder.setLayoutParams(layoutParams);
        mViewBorder.setBackgroundColor(BACGROUD_COPPY_COLOR);
        mViewBorder.setGravity(Gravity.CENTER);
        
		int curHeight = GImageView.this.getHeight();
		int curWidth = GImageView.this.getWidth();
	
		// The centered image is half the shorter side, read at call time: a 1080x720 view gives
		// 360x360. Before the first layout, both sizes are 0 and the image is 0x0.
		int min = curWidth > curHeight ? curHeight : curWidth;
		
		double d = min * 0.5d;
		int size = (int) d;
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(size,size));        
        iv.setBackgroundResource(bgrId);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mViewBorder.addView(iv);
         
        addView(mViewBorder);
        
	}
	
	/**
	 * hideBorderView
	 */
	public void hideBorderView() {
		if (null != mViewBorder)
			removeView(mViewBorder);
		mViewBorder = null;
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Fits the largest box with width/height equal to mRatio inside the parent's sizes. With
    	// parent 1000x1000 and ratio 1.5, 1000/1.5 = 666.7 is below 1000, giving 1000x667. With
    	// ratio 0.5, 2000 is not below 1000, giving 500x1000. The incoming spec modes are not
    	// consulted.
    	if (mRatio != 0) {	
	    	int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
	        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
	        int width;
	        int height;
	
	        if (parentWidth / mRatio < parentHeight) {
	            width = parentWidth;
	            height = Math.round(width / mRatio);
	        } else {
	            height = parentHeight;
	            width = Math.round(height * mRatio);
	        }
	        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    	} else
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get GPUImage instance
     * @return
     */
    public GImage getGPUImage() {
		return mGPUImage;
	}
    
    /**
     * Set background color
     * @param red   red color value
     * @param greed green color value
     * @param bule  blue color value
     */
    public void setBackgroundColor(float red, float greed, float bule) {
        mGPUImage.setBackgroundColor(red, greed, bule);
    }
    
    public void setRatio(float ratio) {
    	
    	 // requestLayout on the surface view also travels up to this layout, so the new ratio
    	 // takes effect in onMeasure on the next pass.
    	 mRatio = ratio;
		 mGLSurfaceView.requestLayout();
		 mGPUImage.deleteImage();
		
	}
    
    public void setScaleType(GImage.ScaleType scaleType) {
    	mGPUImage.setScaleType(scaleType);
    }
    
    /**
     * Set rotation
     * @param rotation Rotation type
     * @return none
     */
    public void setRotation(Rotation rotation) {
    	// Unlike setRotateDegree, this requests a render right away.
    	mGPUImage.setRotation(rotation);
    	requestRender();
    }
    
    /**
     * Recycle bitmap
     * @param none
     * @return none
     */
    public void recycleBitmap() {
    	// Only a GPUImageFilterGroupWrapper has recycleBitmap. Any other filter type makes the
    	// cast throw, and that exception is caught and logged together with any error from the
    	// recycle itself.
    	try {
    		if (mFilter != null)
        		((GPUImageFilterGroupWrapper)mFilter).recycleBitmap();
		} catch (Exception e) {
			Logger.d("GImageView", e.getMessage());
		}
    }
    
    /**
     * Set filter
     * @param filter GPUImageFilter object
     * @return none
     */
    public void setFilter(GPUImageFilter filter) {
    	// Kept here so getFilter and recycleBitmap can see it. clearImage and clearFilter replace
    	// the GImage's filter but leave this field unchanged.
    	mFilter = filter;
    	mGPUImage.setFilter(filter);
        requestRender();
    }
    
    public GPUImageFilter getFilter() {
    	return mFilter;
	}
    
    /**
     * Set new image from bitmap file
     * @param bmp Bitmap object
     * @return none
     */
    public void setImage(final Bitmap bmp) {
    	mGPUImage.setImage(bmp);
    }
    
    public void setImageBitmap(final Bitmap bmp) {
    	mGPUImage.setImageBitmap(bmp);
    }
    
    /**
     * Set new image from image uri
     * @param uri Image uri
     * @return none
     */
    public void setImage(final Uri uri) {
        mGPUImage.setImage(uri);
    }
    
    /**
     * Set new image from image file
     * @param file Image filepath
     * @return none
     */
    public void setImage(final File file) {
    	mGPUImage.setImage(file);
    }

    /**
     * Request rerender GL view
     * @param none
     * @return none
     */
    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    public void saveToPictures(final String folderName, final String fileName, final GPUImageView.OnPictureSavedListener listener) {
        // Runs on an AsyncTask background thread, as capture requires; with no size given, the
        // surface's current measured size is used.
        new SaveTask(folderName, fileName, listener).execute();
    }

    public void saveToPictures(final String folderName, final String fileName,
                               final int width, final int height, final GPUImageView.OnPictureSavedListener listener) {
        // A width of 0 falls back to the current size, whatever height is passed.
        new SaveTask(folderName, fileName, width, height, listener).execute();
    }
    
    /**
     * 
     * @param width
     * @param height
     * @return
     * @throws InterruptedException
     */
    public Bitmap capture(final int width, final int height) throws InterruptedException {

        // Blocks on semaphores that are released by main-thread and GL-thread callbacks, so
        // running this on the main thread would deadlock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }

        // Set before the relayout so the surface view's onMeasure takes this exact size.
        mForceSize = new Size(width, height);
        // Starts at 0, and each acquire below consumes the single release that comes before it:
        // first from the layout listener, then from the GL-thread runnable.
        final Semaphore waiter = new Semaphore(0);
        // A one-element array lets the inner Runnables assign the view created on the main thread
        // and lets a later Runnable remove it.
        final LoadingView[] captureLoading = new LoadingView[1];

        // Layout with new size
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        GImageView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        waiter.release();
                    }
                });
        post(new Runnable() {
			
			@Override
			public void run() {
				// A LoadingView fills this frame with white, since FrameLayout's default params
				// match the parent, while the surface is laid out at the forced size.
				captureLoading[0] = new LoadingView(getContext());
				addView(captureLoading[0]);
				mGLSurfaceView.requestLayout();

			}
		});
        waiter.acquire();
        
        // Render view on GL thread
        mGPUImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                waiter.release();
            }
        });
        
        requestRender();
        waiter.acquire();
        
        // Reads pixels at the forced size, because capture() uses the surface's measured size.
        final Bitmap bmp = capture();
        
        // Restoring the normal size is only requested here, not waited for, so the bitmap is
        // returned while that layout is still pending.
        mForceSize = null;
        post(new Runnable() {
			
			@Override
			public void run() {
				mGLSurfaceView.requestLayout();

			}
		});
        requestRender();
        
        // Removes the LoadingView added above by reference, whatever its index among the other
        // children (no-image view, border, loading view).
        postDelayed(new Runnable() {
			
			@Override
			public void run() {
				removeView(captureLoading[0]);
				
			}
		}, 300);

        return bmp;
    }

    /**
     * Capture
     * @return
     * @throws InterruptedException
     */
    public Bitmap capture() throws InterruptedException {
    
        final Semaphore waiter = new Semaphore(0);
        
        // If the surface has not been measured yet, both sizes are 0, and Bitmap.createBitmap
        // throws on a zero size.
        final int width = mGLSurfaceView.getMeasuredWidth();
        final int height = mGLSurfaceView.getMeasuredHeight();
        
        // One int per RGBA pixel: 1080x720 gives 777,600 ints, about 3 MB, allocated once here and
        // again inside the GL buffer.
        final int screenshotSize = width * height;
        final int pixelMirroredArray[] = new int[screenshotSize];
        
        // Read pixels
        mGPUImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                IntBuffer buffer = IntBuffer.allocate(width * height);
                // GL reads rows from the bottom of the framebuffer up, so buffer row 0 is the
                // bottom row on screen.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                int pixelsBuffer[] = buffer.array();
                // Make the pixel array right.
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        // Row i goes to row height-1-i: with height 720, row 0 lands in row 719.
                        // This flips the image vertically and keeps the column order.
                        pixelMirroredArray[(height - i - 1) * width + j] = pixelsBuffer[i * width + j];
                    }
                }
                waiter.release();
            }
        });
        
        // Triggers a render pass so the queued read runs; acquire then blocks until the copy into
        // pixelMirroredArray is done.
        requestRender();
        waiter.acquire();
        
        // Creating the final bitmap image
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The int array is copied byte for byte into the ARGB_8888 bitmap, with no per-pixel
        // channel conversion.
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelMirroredArray));

        return bitmap;
    }
    
    public void onPause() {
    	// GLSurfaceView needs these calls from the hosting component's pause and resume to stop
    	// and restart its render thread.
    	mGLSurfaceView.onPause();
    }
    
    public void onResume() {
    	mGLSurfaceView.onResume();
    }
    
    /**
     * Clear 
     */
    public void clearImage() {
    	// Only setNoImage clears this flag again, so touch stays disabled after a new image is set
    	// until setNoImage(false) is called. The GImage gets a plain filter here, but mFilter
    	// keeps the old one.
    	isNoImage = true;
    	mGPUImage.setCurrentBitmap(null);
    	mGPUImage.setFilter(new GPUImageFilter());
    	mGPUImage.setRotateDegree(0.0f);
    	requestRender();
    }
    
    /**
     * Clear filters
     */
    public void clearFilter() {
    	mGPUImage.setFilter(new GPUImageFilter());
    	requestRender();
    }

    public void showLoading() {
        if (mLoading == null)
            mLoading = new LoadingView(getContext());
        // The parent check keeps repeated calls from adding the same view twice.
        if (mLoading.getParent() == null)
            addView(mLoading);
    }
    
    public void showLoading(boolean showProgressBar) {
        // The view is created once and reused, so the flag only matters on the first call; a later
        // showLoading(false) keeps the earlier view's value.
        if (mLoading == null)
            mLoading = new LoadingView(getContext(), showProgressBar);
        if (mLoading.getParent() == null)
            addView(mLoading);
    }
    
    public void setRotateDegree(float rotateDegree) {
        mGPUImage.setRotateDegree(rotateDegree);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener rotateChangedListener) {
        mGPUImage.setOnRotateChangedListener(rotateChangedListener);
    }

    public void hideLoading() {
    	removeView(mLoading);
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the task, which is the
     * thread where the listener is called.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private final String mFolderName;
        private final String mFileName;
        private final int mWidth;
        private final int mHeight;
        private final GPUImageView.OnPictureSavedListener mListener;
        private final Handler mHandler;

        SaveTask(final String folderName, final String fileName, final GPUImageView.OnPictureSavedListener listener) {
        	// A size of 0x0 makes doInBackground call capture() at the current size.
        	this(folderName, fileName, 0, 0, listener);
        }

        SaveTask(final String folderName, final String fileName,
                 final int width, final int height, final GPUImageView.OnPictureSavedListener listener) {
            mFolderName = folderName;
            mFileName = fileName;
            mWidth = width;
            mHeight = height;
            mListener = listener;
            mHandler = new Handler();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                // An interruption while capturing skips saving, and the listener is not called.
                final Bitmap result = mWidth != 0 ? capture(mWidth, mHeight) : capture();
                saveImage(mFolderName, mFileName, result);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveImage(final String folderName, final String fileName, final Bitmap image) {
            // The target is the public Pictures directory plus folderName/fileName. The result of
            // mkdirs is ignored, so a folder that cannot be created shows up as the
            // FileNotFoundException below.
            final File path = Environment
            		.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            final File file = new File(path, folderName + "/" + fileName);
            try {
                file.getParentFile().mkdirs();
                // JPEG at quality 80; any alpha in the captured pixels is dropped by the format.
                image.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
                // The listener is called only after the media scanner reports the file, with the
                // uri it gives, posted to mHandler's thread.
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(final String path, final Uri uri) {
                                if (mListener != null) {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mListener.onPictureSaved(uri);
                                        }
                                    });
                                }
                            }
                        });
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                // The listener still hears of the failure, with no uri, as after a failed scan.
                if (mListener != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mListener.onPictureSaved(null);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Loading view
     *
     */
    private class LoadingView extends FrameLayout {

    	boolean showProgressBar;
    	
        public LoadingView(Context context) {
            super(context);
            showProgressBar = true;
            init();
        }
        
        public LoadingView(Context context, boolean showProgressBar) {
            super(context);
            this.showProgressBar = showProgressBar;
            init();
        }

        public LoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            showProgressBar = true;
            init();
        }

        public LoadingView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            showProgressBar = true;
            init();
        }

        private void init() {
            setBackgroundColor(Color.WHITE);
        }
    }
    
    /**
     * NONE lasts from the second finger landing until the first two-finger move picks ZOOM or
     * ROTATE; DRAG covers a single finger.
     */
    private enum Mode { NONE, DRAG, ZOOM, ROTATE }
    private class GPUImageGLSurfaceView extends GLSurfaceView {
    	


		private Mode mode = Mode.NONE;
        private double dx = 0;
        /**
         * Pointer positions when the second finger went down, stored as x0, x1, y0, y1;
         * handleEvent compares the current positions with these.
         */
        float[] lastEvent = new float[4];
        /**
         * Angle in radians between the two pointers at the last rotate step or at pointer down;
         * each move rotates by the change since then.
         */
        double d = 0d;
        double newRot = 0d;
        /**
         * Pointer spacing at the last zoom step. Each move zooms by newDist/oldDist, so successive
         * factors multiply.
         */
        float oldDist = 0f;
        public final static int MOVE_DISTANCE = 10; 
        
        /**
         * Last one-finger position, reset on each move so that drag receives per-event deltas.
         */
        PointF start = new PointF();

        boolean enableManualRotate = true;

        public GPUImageGLSurfaceView(final Context context,
                                          final AttributeSet attrs) {
            super(context, attrs);
        }
        
        public GPUImageGLSurfaceView(final Context context) {
            super(context);
        }
        
        public void setManualRotate(final boolean enableManualRotate) {
    		this.enableManualRotate = enableManualRotate;
    	}

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        		if (mForceSize != null) {
	        		super.onMeasure(
	                        MeasureSpec.makeMeasureSpec(mForceSize.width, MeasureSpec.EXACTLY),
	                        MeasureSpec.makeMeasureSpec(mForceSize.height, MeasureSpec.EXACTLY));
        		} else
        			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	
        }
		/**
		 * Uses the density/160 rule: 25 dp at 480 dpi gives 75 px.
		 */
		public float convertDpToPixel(float dp, Context ctx){
			Resources resources = ctx.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float px = dp * (metrics.densityDpi / 160f);
			return px;
	    }
        public boolean onTouch(MotionEvent event){
        	if(isNoImage()) return false;
        	// Masking strips the pointer index that ACTION_POINTER_DOWN and ACTION_POINTER_UP
        	// carry in their upper bits.
        	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        
            	case MotionEvent.ACTION_DOWN:
                    this.mode = Mode.DRAG;
                    start.set(event.getX(), event.getY());
                    if(event.getY()<= convertDpToPixel(25, getContext())){
                    	mIsMoveDown = true;
                    }
                    break;
            	// Records the start positions and angle; the gesture type is chosen on the first
            	// two-finger move after this.
            	case MotionEvent.ACTION_POINTER_DOWN:
                    mode = Mode.NONE;
                    saveLastEventCoordinate(event);
                    d = rotation(event);
                    break;
            	// A remaining single finger does not drag, because mode stays NONE until the next
            	// ACTION_DOWN.
            	case MotionEvent.ACTION_POINTER_UP:
                    mode = Mode.NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                	if(mIsMoveDown) break;
                    if (mode == Mode.DRAG && event.getPointerCount() == 1)  {
                    	float x = event.getX()-start.x;
                    	float y = event.getY()-start.y;
                    	
                    	// Each event is checked on its own, so a slow drag of 10 px or less per
                    	// event never sets mIsMove.
                    	if (Math.abs(x)>MOVE_DISTANCE || Math.abs(y)>MOVE_DISTANCE) {
                    		mIsMove = true;
                    	}
                    	
                        start.set(event.getX(), event.getY());
                        mGPUImage.drag(x, y);
                    }else if (event.getPointerCount() == 2) {
                    	 if (mode == Mode.ZOOM) {
                    		 mIsZoom = true;
                    		 float newDist = spacing(event);
	                            // A spacing of 10 px or less is skipped and oldDist kept. Going
	                            // from 200 to 220 zooms by 1.1.
	                            if (newDist > 10f) {
	                            	mGPUImage.zoom(newDist / oldDist);
	                                oldDist = newDist;


	                            }
	                        } else if (mode == Mode.ROTATE) {
	                        	if (enableManualRotate) {
		                            newRot = rotation(event);
		                            // Previous angle minus the new one: atan2 going from 0.5 to
		                            // 0.6 rad gives a step of -0.1.
		                            dx = (d - newRot) ;
		                            mGPUImage.rotate(dx);
		                            d = newRot;
	                        	}
	                        } else if (mode == Mode.NONE) {
	                            // The first two-finger move picks the mode and resets the
	                            // reference angle and spacing to the current pointers, so the zoom
	                            // or rotate starts from here.
	                            mode = handleEvent(event);
	                            d = rotation(event);
	                            oldDist = spacing(event);
	                        }
                    } 
                    break;
          // Only the last finger going up clears the flags; ACTION_POINTER_UP does not.
          case MotionEvent.ACTION_UP:
        	  mIsZoom = false;
        	  mIsMove = false;
        	  mIsMoveDown = false;
              mode = Mode.NONE;
              break;
         }
            return (true);
        }
        private void saveLastEventCoordinate(MotionEvent event) {
            lastEvent[0] = event.getX(0);
            lastEvent[1] = event.getX(1);
            lastEvent[2] = event.getY(0);
            lastEvent[3] = event.getY(1);
        }
        /**
         * Angle of the vector from pointer 1 to pointer 0, in radians from -π to π.
         */
        private double rotation(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            return Math.atan2(delta_y, delta_x);
        }
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        /**
         * For each finger, measures the angle at its start between the other finger's start and
         * its own new position. r1 is NONE only when finger 0 has not moved, in which case finger
         * 1 decides. If neither has moved, the mode stays NONE until the next move.
         */
        private Mode handleEvent(MotionEvent event) {
            PointF a0 = new PointF(lastEvent[0], lastEvent[2]);
            PointF a1 = new PointF(lastEvent[1], lastEvent[3]);
            PointF b0 = new PointF(event.getX(0), event.getY(0));
            PointF b1 = new PointF(event.getX(1), event.getY(1));
            // point are identically
            Mode r1 = handlePointer(a0, a1, b0);
            Mode r2 = handlePointer(a1, a0, b1);
            if (r1 != Mode.NONE)
                return r1;
            return r2;
        }
        private Mode handlePointer(PointF center, PointF c1, PointF c2) {
            if (center.x == c2.x && center.y == c2.y)
                return Mode.NONE;
            double a = Math.pow(center.x - c1.x, 2)
                    + Math.pow(center.y - c1.y, 2);
            double b = Math.pow(center.x - c2.x, 2)
                    + Math.pow(center.y - c2.y, 2);
            double c = Math.pow(c1.x - c2.x, 2) + Math.pow(c1.y - c2.y, 2);
            // By the law of cosines, this is the cosine of the angle at center. With starts (0,0)
            // and (100,0): moving to (0,10) gives cosine 0, angle π/2 and ROTATE; moving to (10,0)
            // gives cosine 1, angle 0 and ZOOM. Equal start points make a 0 and the value NaN,
            // which fails both tests and yields ZOOM.
            double tan = (a + b - c) / (2 * Math.sqrt(a) * Math.sqrt(b));
            double angel = Math.acos(tan);
            if (angel > Math.PI / 4 && angel < Math.PI / 4 * 3)
                return Mode.ROTATE;
            return Mode.ZOOM;
        }

    }
}
