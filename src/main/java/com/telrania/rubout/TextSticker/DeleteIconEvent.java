/*
 * Ignores press and drag entirely and acts only in onActionUp, through removeCurrentSticker, so a
 * touch that starts on the icon deletes the sticker when the finger lifts.
 */
package com.telrania.rubout.TextSticker;

import android.view.MotionEvent;

/** Removes the selected sticker when its icon is released. */
public class DeleteIconEvent implements BitmapStickerIcon.StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextStickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
