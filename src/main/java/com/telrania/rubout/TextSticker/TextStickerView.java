/*
 * Keeps an ordered list of stickers drawn above the layout's children, with the last added on top,
 * and lets one selected sticker be dragged or changed through its corner icons.
 * onInterceptTouchEvent claims a down that lands on an icon or sticker so that onTouchEvent
 * receives the rest of the gesture; any other down clears the selection. At the down, onTouchEvent
 * picks a mode and saves the sticker's matrix, its centre, and the touch's distance and angle from
 * that centre. Each later move rebuilds the matrix from that saved state, and icon events call
 * back into zoomAndRotateCurrentSticker and zoomFinished, which depend on it.
 */
package com.telrania.rubout.TextSticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its stickers over its children. A touch on a sticker selects it and
 * drags it; the selected sticker gets a border and the icons at its corners, and a touch on an
 * icon runs the icon's event. A touch elsewhere clears the selection and goes on to the children.
 * When locked, it handles no touches and draws no border or icons.
 */
public class TextStickerView extends FrameLayout {

    /**
     * The gesture the current touch stream is in, chosen at ACTION_DOWN and set back to MODE_NONE
     * on up or cancel; MODE_ICON hands moves to the icon's event and MODE_DRAG translates the
     * sticker.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ICON = 2;

    /**
     * Drawing order and hit order in one list: index 0 is drawn first, so findSticker scans from
     * the end to return the topmost sticker.
     */
    private final List<Sticker> mStickers = new ArrayList<>();
    private final List<BitmapStickerIcon> mIcons = new ArrayList<>();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current sticker's matrix at ACTION_DOWN; each drag or zoom step starts again from it and
     * applies the whole change since the down, so rounding from earlier steps does not pile up.
     */
    private final Matrix mDownMatrix = new Matrix();
    /**
     * Distance in pixels a touch must travel before a drag starts, so a tap with a slight wobble
     * still counts as a click.
     */
    private final int mTouchSlop;
    /**
     * mLastClickedSticker and mLastClickTime remember the previous counted click for the double
     * tap test in clicked.
     */
    private Sticker mCurrentSticker, mLastClickedSticker;
    private BitmapStickerIcon mCurrentIcon;
    private OnStickerOperationListener mListener;
    /**
     * mMoved is cleared at each down and, once set during a drag, stays set until the next down.
     */
    private boolean mLocked, mConstrained, mMoved;
    private int mMode = MODE_NONE;
    private float mDownX, mDownY, mDownDistance, mDownRotation;
    private float[] mDownCenter;
    private long mLastClickTime;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerNotClicked();
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        mIcons.clear();
        mIcons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        mConstrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
    }

    public Sticker getCurrentSticker() {
        return mCurrentSticker;
    }

    /** Adds the sticker in the middle of the view and selects it. */
    public void addSticker(Sticker sticker) {
        // Replaces any earlier matrix with a translation that splits the leftover space evenly,
        // e.g. a 1080 by 1920 view and a 400 by 200 sticker give a shift of (340, 860).
        sticker.mMatrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        // Appended last, so it is drawn over the others and found first by findSticker.
        mStickers.add(sticker);
        mCurrentSticker = sticker;
        if (mListener != null) {
            mListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    void removeCurrentSticker() {
        Sticker sticker = mCurrentSticker;
        if (sticker == null) {
            return;
        }
        // The selection is dropped before the listener is told, so getCurrentSticker returns null
        // inside onStickerDeleted.
        mStickers.remove(sticker);
        mCurrentSticker = null;
        if (mListener != null) {
            mListener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    void flipCurrentSticker(boolean horizontally) {
        if (mCurrentSticker == null) {
            return;
        }
        // Only the flag is toggled; the matrix is left unchanged.
        if (horizontally) {
            mCurrentSticker.mFlippedHorizontally = !mCurrentSticker.mFlippedHorizontally;
        } else {
            mCurrentSticker.mFlippedVertically = !mCurrentSticker.mFlippedVertically;
        }
        if (mListener != null) {
            mListener.onStickerFlipped(mCurrentSticker);
        }
        invalidate();
    }

    /** Scales and turns the current sticker about its centre, as the touch moved since it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (mCurrentSticker == null) {
            return;
        }
        // Ratio of the touch's present distance from the saved centre to its distance at the down,
        // e.g. 150 px at the down and 300 px now gives a scale of 2.
        float scale = distance(event.getX(), event.getY()) / mDownDistance;
        Matrix matrix = mCurrentSticker.mMatrix;
        // Starting from the down matrix makes scale and angle absolute for the whole gesture, so
        // repeated moves do not compound.
        matrix.set(mDownMatrix);
        matrix.postScale(scale, scale, mDownCenter[0], mDownCenter[1]);
        // Turns by the change in the touch's angle about the centre, e.g. a touch that went from
        // straight right of the centre to straight below it gives 90 degrees.
        matrix.postRotate(rotation(event.getX(), event.getY()) - mDownRotation, mDownCenter[0], mDownCenter[1]);
        invalidate();
    }

    void zoomFinished() {
        if (mCurrentSticker != null && mListener != null) {
            mListener.onStickerZoomFinished(mCurrentSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so every sticker appears above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        // Border and icons belong only to the selected sticker, and not while locked.
        if (mLocked || mCurrentSticker == null) {
            return;
        }
        // The outline runs from point pair 0 to 1, 3, 2 and back to 0, so pairs 0 and 3, and pairs
        // 1 and 2, are treated as opposite corners.
        float[] p = mCurrentSticker.getMappedBoundPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], mBorderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], mBorderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], mBorderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], mBorderPaint);
        for (BitmapStickerIcon icon : mIcons) {
            // The icon's gravity picks the point pair it is drawn at, e.g. gravity 3 uses p[6] and
            // p[7]; findIcon hit-tests with the same points.
            icon.draw(canvas, p[2 * icon.getGravity()], p[2 * icon.getGravity() + 1]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down is examined; returning true takes the gesture from the children so
        // onTouchEvent handles it, while a down on empty space clears the selection and reaches
        // the children as usual.
        if (!mLocked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null) {
                return true;
            }
            if (mListener != null) {
                mListener.onStickerNotClicked();
            }
            mCurrentSticker = null;
            invalidate();
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are tested before stickers, so an icon wins where it overlaps a sticker.
                mCurrentIcon = findIcon(x, y);
                if (mCurrentIcon != null) {
                    mMode = MODE_ICON;
                    // findIcon returns null when nothing is selected, so saveDownState always has
                    // a current sticker here.
                    saveDownState(x, y);
                    if (mCurrentIcon.getIconEvent() != null) {
                        mCurrentIcon.getIconEvent().onActionDown(this, event);
                    }
                } else {
                    Sticker sticker = findSticker(x, y);
                    if (sticker == null) {
                        // Declining the down means this view gets no further events of the
                        // gesture.
                        return false;
                    }
                    mCurrentSticker = sticker;
                    mMode = MODE_DRAG;
                    saveDownState(x, y);
                    if (mListener != null) {
                        mListener.onStickerTouchedDown(sticker);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // An icon without an event makes the rest of the gesture do nothing until the up.
                if (mMode == MODE_ICON && mCurrentIcon.getIconEvent() != null) {
                    mCurrentIcon.getIconEvent().onActionMove(this, event);
                } else if (mMode == MODE_DRAG && mCurrentSticker != null) {
                    // Once the touch leaves the slop circle mMoved stays true, so the sticker
                    // keeps following the finger even if it comes back near the start.
                    if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        mCurrentSticker.mMatrix.set(mDownMatrix);
                        // Offset from the down point, e.g. down at (100, 100) and now at (130,
                        // 140) shifts the down matrix by (30, 40).
                        mCurrentSticker.mMatrix.postTranslate(x - mDownX, y - mDownY);
                        if (mConstrained) {
                            constrainCurrentSticker();
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == MODE_ICON && mCurrentIcon.getIconEvent() != null) {
                    mCurrentIcon.getIconEvent().onActionUp(this, event);
                } else if (mMode == MODE_DRAG && mCurrentSticker != null) {
                    // A drag that never passed the slop counts as a click instead of a finished
                    // drag.
                    if (mMoved) {
                        if (mListener != null) {
                            mListener.onStickerDragFinished(mCurrentSticker);
                        }
                    } else {
                        clicked(event.getEventTime());
                    }
                }
                mMode = MODE_NONE;
                mCurrentIcon = null;
                invalidate();
                break;
            // Cancel sends no callback and leaves the sticker where the last move put it.
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                mCurrentIcon = null;
                break;
        }
        // Keeps receiving the gesture; the only false return is a down that hit nothing.
        return true;
    }

    /** A tap; a second tap on the same sticker within the double tap time is a double tap too. */
    private void clicked(long time) {
        if (mListener == null) {
            return;
        }
        Sticker sticker = mCurrentSticker;
        mListener.onStickerClicked(sticker);
        // Event times are in milliseconds and compared with the system double tap timeout;
        // onStickerClicked has already fired for both taps, and clearing mLastClickedSticker makes
        // a third tap start a new pair.
        if (sticker == mLastClickedSticker && time - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            mLastClickedSticker = null;
            mListener.onStickerDoubleTapped(sticker);
        } else {
            mLastClickedSticker = sticker;
            mLastClickTime = time;
        }
    }

    private void saveDownState(float x, float y) {
        mDownX = x;
        mDownY = y;
        mMoved = false;
        // Requires a current sticker.
        mDownMatrix.set(mCurrentSticker.mMatrix);
        // The centre must be stored before the two lines below, because distance and rotation
        // measure from it.
        mDownCenter = mCurrentSticker.getMappedCenterPoint();
        mDownDistance = distance(x, y);
        mDownRotation = rotation(x, y);
    }

    /**
     * Measured from the saved centre; zoom and rotation keep that point fixed, so it stays valid
     * for the whole gesture.
     */
    private float distance(float x, float y) {
        return (float) Math.hypot(x - mDownCenter[0], y - mDownCenter[1]);
    }

    private float rotation(float x, float y) {
        // atan2 gives an angle in the range -180 to 180 degrees, with screen y pointing down.
        return (float) Math.toDegrees(Math.atan2(y - mDownCenter[1], x - mDownCenter[0]));
    }

    /** Moves the current sticker back so that its centre lies inside the view. */
    private void constrainCurrentSticker() {
        float[] center = mCurrentSticker.getMappedCenterPoint();
        // Each term is non-zero only on the side the centre crossed, e.g. a centre x of -20 gives
        // dx = 20, a centre x of width + 15 gives dx = -15, and inside gives 0.
        float dx = Math.max(0, -center[0]) + Math.min(0, getWidth() - center[0]);
        float dy = Math.max(0, -center[1]) + Math.min(0, getHeight() - center[1]);
        mCurrentSticker.mMatrix.postTranslate(dx, dy);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (mCurrentSticker == null) {
            return null;
        }
        float[] p = mCurrentSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : mIcons) {
            float dx = x - p[2 * icon.getGravity()], dy = y - p[2 * icon.getGravity() + 1];
            // Inside a circle of RADIUS around the icon's point; where icons overlap, the earliest
            // in the list wins.
            if (dx * dx + dy * dy <= BitmapStickerIcon.RADIUS * BitmapStickerIcon.RADIUS) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point. */
    private Sticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }
}
