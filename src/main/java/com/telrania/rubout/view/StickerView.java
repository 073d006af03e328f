/*
 * Draws one bitmap through a matrix that holds its whole position, scale and rotation, and changes
 * that matrix from touches. The first placement waits until both a bitmap and a non-zero view size
 * exist, whichever comes last. A down picks a mode by testing the delete handle, then the resize
 * handle, then the bitmap; each move changes the matrix by the step since the previous event, and
 * up or cancel ends the mode. Handle rectangles are rebuilt from the mapped corners at each draw
 * and each down, so they follow the sticker.
 */
package com.telrania.rubout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.telrania.rubout.R;

/**
 * Shows one bitmap sticker that the user moves by dragging it. While in edit it has a border, a
 * delete handle at its top left corner and a handle at its bottom right corner that scales and
 * rotates it about its centre. Touches outside the sticker pass to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * Set once the bitmap has been centred, so later size changes do not move it; setImageBitmap
     * clears it so a new bitmap is centred again.
     */
    private boolean mPlaced;
    private boolean mInEdit;
    private OperationListener mOperationListener;

    private final Bitmap mDeleteBitmap;
    private final Bitmap mResizeBitmap;
    private final float mHandleSize;
    private final RectF mDeleteRect = new RectF();
    private final RectF mResizeRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;

    public StickerView(Context context) {
        super(context);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        mResizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        // Handle size in dp, e.g. 60 px on a screen of density 2.
        mHandleSize = 30 * getResources().getDisplayMetrics().density;
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Drops the previous bitmap's placement before centring the new one.
        mMatrix.reset();
        mPlaced = false;
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCentre();
    }

    /**
     * Centres the sticker once the view has a size, shrinking it to half the view when larger.
     */
    private void placeInCentre() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits within half the view on each axis and is never enlarged, e.g. a 2000 by 1000 bitmap
        // in a 1080 by 1920 view gives min(0.27, 0.96) = 0.27.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / mBitmap.getWidth(), getHeight() / 2f / mBitmap.getHeight()));
        mMatrix.setScale(scale, scale);
        // Centres the scaled size, e.g. 540 by 270 in 1080 by 1920 gives an offset of (270, 825).
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mPlaced = true;
    }

    /**
     * The sticker's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // Bitmap pixel corners mapped through the matrix; this order lets onDraw join each point
        // to the next.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mInEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 back to 0, closing the outline.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mBorderPaint);
            }
            updateHandles(c);
            canvas.drawBitmap(mDeleteBitmap, null, mDeleteRect, mBitmapPaint);
            canvas.drawBitmap(mResizeBitmap, null, mResizeRect, mBitmapPaint);
        }
    }

    /**
     * Puts the delete handle on the top left corner and the resize handle on the bottom right.
     */
    private void updateHandles(float[] c) {
        float half = mHandleSize / 2;
        // c[0], c[1] is the top left corner and c[4], c[5] the bottom right, so the handles follow
        // rotation while their rectangles stay upright.
        mDeleteRect.set(c[0] - half, c[1] - half, c[0] + half, c[1] + half);
        mResizeRect.set(c[4] - half, c[5] - half, c[4] + half, c[5] + half);
    }

    private boolean isOnSticker(float x, float y) {
        // Maps the touch back into bitmap pixel space, so a plain rectangle test works at any
        // rotation or scale.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is taken, so all pass to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshed here because the matrix may have changed since the last draw.
                updateHandles(corners());
                // The delete handle is tested first, so it wins where it overlaps the resize
                // handle or the sticker.
                if (mInEdit && mDeleteRect.contains(x, y)) {
                    mMode = MODE_NONE;
                    if (mOperationListener != null) {
                        mOperationListener.onDeleteClick();
                    }
                    // The gesture stays with this view, but with MODE_NONE its moves change
                    // nothing.
                    return true;
                }
                if (mInEdit && mResizeRect.contains(x, y)) {
                    mMode = MODE_RESIZE;
                } else if (isOnSticker(x, y)) {
                    mMode = MODE_DRAG;
                    if (mOperationListener != null) {
                        mOperationListener.onEdit(this);
                        mOperationListener.onTop(this);
                    }
                } else {
                    // Declining the down lets the touch go to the views below.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    // Adds only the step since the previous event.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_RESIZE) {
                    // Each step scales by the ratio of distances from the present centre and turns
                    // by the change in angle, e.g. a touch moving from 100 px to 110 px from the
                    // centre scales by 1.1.
                    float[] centre = centre();
                    float lastDx = mLastX - centre[0];
                    float lastDy = mLastY - centre[1];
                    float dx = x - centre[0];
                    float dy = y - centre[1];
                    float lastDistance = (float) Math.sqrt(lastDx * lastDx + lastDy * lastDy);
                    // A previous point exactly on the centre would divide by zero, so that step is
                    // skipped.
                    if (lastDistance > 0) {
                        float scale = (float) Math.sqrt(dx * dx + dy * dy) / lastDistance;
                        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(lastDy, lastDx));
                        mMatrix.postScale(scale, scale, centre[0], centre[1]);
                        mMatrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                // Updated in every mode, so the next step measures only its own change.
                mLastX = x;
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                break;
        }
        return true;
    }
}
