/*
 * Renders the launched activity's whole decor view into a lossless PNG. There are no assertions,
 * so the test fails only if launching, drawing or writing throws.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** Starts MainActivity under Robolectric as a device would and writes its screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run; the target folder must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
