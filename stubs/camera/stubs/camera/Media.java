/*
 * Stand-in for the camera device (a plain stand-in that lets the app's code run): what it reads
 * from the files of its media folder. JPEG size from the SOF marker; MP4 size, duration and first
 * frame from the boxes; the video thumbnail ("IDR") as the app decodes it (DecodeImageRepository,
 * AVCNALUParser): Annex-B SPS and PPS, padded with a filler NAL so the IDR slice starts at byte 82.
 */
package stubs.camera;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class Media {
    private static final int SLICE_OFFSET = 82;
    private static final Set<String> CONTAINERS = Set.of("moov", "trak", "mdia", "minf", "stbl");

    private Media() {}

    static boolean isVideo(String name) { return name.toUpperCase().endsWith(".MP4"); }

    static boolean isImage(String name) { return name.toUpperCase().endsWith(".JPG"); }

    /** {width, height}, or {0, 0} when unknown. */
    static int[] jpegSize(byte[] b) {
        int p = 2;
        while (p + 9 < b.length && (b[p] & 0xFF) == 0xFF) {
            int m = b[p + 1] & 0xFF;
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                return new int[]{u16(b, p + 7), u16(b, p + 5)};
            }
            p += 2 + u16(b, p + 2);
        }
        return new int[]{0, 0};
    }

    /** The same picture with a comment segment, so each capture is a file of its own. */
    static byte[] jpegWithComment(byte[] jpeg, String text) {
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(jpeg, 0, 2);
        o.write(0xFF); o.write(0xFE); o.write((t.length + 2) >> 8); o.write((t.length + 2) & 0xFF);
        o.write(t, 0, t.length);
        o.write(jpeg, 2, jpeg.length - 2);
        return o.toByteArray();
    }

    /** The same clip with a trailing "free" box, so each recording is a file of its own. */
    static byte[] mp4WithNote(byte[] mp4, String text) {
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(mp4, 0, mp4.length);
        int size = t.length + 8;
        o.write(size >>> 24); o.write(size >>> 16); o.write(size >>> 8); o.write(size);
        o.write('f'); o.write('r'); o.write('e'); o.write('e');
        o.write(t, 0, t.length);
        return o.toByteArray();
    }

    /** {width, height, durationMs} of the first track. */
    static long[] mp4Facts(byte[] b) {
        Map<String, Integer> box = boxes(b);
        long[] r = new long[3];
        Integer tkhd = box.get("tkhd"), mvhd = box.get("mvhd");
        if (tkhd != null) {
            int w = b[tkhd] == 1 ? tkhd + 88 : tkhd + 76;
            r[0] = u32(b, w) >> 16;
            r[1] = u32(b, w + 4) >> 16;
        }
        if (mvhd != null) {
            boolean v1 = b[mvhd] == 1;
            long scale = u32(b, mvhd + (v1 ? 20 : 12));
            long dur = v1 ? (u32(b, mvhd + 24) << 32 | u32(b, mvhd + 28)) : u32(b, mvhd + 16);
            r[2] = scale == 0 ? 0 : dur * 1000 / scale;
        }
        return r;
    }

    /** The first frame as an Annex-B stream: SPS, PPS, filler up to byte 82, then the slice. */
    static byte[] idrThumbnail(byte[] b) {
        Map<String, Integer> box = boxes(b);
        Integer avcc = box.get("avcC"), stsz = box.get("stsz");
        Integer stco = box.containsKey("stco") ? box.get("stco") : box.get("co64");
        if (avcc == null || stsz == null || stco == null) return new byte[0];
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int lenSize = (b[avcc + 4] & 3) + 1;
        int p = avcc + 5;
        for (int set = 0; set < 2; set++) { // SPS list, then PPS list
            int n = b[p++] & (set == 0 ? 0x1F : 0xFF);
            for (int i = 0; i < n; i++) {
                int l = u16(b, p);
                nal(o, b, p + 2, l);
                p += 2 + l;
            }
        }
        int pad = SLICE_OFFSET - o.size();
        if (pad >= 6) { // start code, filler header 0x0C, 0xFF bytes, trailing 0x80
            o.write(0); o.write(0); o.write(0); o.write(1); o.write(0x0C);
            for (int i = 0; i < pad - 6; i++) o.write(0xFF);
            o.write(0x80);
        }
        long first = box.containsKey("stco") ? u32(b, stco + 8) : u32(b, stco + 12);
        long size = u32(b, stsz + 4) != 0 ? u32(b, stsz + 4) : u32(b, stsz + 12);
        for (int q = (int) first; q < first + size; ) {
            int l = 0;
            for (int i = 0; i < lenSize; i++) l = l << 8 | (b[q + i] & 0xFF);
            int type = b[q + lenSize] & 0x1F;
            if (type != 6 && type != 9) nal(o, b, q + lenSize, l); // leave out SEI and delimiters
            q += lenSize + l;
        }
        return o.toByteArray();
    }

    private static void nal(ByteArrayOutputStream o, byte[] b, int off, int len) {
        o.write(0); o.write(0); o.write(0); o.write(1);
        o.write(b, off, len);
    }

    /** Payload offset of the first box of each type, walking the containers the facts live in. */
    private static Map<String, Integer> boxes(byte[] b) {
        Map<String, Integer> found = new HashMap<>();
        walk(b, 0, b.length, found);
        return found;
    }

    private static void walk(byte[] b, int from, int to, Map<String, Integer> found) {
        int p = from;
        while (p + 8 <= to) {
            long size = u32(b, p);
            String type = new String(b, p + 4, 4, StandardCharsets.ISO_8859_1);
            int hdr = 8;
            if (size == 1) { size = u32(b, p + 8) << 32 | u32(b, p + 12); hdr = 16; }
            else if (size == 0) size = to - p;
            if (size < hdr) return;
            int end = (int) Math.min(to, p + size);
            found.putIfAbsent(type, p + hdr);
            if (CONTAINERS.contains(type)) walk(b, p + hdr, end, found);
            else if (type.equals("stsd")) walk(b, p + hdr + 8, end, found);
            else if (type.equals("avc1")) walk(b, p + hdr + 78, end, found);
            p = end;
        }
    }

    private static int u16(byte[] b, int p) { return (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF); }

    private static long u32(byte[] b, int p) { return (long) u16(b, p) << 16 | u16(b, p + 2); }
}
