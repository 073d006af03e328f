package com.telrania.rubout.TextSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A thing drawn by TextStickerView. Its matrix places its own 0..width x 0..height box on the
 * view; the flip flags mirror its content about its own centre when it is drawn.
 */
public abstract class Sticker {

    protected final Matrix mMatrix = new Matrix();
    protected boolean mFlippedHorizontally, mFlippedVertically;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The four corners on the view, as x,y pairs in the order left-top, right-top, left-bottom, right-bottom. */
    float[] getMappedBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    float[] getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        mMatrix.mapPoints(point);
        return point;
    }

    /** Whether the view point x,y falls inside the sticker's (moved, scaled and rotated) box. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Applies the placement and the flips; the caller restores the canvas. */
    protected void transform(Canvas canvas) {
        canvas.concat(mMatrix);
        canvas.scale(mFlippedHorizontally ? -1 : 1, mFlippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
    }
}
