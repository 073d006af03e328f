/*
 * Boots MainActivity under Robolectric with native graphics, backed by a LocalInternet serving
 * files from stubs/web, and lets about seven seconds pass before looking at it. The server is
 * started and permissions are granted before the activity is built, so its setup already finds
 * both. After the wait, print walks the decor view depth first, then the same view is drawn into
 * an ARGB bitmap and saved as a PNG.
 */
package com.telrania.rubout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import web.LocalInternet;

/**
 * The start command of the README (not a test): runs the real MyApplication and MainActivity under
 * Robolectric, with the stand-in internet serving stubs/web/, prints what the screen shows and writes
 * the screenshot target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LocalInternet internet = LocalInternet.start(new File("stubs/web"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round sleeps for real so background threads can finish, then advances the main
        // looper by the same 100 ms so posted and delayed work runs; 70 rounds give about 7 s on
        // both clocks.
        for (int i = 0; i < 70; i++) {
            // lets the downloads answer on the main thread, and the promo buttons turn twice
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== Rub Out: what MainActivity shows");
        print(root, "");
        // The size comes from the layout done in setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        internet.stop();
    }

    /**
     * A view that is not VISIBLE returns before the recursion, so its whole subtree is left out,
     * and each level adds two spaces of indent. A TextView with empty text prints nothing, but its
     * children are still visited.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            System.out.println(indent + name + (d == null ? " (no image)"
                    : " image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
