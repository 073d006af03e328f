package com.telrania.rubout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows only the part of its image inside the largest circle that fits the
 * view: the image is drawn on a layer and everything outside the circle is cleared.
 */
public class CircleImageView extends ImageView {

    private final Path mOutside = new Path();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        mOutside.reset();
        mOutside.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.drawPath(mOutside, mClearPaint);
        canvas.restoreToCount(layer);
    }
}
