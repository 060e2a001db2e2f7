// Replacement for the sticker library's icon event: what a touch on an icon does. It is given
// each event of the touch, from the press on the icon to the release.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onTouch(StickerView stickerView, MotionEvent event);
}
