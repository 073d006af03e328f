/*
 * Lets the user move and zoom the image by touch, keeping the placement in mMatrix and applying it
 * with setImageMatrix after each move. On the first down, startMatrix turns the placement from the
 * current scale type into mMatrix and switches the view to MATRIX. Each later gesture then edits
 * the image from where it already sits. One-finger moves shift the image by the change since the
 * previous event. Once a second finger lands, moves scale the image about the two fingers'
 * midpoint by the change in their distance, and up or cancel ends the pinch.
 */
package com.telrania.rubout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose image the user drags with one finger and scales with two. The first touch
 * switches the view to a matrix scale type that starts from the image's current placement.
 */
public class TouchImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private float mLastX, mLastY;
    private float mLastDistance;
    private boolean mPinching;

    public TouchImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable the event is not consumed, and startMatrix is never reached, since it
        // reads the drawable's intrinsic size.
        if (getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix();
                mLastX = event.getX();
                mLastY = event.getY();
                mPinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastDistance = distance(event);
                    // Two fingers on the same spot give distance 0, which would make the ratio on
                    // the next move divide by zero. Pinching is only turned on for a positive
                    // distance.
                    mPinching = mLastDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinching && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Each step scales relative to the previous event, so the steps multiply:
                    // fingers going from 100 to 150 px apart give 1.5 here, and storing d below
                    // makes the next step start from 150.
                    float scale = d / mLastDistance;
                    mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mLastDistance = d;
                } else if (!mPinching) {
                    // The shift is the change since the last event: from (10,10) to (40,30) moves
                    // the image by (30,20).
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                setImageMatrix(mMatrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPinching = false;
                break;
        }
        return true;
    }

    /**
     * Takes over the placement the current scale type gave the image, as a matrix.
     */
    private void startMatrix() {
        // Once in MATRIX mode, mMatrix already holds the placement, so later gestures keep
        // building on it.
        if (getScaleType() == ScaleType.MATRIX) {
            return;
        }
        Drawable d = getDrawable();
        // FIT_XY stretches the image through the drawable's bounds, not through the image matrix,
        // so that stretch is rebuilt here as intrinsic size mapped onto the padded content area.
        if (getScaleType() == ScaleType.FIT_XY) {
            mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()),
                    Matrix.ScaleToFit.FILL);
        } else {
            mMatrix.set(getImageMatrix());
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
    }

    /**
     * Uses pointer indexes 0 and 1, so the event must carry at least two pointers.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
