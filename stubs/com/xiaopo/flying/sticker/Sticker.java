// Replacement for the sticker library's sticker: something drawn at its own size, placed on the
// sticker view by its matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    public interface Position {
        int CENTER = 1;
    }

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker from (0, 0) at its own size; the sticker view applies the matrix. */
    public abstract void draw(Canvas canvas);
}
