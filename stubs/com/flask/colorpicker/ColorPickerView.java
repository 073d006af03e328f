// Stand-in for the Android color picker (com.flask.colorpicker): a wheel of colour circles (hue round, saturation outward); a touch selects a colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Neither type changes the drawing here, where the library draws a different wheel for each.
     */
    public enum WHEEL_TYPE {
        FLOWER,
        CIRCLE
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDensity = 10;
    private int mSelectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of rings of circles. */
    public void setDensity(int density) {
        mDensity = density;
        invalidate();
    }

    /** The colour selected until the wheel is touched (this stand-in has no text box to update). */
    public void setInitialColor(int color, boolean updateViewsOnly) {
        mSelectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float circleRadius() {
        return Math.min(getWidth(), getHeight()) / 2f / mDensity / 2f;
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - circleRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = circleRadius();
        float maxRadius = wheelRadius();
        float[] hsv = {0f, 0f, 1f};
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDensity; i++) {
            float saturation = i / (float) (mDensity - 1);
            float r = maxRadius * saturation;
            int total = Math.max(1, (int) (Math.PI * r / size));
            for (int j = 0; j < total; j++) {
                double angle = 2 * Math.PI * j / total;
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = saturation;
                mPaint.setColor(Color.HSVToColor(hsv));
                canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), size * 0.9f, mPaint);
            }
        }
        // A ring marks where the selected colour lies on the wheel.
        Color.colorToHSV(mSelectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float r = maxRadius * hsv[1];
        float x = cx + (float) (r * Math.cos(angle));
        float y = cy + (float) (r * Math.sin(angle));
        mPaint.setColor(mSelectedColor);
        canvas.drawCircle(x, y, size, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 4f);
        mPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, size, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (hue < 0) {
                    hue += 360f;
                }
                float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius());
                // Value is always 1 and the colour comes from the exact touch point, where the
                // library snaps to the nearest drawn circle and applies its lightness slider.
                mSelectedColor = Color.HSVToColor(new float[] {hue, saturation, 1f});
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
