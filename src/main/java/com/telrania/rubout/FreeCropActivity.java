/*
 * Lets the user shape a free-form crop of a bitmap passed in through a static field, and on a
 * successful crop moves on to the edit screen. onCreate binds the views, greys out every tool, and
 * gives the bitmap to the crop view. A tap on a tool row goes through onCropMainCategoryClick: it
 * highlights that tool and calls the crop view's matching action. Blur, whether from the tool row
 * or the slider, is only allowed once the crop view reports the image as cropped. The activity
 * also acts as the crop view's touch listener, hiding the instruction image on the first touch.
 */
package com.telrania.rubout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrania.rubout.view.FreeCropView;

public final class FreeCropActivity extends Activity implements FreeCropView.ImageTouchListener {
    /**
     * Filled in by the caller before this activity starts, and read once in onCreate; if it is
     * still null then, the crop view gets no original bitmap.
     */
    static Bitmap SFreeCropBitmap;
    /**
     * Resolved once in onCreate; the tool highlight logic uses only these two values.
     */
    private int mActivatedColor;
    private int mDeactivatedColor;
    private FreeCropView mFreeCropView;
    private ImageView mImageBlur;
    private ImageView mImageCrop;
    private ImageView mImageFlip;
    private ImageView mImageInstruction;
    private ImageView mImageReset;
    private ImageView mImageRotate;
    private SeekBar mSbBlur;
    private TextView mTextBlur;
    private TextView mTextCrop;
    private TextView mTextFlip;
    private TextView mTextReset;
    private TextView mTextRotate;

    /**
     * Returns this activity, which is passed to the crop view as its ImageTouchListener.
     */
    private FreeCropActivity getInstance() {
        return this;
    }

    /**
     * Sets all five tool icons and labels to the inactive colour first, then gives one of them the
     * active colour, so at most one tool is ever highlighted. Codes: 1 reset, 2 rotate, 3 flip, 4
     * blur, 5 crop; for example, 4 leaves reset, rotate, flip and crop black and turns blur's icon
     * and text to the primary colour.
     */
    private void setColorFilterForMainCategory(int iCategory) {
        this.mImageReset.setColorFilter(this.mDeactivatedColor);
        this.mImageRotate.setColorFilter(this.mDeactivatedColor);
        this.mImageFlip.setColorFilter(this.mDeactivatedColor);
        this.mImageBlur.setColorFilter(this.mDeactivatedColor);
        this.mImageCrop.setColorFilter(this.mDeactivatedColor);
        this.mTextReset.setTextColor(this.mDeactivatedColor);
        this.mTextRotate.setTextColor(this.mDeactivatedColor);
        this.mTextFlip.setTextColor(this.mDeactivatedColor);
        this.mTextBlur.setTextColor(this.mDeactivatedColor);
        this.mTextCrop.setTextColor(this.mDeactivatedColor);
        switch (iCategory) {
            case 1:
                this.mImageReset.setColorFilter(this.mActivatedColor);
                this.mTextReset.setTextColor(this.mActivatedColor);
                return;
            case 2:
                this.mImageRotate.setColorFilter(this.mActivatedColor);
                this.mTextRotate.setTextColor(this.mActivatedColor);
                return;
            case 3:
                this.mImageFlip.setColorFilter(this.mActivatedColor);
                this.mTextFlip.setTextColor(this.mActivatedColor);
                return;
            case 4:
                this.mImageBlur.setColorFilter(this.mActivatedColor);
                this.mTextBlur.setTextColor(this.mActivatedColor);
                return;
            case 5:
                this.mImageCrop.setColorFilter(this.mActivatedColor);
                this.mTextCrop.setTextColor(this.mActivatedColor);
                return;
            // Any other code, such as the -1 used in onCreate, leaves every tool inactive.
            default:
                return;
        }
    }

    public void onCompleted() {
        // Sets the result without finishing the activity.
        setResult(RESULT_OK);
    }

