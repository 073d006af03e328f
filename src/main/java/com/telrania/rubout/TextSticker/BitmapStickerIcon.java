/*
 * Pairs a drawable with a corner index and an optional touch handler. draw() centres the drawable
 * on a given point as a 60-pixel square. The package-private getters expose the corner and the
 * handler to the sticker code in this package.
 */
package com.telrania.rubout.TextSticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/** A round handle drawn at one corner of the selected sticker; touching it runs its event. */
public class BitmapStickerIcon {

    /** The corner, also the corner's index in Sticker.getMappedBoundPoints(). */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    /**
     * Half the side of the drawn square, in pixels rather than dp: at x=100, y=50 the bounds run
     * from 70,20 to 130,80.
     */
    static final float RADIUS = 30f;

    private final Drawable mDrawable;
    private final int mGravity;
    /**
     * Null until setIconEvent runs, so callers of getIconEvent must allow for a missing handler.
     */
    private StickerIconEvent mIconEvent;

    public interface StickerIconEvent {
        void onActionDown(TextStickerView stickerView, MotionEvent event);

        void onActionMove(TextStickerView stickerView, MotionEvent event);

        void onActionUp(TextStickerView stickerView, MotionEvent event);
    }

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        mDrawable = drawable;
        mGravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        mIconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return mIconEvent;
    }

    int getGravity() {
        return mGravity;
    }

    void draw(Canvas canvas, float x, float y) {
        mDrawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        mDrawable.draw(canvas);
    }
}
