// Replacement for the sticker library's view: it draws its stickers over its children and, while
// unlocked, the icons at the corners of the current sticker. A touch on an icon runs its event, a
// touch on a sticker drags it, and a touch anywhere else is not consumed.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private boolean locked;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** Only Sticker.Position.CENTER is given: the sticker is centred in the view. */
    public void addSticker(Sticker sticker, int position) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    void removeCurrentSticker() {
        stickers.remove(current);
        current = null;
    }

    void flipCurrentSticker() {
        current.matrix.preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
    }

    /** Scales the current sticker about its centre by how far the drag moved from it. */
    void zoomCurrentSticker(MotionEvent event) {
        float[] centre = {current.getWidth() / 2f, current.getHeight() / 2f};
        current.matrix.mapPoints(centre);
        float scale = (float) (Math.hypot(event.getX() - centre[0], event.getY() - centre[1])
                / Math.hypot(lastX - centre[0], lastY - centre[1]));
        current.matrix.postScale(scale, scale, centre[0], centre[1]);
    }

    /** The corners LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM and RIGHT_BOTTOM of its box on the view, as x, y pairs. */
    private float[] cornersOf(Sticker sticker) {
        RectF box = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.matrix.mapRect(box);
        return new float[]{box.left, box.top, box.right, box.top, box.left, box.bottom, box.right, box.bottom};
    }

    private Sticker stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            float[] point = {x, y};
            stickers.get(i).matrix.invert(inverse);
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= stickers.get(i).getWidth()
                    && point[1] <= stickers.get(i).getHeight()) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (!locked && current != null) {
            float[] corners = cornersOf(current);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, corners[icon.gravity * 2], corners[icon.gravity * 2 + 1]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedIcon = null;
            for (BitmapStickerIcon icon : icons) {
                if (current != null && icon.contains(event.getX(), event.getY())) {
                    touchedIcon = icon;
                }
            }
            if (touchedIcon == null) {
                current = stickerAt(event.getX(), event.getY());
                invalidate();
                if (current == null) {
                    return false;
                }
            }
        }
        if (touchedIcon != null) {
            touchedIcon.iconEvent.onTouch(this, event);
        } else if (current != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
