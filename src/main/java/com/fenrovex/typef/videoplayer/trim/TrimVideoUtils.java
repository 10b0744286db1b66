package com.fenrovex.typef.videoplayer.trim;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Cuts the part [startMs, endMs] of an MP4 file into another file, without re-encoding, with
 * MediaExtractor and MediaMuxer. The copy starts at the sync frame at or before startMs. Progress,
 * the result and the end go to the listener, whose cancelAction stops the copy.
 */
public final class TrimVideoUtils {
    private static final String TAG = "TrimVideoUtils";
    private static final int BUFFER_SIZE = 1024 * 1024;

    private TrimVideoUtils() {
    }

    public static void startTrim(String srcPath, String dstPath, long startMs, long endMs,
                                 OnTrimVideoListener callback, boolean useMuxer) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // The mp4parser library (com.googlecode.mp4parser:isoparser) is not in the build, so its
        // path copies with MediaMuxer too, cutting both ends at sync frames as mp4parser does.
        boolean done = trimUsingMuxer(srcPath, dstPath, startMs, endMs, callback, !useMuxer);
        if (done) {
            callback.getResult(Uri.fromFile(dst));
            callback.onCompleted();
        } else {
            dst.delete();
        }
    }

    private static boolean trimUsingMuxer(String srcPath, String dstPath, long startMs, long endMs,
                                          OnTrimVideoListener callback, boolean endAtSyncFrame) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            HashMap<Integer, Integer> trackIndexes = new HashMap<>();
            int videoTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    if (mime.startsWith("video/")) videoTrack = i;
                    trackIndexes.put(i, muxer.addTrack(format));
                }
            }
            Integer rotation = readRotation(srcPath);
            if (rotation != null) muxer.setOrientationHint(rotation);

            long startUs = startMs * 1000;
            long endUs = endMs * 1000;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstSampleUs = extractor.getSampleTime();
            muxer.start();

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            while (true) {
                if (callback.cancelAction()) return false;
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long sampleTimeUs = extractor.getSampleTime();
                if (info.size < 0 || sampleTimeUs < 0) break;
                boolean sync = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                boolean videoSync = sync && (videoTrack < 0 || extractor.getSampleTrackIndex() == videoTrack);
                if (sampleTimeUs > endUs && (!endAtSyncFrame || videoSync)) break;
                Integer dstTrack = trackIndexes.get(extractor.getSampleTrackIndex());
                if (dstTrack != null) {
                    info.presentationTimeUs = Math.max(0, sampleTimeUs - firstSampleUs);
                    info.flags = sync ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(dstTrack, buffer, info);
                }
                int percent = endUs > firstSampleUs
                        ? (int) Math.min(100, (sampleTimeUs - firstSampleUs) * 100 / (endUs - firstSampleUs)) : 100;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callback.onProgress(percent);
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "release muxer: " + e.getMessage());
                }
            }
        }
    }

    private static Integer readRotation(String srcPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? null : Integer.valueOf(rotation);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "release retriever: " + e.getMessage());
            }
        }
    }
}
