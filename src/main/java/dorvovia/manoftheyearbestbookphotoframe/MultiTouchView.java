/*
 * Holds one PinchWidget, whose matrix maps the shared static image onto the view. The gesture
 * listeners change only that matrix, and onDraw draws PinchWidget.getImage() through it.
 * setPinchWidget makes a fresh widget, which resets the matrix, and fits it straight away if the
 * view already has a size; otherwise onSizeChanged does the first fit. Touches are ignored until a
 * widget exists.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws the PinchWidget's image, first centred and fitted to the view. One finger drags it, two
 * fingers pinch it larger or smaller.
 */
public class MultiTouchView extends View {

    /**
     * Package-private so that tests and callers can read widget.matrix. It stays null until
     * setPinchWidget runs.
     */
    PinchWidget widget;

    private final GestureDetector dragDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
                    // dx and dy are the last position minus the current one, so negating them
                    // moves the image with the finger. A finger going from x 100 to 120 gives dx
                    // -20 and a translation of +20.
                    widget.matrix.postTranslate(-dx, -dy);
                    invalidate();
                    return true;
                }
            });

    private final ScaleGestureDetector pinchDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scaling about the focus point keeps the spot between the fingers fixed. Each
                    // callback multiplies the current scale by the change since the previous
                    // event.
                    widget.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinchWidget(Bitmap bitmap) {
        widget = new PinchWidget(bitmap);
        fit();
        invalidate();
    }

    public void setPinchWidget(Bitmap bitmap, int count) {
        // Sets the static counter before the widget is built; the PinchWidget constructor itself
        // does not read it.
        PinchWidget.objcount = count;
        setPinchWidget(bitmap);
    }

    /** Centres the image and fits it to the view, once the view has a size. */
    private void fit() {
        Bitmap image = PinchWidget.getImage();
        if (widget != null && getWidth() > 0) {
            // CENTER scales uniformly until the image fits, then centres it on the other axis. A
            // 480x640 image in a 960x960 view scales by 1.5 to 720x960 and shifts 120 to the
            // right. This wipes out any earlier drag or pinch.
            widget.matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first layout, coming from zero width, fits the image; later size changes keep
        // where the user placed it.
        if (oldw == 0) {
            fit();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (widget != null) {
            canvas.drawBitmap(PinchWidget.getImage(), widget.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (widget == null) {
            return false;
        }
        pinchDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // Returning true makes the view keep receiving the rest of the gesture's events.
        return true;
    }
}
