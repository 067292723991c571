/*
 * Helper shared by the SDK stand-ins (Tencent UGC and mp4compose); it is not part of any vendor SDK.
 * Every video a stand-in "produces" is a minimal MP4 header: ftyp, then moov holding mvhd
 * (version 0, timescale 1000, duration in ms) and trak/tkhd (version 0, width/height in 16.16).
 * readMp4 walks the boxes of such a file (real MP4s have the same boxes). Jobs report their
 * progress and result through a Handler on the main looper.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class StubMedia {
    public interface Progress { void at(float fraction); }
    public interface Done { void end(String error); }

    private static final int[] UNITY = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    private StubMedia() {}

    /** Writes the header of r = {durationMs, width, height} to path; null when done, else the error. */
    public static String write(String path, long[] r) {
        if (path == null) return "no output path";
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                "isommp42".getBytes(StandardCharsets.US_ASCII));
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, (int) r[0], 0x10000, 0x01000000, 0, 0), ints(UNITY),
                ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, (int) r[0], 0, 0, 0, 0), ints(UNITY),
                ints((int) r[1] << 16, (int) r[2] << 16));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(ftyp);
            out.write(box("moov", mvhd, box("trak", tkhd)));
            return null;
        } catch (IOException e) {
            return "cannot write " + path + ": " + e.getMessage();
        }
    }

    /** {durationMs, width, height} of an MP4 (size of the first track with one), or null if missing or unreadable. */
    public static long[] readMp4(String path) {
        if (path == null) return null;
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            long[] r = {-1, 0, 0};
            walk(f, 0, f.length(), r);
            return r[0] < 0 ? null : r;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void walk(RandomAccessFile f, long pos, long end, long[] r) throws IOException {
        while (pos + 8 <= end) {
            f.seek(pos);
            long size = f.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            f.readFully(t);
            String type = new String(t, StandardCharsets.US_ASCII);
            int head = 8;
            if (size == 1) { size = f.readLong(); head = 16; } else if (size == 0) size = end - pos;
            if (size < head || pos + size > end) return;
            if (type.equals("moov") || type.equals("trak")) {
                walk(f, pos + head, pos + size, r);
            } else if (type.equals("mvhd")) {
                int v = f.read();
                f.skipBytes(3 + (v == 1 ? 16 : 8));
                long scale = f.readInt() & 0xffffffffL;
                long d = v == 1 ? f.readLong() : f.readInt() & 0xffffffffL;
                r[0] = scale > 0 ? d * 1000 / scale : 0;
            } else if (type.equals("tkhd") && r[1] == 0) {
                int v = f.read();
                f.skipBytes(3 + (v == 1 ? 32 : 20) + 52);
                r[1] = f.readInt() >>> 16;
                r[2] = f.readInt() >>> 16;
            }
            pos += size;
        }
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int len = 8;
        for (byte[] p : parts) len += p.length;
        b.write(ints(len), 0, 4);
        b.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        for (byte[] p : parts) b.write(p, 0, p.length);
        return b.toByteArray();
    }

    private static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(v.length * 4);
        for (int i : v) b.putInt(i);
        return b.array();
    }

    /**
     * Posts progress 0.25, 0.5, 0.75, 1 and then the result, in order, on h under token (cancel with
     * h.removeCallbacksAndMessages(token)). The result writes r = {durationMs, width, height} to out;
     * r == null (input missing or unreadable) gives no progress and an error.
     */
    public static void postJob(Handler h, Object token, long[] r, String out, Progress p, Done done) {
        if (r != null) {
            for (int i = 1; i <= 4; i++) {
                float f = i / 4f;
                h.postDelayed(() -> p.at(f), token, 0);
            }
        }
        h.postDelayed(() -> done.end(r == null ? "input missing or unreadable" : write(out, r)), token, 0);
    }

    /** A blank bitmap of the given size. */
    public static Bitmap blank(int w, int h) {
        return Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
    }

    /** A blank bitmap of a frame of w x h scaled down to at most 320 on its longer side; null without a frame. */
    public static Bitmap cover(long w, long h) {
        if (w <= 0 || h <= 0) return null;
        double s = Math.min(1, 320.0 / Math.max(w, h));
        return blank((int) Math.round(w * s), (int) Math.round(h * s));
    }

    /** True for 90 and 270 (and -90, ...) degrees: the frame turns sideways. */
    public static boolean sideways(int degrees) {
        return Math.abs(degrees) % 180 == 90;
    }
}
