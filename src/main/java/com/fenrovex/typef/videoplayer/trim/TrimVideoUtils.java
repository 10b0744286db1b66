/*
 * startTrim creates the output folder, runs one copy path and, only when that path returns true,
 * reports the file Uri and completion; a cancelled copy deletes the partial file. The muxer path
 * streams samples through one reused buffer and shifts timestamps so the output starts at 0. The
 * mp4parser path picks a sample range per track and builds a new file container from the cropped
 * tracks before writing it. Both paths poll cancelAction and report whole percentages, and
 * exceptions reach the caller.
 */
package com.fenrovex.typef.videoplayer.trim;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cuts the part [startMs, endMs] of an MP4 file into another file, without re-encoding: with
 * MediaExtractor and MediaMuxer, or with mp4parser. The copy starts at the sync frame at or before
 * startMs. Progress, the result and the end go to the listener, whose cancelAction stops the copy.
 */
public final class TrimVideoUtils {
    private static final String TAG = "TrimVideoUtils";
    /**
     * One-mebibyte buffer, reused for every sample that the muxer path reads.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private TrimVideoUtils() {
    }

    public static void startTrim(String srcPath, String dstPath, long startMs, long endMs,
                                 OnTrimVideoListener callback, boolean useMuxer) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        boolean done = useMuxer
                ? trimUsingMuxer(srcPath, dstPath, startMs, endMs, callback)
                : trimUsingMp4Parser(srcPath, dst, startMs, endMs, callback);
        if (done) {
            callback.getResult(Uri.fromFile(dst));
            callback.onCompleted();
        } else {
            // Reached only when the copy was cancelled, so no result or completion is reported.
            dst.delete();
        }
    }

    private static boolean trimUsingMuxer(String srcPath, String dstPath, long startMs, long endMs,
                                          OnTrimVideoListener callback) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            HashMap<Integer, Integer> trackIndexes = new HashMap<>();
            // Only audio and video tracks are copied. The map links source track indexes to muxer
            // track indexes, and samples from other tracks are skipped later.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackIndexes.put(i, muxer.addTrack(format));
                }
            }
            Integer rotation = readRotation(srcPath);
            // The orientation hint has to be set before muxer.start, because MediaMuxer accepts it
            // only then.
            if (rotation != null) muxer.setOrientationHint(rotation);

            long startUs = startMs * 1000;
            long endUs = endMs * 1000;
            // Starting at the previous sync frame lets the copy decode on its own: with startMs
            // 5000 and key frames every 2 s, the copy begins at 4 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Every written timestamp is shifted back by this value, so the output starts at 0.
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
                // Stops at the end of the stream (a negative size or time) or at the first sample
                // later than endUs.
                if (info.size < 0 || sampleTimeUs < 0 || sampleTimeUs > endUs) break;
                Integer dstTrack = trackIndexes.get(extractor.getSampleTrackIndex());
                if (dstTrack != null) {
                    info.presentationTimeUs = Math.max(0, sampleTimeUs - firstSampleUs);
                    // Carries the extractor's sync flag over as the muxer's key-frame flag.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(dstTrack, buffer, info);
                }
                // Progress over the span being copied: with the first sample at 2 s and endMs
                // 7000, a sample at 4.5 s gives 50; when the span is empty, progress is 100.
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
                    // release can throw IllegalStateException here; it is logged rather than
                    // replacing an exception from the copy.
                    muxer.release();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "release muxer: " + e.getMessage());
                }
            }
        }
    }

    private static boolean trimUsingMp4Parser(String srcPath, File dst, long startMs, long endMs,
                                              OnTrimVideoListener callback) throws IOException {
        // Parses the whole source; the tracks are taken out and then added back cropped.
        Movie movie = MovieCreator.build(srcPath);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());

        double startTime = startMs / 1000.0;
        double endTime = endMs / 1000.0;
        // Both ends move to sync samples of the first track that has them, so every track is cut at
        // the same times.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                startTime = correctTimeToSyncSample(track, startTime, false);
                endTime = correctTimeToSyncSample(track, endTime, true);
                break;
            }
        }
        for (Track track : tracks) {
            if (callback.cancelAction()) return false;
            long currentSample = 0;
            double currentTime = 0;
            double lastTime = -1;
            long startSample = -1;
            long endSample = -1;
            // Walks the start time of each sample: startSample ends as the last sample starting at
            // or before startTime, and endSample as the last starting at or before endTime. With
            // 1-second durations, startTime 2.0 and endTime 5.0 give samples 2 and 5. The
            // currentTime > lastTime test skips a sample that starts at the same time as the one
            // before it.
            for (long delta : track.getSampleDurations()) {
                if (currentTime > lastTime && currentTime <= startTime) startSample = currentSample;
                if (currentTime > lastTime && currentTime <= endTime) endSample = currentSample;
                lastTime = currentTime;
                // Durations are in track timescale units: 3000 in a 90000 timescale adds 1/30 s.
                currentTime += (double) delta / track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            // When no sample starts at or before startTime, the cut starts at the first sample.
            if (startSample < 0) startSample = 0;
            // An end that is not after the start takes the track to its last sample.
            if (endSample <= startSample) endSample = currentSample;
            movie.addTrack(new CroppedTrack(track, startSample, endSample));
        }
        // The halfway mark comes once all tracks are cropped; the rest covers building and
        // writing.
        callback.onProgress(50);

        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(dst);
        FileChannel fc = fos.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
        }
        callback.onProgress(100);
        // A cancel during the build or write still returns false, so startTrim deletes the written
        // file.
        return !callback.cancelAction();
    }

    /** The time of the sync sample at or before (or, with next, after) cutHere, in seconds. */
    private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        // Precondition: the track has at least one sync sample; the caller checks this.
        long[] syncSamples = track.getSyncSamples();
        double[] timeOfSyncSamples = new double[syncSamples.length];
        long currentSample = 0;
        double currentTime = 0;
        for (long delta : track.getSampleDurations()) {
            // Sync sample numbers are 1-based, as in the MP4 sync sample table, while
            // currentSample counts from 0.
            int index = java.util.Arrays.binarySearch(syncSamples, currentSample + 1);
            if (index >= 0) timeOfSyncSamples[index] = currentTime;
            currentTime += (double) delta / track.getTrackMetaData().getTimescale();
            currentSample++;
        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                // With sync samples at 0, 1 and 2 s and a cutHere of 1.5, this returns 1.0, or 2.0
                // when next is true.
                return next ? timeOfSyncSample : previous;
            }
            previous = timeOfSyncSample;
        }
        // A cut past the last sync sample goes to that last sample in both directions.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    private static Integer readRotation(String srcPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A value that is not a number throws NumberFormatException, which the catch below
            // treats as no rotation.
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
