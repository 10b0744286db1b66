/*
 * Turns a raw H.264 byte stream read from a file into two PNG images: a full-size frame and a copy
 * scaled to 160x90. decodeImage loads the bytes. extractFrames parses SPS and PPS with
 * AVCNALUParser and configures a MediaCodec that renders into a CodecOutputSurface. doExtract then
 * pumps input and output buffers until end of stream, writing both images for each rendered frame.
 * On any error the shared decoder-choice flag is flipped and the whole extraction is tried once
 * more with the other decoder.
 */
package com.fenrovex.typef.repositories.decodeimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import com.fenrovex.typef.common.utils.AVCNALUParser
import com.fenrovex.typef.common.utils.CodecOutputSurface
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.di.ActivityContext
import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import javax.inject.Inject
import kotlin.math.min

class DecodeImageRepository @Inject constructor(
    @ActivityContext private val context: Context
) : IDecodeImageRepository {

    companion object {
        const val MIME = "video/avc"
        /** In 1080P60 use this codec */
        const val NAME_MEDIA_CODEC_TRY = "OMX.google.h264.decoder"
        /**
         * Passed as microseconds to both dequeue calls, so each wait for a buffer lasts at most 10
         * ms.
         */
        const val TIMEOUT_SEC = 10000L

        const val WIDTH_THUMB_VIDEO = 160
        const val HEIGHT_THUMB_VIDEO = 90
    }

    /** Toggled after each failed attempt to switch between the default decoder
     * and NAME_MEDIA_CODEC_TRY */
    private var use1080p60Mode = false

    /**
     * The file is read lazily inside defer, so a read failure becomes an error of the returned
     * Single; extraction starts as attempt 1.
     */
    override fun decodeImage(srcPath: String, dstPath: String, orientation: Float): Single<Pair<File, File>> {
        return Single.defer {
            Single.just(MediaUtils.getByteArrayFromFile(srcPath))
        }.flatMap { h264Data ->
            extractFrames(h264Data, dstPath, 1, orientation)
        }
    }

    private fun extractFrames(
        data: ByteArray,
        pathFile: String,
        tryTimes: Int,
        orientation: Float
    ): Single<Pair<File, File>> {
        // Everything is rebuilt on each subscription, so a retry gets a fresh parser, surface and
        // decoder.
        return Single.defer<Pair<File, File>> {
            var decoder: MediaCodec? = null
            var outputSurface: CodecOutputSurface? = null

            try {
                //Parser
                val parser = AVCNALUParser(data)
                parser.parse()

                val result = parser.spsParseResult
                // Without a parsed SPS there are no dimensions to configure, so this attempt fails
                // and goes through the retry path below.
                if (result != null) {
                    val profile = result.profile
                    val level = result.level
                    val width = result.width
                    val height = result.height

                    // The surface uses the SPS width and height, the same size given to the
                    // decoder format.
                    outputSurface = CodecOutputSurface(width, height)

                    val format = MediaFormat.createVideoFormat(MIME, width, height)
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, 1)
                    format.setInteger("track-id", 1)
                    format.setInteger("profile", profile)
                    format.setInteger("level", level)
                    format.setString("language", "```")
                    format.setInteger("display-width", 0)
                    format.setInteger("display-height", 0)
                    format.setInteger("width", width)
                    format.setInteger("height", height)
                    format.setLong("durationUs", 1000000)
                    format.setInteger("max-input-size", data.size - 62)
                    // csd-0 and csd-1 carry the SPS and PPS taken from the stream, which the
                    // decoder needs before it can decode the frames.
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(parser.sps))
                    format.setByteBuffer("csd-1", ByteBuffer.wrap(parser.pps))

                    // Create a MediaCodec decoder with our desired format; it renders to the
                    // CodecOutputSurface.
                    // If the device cannot decode the h264 1080 60fps stream, the other decoder is tried
                    decoder = if (use1080p60Mode) {
                        // Used when the flag was flipped by an earlier failed attempt, including
                        // one from a previous call; otherwise the platform picks a decoder for
                        // video/avc.
                        MediaCodec.createByCodecName(NAME_MEDIA_CODEC_TRY)
                    } else {
                        MediaCodec.createDecoderByType(MIME)
                    }
                    // Configure must come before start, and both before doExtract dequeues
                    // buffers; because a surface is given, decoded frames are rendered to it
                    // rather than returned as bytes.
                    decoder?.configure(format, outputSurface.surface, null, 0)
                    decoder?.start()
                    // Extract frame
                    Single.just(doExtract(decoder, outputSurface, data, pathFile, orientation))
                } else {
                    Single.error(Throwable())
                }
            } finally {
                // release everything we grabbed
                outputSurface?.release()
                // doExtract runs to completion before this block, so the decoder and surface are
                // released only after decoding, on success and failure alike.
                decoder?.stop()
                decoder?.release()
            }
        }.onErrorResumeNext { _: Throwable ->
            // Using hardware resource limitation, prepare to use another decoder
            use1080p60Mode = !use1080p60Mode
            // Trace: attempt 1 fails, the flag flips and attempt 2 uses the other decoder; if that
            // fails too, the flag flips back, 2 is not below 2, and the error ends the chain.
            // After one failure and a success, the flag stays flipped for later calls.
            if (tryTimes < 2) {
                extractFrames(data, pathFile, tryTimes + 1, orientation)
            } else Single.error(Throwable("Cannot decoded file"))
        }
    }

    /**
     * Decodes the stream, writes the decoded frame to the thumb cache file and a scaled
     * copy to [pathFile], and returns both files once the end of stream is reached.
     */
    private fun doExtract(
        decoder: MediaCodec,
        outputSurface: CodecOutputSurface, data: ByteArray, pathFile: String,
        orientation: Float
    ): Pair<File, File> {
        // Only the name after the last slash is reused, so the cache file carries the same name as
        // the destination.
        val childAndExtension = pathFile.substringAfterLast("/")
        val thumbFile = MediaUtils.createOriginVideoFile(childAndExtension, context, MediaUtils.CacheType.THUMB)

        val inputBuffers = decoder.inputBuffers

        var inputDone = false

        var chunkSize: Int
        // Input is fed from this fixed offset into data, not from byte 0.
        var index = 82
        val info = MediaCodec.BufferInfo()

        while (true) {

            // Feed more data to the decoder.
            if (!inputDone) {
                val inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_SEC)
                if (inputBufIndex >= 0) {
                    val inputBuf = inputBuffers[inputBufIndex]
                    // Example: with 1000 bytes and 400-byte input buffers, chunks cover 82..482,
                    // 482..882 and 882..1000, and the next free buffer carries only the
                    // end-of-stream flag. Every chunk uses presentation time 0.
                    index = if (index >= data.size) {
                        decoder.queueInputBuffer(
                            inputBufIndex,
                            0,
                            0,
                            0L,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        inputDone = true
                        index
                    } else {
                        val newIndex = min(inputBuf.capacity() + index, data.size)
                        chunkSize = newIndex - index
                        inputBuf.clear()
                        inputBuf.put(data, index, chunkSize)
                        decoder.queueInputBuffer(
                            inputBufIndex,
                            0,
                            chunkSize,
                            0L,
                            0
                        )
                        newIndex
                    }
                }
            }

            // Negative statuses such as try-again or a format change are skipped and the loop goes
            // round again; it exits only at the end-of-stream output buffer or on an exception.
            val decoderStatus = decoder.dequeueOutputBuffer(info, TIMEOUT_SEC)
            if (decoderStatus >= 0) {
                // Each rendered frame overwrites both files, so the result holds the last frame
                // written; the call fails if pathFile was never written.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    //Finished
                    if (File(pathFile).exists()) {
                        return Pair(
                            File(pathFile),
                            File(thumbFile)
                        )
                    } else {
                        throw Exception("Decoded failed")
                    }
                }

                // Empty output buffers are released without rendering, so no image is drawn or
                // saved for them.
                val doRender = info.size != 0
                decoder.releaseOutputBuffer(decoderStatus, doRender)

                if (doRender) {
                    outputSurface.awaitNewImage()
                    outputSurface.drawImage()

                    val bitmap = outputSurface.bitmap

                    // Scale factors come from the unrotated frame. For 1920x1080 they are 160/1920
                    // and 90/1080, both 1/12, so the copy is 160x90; with a 90-degree rotation the
                    // 1080x1920 frame scales to 90x160.
                    val scaleHeight = HEIGHT_THUMB_VIDEO.toFloat() / bitmap.height
                    val scaleWidth = WIDTH_THUMB_VIDEO.toFloat() / bitmap.width

                    val matrix = Matrix()
                    matrix.postScale(scaleWidth, scaleHeight)
                    val bitmapNew =
                        if (orientation != 0f) {
                            val matrix = Matrix()
                            matrix.postRotate(orientation)
                            val rotatedBitmap = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                matrix,
                                true
                            )
                            bitmap.recycle()
                            rotatedBitmap
                        } else {
                            bitmap
                        }
                    val thumbBitmap = Bitmap.createBitmap(
                        bitmapNew,
                        0, 0,
                        bitmapNew.width,
                        bitmapNew.height,
                        matrix, true
                    )

                    try {
                        // The unscaled, possibly rotated frame goes to the cache file, and the
                        // scaled copy goes to pathFile.
                        FileOutputStream(thumbFile).use { outputStream ->
                            bitmapNew.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        }
                        FileOutputStream(pathFile).use { outputStream ->
                            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        }
                    } catch (e: IOException) {
                        // A write failure removes both files, but the loop keeps going, so a later
                        // frame can write them again; if none does, end of stream throws.
                        DebugLog.e("Can not create file thumb of video " + e.message)
                        // Delete origin file and thumb file
                        val videoFile = File(pathFile)
                        if (videoFile.exists()) {
                            videoFile.delete()
                        }

                        val thumb = File(thumbFile)
                        if (thumb.exists()) {
                            thumb.delete()
                        }

                        e.printStackTrace()

                    } finally {
                        bitmap.recycle()
                        thumbBitmap.recycle()
                    }
                }
            }
        }
    }
}
