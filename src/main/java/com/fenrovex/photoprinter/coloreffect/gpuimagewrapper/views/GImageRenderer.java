/*
 * Renders one image texture through a GPUImage filter on a GLSurfaceView, with the image coming
 * from camera preview frames, raw YUV data or a Bitmap. Callers on any thread queue work through
 * runOnDraw, and onDrawFrame runs those tasks on the GL thread before drawing, so texture uploads,
 * filter swaps and texture deletion all happen with the GL context current. Two geometry modes
 * fill the shared vertex and texture-coordinate buffers: adjustImageScaling crops or fits the
 * image to the surface, while setImageScaling plus transformImage place a freely rotated, zoomed
 * and panned quad. In the second mode each pan, zoom or rotate is first tried with
 * transformNotApply, and a line-crossing test reverts or adjusts the change when an image edge
 * cuts into the view.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.ImageHelper;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.Logger;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils.OpenGlUtilsWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GImageRenderer implements GLSurfaceView.Renderer {

    final static private String TAG = "GImageRenderer";
    private static final int NO_IMAGE = -1;
    /**
     * Full-view quad in normalized device coordinates, listed bottom-left, bottom-right, top-left,
     * top-right; it also serves as the view rectangle in the edge-crossing and corner tests.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Current filter; replaced only on the GL thread by setFilter.
     */
    private GPUImageFilter mFilter;

    /**
     * Monitor notified at the end of every onSurfaceChanged, so a thread waiting on it wakes once
     * the output size and buffers are updated.
     */
    final Object mSurfaceChangedWaiter = new Object();

    /**
     * Size in pixels of the image scaled to cover the output, as last computed by
     * adjustImageScaling.
     */
    public float imageDisplayHeight;
    public float imageDisplayWidth;

    /**
     * Clear colour channels handed to glClearColor, which clamps them to 0..1, so the default 255
     * clears to white; changes take effect only at the next onSurfaceCreated.
     */
    private float mBackgroundRed = 255;
    private float mBackgroundGreen = 255;
    private float mBackgroundBlue = 255;
    /**
     * Extra scale from setFullImage, applied by the transform passes only when above 1.
     */
    private double mRatioScale = 1;
    /**
     * Free-transform zoom, kept within mMinZoom..4 by the clamping paths.
     */
    private float mZoom = 1;
    /**
     * Pan offset in output pixels with y growing downward; moveImage converts it to normalized
     * units.
     */
    private float dx = 0;
    private float dy = 0;
    private float mScreenRatioWidth = 2f;
    private float mScreenRatioHeight;
    /**
     * When true, setRotate and setRotateDegree leave the angle unchanged.
     */
    private boolean mIsRotate = false;
    /**
     * One over the half-width of the quad fitted by setFullImage; setMinZoom scales it.
     */
    private float mRatioScaleMin = 1;
    private float mMinZoom = 1;
    /**
     * Snapshot of zoom, angle and pan taken by backUpImageControlParams so a rejected gesture can
     * be undone.
     */
    private float mZoomOld = 1;
    private float dxOld = 0;
    private float dyOld = 0;
    /**
     * Image corners in walking order bottom-left, bottom-right, top-right, top-left, unlike the
     * strip order of mCoordinates; each SIDE is the edge between consecutive entries.
     */
    private PointF[] points = new PointF[4];

    /**
     * Texture holding the current image; NO_IMAGE until a loader creates one, and each load is
     * passed the current id back.
     */
    private int mGLTextureId = NO_IMAGE;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Direct buffers in native byte order so GL can read coordinates from them; every geometry
     * pass clears, refills and rewinds them.
     */
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mImageWidth;
    private int mImageHeight;
    private GImage.ScaleType mScaleType = GImage.ScaleType.CENTER_CROP;
    private ISurfaceCopyImageListener mSurfaceCopyImageListener;
    private ISurfaceState mSurfaceState;
    /**
     * Tasks run on the GL thread at the start and at the end of each frame; each queue is also its
     * own lock.
     */
    private final Queue<Runnable> mRunOnDraw;
    private final Queue<Runnable> mRunOnDrawEnd;
    private Rotation mRotation;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private GImageRendererListener mGImageRendererListener;
    /**
     * RGBA target for converted YUV frames, reallocated only when a frame has more pixels than it
     * holds.
     */
    private IntBuffer mGLRgbBuffer;

    /**
     * Quad vertices in the same corner order as CUBE, rebuilt from scratch by initCoordinates on
     * each transform pass.
     */
    private float[] mCoordinates;
    /**
     * Free rotation angle in radians, counterclockwise in GL coordinates.
     */
    private float mRotate;
    private float mRotateOld;
    private GImageView.OnRotateChangedListener mOnRotateChangedListener;
    private OnRenderedImageListener renderImageListener;

    /**
     * Callbacks raised on the GL thread: after each draw, after a preview frame is converted, and
     * when setUpSurfaceTexture creates its texture.
     */
    public interface GImageRendererListener {
        void onDrawFrame(SurfaceTexture surfaceTexture, GL10 gl);
        void onBufferChanged(byte[] data);
        void onStartPreview(int id, SurfaceTexture surfaceTexture);
    }

    /**
     * Rejects a null filter, fills the cube buffer with CUBE and fills the texture buffer through
     * setRotation, so both buffers hold values before the first frame; they are recomputed once
     * onSurfaceChanged and an image load supply real sizes.
     */
    public GImageRenderer(final GPUImageFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Filter can not be null.");
        }
        mFilter = filter;
        mRunOnDraw = new LinkedList<Runnable>();
        mRunOnDrawEnd = new LinkedList<Runnable>();
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        setRotation(Rotation.NORMAL, false, false);
    }

    public void setCopyImageListener(ISurfaceCopyImageListener listener) {
        mSurfaceCopyImageListener = listener;
    }

    public void registerSurfaceState(ISurfaceState surfaceState) {
        mSurfaceState = surfaceState;
    }

    public void unRegisterSurfaceState() {
        mSurfaceState = null;
    }

    public interface ISurfaceState {
        void onSurfaceCreateSuccess();
    }

    public interface ISurfaceCopyImageListener {
        void copyImageSuccess();
    }

    /**
     * Initializes the filter with the new context current, then posts onSurfaceCreateSuccess to
     * the main looper so the listener runs on the UI thread.
     */
    @Override
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        mFilter.init();
        // The listener is checked here on the GL thread but called later on the main thread.
        if (mSurfaceState != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceState.onSurfaceCreateSuccess();
                }
            });
        }
    }

    /**
     * Stores the new size before adjustImageScaling, which reads mOutputWidth and mOutputHeight,
     * and binds the filter's program before passing it the size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
        adjustImageScaling();
        synchronized (mSurfaceChangedWaiter) {
            mSurfaceChangedWaiter.notifyAll();
        }
    }

    /**
     * Queued tasks run before the draw so uploads and filter swaps made since the last frame show
     * in this one; end tasks run after it, and the listener last.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll(mRunOnDraw);
        try {
            // A NoSuchElementException from the filter's draw is logged and the frame goes on;
            // other exceptions propagate.
            mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
        } catch (NoSuchElementException e) {
            if (e.getMessage() != null) {
                Logger.e(TAG, e.getMessage());
            }
        }
        runAll(mRunOnDrawEnd);
        if (mGImageRendererListener != null) {
            mGImageRendererListener.onDrawFrame(mSurfaceTexture, gl);
        }
    }

    public void setGImageRendererListener(GImageRendererListener gImageRendererListener) {
        mGImageRendererListener = gImageRendererListener;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mBackgroundRed = red;
        mBackgroundGreen = green;
        mBackgroundBlue = blue;
    }

    /**
     * Holds the queue's lock while draining, so runOnDraw callers on other threads block until
     * every queued task, including any a task adds on this thread, has run.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Converts one camera YUV frame to RGBA on the GL thread and uploads it into the image
     * texture.
     */
    public void onPreviewFrame(final byte[] data, final Camera.Size previewSize) {
        // Allocated from the first frame, and again when a larger frame comes.
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() < previewSize.width * previewSize.height) {
            mGLRgbBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }
        // A frame is queued only when no task is pending, so frames arriving while an earlier one
        // still waits are dropped rather than piling up; any other pending task drops the frame
        // too.
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height,
                            mGLRgbBuffer.array());
                    mGLTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, previewSize, mGLTextureId);
                    if (mGImageRendererListener != null) {
                        mGImageRendererListener.onBufferChanged(data);
                    }
                    // Only a width change triggers rescaling; a frame of the same width with
                    // another height keeps the old geometry.
                    if (mImageWidth != previewSize.width) {
                        mImageWidth = previewSize.width;
                        mImageHeight = previewSize.height;
                        adjustImageScaling();
                    }
                }
            });
        }
    }

    /**
     * Same flow as onPreviewFrame for a frame of given size, with the upload and resize check in
     * updateScreen.
     */
    public void setData(final byte[] data, final int width, final int height) {
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() < width * height) {
            mGLRgbBuffer = IntBuffer.allocate(width * height);
        }
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, width, height, mGLRgbBuffer.array());
                    updateScreen(width, height);
                }
            });
        }
    }

    /**
     * Variant for separate Y, U and V planes, decoded into the RGBA buffer by ImageHelper.
     */
    public void setData(final byte[] y, final byte[] u, final byte[] v, final int width, final int height) {
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() < width * height) {
            mGLRgbBuffer = IntBuffer.allocate(width * height);
        }
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    ImageHelper.decodeYUV420SP(mGLRgbBuffer.array(), y, u, v, width, height);
                    updateScreen(width, height);
                }
            });
        }
    }

    /**
     * Uploads the RGBA buffer with the existing texture id and rescales only when width or height
     * differs from the last image.
     */
    private void updateScreen(int imageWidth, int imageHeight) {
        mGLTextureId = OpenGlUtilsWrapper.loadTexture(mGLRgbBuffer, imageWidth, imageHeight,
                mGLTextureId);
        if (mImageWidth != imageWidth || mImageHeight != imageHeight) {
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;
            adjustImageScaling();
        }
    }

    /**
     * Creates a texture name and a SurfaceTexture on it on the GL thread and passes both to
     * onStartPreview; until this runs, onDrawFrame hands its listener a null SurfaceTexture.
     */
    public void setUpSurfaceTexture() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mSurfaceTexture = new SurfaceTexture(textures[0]);
                if (mGImageRendererListener != null) {
                    mGImageRendererListener.onStartPreview(textures[0], mSurfaceTexture);
                }
            }
        });
    }

    /**
     * On the GL thread the old filter is destroyed, the new one initialized, and it receives the
     * current output size so it draws correctly without another onSurfaceChanged.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    /**
     * Deletes the image texture on the GL thread and resets the id, so the next load is passed -1
     * instead of the deleted name.
     */
    void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        mGLTextureId
                }, 0);
                mGLTextureId = NO_IMAGE;
            }
        });
    }

    public void setImageBitmap(final Bitmap bitmap) {
        setImageBitmap(bitmap, true);
    }

    /**
     * Null bitmaps are ignored; otherwise the upload and the crop or fit rescale run on the GL
     * thread.
     */
    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }

        runOnDraw(new Runnable() {

            @Override
            public void run() {
                setBitmapToTextureView(bitmap, recycle);
                adjustImageScaling();
            }
        });
    }

    /**
     * Upload path for the free-transform mode: setImageScaling refreshes mCoordinates, mRatioScale
     * and mRatioScaleMin for the new size, adjustImageScaling then rewrites both GL buffers, and
     * the render listener is told on the GL thread.
     */
    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }

        runOnDraw(new Runnable() {

            @Override
            public void run() {
                setBitmapToTextureView(bitmap, recycle);
                setImageScaling();
                adjustImageScaling();
                if (renderImageListener != null) {
                    renderImageListener.onImageRendered();
                }
            }
        });
    }

    /**
     * Records the bitmap's size before uploading; loadTexture receives the current id and the
     * recycle flag.
     */
    private void setBitmapToTextureView(Bitmap bitmap, boolean recycle) {
        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();
        mGLTextureId = OpenGlUtils.loadTexture(bitmap, mGLTextureId, recycle);
    }

    public void setScaleType(GImage.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    protected int getFrameWidth() {
        return mOutputWidth;
    }

    protected int getFrameHeight() {
        return mOutputHeight;
    }

    /**
     * Scales the image to cover the output, then either crops it through texture coordinates
     * (CENTER_CROP) or shrinks the quad to fit (any other type). Example: output 1080x1920, image
     * 2000x1000 give ratio1 0.54 and ratio2 1.92, a covering size of 3840x1920, ratioWidth 3.556
     * and ratioHeight 1.
     */
    public void adjustImageScaling() {
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        // For 90 and 270 degree rotations the image lies on its side, so output width and height
        // swap.
        if (mRotation == Rotation.ROTATION_270 || mRotation == Rotation.ROTATION_90) {
            outputWidth = mOutputHeight;
            outputHeight = mOutputWidth;
        }
        mScreenRatioHeight = mOutputHeight * mScreenRatioWidth / mOutputWidth;
        float ratio1 = outputWidth / mImageWidth;
        float ratio2 = outputHeight / mImageHeight;
        // The larger ratio grows the image until both sides reach the output, so one side
        // overflows.
        float ratioMax = Math.max(ratio1, ratio2);
        float imageWidthNew = Math.round(mImageWidth * ratioMax);
        float imageHeightNew = Math.round(mImageHeight * ratioMax);

        imageDisplayWidth = imageWidthNew;
        imageDisplayHeight = imageHeightNew;

        float ratioWidth = imageWidthNew / outputWidth;
        float ratioHeight = imageHeightNew / outputHeight;

        float[] cube = CUBE;
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal,
                mFlipVertical);
        // With the example, dw is (1 - 0.28125) / 2 = 0.359 and dh is 0, so texture x spans
        // 0.359..0.641 and the overflow is cut equally from both sides.
        if (mScaleType == GImage.ScaleType.CENTER_CROP) {
            float dw = (1 - 1 / ratioWidth) / 2;
            float dh = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    addDistance(textureCords[0], dw), addDistance(textureCords[1], dh),
                    addDistance(textureCords[2], dw), addDistance(textureCords[3], dh),
                    addDistance(textureCords[4], dw), addDistance(textureCords[5], dh),
                    addDistance(textureCords[6], dw), addDistance(textureCords[7], dh),
            };
        } else {
            // Fit mode divides x by ratioHeight and y by ratioWidth: with the example x stays ±1
            // and y becomes ±0.28125, a band 540 pixels tall out of 1920.
            cube = new float[]{
                    CUBE[0] / ratioHeight, CUBE[1] / ratioWidth,
                    CUBE[2] / ratioHeight, CUBE[3] / ratioWidth,
                    CUBE[4] / ratioHeight, CUBE[5] / ratioWidth,
                    CUBE[6] / ratioHeight, CUBE[7] / ratioWidth,
            };
        }

        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(cube).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Starts free-transform geometry: the unrotated image quad stretched by setFullImage, with
     * texture coordinates for the current rotation and flips.
     */
    public void setImageScaling() {
        mScreenRatioHeight = mOutputHeight * mScreenRatioWidth / mOutputWidth;
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal,
                mFlipVertical);
        initCoordinates();
        float[] cube = mCoordinates;
        setFullImage();
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(cube).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Takes the vertical flip before the horizontal one, unlike the other overloads, and forwards
     * each to its matching field.
     */
    public void setRotationCamera(final Rotation rotation, final boolean flipVertical, final boolean flipHorizontal) {
        setRotation(rotation, flipHorizontal, flipVertical);
    }

    /**
     * Stores the rotation and recomputes the crop or fit geometry.
     */
    public void setRotation(final Rotation rotation) {
        mRotation = rotation;
        adjustImageScaling();
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        setRotation(rotation);
    }

    /**
     * Free-transform counterpart: sets flips and rotation, refreshes the fitted quad, then applies
     * the current angle, zoom and pan.
     */
    public void setRotationImage(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        setRotationImage(rotation);
    }

    private void setRotationImage(final Rotation rotation) {
        mRotation = rotation;
        setImageScaling();
        transformImage();
    }

    public Rotation getRotation() {
        return mRotation;
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontal;
    }

    public boolean isFlippedVertically() {
        return mFlipVertical;
    }

    /**
     * Callable from any thread; the task runs on the GL thread at the start of the next
     * onDrawFrame.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    public void isRotate(boolean isRotate) {
        mIsRotate = isRotate;
    }

    /**
     * Multiplies the zoom by scaleFactor and tests it. If an edge crosses the view, the zoom is
     * re-anchored on the one or two crossing sides; with three or four crossing sides the old zoom
     * stays. Without crossings the zoom is clamped to mMinZoom..4.
     */
    public void setScaleImage(float scaleFactor) {
        backUpImageControlParams();
        mZoom *= scaleFactor;
        transformNotApply();
        if (hasWhiteSpace()) {
            ArrayList<SIDE> listSideIntersect = checkLinesIntersectView();
            // Reverting and recomputing puts points back to the pre-zoom corners, which the
            // re-anchoring helpers read.
            revertImageControlParams();
            transformNotApply();
            switch (listSideIntersect.size()) {
                case 1:
                    zoomOutOneLineIntersect(scaleFactor, listSideIntersect.get(0));
                    break;
                case 2:
                    zoomOutTwoLinesIntersect(scaleFactor, listSideIntersect);
                    break;
            }
        } else {
            if (mZoom > 4.f) mZoom = 4.f;
            if (mZoom < mMinZoom) mZoom = mMinZoom;
        }
        transformImage();
    }

    /**
     * Two crossing sides that meet: the zoom is taken about their shared corner so that corner
     * stays put, and is dropped if an edge still crosses. Opposite sides are parallel and share no
     * corner, so nothing changes.
     */
    private void zoomOutTwoLinesIntersect(float scaleFactor, ArrayList<SIDE> listSideIntersect) {
        if ((listSideIntersect.contains(SIDE.BOTTOM) && listSideIntersect.contains(SIDE.TOP)) ||
                (listSideIntersect.contains(SIDE.LEFT) && listSideIntersect.contains(SIDE.RIGHT)))
            return;
        Pair<PointF, PointF> side1 = pointsFromSide(listSideIntersect.get(0));
        Pair<PointF, PointF> side2 = pointsFromSide(listSideIntersect.get(1));

        // the corner shared by both intersecting sides stays in place while zooming
        PointF origin = new PointF(0, 0);
        // Both pairs hold the same PointF objects from points, so the corner listed in both sides
        // is found in the set.
        Set<PointF> set = new HashSet<PointF>();
        set.add(side1.first);
        if (set.contains(side1.second)) origin = side1.second;
        else set.add(side1.second);
        if (set.contains(side2.first)) origin = side2.first;
        else set.add(side2.first);
        if (set.contains(side2.second)) origin = side2.second;

        PointF center = getCenterPoint();

        // Where the centre lands when scaled by scaleFactor about origin: origin x 0.8, centre x
        // 0.2 and factor 0.5 give 0.8 - 0.6 * 0.5 = 0.5.
        float xOrigin = origin.x - (origin.x - center.x) * scaleFactor;
        float yOrigin = origin.y - (origin.y - center.y) * scaleFactor;

        // Converts the normalized position back to a pixel pan, the inverse of moveImage: with
        // width 1080, 0.5 becomes dx 270; y flips sign for the downward pixel axis.
        dx = xOrigin * mOutputWidth / 2;
        dy = -yOrigin * mOutputHeight / 2;
        mZoom *= scaleFactor;
        transformNotApply();
        if (hasWhiteSpace()) {
            revertImageControlParams();
        }
    }

    /**
     * Maps a side to its two corners in points; each corner ends two sides, e.g. points[1] ends
     * both BOTTOM and RIGHT.
     */
    private Pair<PointF, PointF> pointsFromSide(SIDE side) {
        Pair<PointF, PointF> resPair;
        resPair = new Pair<PointF, PointF>(new PointF(0, 0), new PointF(0, 0));
        switch (side) {
            case BOTTOM:
                resPair = new Pair<PointF, PointF>(points[0], points[1]);
                break;
            case RIGHT:
                resPair = new Pair<PointF, PointF>(points[1], points[2]);
                break;
            case TOP:
                resPair = new Pair<PointF, PointF>(points[2], points[3]);
                break;
            case LEFT:
                resPair = new Pair<PointF, PointF>(points[3], points[0]);
                break;
        }
        return resPair;
    }

    /**
     * Line a*x + b*y + c = 0 through the side's two corners.
     */
    private Triple<Float, Float, Float> lineFromSide(SIDE side) {
        Pair<PointF, PointF> points = pointsFromSide(side);
        return linearEquationFrom2Points(points.first, points.second);
    }

    /**
     * One crossing side: the zoom is taken about that side's midpoint, and the backed-up
     * parameters return if an edge still crosses.
     */
    private void zoomOutOneLineIntersect(float scaleFactor, SIDE side) {
        Pair<PointF, PointF> points = pointsFromSide(side);
        PointF center = getCenterPoint();
        PointF midPoint = new PointF(
                (points.first.x + points.second.x) / 2,
                (points.first.y + points.second.y) / 2
        );

        float x = midPoint.x - (midPoint.x - center.x) * scaleFactor;
        float y = midPoint.y - (midPoint.y - center.y) * scaleFactor;

        dx = x * mOutputWidth / 2;
        dy = -y * mOutputHeight / 2;

        mZoom *= scaleFactor;
        transformNotApply();
        if (hasWhiteSpace()) {
            revertImageControlParams();
        }
    }

    /**
     * Midpoint of the bottom-left and top-right vertices, the quad's centre whatever the rotation.
     */
    private PointF getCenterPoint() {
        return new PointF((mCoordinates[0] + mCoordinates[6]) / 2,
                (mCoordinates[1] + mCoordinates[7]) / 2);
    }

    /**
     * Sets an absolute zoom clamped to mMinZoom..4 and applies it without the edge-crossing check.
     */
    public void setZoom(float zoom) {
        mZoom = zoom;
        if (mZoom > 4.f) mZoom = 4.f;
        if (mZoom < mMinZoom) mZoom = mMinZoom;
        transformImage();
    }

    /**
     * An argument of exactly 1 resets the floor to 1; any other value is scaled by mRatioScaleMin,
     * e.g. 2 with mRatioScaleMin 0.5 gives a floor of 1. The parameter shadows the mZoom field,
     * which is not touched.
     */
    public void setMinZoom(float mZoom) {
        mMinZoom = (mZoom == 1) ? 1 : mRatioScaleMin * mZoom;
    }

    /**
     * Adds Rotate radians unless mIsRotate is set. If an edge then crosses, the image is enlarged
     * by getScaleWhenRotate when that factor is above 1 and keeps zoom at most 4; otherwise the
     * old parameters return and nothing is drawn or reported. The rotate listener is called
     * without a null check, so one must be registered first.
     */
    public void setRotate(float Rotate) {
        backUpImageControlParams();
        boolean isDraw = true;
        if (!mIsRotate) {
            mRotate += Rotate;
            transformNotApply();
            if (hasWhiteSpace()) {
                float tScale = getScaleWhenRotate();
                if (tScale > 1 && mZoom * tScale <= 4.f) {
                    mZoom *= tScale;
                } else {
                    revertImageControlParams();
                    isDraw = false;
                }
            }
            if (isDraw) {
                mOnRotateChangedListener.onRotateChanged(getDegree());
                transformImage();
            }
        }
    }

    /**
     * Largest fit ratio over the edges that cross the view; 0 when none cross, which setRotate
     * treats as no enlargement.
     */
    private float getScaleWhenRotate() {
        float tScale = 0;
        ArrayList<Triple<Float, Float, Float>> imageLines = linearEquationsOfImageRectangle();

        for (Triple<Float, Float, Float> line : imageLines) {
            if (checkLineIntersectRectangle(line)) {
                float xTmp = calculateScaleToFitQuadrantCorner(line);
                if (xTmp > tScale) tScale = xTmp;
            }
        }
        return tScale;
    }

    /**
     * Picks the view corner in the quadrant where the edge meets the axes, intersects the edge
     * with the line from the quad centre to that corner, and returns centre-to-corner over
     * centre-to-intersection: the zoom factor about the centre that pushes this edge out to the
     * corner, e.g. 1.2 over 1.0 gives 1.2.
     */
    private float calculateScaleToFitQuadrantCorner(Triple<Float, Float, Float> line) {

        PointF center = new PointF((mCoordinates[0] + mCoordinates[6]) / 2,
                (mCoordinates[1] + mCoordinates[7]) / 2);
        // X is the line y = 0 and Y the line x = 0, in a, b, c form.
        Triple<Float, Float, Float> X = new Triple<Float, Float, Float>(0f, 1f, 0f);
        Triple<Float, Float, Float> Y = new Triple<Float, Float, Float>(1f, 0f, 0f);

        PointF distanceX = intersectTwoLines(line, X);
        PointF distanceY = intersectTwoLines(line, Y);
        PointF cornerPoint = new PointF(1, 1);
        // The signs of the edge's x and y intercepts pick the quadrant; if either is zero the
        // corner stays (1, 1).
        if (distanceX.x > 0 && distanceY.y > 0) cornerPoint = new PointF(CUBE[6], CUBE[7]);
        else if (distanceX.x > 0 && distanceY.y < 0) cornerPoint = new PointF(CUBE[2], CUBE[3]);
        else if (distanceX.x < 0 && distanceY.y > 0) cornerPoint = new PointF(CUBE[4], CUBE[5]);
        else if (distanceX.x < 0 && distanceY.y < 0) cornerPoint = new PointF(CUBE[0], CUBE[1]);

        PointF point1stIntersectEdge = intersectTwoLines(line,
                linearEquationFrom2Points(cornerPoint, center));

        return distanceBetween2Points(center, cornerPoint) / distanceBetween2Points(center, point1stIntersectEdge);

    }

    public float getRotate() {
        return mRotate;
    }

    public float getZoom() {
        return mZoom;
    }

    /**
     * Sets the angle directly, without recomputing geometry or checking edges, and reports it if a
     * listener is set.
     */
    public void pasteRotate(float mRotate) {
        this.mRotate = mRotate;
        float degree = getDegree();
        if (mOnRotateChangedListener != null) mOnRotateChangedListener.onRotateChanged(degree);
    }

    /**
     * Turns an absolute angle in degrees into the radian step setRotate needs: degrees are
     * negated, so 30 with a current angle of 0 becomes a step of -0.524, and getDegree then
     * reports 30.
     */
    public void setRotateDegree(float mAngle) {
        if (!mIsRotate) setRotate(((float) Math.toRadians(mAngle * -1)) - mRotate);
    }

    public void setOnRotateChangedListener(GImageView.OnRotateChangedListener listener) {
        mOnRotateChangedListener = listener;
    }

    /**
     * Adds the pan and tests it. If an edge crosses, the pan is undone; with exactly one crossing
     * side handleMoveIntersect keeps only the part of the move along that side, and with more the
     * image stays put.
     */
    public void setMove(float mMoveX, float mMoveY) {
        backUpImageControlParams();
        dx += mMoveX;
        dy += mMoveY;
        transformNotApply();
        if (hasWhiteSpace()) {
            ArrayList<SIDE> listSideIntersect = checkLinesIntersectView();
            revertImageControlParams();
            transformNotApply();
            if (listSideIntersect.size() == 1) {
                handleMoveIntersect(listSideIntersect.get(0), mMoveX, mMoveY);
            }
        }
        transformImage();
    }

    /**
     * points[1] lies on BOTTOM and RIGHT and points[3] on TOP and LEFT, so originalPoint is always
     * a corner of the crossing side.
     */
    private void handleMoveIntersect(SIDE side, float mMoveX, float mMoveY) {
        PointF originalPoint = new PointF(0, 0);
        if (side == SIDE.BOTTOM || side == SIDE.RIGHT) {
            originalPoint = points[1];
        }
        if (side == SIDE.TOP || side == SIDE.LEFT) {
            originalPoint = points[3];
        }
        // Pixel move to normalized units with y flipped: with width 1080, a move of 54 becomes
        // 0.1.
        float mMoveXTmp = mMoveX / (mOutputWidth / 2f);
        float mMoveYTmp = -mMoveY / (mOutputHeight / 2f);

        PointF pointMovedTmp = new PointF(
                originalPoint.x + mMoveXTmp,
                originalPoint.y + mMoveYTmp
        );
        Triple<Float, Float, Float> fromSide = lineFromSide(side);

        // perpendicular to the side through the moved point, so the move slides along the side
        Triple<Float, Float, Float> lineTmp = new Triple<Float, Float, Float>(
                fromSide.b,
                -fromSide.a,
                fromSide.a * (pointMovedTmp.y) - fromSide.b * (pointMovedTmp.x)
        );

        // Projection of the moved corner onto the side's line; its offset from the original corner
        // is the move's component along the side.
        PointF pointTmp = intersectTwoLines(fromSide, lineTmp);

        float xRemainingTmp = pointTmp.x - originalPoint.x;
        float yRemainingTmp = pointTmp.y - originalPoint.y;

        // Back to pixels and added to the restored pan; if an edge still crosses, the backup made
        // in setMove returns.
        dx += xRemainingTmp * mOutputWidth / 2;
        dy -= yRemainingTmp * mOutputHeight / 2;
        transformNotApply();
        if (hasWhiteSpace()) {
            revertImageControlParams();
        }
    }

    /**
     * Cramer's rule for a1*x + b1*y + c1 = 0 and a2*x + b2*y + c2 = 0; for parallel lines w is 0
     * and float division gives infinity or NaN instead of throwing.
     */
    private PointF intersectTwoLines(Triple<Float, Float, Float> l1, Triple<Float, Float, Float> l2) {
        float w = l1.a * l2.b - l1.b * l2.a;
        float x = (l2.c * l1.b - l2.b * l1.c) / w;
        float y = (l1.c * l2.a - l1.a * l2.c) / w;

        return new PointF(x, y);
    }

    /**
     * Builds the image quad with its longer side spanning -1..1 and the shorter scaled by the
     * aspect ratio, e.g. 2000x1000 gives x ±1 and y ±0.5; rebuilding each pass keeps later steps
     * from compounding.
     */
    private void initCoordinates() {
        float imageRatio = (float) mImageWidth / mImageHeight;
        float square = 1.f;
        float xMin = -square;
        float xMax = square;
        float yMin = -square;
        float yMax = square;

        if (imageRatio > 1) {
            yMin = -square / imageRatio;
            yMax = square / imageRatio;
        } else {
            xMin = imageRatio * -square;
            xMax = imageRatio * square;
        }
        //x1, y1, x2, y2, x3, y3, x4, y4
        mCoordinates = new float[]{
                xMin, yMin,
                xMax, yMin,
                xMin, yMax,
                xMax, yMax
        };
    }

    /**
     * Rotates every vertex by mRotate radians about the origin; both new values come from the
     * saved x and y.
     */
    private void rotateImage() {
        float tCos = (float) Math.cos(mRotate);
        float tSin = (float) Math.sin(mRotate);
        for (int i = 0; i < mCoordinates.length; i += 2) {
            float x = mCoordinates[i];
            float y = mCoordinates[i + 1];
            mCoordinates[i] = tCos * x - tSin * y;
            mCoordinates[i + 1] = tSin * x + tCos * y;
        }
    }

    private void zoomImage() {
        for (int i = 0; i < mCoordinates.length; i++) {
            mCoordinates[i] = mCoordinates[i] * mZoom;
        }
    }

    /**
     * Halves the output size because the view spans 2 units, and flips y: with height 1920, dy 480
     * moves the quad down by 0.5.
     */
    private void moveImage() {
        float mMoveXTmp = dx / (mOutputWidth / 2f);
        float mMoveYTmp = -dy / (mOutputHeight / 2f);
        for (int i = 0; i < mCoordinates.length; i += 2) {
            float x = mCoordinates[i];
            float y = mCoordinates[i + 1];
            mCoordinates[i] = x + mMoveXTmp;
            mCoordinates[i + 1] = y + mMoveYTmp;
        }
    }

    /**
     * Order matters: rotation runs on the square-unit quad before resizeView squeezes it to the
     * view's aspect, so the rotated image keeps its shape on screen, and zoom runs before the pan
     * so the pan is not scaled.
     */
    public void transformImage() {
        initCoordinates();
        rotateImage();
        resizeView();
        for (int i = 0; i < mCoordinates.length; i++) {
            if (mRatioScale <= 1) {
            } else {
                mCoordinates[i] = (float) (mCoordinates[i] * mRatioScale);
            }
        }
        zoomImage();
        moveImage();

        // Writes the result to GL and refreshes points for the edge tests.
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(mCoordinates).position(0);

        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal,
                mFlipVertical);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);

        updatePoints();
    }

    /**
     * Same vertex pipeline as transformImage but only updates mCoordinates and points, leaving the
     * GL buffers alone, so a candidate gesture can be tested and rejected.
     */
    private void transformNotApply() {
        initCoordinates();
        rotateImage();
        resizeView();
        for (int i = 0; i < mCoordinates.length; i++) {
            if (mRatioScale <= 1) {
            } else {
                mCoordinates[i] = (float) (mCoordinates[i] * mRatioScale);
            }
        }
        zoomImage();
        moveImage();

        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal,
                mFlipVertical);
        updatePoints();
    }

    /**
     * True when any image edge, extended as a line, separates the view's corners, so part of the
     * view lies outside the image.
     */
    private boolean hasWhiteSpace() {
        boolean check = false;
        ArrayList<Triple<Float, Float, Float>> imageLines = linearEquationsOfImageRectangle();

        for (Triple<Float, Float, Float> line : imageLines) {
            if (checkLineIntersectRectangle(line)) check = true;
        }
        return check;
    }

    /**
     * List index i maps to SIDE.values()[i], so SIDE's order must match the line order of
     * linearEquationsOfImageRectangle.
     */
    private ArrayList<SIDE> checkLinesIntersectView() {
        ArrayList<Triple<Float, Float, Float>> imageLines = linearEquationsOfImageRectangle();
        ArrayList<SIDE> listSideIntersect = new ArrayList<>();

        for (int i = 0; i < imageLines.size(); i++) {
            if (checkLineIntersectRectangle(imageLines.get(i)))
                listSideIntersect.add(SIDE.values()[i]);
        }
        return listSideIntersect;
    }

    /**
     * Corners lying exactly on the line are skipped, so a line touching the view only at a corner
     * or along an edge does not count as crossing.
     */
    private boolean checkLineIntersectRectangle(Triple<Float, Float, Float> line) {
        Set<Boolean> cornerSides = new HashSet<Boolean>();

        // the line crosses the view when the view corners lie on both sides of it
        for (int i = 0; i < CUBE.length; i += 2) {
            float x = CUBE[i];
            float y = CUBE[i + 1];
            float checkCalPoint = line.a * x + line.b * y + line.c;
            if (checkCalPoint != 0) {
                cornerSides.add(checkCalPoint > 0);
            }
        }

        return cornerSides.size() > 1;
    }

    /**
     * Reorders strip-order vertices (bottom-left, bottom-right, top-left, top-right) into walking
     * order.
     */
    private void updatePoints() {
        points[0] = new PointF(mCoordinates[0], mCoordinates[1]);
        points[1] = new PointF(mCoordinates[2], mCoordinates[3]);
        points[2] = new PointF(mCoordinates[6], mCoordinates[7]);
        points[3] = new PointF(mCoordinates[4], mCoordinates[5]);
    }

    /**
     * Refreshes points from mCoordinates and returns the edge lines in SIDE order: bottom, right,
     * top, left.
     */
    private ArrayList<Triple<Float, Float, Float>> linearEquationsOfImageRectangle() {
        updatePoints();
        ArrayList<Triple<Float, Float, Float>> listLinearEquationsRes = new ArrayList<>();

        listLinearEquationsRes.add(linearEquationFrom2Points(points[0], points[1]));
        listLinearEquationsRes.add(linearEquationFrom2Points(points[1], points[2]));
        listLinearEquationsRes.add(linearEquationFrom2Points(points[2], points[3]));
        // Built from points[0] to points[3], against the walking direction; the crossing test only
        // compares sides, so direction does not matter there.
        listLinearEquationsRes.add(linearEquationFrom2Points(points[0], points[3]));

        return listLinearEquationsRes;
    }

    /**
     * Returns a = y1 - y2, b = x2 - x1 and c = y1*(x1 - x2) - x1*(y1 - y2), so point1 satisfies
     * a*x + b*y + c = 0: (0,0) and (1,1) give -x + y = 0.
     */
    private Triple<Float, Float, Float> linearEquationFrom2Points(PointF point1, PointF point2) {
        float dx = point1.x - point2.x;
        float dy = point1.y - point2.y;

        float x = dy;
        float y = -dx;
        float k = point1.y * dx - point1.x * dy;
        return new Triple<Float, Float, Float>(x, y, k);
    }

    private float distanceBetween2Points(PointF point1, PointF point2) {
        return (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }

    private void backUpImageControlParams() {
        mZoomOld = mZoom;
        mRotateOld = mRotate;
        dxOld = dx;
        dyOld = dy;
    }

    /**
     * Restores only the four gesture values; mCoordinates and points keep the rejected candidate
     * until the next transform pass.
     */
    private void revertImageControlParams() {
        mZoom = mZoomOld;
        mRotate = mRotateOld;
        dx = dxOld;
        dy = dyOld;
    }

    /**
     * Formats values as [v1|v2|], with a separator after every value, e.g. [1.0|2.0|].
     */
    private String convertArrayToString(float[] values) {
        StringBuilder builder = new StringBuilder("[");
        for (float value : values) {
            builder.append(value);
            builder.append("|");
        }
        return builder.append("]").toString();
    }

    /**
     * Formats consecutive pairs as points, e.g. {1, 2, 3, 4} gives (1.0,2.0), (3.0,4.0).
     */
    private String arrayToPoints(float[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i += 2) {
            builder.append("(");
            builder.append(values[i]);
            builder.append(",");
            builder.append(values[i + 1]);
            if (i == values.length - 2) {
                builder.append(")");
            } else {
                builder.append("), ");
            }
        }
        return builder.toString();
    }

    /**
     * Declaration order is relied on by index in checkLinesIntersectView.
     */
    enum SIDE {
        BOTTOM, RIGHT, TOP, LEFT
    }

    /**
     * Immutable triple; the line helpers store a*x + b*y + c = 0 in it.
     */
    public static class Triple<T, U, V> {
        public final T a;
        public final U b;
        public final V c;

        public Triple(T a, U b, V c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        public String toString() {
            return "[" + a + ", " + b + ", " + c + "]";
        }
    }

    /**
     * Scales the fresh, unrotated quad until it reaches ±1 on both axes; a coordinate magnitude
     * below 1 sets each factor, and x is scaled before y is measured. E.g. x ±1, y ±0.5: ratioX
     * stays 1, ratioY is 2, giving x ±2, y ±1, mRatioScale 2 and mRatioScaleMin 0.5.
     */
    private void setFullImage() {
        float ratioX = 1;
        float ratioY = 1;
        for (int i = 0; i < mCoordinates.length; i++) {
            if (i % 2 == 0) {
                if (Math.abs(mCoordinates[i]) < 1) ratioX = 1 / Math.abs(mCoordinates[i]);
            }
        }

        for (int i = 0; i < mCoordinates.length; i++) {
            if (ratioX > 1) mCoordinates[i] *= ratioX;
        }

        for (int i = 0; i < mCoordinates.length; i++) {
            if (i % 2 != 0) {
                if (Math.abs(mCoordinates[i]) < 1) ratioY = 1 / Math.abs(mCoordinates[i]);
            }
        }

        for (int i = 0; i < mCoordinates.length; i++) {
            if (ratioY > 1) mCoordinates[i] *= ratioY;
        }

        mRatioScale = ratioX * ratioY;
        mRatioScaleMin = 1 / Math.abs(mCoordinates[0]);
    }

    /**
     * A wide view divides x by its aspect (1920x1080 gives 1.778), otherwise y is multiplied by it
     * (1080x1920 gives 0.5625), so one unit covers the same pixels on both axes.
     */
    private void resizeView() {
        float viewRatio = (float) mOutputWidth / mOutputHeight;

        if (viewRatio > 1) {
            for (int i = 0; i < mCoordinates.length; i += 2) {
                mCoordinates[i] /= viewRatio;
            }
        } else {
            for (int i = 1; i < mCoordinates.length; i += 2) {
                mCoordinates[i] *= viewRatio;
            }
        }
    }

    /**
     * Converts the angle to degrees with the sign flipped and folds it into -180..180: mRotate of
     * -3π/2 gives 270, reported as -90.
     */
    private float getDegree() {
        float tmp = ((float) Math.toDegrees(mRotate * -1)) % 360;
        if (tmp < -180) {
            tmp += 360;
        }
        if (tmp > 180) {
            tmp -= 360;
        }
        return tmp;
    }

    /**
     * True only when the angle is non-zero and its folded degree value is not exactly 0.
     */
    public boolean isRotate() {
        return mRotate != 0 && Float.compare(Math.abs(getDegree()), 0.0f) != 0;
    }

    int getImageWidth() {
        return mImageWidth;
    }

    int getImageHeight() {
        return mImageHeight;
    }

    public interface OnRenderedImageListener {
        void onImageRendered();
    }

    public void setImageRenderedListener(OnRenderedImageListener listener) {
        renderImageListener = listener;
    }

    /**
     * Crop helper for texture coordinates of 0 or 1: 0 moves in to distance, anything else to 1 -
     * distance, so 0.359 yields 0.359 and 0.641.
     */
    private float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }
}
