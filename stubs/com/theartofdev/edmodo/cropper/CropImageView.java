// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper): shows the image and crops it to a centred window of the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    // mBitmap turned by mDegreesRotated; what is shown and cropped.
    private Bitmap mRotatedBitmap;
    private int mDegreesRotated;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mRotatedBitmap = bitmap;
        mDegreesRotated = 0;
        invalidate();
    }

    /** Free size: the crop window is the whole image. */
    public void clearAspectRatio() {
        mFixAspectRatio = false;
        mAspectRatioX = 1;
        mAspectRatioY = 1;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mFixAspectRatio = true;
        invalidate();
    }

    public void setRotatedDegrees(int degrees) {
        degrees = degrees >= 0 ? degrees % 360 : degrees % 360 + 360;
        if (mBitmap != null && degrees != mDegreesRotated) {
            mDegreesRotated = degrees;
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            mRotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            invalidate();
        }
    }

    public Bitmap getCroppedImage() {
        if (mRotatedBitmap == null) {
            return null;
        }
        // The window is always centred and cannot be moved or resized by touch, unlike the
        // library's crop window, which the user drags.
        Rect crop = getCropRect(mRotatedBitmap.getWidth(), mRotatedBitmap.getHeight());
        return Bitmap.createBitmap(mRotatedBitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /** The largest window of the aspect ratio centred on a width x height image, or all of it when free. */
    private Rect getCropRect(int width, int height) {
        int cropWidth = width;
        int cropHeight = height;
        if (mFixAspectRatio) {
            if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
                cropWidth = Math.max(1, Math.round(height * (float) mAspectRatioX / mAspectRatioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * (float) mAspectRatioY / mAspectRatioX));
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRotatedBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The image fits the view, centred; the parts outside the crop window are dimmed.
        int bw = mRotatedBitmap.getWidth();
        int bh = mRotatedBitmap.getHeight();
        float scale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh);
        float left = (getWidth() - bw * scale) / 2f;
        float top = (getHeight() - bh * scale) / 2f;
        RectF image = new RectF(left, top, left + bw * scale, top + bh * scale);
        canvas.drawBitmap(mRotatedBitmap, null, image, mPaint);

        Rect crop = getCropRect(bw, bh);
        RectF window = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, window.top, paint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        canvas.drawRect(window, paint);
    }
}
