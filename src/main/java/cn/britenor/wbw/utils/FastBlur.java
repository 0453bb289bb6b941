package cn.britenor.wbw.utils;

import android.graphics.Bitmap;

import java.util.Arrays;

/** Stack blur: each pixel becomes the average of its neighbours within radius, weighted by closeness. */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] a = new int[w * h], b = new int[w * h];
        bitmap.getPixels(a, 0, w, 0, 0, w, h);
        // Two boxes of radius + 1 pixels, one behind and one ahead, make the triangle weights of a stack
        // blur. Each pass transposes, so the four passes go rows, columns, rows, columns.
        pass(a, b, w, h, -radius, 0);
        pass(b, a, h, w, -radius, 0);
        pass(a, b, w, h, 0, radius);
        pass(b, a, h, w, 0, radius);
        bitmap.setPixels(a, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each row of src (w by h) over the window [x + lo, x + hi], edges clamped, into dst transposed. */
    private static void pass(int[] src, int[] dst, int w, int h, int lo, int hi) {
        int n = hi - lo + 1;
        int[] sum = new int[4];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            Arrays.fill(sum, 0);
            for (int i = lo; i <= hi; i++) {
                add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    pixel |= sum[c] / n << (c * 8);
                }
                dst[x * h + y] = pixel;
                add(sum, src[row + Math.min(x + hi + 1, w - 1)], 1);
                add(sum, src[row + Math.max(x + lo, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (pixel >>> (c * 8) & 0xFF);
        }
    }
}
