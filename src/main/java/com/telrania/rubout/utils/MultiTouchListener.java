/*
 * Turns raw touch events on a view into changes to the view's translation, scale and rotation
 * properties. One-finger moves add the change in raw screen position since the previous event to
 * the translation. When a second finger goes down, the pointer distance and angle and the view's
 * scale and rotation are saved, and each later move sets scale and rotation from those saved
 * values. mTwoFingers carries this across events and is cleared only by a new down, an up or a
 * cancel.
 */
package com.telrania.rubout.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; two fingers scale and rotate it. After a two-finger
 * gesture the view stays put until all fingers are lifted.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates, since the view moves under the finger and its own coordinates would
     * shift with each translation.
     */
    private float mLastX, mLastY;
    private float mStartDistance, mStartAngle, mStartScale, mStartRotation;
    private boolean mTwoFingers;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mTwoFingers = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the start values; a third finger leaves them as they
                // were.
                if (event.getPointerCount() == 2) {
                    mStartDistance = distance(view, event);
                    mStartAngle = angle(view, event);
                    mStartScale = view.getScaleX();
                    mStartRotation = view.getRotation();
                    // A zero start distance would make the scale a division by zero, so two-finger
                    // mode is not entered then.
                    mTwoFingers = mStartDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTwoFingers && event.getPointerCount() >= 2) {
                    // E.g. a start scale of 1 and a finger distance that grows from 200 to 300
                    // gives 1.5.
                    float scale = mStartScale * distance(view, event) / mStartDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(mStartRotation + angle(view, event) - mStartAngle);
                } else if (!mTwoFingers) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    view.setTranslationX(view.getTranslationX() + x - mLastX);
                    view.setTranslationY(view.getTranslationY() + y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTwoFingers = false;
                break;
        }
        return true;
    }

    /**
     * The first two pointers in the parent's coordinates, which don't change as the view itself
     * is scaled and rotated.
     */
    private static float[] pointsInParent(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float distance(View view, MotionEvent event) {
        float[] p = pointsInParent(view, event);
        float dx = p[0] - p[2];
        float dy = p[1] - p[3];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(View view, MotionEvent event) {
        float[] p = pointsInParent(view, event);
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
