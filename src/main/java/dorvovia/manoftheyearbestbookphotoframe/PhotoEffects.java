/*
 * Works on a copy of the pixels as ARGB ints: pixelsOf reads the source into an array, an effect
 * rewrites the values, and bitmapOf builds an ARGB_8888 bitmap of the source's size. The three
 * kernel effects share convolute, which reads from the untouched array and writes into a clone, so
 * each output pixel sees only original neighbours. clamp bounds every channel and truncates it to
 * an int.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo effects. Each returns a new bitmap of the same size and leaves its source as it was.
 */
public class PhotoEffects {

    /** Adds value to red, green and blue, each held to 0..255; alpha stays. */
    public static Bitmap doBrightness(Bitmap src, int value) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + value),
                    clamp(Color.green(c) + value), clamp(Color.blue(c) + value));
        }
        return bitmapOf(pixels, src);
    }

    public static Bitmap applyGaussianBlur(Bitmap src) {
        // The weights sum to 16, so a flat area keeps its colour. A lone white pixel on black
        // becomes 255*4/16, truncated to 63.
        return convolute(src, new double[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16);
    }

    public static Bitmap sharpen(Bitmap src, double weight) {
        // The weights sum to weight - 8, which is the factor, so a flat colour is kept while the
        // centre is pushed against its four side neighbours. A weight of 12 gives a factor of 4.
        return convolute(src, new double[]{0, -2, 0, -2, weight, -2, 0, -2, 0}, weight - 8);
    }

    public static Bitmap smooth(Bitmap src, double value) {
        // The weights sum to value + 8, so the result is a weighted mean in which the centre
        // counts value times.
        return convolute(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8);
    }

    /** Raises one channel (1 red, 2 green, 3 blue) by percent per cent, held to 255. */
    public static Bitmap boost(Bitmap src, int type, float percent) {
        int[] pixels = pixelsOf(src);
        // A percent of 50 gives a factor of 1.5 on the chosen channel and 1 on the others. A type
        // outside 1 to 3 leaves every channel at factor 1.
        float red = type == 1 ? 1 + percent / 100 : 1;
        float green = type == 2 ? 1 + percent / 100 : 1;
        float blue = type == 3 ? 1 + percent / 100 : 1;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) * red),
                    clamp(Color.green(c) * green), clamp(Color.blue(c) * blue));
        }
        return bitmapOf(pixels, src);
    }

    /** A 3x3 convolution over kernel / factor. The edge pixels stay as they were. */
    private static Bitmap convolute(Bitmap src, double[] kernel, double factor) {
        int width = src.getWidth();
        int[] in = pixelsOf(src);
        int[] out = in.clone();
        for (int y = 1; y < src.getHeight() - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                double red = 0, green = 0, blue = 0;
                for (int k = 0; k < 9; k++) {
                    // k walks the 3x3 block row by row: k/3 - 1 is the row offset (-1 to 1) and
                    // k%3 - 1 is the column offset. So k 0 is the upper-left neighbour and k 4 is
                    // the pixel itself.
                    int c = in[(y + k / 3 - 1) * width + x + k % 3 - 1];
                    red += Color.red(c) * kernel[k];
                    green += Color.green(c) * kernel[k];
                    blue += Color.blue(c) * kernel[k];
                }
                // Alpha is copied from the centre pixel, not convolved.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp(red / factor), clamp(green / factor), clamp(blue / factor));
            }
        }
        return bitmapOf(out, src);
    }

    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(int[] pixels, Bitmap src) {
        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static int clamp(double value) {
        // The value is clamped first and then the cast drops the fraction, so 250.9 becomes 250
        // and -3 becomes 0.
        return (int) Math.max(0, Math.min(255, value));
    }
}
