/*
 * Shows a bitmap scaled to fit the screen below the action bar, lets the user trace a closed
 * freehand outline over it, and produces a copy of the bitmap masked to that outline with a
 * blurred edge. setOriginalBitmap has to come first, because it sets the scaled, centred working
 * copy and the offsets that every touch test, mask and flip relies on. While an instruction is
 * showing, touches go only to the listener. After that, one drag records points and a dashed path,
 * and release closes the path and locks tracing until reset, rotate or flip. onCropClick and
 * setBlur both rebuild the mask from the recorded points over the unmasked working copy.
 */
package com.telrania.rubout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telrania.rubout.EditActivity;

import java.util.ArrayList;
import java.util.List;

public final class FreeCropView extends View {

    /**
     * mBitmap is what onDraw shows and may be the masked preview. mBitmapTemp keeps the scaled,
     * unmasked copy that masking, reset and flip start from. mBitmapOriginal is the unscaled
     * source that rotation starts from.
     */
    private Bitmap mBitmap, mBitmapOriginal, mBitmapTemp;
    /**
     * Magnified snapshot drawn near the finger during a drag; null hides it.
     */
    private Bitmap mBitmapTouch;
    private Context mContext;
    private ImageTouchListener mImageTouchListener;
    /**
     * It holds view coordinates, and getBitmap subtracts the bitmap offsets to turn them into
     * bitmap coordinates.
     */
    public List<Point> mListPoints = new ArrayList<>();
    /**
     * The offsets centre the bitmap in the mDisplayWidth by mDisplayHeight area. mXStart and
     * mYStart keep the drag's first point so release can close the path, and mXTouch and mYTouch
     * place the magnifier.
     */
    private float mXOffsetBitmap, mYOffsetBitmap, mDisplayWidth, mDisplayHeight, mXTouch, mYTouch, mXStart, mYStart;
    private Paint mPaintPath, mPaintBitmapTouch;
    /**
     * Accumulated rotation in degrees, kept at 0, 90, 180 or 270; flip reads it to choose its
     * axis.
     */
    private int mRotation;
    private Path mPath;
    private boolean mIsImageInstructionVisible = true;
    private float mBlurRadius = 40;
    /**
     * mIsTouchable goes false once an outline is closed. mIsInBounds is true only for a drag that
     * began on the bitmap.
     */
    private boolean mIsTouchable = true, mIsInBounds = false;

    /**
     * onImageTouch gets touches while the instruction flag is set, getVisibilityOfImageInstruction
     * is polled on release to clear that flag, and onCompleted follows a crop being handed out.
     */
    public interface ImageTouchListener {
        void onImageTouch();

        int getVisibilityOfImageInstruction();

        void onCompleted();
    }

    public FreeCropView(Context context) {
        super(context);
        init(context);
    }

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears the dashed outline and restores the unmasked copy before masking, so blurs never
     * stack on an already masked image. The points are kept, so the preview can be rebuilt again
     * with another radius.
     */
    private void blurEdges() {
        mPath.reset();
        mBitmap = mBitmapTemp;
        mBitmap = getBitmap();
        invalidate();
    }

    /**
     * Returns the theme's action bar height in pixels, or 0 when the theme defines none.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else return 0;
    }

    /**
     * The outline polygon is filled through a blur mask filter, giving an alpha mask whose edge
     * fades over mBlurRadius pixels. SRC_IN then keeps each pixel of mBitmap only as far as the
     * mask's alpha allows. With no points the path is empty and the result is fully transparent.
     * The result always has mBitmap's full size.
     */
    private Bitmap getBitmap() {
        Bitmap outputBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BlurMaskFilter filter = new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);

        // the traced outline, translated into bitmap coordinates, serves as the mask
        Path path = new Path();
        for (int i = 0; i < mListPoints.size(); i++) {
            if (i == 0) {
                path.moveTo(mListPoints.get(i).x - mXOffsetBitmap, mListPoints.get(i).y - mYOffsetBitmap);
            } else {
                path.lineTo(mListPoints.get(i).x - mXOffsetBitmap, mListPoints.get(i).y - mYOffsetBitmap);
            }
        }
        canvas.drawPath(path, paint);

