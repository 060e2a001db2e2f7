package dorvovia.manoftheyearbestbookphotoframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The photo that MultiTouchView moves and pinches. The image is static, so the flip button, the
 * effects and later picks replace it through setImage while the matrix keeps where it stands.
 */
public class PinchWidget {

    /** How many widgets have been put for a picked photo. */
    public static int objcount = 0;
    private static Bitmap image;

    final Matrix matrix = new Matrix();

    PinchWidget(Bitmap bitmap) {
        image = bitmap;
    }

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public static Bitmap getImage() {
        return image;
    }
}
