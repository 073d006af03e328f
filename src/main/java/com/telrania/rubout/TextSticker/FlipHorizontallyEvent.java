/*
 * Press and drag are no-ops; the release hands true to flipCurrentSticker, the argument that the
 * vertical event passes as false.
 */
package com.telrania.rubout.TextSticker;

import android.view.MotionEvent;

/** Mirrors the selected sticker horizontally when its icon is released. */
public class FlipHorizontallyEvent implements BitmapStickerIcon.StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextStickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(true);
    }
}
