/*
 * Makes a smaller, blurred copy of a bitmap. It scales the image to 40% of each side, with at
 * least one pixel. It then runs one horizontal and one vertical box-blur pass over the ARGB
 * pixels, held in a single int array. The blurred pixels are written back into the new bitmap; the
 * context argument is not read.
 */
package com.ixdavan.ucnandroid.presentation.custom;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes a blurred copy of a picture for backgrounds: scaled down, then box-blurred.
 */
public class BlurBuilder {
    private static final float BITMAP_SCALE = 0.4f;
    private static final int RADIUS = 6;

    public static Bitmap blur(Context context, Bitmap image) {
        // A 1000x500 image becomes 400x200; the max keeps a tiny image such as 1x1 from rounding
        // to a zero-sized bitmap.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        // The copy is mutable ARGB_8888, so setPixels can write into it and the caller's image is
        // left as it was.
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        // The two one-dimensional passes make a separable box blur; the vertical pass reads the
        // output of the horizontal one.
        boxBlur(pixels, width, height, true);
        boxBlur(pixels, width, height, false);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * One pass of a moving average along rows (or columns), per channel.
     */
    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each row or column is copied out first because results go back into pixels in place;
        // without the copy, later averages would read values already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window spans RADIUS pixels on each side (up to 13) and is clipped at the
                // ends, so n shrinks there: at i=0 it covers 0..6, n=7.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = line[k];
                    // Alpha uses an unsigned shift because it occupies the sign bit; the other
                    // channels are masked to 8 bits.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
