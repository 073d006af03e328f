/*
 * Press and drag are no-ops; the release passes false to flipCurrentSticker, the counterpart of
 * the true passed by the horizontal event.
 */
package com.telrania.rubout.TextSticker;

import android.view.MotionEvent;

/** Mirrors the selected sticker vertically when its icon is released. */
public class FlipVerticallyEvent implements BitmapStickerIcon.StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextStickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(false);
    }
}