    /**
     * Reports whether the instruction overlay is still showing; it becomes GONE after the first
     * touch on the crop view.
     */
    public int getVisibilityOfImageInstruction() {
        return this.mImageInstruction.getVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        this.mActivatedColor = getResources().getColor(R.color.colorPrimary);
        this.mDeactivatedColor = getResources().getColor(R.color.black);
        this.mImageReset = findViewById(R.id.image_reset);
        this.mImageRotate = findViewById(R.id.image_rotate);
        this.mImageFlip = findViewById(R.id.image_flip);
        this.mImageBlur = findViewById(R.id.image_blur);
        this.mImageCrop = findViewById(R.id.image_crop);
        this.mTextReset = findViewById(R.id.text_reset);
        this.mTextRotate = findViewById(R.id.text_rotate);
        this.mTextFlip = findViewById(R.id.text_flip);
        this.mTextBlur = findViewById(R.id.text_blur);
        this.mTextCrop = findViewById(R.id.text_crop);
        // Starts with no tool highlighted.
        setColorFilterForMainCategory(-1);
        this.mImageInstruction = findViewById(R.id.image_instruction);
        this.mFreeCropView = findViewById(R.id.fcv);
        // The listener must be set before the user can touch the view, so the first touch hides
        // the instruction image.
        this.mFreeCropView.setListener(getInstance());
        if (SFreeCropBitmap != null) {
            this.mFreeCropView.setOriginalBitmap(SFreeCropBitmap);
        }
        this.mSbBlur = findViewById(R.id.sb_blur);
        // Drives blur from the slider; changes made from code, such as the setProgress call in the
        // blur branch, also pass through here.
        this.mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Before any crop, each progress change shows the toast instead of blurring.
                if (!FreeCropActivity.this.mFreeCropView.isImageCropped()) {
                    FreeCropActivity.this.showToast("Please Crop the Image...");
                } else if (i > 0) {
                    FreeCropActivity.this.mFreeCropView.setBlur(i);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Dispatches on the clicked row's id. Reset, rotate and flip always act and return. Blur and
     * crop return early only when the image is cropped; otherwise they fall out of the switch to
     * the toast at the end.
     */
    public void onCropMainCategoryClick(View v) {
        // The slider is hidden on every tool click, and only the blur branch can show it again, so
        // switching to any other tool hides it.
        this.mSbBlur.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ll_blur:
                setColorFilterForMainCategory(4);
                if (this.mFreeCropView.isImageCropped()) {
                    this.mSbBlur.setVisibility(View.VISIBLE);
                    // The slider position and the applied blur both start at 40, so the slider
                    // shows the strength that is actually in use.
                    this.mSbBlur.setProgress(40);
                    this.mFreeCropView.setBlur(40);
                    return;
                }
                break;
            case R.id.ll_crop:
                setColorFilterForMainCategory(5);
                // The crop is attempted before the check. On success this screen hands over to
                // EditActivity and finishes.
                this.mFreeCropView.onCropClick();
                if (this.mFreeCropView.isImageCropped()) {
                    startActivity(new Intent(this, EditActivity.class));
                    finish();
                    return;
                }
                break;
            case R.id.ll_flip:
                setColorFilterForMainCategory(3);
                this.mFreeCropView.onFlipClick();
                return;
            case R.id.ll_reset:
                setColorFilterForMainCategory(1);
                this.mFreeCropView.onResetClick();
                return;
            case R.id.ll_rotate:
                setColorFilterForMainCategory(2);
                this.mFreeCropView.onRotateClick();
                return;
            default:
                return;
        }
        // Reached only from the blur or crop branch when the crop view does not report a cropped
        // image.
        showToast("Please Crop the Image...");
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageTouch() {
        // Only the first touch has an effect; later touches find the image already hidden.
        if (this.mImageInstruction.getVisibility() == View.VISIBLE) {
            this.mImageInstruction.setVisibility(View.GONE);
        }
    }
}