        // Set after the path is drawn so that only the bitmap draw is composited against the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        return outputBitmap;
    }

    private void init(Context context) {
        mContext = context;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mDisplayWidth = metrics.widthPixels;
        // The image area is the screen height less the action bar; setBitmap fits and centres the
        // image inside it.
        mDisplayHeight = metrics.heightPixels - getActionBarHeight();
        mPaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPath.setColor(Color.WHITE);
        mPaintPath.setStrokeWidth(15f);
        mPaintPath.setStyle(Paint.Style.STROKE);
        mPaintPath.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        mPath = new Path();
        mPaintBitmapTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Landscape images fit the width, portrait images the height, and square ones the width. If an
     * offset is still negative, the image overflows and is scaled again to that axis. Example with
     * a 1080 by 900 area and a 1000 by 1000 bitmap: ratio 1.08 gives 1080 by 1080 and a y offset
     * of (900 - 1080) / 2 = -90, so it is rescaled to 900 by 900 with offsets 90 and 0.
     */
    private void setBitmap(Bitmap bitmap) {
        float ratio = 0;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            ratio = mDisplayWidth / bitmap.getWidth();
        } else {
            if (bitmap.getHeight() > bitmap.getWidth()) {
                ratio = mDisplayHeight / bitmap.getHeight();
            } else {
                ratio = mDisplayWidth / bitmap.getWidth();
            }
        }

        int width = (int) (bitmap.getWidth() * ratio);
        int height = (int) (bitmap.getHeight() * ratio);

        mBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        mXOffsetBitmap = ((mDisplayWidth - mBitmap.getWidth()) / 2);
        mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;
        // shrink the bitmap further, keeping its shape, if it still overflows the display
        if (mXOffsetBitmap < 0 || mYOffsetBitmap < 0) {
            if (mXOffsetBitmap < 0) {
                mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) mDisplayWidth, (int) (mBitmap.getHeight() * mDisplayWidth / mBitmap.getWidth()), false);
            } else {
                if (mYOffsetBitmap < 0) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() * mDisplayHeight / mBitmap.getHeight()), (int) mDisplayHeight, false);
                }
            }
            mXOffsetBitmap = ((mDisplayWidth - mBitmap.getWidth()) / 2);
            mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;
        }

        mBitmapTemp = mBitmap;
        invalidate();
    }

    private void showToastMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True as soon as a press has recorded a point, even before the drag is released.
     */
    public boolean isImageCropped() {
        return mListPoints.size() > 0;
    }

    public void onCropClick() {
        if (mListPoints.size() > 0) {
            // At least one point is needed; the masked bitmap goes out before the listener is told
            // the crop is done. As in blurEdges, the unmasked bitmap is what gets masked.
            mBitmap = mBitmapTemp;
            EditActivity.bitmapInformation(getBitmap());
            if (mImageTouchListener != null){
                mImageTouchListener.onCompleted();
            }
        } else {
            // With no points nothing is handed out and the listener is not called.
            showToastMessage("Please Crop the Image...");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // The bitmap is drawn at the centring offsets, so the path, which is in view
            // coordinates, lines up with it.
            canvas.drawBitmap(mBitmap, mXOffsetBitmap, mYOffsetBitmap, null);
            canvas.drawPath(mPath, mPaintPath);
        }
        if (mBitmapTouch != null) {
            // The 200 by 200 magnifier spans x - 100 to x + 100 and y - 300 to y - 100, centred
            // above the finger.
            canvas.drawBitmap(mBitmapTouch, mXTouch - 100, mYTouch - 300, mPaintBitmapTouch);
        }
    }

    /**
     * Mirrors the working copy about its centre and discards the outline. At 0 or 180 degrees it
     * mirrors left to right; at 90 or 270 it mirrors top to bottom, which reverses the same axis
     * of the turned source image. The size is unchanged, so the offsets stay valid.
     */
    public void onFlipClick() {
        mIsTouchable = true;
        mPath.reset();
        mListPoints.clear();
        Matrix matrix = new Matrix();
        matrix.postScale(mRotation == 90 || mRotation == 270 ? 1 : -1, mRotation == 90 || mRotation == 270 ? -1 : 1, mBitmapTemp.getWidth() / 2, mBitmapTemp.getHeight() / 2);
        mBitmapTemp = Bitmap.createBitmap(mBitmapTemp, 0, 0, mBitmapTemp.getWidth(), mBitmapTemp.getHeight(), matrix, true);
        mBitmap = mBitmapTemp;
        invalidate();
    }

    /**
     * Drops the outline and any masked preview, returning to the unmasked working copy and
     * allowing a new trace.
     */
    public void onResetClick() {
        mIsTouchable = true;
        mPath.reset();
        mListPoints.clear();
        mBitmap = mBitmapTemp;
        invalidate();
    }

    /**
     * The angle is raised before the matrix is built, so the fourth press applies 360, which
     * equals 0, before wrapping. Each rotation starts from mBitmapOriginal with the total angle.
     * setBitmap then refits the result, because width and height swap at 90 and 270.
     */
    public void onRotateClick() {
        mIsTouchable = true;
        mPath.reset();
        mListPoints.clear();
        Matrix matrix = new Matrix();
        mRotation += 90;
        matrix.postRotate(mRotation, mBitmapOriginal.getWidth() / 2, mBitmapOriginal.getHeight() / 2);
        if (mRotation == 360) {
            mRotation = 0;
        }
        mBitmap = Bitmap.createBitmap(mBitmapOriginal, 0, 0, mBitmapOriginal.getWidth(), mBitmapOriginal.getHeight(), matrix, true);
        setBitmap(mBitmap);
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // While the instruction flag is set, every event of any action goes to the listener and
        // the tracing below is skipped.
        if (mIsImageInstructionVisible) {
            if (mImageTouchListener != null) {
                mImageTouchListener.onImageTouch();
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mIsImageInstructionVisible) {
                    if (mIsTouchable) {
                        // Only a press strictly inside the displayed bitmap starts a trace, and it
                        // replaces any earlier points.
                        if (event.getX() > mXOffsetBitmap && event.getX() < mXOffsetBitmap + mBitmap.getWidth() && event.getY() > mYOffsetBitmap && event.getY() < mYOffsetBitmap + mBitmap.getHeight()) {
                            mXStart = event.getX();
                            mYStart = event.getY();
                            mListPoints.clear();
                            mListPoints.add(new Point((int) event.getX(), (int) event.getY()));
                            mIsInBounds = true;
                            mPath.moveTo(event.getX(), event.getY());
                        }
                    } else {
                        // Once an outline is closed, further presses only prompt for the crop
                        // button.
                        showToastMessage("Click on Crop Button...");
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsImageInstructionVisible) {
                    if (mIsInBounds) {
                        // Moves outside the bitmap are skipped but do not end the drag; the next
                        // move back inside draws a straight segment from the last inside point.
                        if (event.getX() > mXOffsetBitmap && event.getX() < mXOffsetBitmap + mBitmap.getWidth() && event.getY() > mYOffsetBitmap && event.getY() < mYOffsetBitmap + mBitmap.getHeight()) {
                            mPath.lineTo(event.getX(), event.getY());
                            mBitmapTouch = null;
                            // magnified preview of the area around the finger
                            if (event.getX() > 50 && event.getX() < mDisplayWidth - 50 && event.getY() > 50 && event.getY() < mDisplayHeight - 50) {
                                // The 50 px margin keeps the 100 by 100 square around the finger
                                // inside the display area. The old magnifier was cleared just
                                // above, so the cache snapshot shows the image and path without
                                // it.
                                setDrawingCacheEnabled(true);
                                mBitmapTouch = Bitmap.createBitmap(getDrawingCache(), (int) event.getX() - 50, (int) event.getY() - 50, 100, 100);
                                mBitmapTouch = Bitmap.createScaledBitmap(mBitmapTouch, 200, 200, false);
                                setDrawingCacheEnabled(false);
                                mXTouch = event.getX();
                                mYTouch = event.getY();
                            }
                            // Points are stored only for moves inside the bitmap, in view
                            // coordinates.
                            mListPoints.add(new Point((int) event.getX(), (int) event.getY()));
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mBitmapTouch = null;
                if (!mIsImageInstructionVisible) {
                    if (mIsInBounds) {
                        // Release closes the path back to the press point, then locks tracing
                        // until reset, rotate or flip.
                        mPath.lineTo(mXStart, mYStart);
                        mIsTouchable = false;
                        mIsInBounds = false;
                        showToastMessage("Click on Crop Button...");
                    }
                }
                // The instruction flag clears only on a release after the listener reports the
                // instruction as GONE; until then no touch traces.
                if (mIsImageInstructionVisible) {
                    if (mImageTouchListener != null) {
                        if (mImageTouchListener.getVisibilityOfImageInstruction() == View.GONE) {
                            mIsImageInstructionVisible = false;
                        }
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * progress is used directly as the blur radius in pixels, and the preview is rebuilt at once.
     */
    public void setBlur(int progress) {
        mBlurRadius = progress;
        blurEdges();
    }

    public void setListener(ImageTouchListener listener) {
        mImageTouchListener = listener;
    }

    /**
     * Call this before any touch, flip, rotate or crop, since they read the bitmaps and offsets it
     * sets.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        mBitmapOriginal = originalBitmap;
        setBitmap(mBitmapOriginal);
    }
}
