/*
 * A custom view that pulls evenly spaced frames from a video file and draws them side by side as a
 * timeline strip. initTimeLine works out the duration and thumbnail count, sizes the layout and
 * reports the strip width to the listener. It then streams frames through an Rx Observable, which
 * grabs, square-crops and scales each frame. Each frame is appended to listThumbnails, which
 * onDraw paints left to right. The first frame also goes out once through listenFirstThumbSubject,
 * along with the video width, height and rotation. In trimming mode, call setModeTrimVideo before
 * initTimeLine so the count and widths are already fixed. Disposables are disposed on detach and
 * rebuilt on attach.
 */
package com.fenrovex.typef.screen.browsing.playingvideo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.AsyncSubject

class TimeLineThumbnail @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    companion object {
        /**
         * Frames per 30000 ms of video, kept as a Float so the division in getAmountThumbnails is
         * a float division.
         */
        private const val UNIT_DURATIONS = 30 * 1000.toFloat()
        private const val MIN_THUMBNAILS = 5
        private const val AMOUNT_THUMBNAILS_MODE_TRIMMING_PHONE = 6
    }

    private val listThumbnails = arrayListOf<Bitmap>()
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var path: String = ""
    var durationVideo: Long = 0L

    /**
     * Trim start and end in microseconds, as getFrameAtTime expects; it is set at the top of
     * initTimeLine before any frame is grabbed.
     */
    private lateinit var spaceTimeTrimming: Pair<Long, Long>

    /**
     * AsyncSubject delivers only the last value, and only after completion; once completed, later
     * frames from another load are ignored.
     */
    val listenFirstThumbSubject : AsyncSubject<Pair<Triple<Int, Int, Int>, Bitmap>> = AsyncSubject.create()
    /**
     * Receives the duration in ms as a Float and the strip width in px, which is thumbWidth times
     * numThumbnails.
     */
    private var loadInfoViewListener: ((Float, Int) -> Unit)? = null

    /**
     * Half of widthScreen offsets drawing, and the whole of it is added to the layout width,
     * leaving empty space around the strip; trimming mode sets it to 0.
     */
    private var widthScreen = 0
    private var thumbHeight = 0
    private var thumbWidth = 0
    private var numThumbnails = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.layout_height)
        )
        val displayMetrics = DisplayMetrics()
        val windowmanager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowmanager.defaultDisplay.getMetrics(displayMetrics)
        widthScreen = displayMetrics.widthPixels
        // Layout height in px, or -1 when it is not a dimension; thumbnails are 1.2 times as wide
        // as tall, e.g. 100 px gives 120 px.
        thumbHeight = a.getDimensionPixelSize(0, -1)
        thumbWidth = (thumbHeight*1.2).toInt()
        a.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed after a detach.
        if (disposables.isDisposed) {
            disposables = CompositeDisposable()
        }
    }

    // Fits a fixed number of thumbnails into the view width, using more if they would be too wide.
    fun setModeTrimVideo(){
        numThumbnails = AMOUNT_THUMBNAILS_MODE_TRIMMING_PHONE
        // Uses the measured view width, so the view must be laid out. Example: at 720 px and
        // height 100, 720/6 = 120, a ratio of 1.2, so 6 are kept; at 1080 px the ratio is 1.8,
        // giving 1080/100 = 10 thumbnails 108 px wide.
        thumbWidth = width / numThumbnails
        if((thumbWidth.toFloat() / thumbHeight) > 1.2){
            numThumbnails = width / thumbHeight
            thumbWidth = width / numThumbnails
        }
        widthScreen = 0
    }


    fun initTimeLine(
        path: String,
        modeTrimming: Boolean = false,
        startTimeTrimming: Long = 0,
        endTimeTrimming: Long = 0
    ) {
        // Inputs are ms; multiplying by 1000 gives µs.
        spaceTimeTrimming = Pair(startTimeTrimming * 1000, endTimeTrimming * 1000)
        val duration = if (endTimeTrimming - startTimeTrimming == 0L) {
            0L
        } else {
            endTimeTrimming - startTimeTrimming
        }
        // Skips a reload only for the same path with no trim range; a trimmed call always reloads.
        if (this.path == path && duration == 0L) return
        this.path = path
        // Clearing and redrawing first makes the old frames vanish before new ones arrive.
        listThumbnails.clear()
        invalidate()
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(context, Uri.parse(path))

        // METADATA_KEY_DURATION is in ms; a missing or unparsable value gives 0, which puts every
        // frame at the trim start.
        durationVideo = if (duration == 0L) {
            try {
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toLong()
            } catch (e: java.lang.Exception) {
                0
            }
        } else duration


        // In trimming mode the count set by setModeTrimVideo is kept.
        if (!modeTrimming) {
            numThumbnails = getAmountThumbnails(durationVideo)
        }
        val lpv = layoutParams
        // Example: 8 thumbnails of 120 px plus a 1080 px screen gives a width of 2040.
        lpv.width = thumbWidth * numThumbnails + widthScreen
        layoutParams = lpv

        loadInfoViewListener?.invoke(durationVideo.toFloat(), thumbWidth * numThumbnails)

        // Exceptions thrown inside create reach the error consumer; doFinally releases the
        // retriever on completion, error or disposal.
        Observable.create<Bitmap> { e ->
            getListThumbnails(mediaMetadataRetriever, e)
            e.onComplete()
        }
            .applyScheduler()
            .doFinally {
                DebugLog.d("Release retriever get thumbs")
                mediaMetadataRetriever.release()
            }
            .subscribe({ it ->
                listThumbnails.add(it)
                this.invalidate()
            }, { error ->
                error.printStackTrace()
            })
            .addToCompositeDisposable(disposables)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (listThumbnails.isNotEmpty()) {
            // Frames are drawn from half the screen width, matching the padding added to the
            // layout width.
            var left = widthScreen / 2.0f
            for (i in 0 until listThumbnails.size) {
                listThumbnails.getOrNull(i)?.let {
                    canvas.drawBitmap(it, left, 0f, null)
                    left += it.width.toFloat()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The set is disposed, not just cleared, so onAttachedToWindow must replace it before
        // reuse.
        disposables.clear()
        disposables.dispose()

    }

    fun setLoadInfoVideoListener(listener: (Float, Int) -> Unit) {
        this.loadInfoViewListener = listener
    }

    private fun getListThumbnails(
        mediaMetadataRetriever: MediaMetadataRetriever,
        e: ObservableEmitter<Bitmap>
    ) {
        // Spacing in µs, e.g. 95000 ms over 8 thumbnails gives 11,875,000 µs.
        val unitTimes = durationVideo * 1000 / numThumbnails
        // A missing value makes !! throw, which ends the stream through the error consumer.
        val width = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
        )!!.toInt()

        val height = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
        )!!.toInt()

        val rotate = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
        )!!.toInt()
        for (i in 0 until numThumbnails) {
            // Stops grabbing frames once the subscription is disposed, for example on detach.
            if (e.isDisposed) {
                return
            }
            var bitmapSource: Bitmap?
            try {
                // OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not sit exactly at
                // the requested time.
                bitmapSource = mediaMetadataRetriever.getFrameAtTime(
                        spaceTimeTrimming.first + i * unitTimes,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )

            } catch (ex: java.lang.Exception) {
                bitmapSource = null
            }

            // The first iteration always settles the subject, with either a value or an error,
            // even when later frames succeed.
            if(i == 0){
                if(bitmapSource != null){
                    listenFirstThumbSubject.onNext(Pair(Triple(width,height,rotate), bitmapSource))

                }else{
                    listenFirstThumbSubject.onError(Throwable("Cannot get bitmap"))
                }
                listenFirstThumbSubject.onComplete()
            }

            // Failed frames are skipped, so the strip can hold fewer than numThumbnails images.
            if (bitmapSource == null) {
                continue
            }
            // Center-crops to a square, e.g. 720x1280 portrait takes rows 280 to 999 as a 720x720
            // square.
            val bitmapCrop: Bitmap = if (bitmapSource.height > bitmapSource.width) {
                Bitmap.createBitmap(
                    bitmapSource,
                    0,
                    (bitmapSource.height / 2 - bitmapSource.width / 2),
                    bitmapSource.width,
                    bitmapSource.width
                )

            } else {
                Bitmap.createBitmap(
                    bitmapSource,
                    (bitmapSource.width / 2 - bitmapSource.height / 2),
                    0,
                    bitmapSource.height,
                    bitmapSource.height
                )
            }
            try {
                try {
                    // The square is scaled to thumbWidth by thumbHeight without filtering, so it
                    // is stretched 1.2 times horizontally.
                    e.onNext(
                        Bitmap.createScaledBitmap(
                            bitmapCrop,
                            thumbWidth,
                            thumbHeight,
                            false
                        )
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } finally {
            // The first frame is handed to listenFirstThumbSubject, so it is kept.
            if (i != 0) {
                bitmapSource.recycle()
            }
                bitmapCrop.recycle()
            }

        }

    }

    private fun getAmountThumbnails(durationVideo: Long): Int {
        // Example: 95000 ms gives 95000/30000 = 3.17, truncated to 3, plus 5, so 8 thumbnails.
        return (durationVideo / UNIT_DURATIONS).toInt() + MIN_THUMBNAILS
    }

}
