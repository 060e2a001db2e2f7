/*
 * Checks the effects on small flat bitmaps, where every effect's arithmetic shows at the centre
 * pixel, and on a single white dot on black, which exposes the blur weights.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectsTest {

    private static Bitmap filled(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void theFiltersKeepTheirRules() {
        Bitmap grey = filled(5, Color.rgb(100, 200, 100));
        // 100+50 and 200+50 give (150, 250, 150); adding 200 clamps every channel to 255.
        assertEquals(Color.rgb(150, 250, 150), PhotoEffects.doBrightness(grey, 50).getPixel(2, 2));
        assertEquals(Color.rgb(255, 255, 255), PhotoEffects.doBrightness(grey, 200).getPixel(2, 2));
        // Boosting red by 50% gives 150; then boosting green by 50% gives 200*1.5 = 300, which
        // clamps to 255; blue is untouched.
        assertEquals(Color.rgb(150, 255, 100), PhotoEffects.boost(PhotoEffects.boost(grey, 1, 50), 2, 50).getPixel(2, 2));
        assertEquals(Color.rgb(100, 200, 100), PhotoEffects.applyGaussianBlur(grey).getPixel(2, 2));
        assertEquals(Color.rgb(100, 200, 100), PhotoEffects.sharpen(grey, 12).getPixel(2, 2));
        assertEquals(Color.rgb(100, 200, 100), PhotoEffects.smooth(grey, 5.0).getPixel(2, 2));
        // The source keeps its colour after every effect has read it.
        assertEquals(Color.rgb(100, 200, 100), grey.getPixel(2, 2));

        Bitmap dot = filled(5, Color.BLACK);
        dot.setPixel(2, 2, Color.WHITE);
        Bitmap blurred = PhotoEffects.applyGaussianBlur(dot);
        // The centre is 255*4/16 = 63.75, truncated to 63; a side neighbour is 255*2/16 = 31.875,
        // giving 31; a corner is 255/16 = 15.9, giving 15.
        assertEquals(Color.rgb(63, 63, 63), blurred.getPixel(2, 2));
        assertEquals(Color.rgb(31, 31, 31), blurred.getPixel(2, 1));
        assertEquals(Color.rgb(15, 15, 15), blurred.getPixel(1, 1));
    }
}
