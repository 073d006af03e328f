package com.telrania.rubout.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: the text laid out by a StaticLayout over an optional background drawable. Its
 * size follows the text (widest line and all lines, plus a padding of a quarter of the text size);
 * whatever changes the text's measure lays it out again, keeping the sticker's centre in place.
 */
public class TextSticker extends Sticker {

    private final Context mContext;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout mStaticLayout;
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable mDrawable;
    private String mText = "";
    private int mWidth, mHeight, mPadding;

    public TextSticker(Context context) {
        mContext = context;
        mTextPaint.setColor(Color.BLACK);
        setTextsize(32);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        transform(canvas);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mWidth, mHeight);
            mDrawable.draw(canvas);
        }
        canvas.translate(mPadding, mPadding);
        mStaticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setText(String text) {
        mText = text;
        resizeText();
    }

    public String getText() {
        return mText;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        resizeText();
    }

    /** Opacity 0..255 of the text and its background (its own copy: drawables from one resource share their state). */
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        if (mDrawable != null) {
            mDrawable.mutate().setAlpha(alpha);
        }
    }

    /** Text size in sp. */
    public void setTextsize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setBold(boolean bold) {
        mTextPaint.setFakeBoldText(bold);
        resizeText();
    }

    public void setUnderline(boolean underline) {
        mTextPaint.setUnderlineText(underline);
    }

    /** Slants the text by the given skew (-0.25 gives italic). */
    public void setStyle(float skewX) {
        mTextPaint.setTextSkewX(skewX);
        resizeText();
    }

    /** A grey shadow with the given blur radius, offset by the same; 0 removes it. */
    public void setShadow(float radius) {
        mTextPaint.setShadowLayer(radius, radius, radius, Color.GRAY);
    }

    /** Lays the text out again and sizes the sticker to it. */
    public void resizeText() {
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
        mStaticLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, Math.max(textWidth, 1))
                .setAlignment(mAlignment)
                .setIncludePad(true)
                .build();
        mPadding = (int) (mTextPaint.getTextSize() / 4);
        int width = textWidth + 2 * mPadding;
        int height = mStaticLayout.getHeight() + 2 * mPadding;
        mMatrix.preTranslate((mWidth - width) / 2f, (mHeight - height) / 2f);
        mWidth = width;
        mHeight = height;
    }
}
