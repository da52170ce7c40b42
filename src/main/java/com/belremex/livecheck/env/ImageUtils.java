package com.belremex.livecheck.env;

/**
 * Pixel format conversions of camera frames.
 */
public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Converts an NV21 frame (a width x height Y plane, then interleaved V/U at half resolution)
     * to opaque ARGB pixels in out, with the BT.601 video-range coefficients.
     */
    public static void convertYuvToArgb(byte[] nv21, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max((nv21[j * width + i] & 0xFF) - 16, 0);
                int uv = uvRow + (i & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                out[j * width + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /** Scales a value computed with 10-bit fixed-point coefficients back to 0..255. */
    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 262143) >> 10;
    }
}
