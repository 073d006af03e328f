package com.telrania.rubout.TextSticker;

import android.view.MotionEvent;

/** Dragging its icon scales and turns the selected sticker about its centre. */
public class ZoomIconEvent implements BitmapStickerIcon.StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(TextStickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
