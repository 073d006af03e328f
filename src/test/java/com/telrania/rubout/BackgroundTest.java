package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.appXml;
import static com.telrania.rubout.TestSupport.bitmap;
import static com.telrania.rubout.TestSupport.idle;
import static com.telrania.rubout.TestSupport.internet;
import static com.telrania.rubout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    private static final int CUT = Color.rgb(200, 30, 30);

    @Before
    public void setUp() throws Exception {
        TestSupport.startInternet();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        TestSupport.stopInternet();
    }

    private EditActivity start(Bitmap cutOut) {
        EditActivity.bitmapInformation(cutOut);
        return Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    private static ImageView sticker(EditActivity a) {
        return (ImageView) a.mFlSticker.getChildAt(0);
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static byte[] png(int w, int h, int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Taps a tool row, then lets its click guard re-arm. */
    private static void click(EditActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int textColor(EditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** Category rows of 1142 and the backgrounds of each category id, one of each type. */
    private static void serve(String... types) throws Exception {
        appXml(1142, "1", new JSONObject().put("categories", new JSONArray()
                .put(new JSONObject().put("name", "Nature").put("id", "501"))
                .put(new JSONObject().put("name", "City").put("id", "502"))));
        for (int id = 501; id <= 502; id++) {
            JSONArray bgs = new JSONArray();
            for (int i = 0; i < types.length; i++) {
                String image = id + "_" + i + ".png";
                boolean land = types[i].equals("3");
                internet.put("/img/" + image, png(land ? 85 : 61, land ? 61 : 85, id == 501 ? Color.GREEN : Color.BLUE));
                bgs.put(new JSONObject().put("image", image).put("type", types[i]));
            }
            appXml(id, "1", new JSONObject().put("imageurl", "http://content.rubout.app/img/").put("backgrounds", bgs));
        }
    }

    private static View cell(EditActivity a, int i) {
        RecyclerView.ViewHolder h = a.mRvBgSub.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    private static boolean loaded(EditActivity a, int count) {
        for (int i = 0; i < count; i++) {
            View c = cell(a, i);
            if (c == null || !(((ImageView) c.findViewById(R.id.iv_bg_item)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return cell(a, count) == null;
    }

    @Test
    public void cutOutIsOneStickerMovedByOneAndTwoFingers() {
        Bitmap cut = bitmap(60, 40, CUT);
        EditActivity a = start(cut);
        assertEquals(1, a.mFlSticker.getChildCount());
        ImageView s = sticker(a);
        assertSame(cut, shown(s));

        s.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
        assertEquals(30f, s.getTranslationX(), 0.01f);
        assertEquals(20f, s.getTranslationY(), 0.01f);

        s.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 30, 10));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 10, 50));
        assertEquals(2f, s.getScaleX(), 0.01f);
        assertEquals(90f, s.getRotation(), 0.5f);
        assertEquals(30f, s.getTranslationX(), 0.01f);
    }

    @Test
    public void withoutCutOutTheScreenFinishes() {
        EditActivity a = start(null);
        assertEquals("Unknown Error Please Select Image Again", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(0, a.mFlSticker.getChildCount());
    }

    @Test
    public void serverBackgroundsLoadByCategoryAndSetTheBackground() throws Exception {
        serve("1", "1", "1");
        EditActivity a = start(bitmap(60, 40, CUT));
        click(a, R.id.ll_backgrounds);
        assertEquals(View.VISIBLE, a.mLlBgServer.getVisibility());
        waitFor(() -> loaded(a, 3));
        TextView nature = (TextView) a.mRvBgMain.findViewHolderForAdapterPosition(0).itemView;
        TextView city = (TextView) a.mRvBgMain.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Nature", nature.getText().toString());
        assertEquals(a.mActiveGreenColor, nature.getCurrentTextColor());
        assertEquals(Color.GREEN, shown((ImageView) cell(a, 0).findViewById(R.id.iv_bg_item)).getPixel(0, 0));

        city.performClick();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals("Loading Backgrounds..", shadowOf(spinner).getTitle().toString());
        waitFor(() -> !spinner.isShowing());
        waitFor(() -> loaded(a, 3));
        assertEquals(Color.BLUE, shown((ImageView) cell(a, 2).findViewById(R.id.iv_bg_item)).getPixel(0, 0));
        TextView cityNow = (TextView) a.mRvBgMain.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(a.mActiveGreenColor, cityNow.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) a.mRvBgMain.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor());

        a.mFlSticker.getChildAt(0).setTranslationX(50);
        cell(a, 1).findViewById(R.id.iv_bg_item).performClick();
        waitFor(() -> a.mMainIv.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.BLUE, shown(a.mMainIv).getPixel(0, 0));
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
        assertEquals(a.mScreenWidth, a.mFlContainer.getLayoutParams().height);
        assertEquals(1, a.mFlSticker.getChildCount());
        assertEquals(0f, sticker(a).getTranslationX(), 0f);
    }

    @Test
    public void cellsTakeTheShapeOfTheirTypeAndSizeTheContainer() throws Exception {
        serve("1", "2", "3");
        EditActivity a = start(bitmap(60, 40, CUT));
        click(a, R.id.ll_backgrounds);
        waitFor(() -> loaded(a, 3));
        int half = a.mRvBgSub.getMeasuredWidth() / 2;
        int[][] sizes = {{half, half}, {half, (int) (half * 850 / 612.0)}, {half, (int) (half * 612 / 850.0)}};
        int[] thumbs = {R.drawable.thumb_square, R.drawable.thumb_potrait, R.drawable.thumb_landscape};
        for (int i = 0; i < 3; i++) {
            View item = cell(a, i).findViewById(R.id.rl_item_bg);
            assertEquals(sizes[i][0], item.getLayoutParams().width);
            assertEquals(sizes[i][1], item.getLayoutParams().height);
            ImageView thumb = (ImageView) cell(a, i).findViewById(R.id.iv_image_type);
            assertEquals(thumbs[i], shadowOf(thumb.getDrawable()).getCreatedFromResId());
        }

        cell(a, 2).findViewById(R.id.iv_bg_item).performClick();
        waitFor(() -> a.mMainIv.getDrawable() instanceof BitmapDrawable);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().width);
        assertEquals(61, a.mFlContainer.getLayoutParams().height);

        click(a, R.id.ll_backgrounds);
        cell(a, 1).findViewById(R.id.iv_bg_item).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);
    }

    @Test
    public void backgroundsWithoutInternetAsksForIt() {
        EditActivity a = start(bitmap(60, 40, CUT));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.ll_backgrounds);
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
    }

    private static File photo(int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(w, h, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void galleryPhotoGoesThroughTheCropAndBecomesTheBackground() throws Exception {
        Bitmap cut = bitmap(60, 40, CUT);
        EditActivity a = start(cut);
        click(a, R.id.ll_gallery);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(200, 100))));

        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EdmodoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(10, crop.requestCode);
        EdmodoCropActivity c = Robolectric.buildActivity(EdmodoCropActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

        Bitmap bg = shown(a.mMainIv);
        assertEquals(a.mScreenWidth, bg.getWidth());
        assertEquals(a.mScreenWidth / 2, bg.getHeight());
        assertEquals(Color.YELLOW, bg.getPixel(1, 1));
        assertEquals(a.mScreenWidth / 2, a.mFlContainer.getLayoutParams().height);
        assertEquals(1, a.mFlSticker.getChildCount());
        assertSame(cut, shown(sticker(a)));
    }

    @Test
    public void croppedPhotoSizesTheContainerBySquareShortOrTall() {
        EditActivity a = start(bitmap(60, 40, CUT));
        int w = a.mScreenWidth;
        EditActivity.bitmapInformation(bitmap(w, w, Color.YELLOW));
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(w, a.mFlContainer.getLayoutParams().width);
        assertEquals(w, a.mFlContainer.getLayoutParams().height);

        int shortHigh = (int) (w / 1.3) - 1;
        EditActivity.bitmapInformation(bitmap(w, shortHigh, Color.YELLOW));
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.mFlContainer.getLayoutParams().width);
        assertEquals(shortHigh, a.mFlContainer.getLayoutParams().height);

        EditActivity.bitmapInformation(bitmap(w, w * 3 / 2, Color.YELLOW));
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertTrue(a.mLlmainlayout.getHeight() > 0);
        assertEquals((int) (a.mLlmainlayout.getHeight() / 1.5), a.mFlContainer.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);
        assertEquals(1, a.mFlSticker.getChildCount());
    }

    private static AlertDialog pickColour(EditActivity a) {
        click(a, R.id.ll_color);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourFillsTheContainerThenTheAspectRatioSizesIt() {
        EditActivity a = start(bitmap(60, 40, CUT));
        press(pickColour(a), DialogInterface.BUTTON_POSITIVE);
        Bitmap fill = shown(a.mMainIv);
        assertEquals(a.mRlContainer.getWidth(), fill.getWidth());
        assertEquals(Color.RED, fill.getPixel(fill.getWidth() / 2, fill.getHeight() / 2));
        Dialog ratio = ShadowDialog.getLatestDialog();
        assertTrue(ratio.isShowing());
        ratio.findViewById(R.id.tv_square_dlg).performClick();
        assertFalse(ratio.isShowing());
        assertEquals(a.mScreenWidth, a.mFlContainer.getLayoutParams().height);

        press(pickColour(a), DialogInterface.BUTTON_POSITIVE);
        ratio.findViewById(R.id.tv_portrait_dlg).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);

        Object before = a.mMainIv.getDrawable();
        press(pickColour(a), DialogInterface.BUTTON_NEGATIVE);
        assertSame(before, a.mMainIv.getDrawable());
        assertFalse(ratio.isShowing());
    }

    @Test
    public void flipMirrorsAndBlendSetsTheCutOutsAlpha() {
        Bitmap cut = bitmap(60, 40, CUT);
        cut.setPixel(0, 0, Color.YELLOW);
        EditActivity a = start(cut);
        click(a, R.id.ll_flip);
        assertEquals(Color.YELLOW, shown(sticker(a)).getPixel(59, 0));
        assertEquals(CUT, shown(sticker(a)).getPixel(0, 0));
        click(a, R.id.ll_flip);
        assertEquals(Color.YELLOW, shown(sticker(a)).getPixel(0, 0));

        click(a, R.id.ll_blend);
        assertEquals(View.VISIBLE, a.mSbBlend.getVisibility());
        assertEquals(225, a.mSbBlend.getProgress());
        a.mSbBlend.setProgress(100);
        assertEquals(100, sticker(a).getImageAlpha());
        a.mRlContainer.performClick();
        assertEquals(View.GONE, a.mSbBlend.getVisibility());
        assertEquals(a.mDeactiveColor, textColor(a, R.id.text_blend));
    }

    @Test
    public void nextRendersTheContainerForEdit2() {
        EditActivity a = start(bitmap(60, 40, CUT));
        click(a, R.id.ll_next);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit2Activity.class.getName(), next.getComponent().getClassName());
        Bitmap shot = Edit2Activity.SRecievedBitmapBG;
        assertEquals(a.mFlContainer.getWidth(), shot.getWidth());
        assertEquals(a.mFlContainer.getHeight(), shot.getHeight());
        assertEquals(CUT, shot.getPixel(5, 5));
        assertEquals(Color.WHITE, shot.getPixel(shot.getWidth() - 5, shot.getHeight() - 5));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappedToolIsHighlightedAndBackClosesThePanelThenAsks() throws Exception {
        EditActivity a = start(bitmap(60, 40, CUT));
        int[] texts = {R.id.text_backgrounds, R.id.text_gallery, R.id.text_color, R.id.text_flip, R.id.text_blend, R.id.text_next};
        click(a, R.id.ll_flip);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(i == 3 ? a.mActiveColor : a.mDeactiveColor, textColor(a, texts[i]));
        }
        assertNotEquals(a.mActiveColor, a.mDeactiveColor);

        click(a, R.id.ll_backgrounds);
        assertEquals(a.mActiveColor, textColor(a, R.id.text_backgrounds));
        assertEquals(a.mDeactiveColor, textColor(a, R.id.text_flip));
        a.onBackPressed();
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(exit).getMessage().toString());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
