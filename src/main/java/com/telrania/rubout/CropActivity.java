package com.telrania.rubout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.telrania.rubout.view.SomeView;

/**
 * The screen of SomeView: shows receivedbit with the outline the user traces over it.
 */
public class CropActivity extends Activity {

    /** The picture SomeView draws and the outline is traced over. */
    public static Bitmap receivedbit;
    /** Set by SomeView once the user has touched it. */
    public static boolean check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SomeView(this));
    }
}
