/*
 * Shows an image in a cropping view and forwards the cropped result to the next screen. The bitmap
 * arrives through the static field set by bitmapInformation, which must be called before the
 * activity starts. The four tabs set the crop shape, rotate the image or finish, and setTextColor
 * highlights whichever tab was tapped. On Done, launchActivity picks the next screen from
 * MainActivity's static mode flags and hands the cropped bitmap on through that screen's static
 * field.
 */
package com.telrania.rubout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageView;

public class EdmodoCropActivity extends AppCompatActivity {

    @BindView(R.id.tv_free_size)
    TextView tvFreeSize;

    @BindView(R.id.tv_square)
    TextView tvSquare;

    @BindView(R.id.tv_rotate)
    TextView tvRotate;

    @BindView(R.id.tv_done)
    TextView tvDone;

    @BindView(R.id.edmodo_crop_view)
    CropImageView cropImageView;

    /**
     * Shared hand-off slot: it holds the input image until Done, which replaces it with the
     * cropped image.
     */
    public static Bitmap SRecievedBitmapEdmodo = null;

    @BindColor(R.color.blue)
    int mActiveColor;

    @BindColor(R.color.white)
    int mDeactiveColor;

    /**
     * Number of Rotate taps; it starts at 0, so the image starts unrotated.
     */
    int cropRotateCount ;

    public static void bitmapInformation(Bitmap bitmapEdmodo) {
        SRecievedBitmapEdmodo = bitmapEdmodo;
    }

    @Override
    public void onBackPressed() {

        // The dialog cannot be cancelled, so only Yes (close this screen) or No (dismiss the
        // dialog) ends it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edmodo_crop);
        ButterKnife.bind(this);

        // With no bitmap handed in, the screen shows a prompt and closes; finish() only schedules
        // the close, so the listener setup below still runs.
        if (SRecievedBitmapEdmodo != null) {
            cropImageView.setImageBitmap(SRecievedBitmapEdmodo);
        } else {
            Toast.makeText(this, "Please Select Image Again", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Free size is the default tab, matching a crop view with no fixed aspect ratio.
        setTextColor(1);
        tvFreeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(1);
                cropImageView.clearAspectRatio();
            }
        });

        tvSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(2);
                cropImageView.setAspectRatio(1, 1);
            }
        });

        tvRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropRotateCount ++;
                setTextColor(3);
                // The angle is the tap count times 90, so the first tap gives 90 degrees and the
                // second gives 180.
                cropImageView.setRotatedDegrees(cropRotateCount * 90);
                if (cropRotateCount == 360) {
                    cropRotateCount = 0;
                }

            }
        });


        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(4);
                // The cropped image overwrites the shared field so that launchActivity forwards
                // the crop rather than the input image.
                SRecievedBitmapEdmodo = cropImageView.getCroppedImage();
                launchActivity();
            }
        });
    }



    /**
     * Checks the flags in priority order: filter mode, then frame-effect mode, then not-edit mode,
     * then free crop. For example, if both filter and frame flags are set, Edit2Activity wins.
     */
    private void launchActivity() {
        Intent intent;
        if (MainActivity.sFilterMode) {
            Edit2Activity.bitmapInformation(SRecievedBitmapEdmodo);
            intent = new Intent(getApplicationContext(), Edit2Activity.class);
            startActivity(intent);
        } else if (MainActivity.sFrameEffectMode) {
            FramesEffectActivity.bitmapInformation(SRecievedBitmapEdmodo);
            intent = new Intent(getApplicationContext(), FramesEffectActivity.class);
            startActivity(intent);
        } else if (!MainActivity.sEditMode) {

            // Here no new screen starts; the result is handed to EditActivity, and RESULT_OK is
            // returned to whichever activity started this one.
            EditActivity.bitmapInformation(SRecievedBitmapEdmodo);
            setResult(RESULT_OK);
        } else {
            FreeCropActivity.SFreeCropBitmap = SRecievedBitmapEdmodo;
            intent = new Intent(getApplicationContext(), FreeCropActivity.class);
            startActivity(intent);
        }
        // Runs on every branch, so this screen never stays on the back stack after Done.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets every tab to the inactive colour and then highlights one: 1 is free size, 2 square, 3
     * rotate, 4 done. Any other value leaves all four tabs inactive.
     */
    void setTextColor(int tab) {
        tvFreeSize.setTextColor(mDeactiveColor);
        tvSquare.setTextColor(mDeactiveColor);
        tvRotate.setTextColor(mDeactiveColor);
        tvDone.setTextColor(mDeactiveColor);

        TextView tv = null;
        switch (tab) {
            case 1:
                tv = tvFreeSize;
                break;
            case 2:
                tv = tvSquare;
                break;
            case 3:
                tv = tvRotate;
                break;
            case 4:
                tv = tvDone;
                break;
        }
        if (null != tv) {
            tv.setTextColor(mActiveColor);
        }
    }
}
