/*
 * Robolectric tests of EditActivity, where the cut-out sits as a sticker over a chosen background:
 * server backgrounds by category, a gallery photo sent through the crop, a colour fill with its
 * aspect-ratio dialog, flip, blend, next, and tool highlighting with back handling. Each test
 * hands the cut-out over with EditActivity.bitmapInformation before it builds the activity. Server
 * content is staged on TestSupport's fake internet, which is started before each test and stopped
 * after it. Helpers build multi-pointer MotionEvents, read bitmaps back out of ImageViews and idle
 * the main looper after clicks. Native graphics mode makes the pixel reads reflect real drawing.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.appXml;
import static com.telrania.rubout.TestSupport.bitmap;
import static com.telrania.rubout.TestSupport.internet;
import static com.telrania.rubout.TestSupport.png;
import static com.telrania.rubout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    /**
     * A distinctive colour, so a rendered screenshot can tell the cut-out apart from the white
     * background.
     */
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

    private static Bitmap cut() {
        return bitmap(60, 40, CUT);
    }

    /**
     * The cut-out is handed over through a static before the activity is built; passing null
     * drives the error path checked at the end of the first test.
     */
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

    private static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, and pointers get ids 0..n-1. For example, four values
        // make a two-pointer event.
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
        // Times, meta and button state, device, edge flags, source and flags are all 0, and
        // precision is 1. Dispatching through dispatchTouchEvent lets any touch listener on the
        // view see the event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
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
        // Category ids 501 and 502 are each served their own background list.
        for (int id = 501; id <= 502; id++) {
            JSONArray bgs = new JSONArray();
            for (int i = 0; i < types.length; i++) {
                // Joining category id, index and type gives each image its own path, e.g.
                // "501_2_3.png".
                String image = id + "_" + i + "_" + types[i] + ".png";
                // Type "3" gets an 85x61 landscape image and every other type a 61x85 portrait
                // one. Category 501 is green and 502 blue, so loaded() can tell which category's
                // images are on screen.
                boolean land = "3".equals(types[i]);
                internet.put("/img/" + image, png(land ? 85 : 61, land ? 61 : 85, id == 501 ? Color.GREEN : Color.BLUE));
                // A null type removes the key in org.json, so a null in types serves a background
                // with no "type" field.
                bgs.put(new JSONObject().put("image", image).put("type", types[i]));
            }
            appXml(id, "1", new JSONObject().put("imageurl", "http://content.rubout.app/img/").put("backgrounds", bgs));
        }
    }

    private static View cell(EditActivity a, int i) {
        return a.mRvBgSub.findViewHolderForAdapterPosition(i).itemView;
    }

    private static ImageView image(EditActivity a, int i) {
        return (ImageView) cell(a, i).findViewById(R.id.iv_bg_item);
    }

    private static TextView category(EditActivity a, int i) {
        return (TextView) a.mRvBgMain.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The three cells are there and show their images (not the placeholder) of that colour. */
    private static boolean loaded(EditActivity a, int color) {
        for (int i = 0; i < 3; i++) {
            // The holder is null until the cell is laid out. The top-left pixel also stays wrong
            // while the placeholder is showing.
            if (a.mRvBgSub.findViewHolderForAdapterPosition(i) == null || shown(image(a, i)).getPixel(0, 0) != color) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void cutOutIsOneStickerMovedByOneAndTwoFingersAndNeeded() {
        Bitmap cut = cut();
        EditActivity a = start(cut);
        ImageView s = sticker(a);
        assertEquals(1, a.mFlSticker.getChildCount());
        assertSame(cut, shown(s));

        // A drag from (10,10) to (40,30) must move the sticker by (30,20).
        touch(s, MotionEvent.ACTION_DOWN, 10, 10);
        touch(s, MotionEvent.ACTION_MOVE, 40, 30);
        touch(s, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, s.getTranslationX(), 0.01f);
        assertEquals(20f, s.getTranslationY(), 0.01f);

        touch(s, MotionEvent.ACTION_DOWN, 10, 10);
        // The index of the second pointer, 1, is packed into the action bits; the two fingers
        // start 20 px apart side by side.
        touch(s, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 30, 10);
        // The second finger moves to 40 px straight below the first. The distance doubling from 20
        // gives scale 2, and the line between the fingers turning from horizontal to vertical
        // gives 90 degrees.
        touch(s, MotionEvent.ACTION_MOVE, 10, 10, 10, 50);
        assertEquals(2f, s.getScaleX(), 0.01f);
        assertEquals(90f, s.getRotation(), 0.5f);

        // With no cut-out handed over, the activity shows an error toast and finishes.
        assertTrue(start(null).isFinishing());
        assertEquals("Unknown Error Please Select Image Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverBackgroundsLoadByCategoryAndSetTheBackground() throws Exception {
        serve("1", "1", "1");
        EditActivity a = start(cut());
        // Opening the panel loads the first category's (green) backgrounds without a click.
        click(a, R.id.ll_backgrounds);
        assertEquals(View.VISIBLE, a.mLlBgServer.getVisibility());
        waitFor(() -> loaded(a, Color.GREEN));
        assertEquals("Nature", category(a, 0).getText().toString());
        assertEquals(a.mActiveGreenColor, category(a, 0).getCurrentTextColor());

        // Switching to the second category shows a progress dialog while its list loads, then
        // recolours both rows.
        category(a, 1).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals("Loading Backgrounds..", shadowOf(spinner).getTitle().toString());
        waitFor(() -> !spinner.isShowing());
        waitFor(() -> loaded(a, Color.BLUE));
        assertEquals(a.mActiveGreenColor, category(a, 1).getCurrentTextColor());
        assertEquals(Color.WHITE, category(a, 0).getCurrentTextColor());

        // The sticker is offset first, to check that setting a background puts it back at 0.
        sticker(a).setTranslationX(50);
        image(a, 1).performClick();
        waitFor(() -> a.mMainIv.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.BLUE, shown(a.mMainIv).getPixel(0, 0));
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
        // Square backgrounds size the container to the screen width.
        assertEquals(a.mScreenWidth, a.mFlContainer.getLayoutParams().height);
        assertEquals(0f, sticker(a).getTranslationX(), 0f);

        // Without an active network, opening the panel only shows a toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.ll_backgrounds);
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
    }

    @Test
    public void cellsTakeTheShapeOfTheirTypeAndSizeTheContainer() throws Exception {
        // Square, portrait and landscape types, plus a fourth background with no type.
        serve("1", "2", "3", null);
        EditActivity a = start(cut());
        click(a, R.id.ll_backgrounds);
        waitFor(() -> loaded(a, Color.GREEN));
        int half = a.mRvBgSub.getMeasuredWidth() / 2;
        // Cells are half the list wide, and the other side follows a 612:850 ratio by type. For
        // half 240: square 240x240, portrait height 240*850/612 = 333, landscape height
        // 240*612/850 = 172.
        int[][] sizes = {{half, half}, {half, (int) (half * 850 / 612.0)}, {half, (int) (half * 612 / 850.0)}};
        int[] thumbs = {R.drawable.thumb_square, R.drawable.thumb_potrait, R.drawable.thumb_landscape};
        for (int i = 0; i < 3; i++) {
            ViewGroup.LayoutParams item = cell(a, i).findViewById(R.id.rl_item_bg).getLayoutParams();
            assertEquals(sizes[i][0], item.width);
            assertEquals(sizes[i][1], item.height);
            ImageView thumb = (ImageView) cell(a, i).findViewById(R.id.iv_image_type);
            assertEquals(thumbs[i], shadowOf(thumb.getDrawable()).getCreatedFromResId());
        }

        image(a, 2).performClick();
        waitFor(() -> a.mMainIv.getDrawable() instanceof BitmapDrawable);
        // The landscape image is served 85x61, and the container takes its 61 px height.
        assertEquals(61, a.mFlContainer.getLayoutParams().height);

        click(a, R.id.ll_backgrounds);
        image(a, 1).performClick();
        // A portrait background makes the container fill the height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);

        // one without a type is set and leaves the size as it was
        click(a, R.id.ll_backgrounds);
        image(a, 3).performClick();
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);
    }

    @Test
    public void noCategoriesOrAFirstOneWithoutIdLoadNoBackgrounds() throws Exception {
        // Two cases: an empty category list, and one whose first category has no id.
        for (JSONArray categories : new JSONArray[] {new JSONArray(), new JSONArray().put(new JSONObject().put("name", "Nature"))}) {
            // Restarted for each case before the case's own content is staged.
            TestSupport.startInternet();
            appXml(1142, "1", new JSONObject().put("categories", categories));
            EditActivity a = start(cut());
            // Waits for two requests, then idles a little more, in case any further loading would
            // follow.
            waitFor(() -> internet.requests.get() == 2);
            TestSupport.idle(50);
            assertEquals(categories.length(), a.mBGMainList.size());
            assertTrue(a.mBgSubList.isEmpty());
        }
    }

    @Test
    public void galleryPhotoGoesThroughTheCropAndBecomesTheBackground() throws Exception {
        Bitmap cut = cut();
        EditActivity a = start(cut);
        click(a, R.id.ll_gallery);
        // The gallery tool starts an ACTION_PICK for a result, which the test answers with a file
        // URI.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png(200, 100, Color.YELLOW));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EdmodoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is started with request code 10. Its own result is then sent back to
        // EditActivity below.
        assertEquals(10, crop.requestCode);
        EdmodoCropActivity c = Robolectric.buildActivity(EdmodoCropActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.tv_done).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

        assertEquals(Color.YELLOW, shown(a.mMainIv).getPixel(1, 1));
        // The 200x100 photo is 2:1, so the container is half the screen width high.
        assertEquals(a.mScreenWidth / 2, a.mFlContainer.getLayoutParams().height);
        assertEquals(1, a.mFlSticker.getChildCount());
        assertSame(cut, shown(sticker(a)));
    }

    @Test
    public void croppedPhotoSizesTheContainerBySquareShortOrTall() {
        EditActivity a = start(cut());
        int w = a.mScreenWidth;
        EditActivity.bitmapInformation(bitmap(w, w, Color.YELLOW));
        // Request code 10 with no intent: the cropped bitmap is taken from the static set just
        // before.
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(w, a.mFlContainer.getLayoutParams().width);
        assertEquals(w, a.mFlContainer.getLayoutParams().height);

        // Just under screen width / 1.3 high: for width 480, 480/1.3 = 369, so 368. A short photo
        // wraps its width and keeps its own height.
        int shortHigh = (int) (w / 1.3) - 1;
        EditActivity.bitmapInformation(bitmap(w, shortHigh, Color.YELLOW));
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.mFlContainer.getLayoutParams().width);
        assertEquals(shortHigh, a.mFlContainer.getLayoutParams().height);

        // A 2:3 tall photo fills the height, and its width is the main layout's height divided by
        // 1.5.
        EditActivity.bitmapInformation(bitmap(w, w * 3 / 2, Color.YELLOW));
        a.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals((int) (a.mLlmainlayout.getHeight() / 1.5), a.mFlContainer.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);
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
        EditActivity a = start(cut());
        // Accepting the colour dialog as it opens fills with red at the container's width, then
        // opens the aspect-ratio dialog.
        press(pickColour(a), DialogInterface.BUTTON_POSITIVE);
        Bitmap fill = shown(a.mMainIv);
        assertEquals(a.mRlContainer.getWidth(), fill.getWidth());
        assertEquals(Color.RED, fill.getPixel(5, 5));
        Dialog ratio = ShadowDialog.getLatestDialog();
        assertTrue(ratio.isShowing());
        ratio.findViewById(R.id.tv_square_dlg).performClick();
        assertFalse(ratio.isShowing());
        assertEquals(a.mScreenWidth, a.mFlContainer.getLayoutParams().height);

        press(pickColour(a), DialogInterface.BUTTON_POSITIVE);
        ratio.findViewById(R.id.tv_portrait_dlg).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.mFlContainer.getLayoutParams().height);

        // Cancelling the colour dialog keeps the current background and opens no ratio dialog.
        Object before = a.mMainIv.getDrawable();
        press(pickColour(a), DialogInterface.BUTTON_NEGATIVE);
        assertSame(before, a.mMainIv.getDrawable());
        assertFalse(ratio.isShowing());
    }

    @Test
    public void flipMirrorsAndBlendSetsTheCutOutsAlpha() {
        Bitmap cut = cut();
        // A marker at the top-left corner; each flip mirrors it across the 60 px width, to x 59
        // and back.
        cut.setPixel(0, 0, Color.YELLOW);
        EditActivity a = start(cut);
        click(a, R.id.ll_flip);
        assertEquals(Color.YELLOW, shown(sticker(a)).getPixel(59, 0));
        click(a, R.id.ll_flip);
        assertEquals(Color.YELLOW, shown(sticker(a)).getPixel(0, 0));

        click(a, R.id.ll_blend);
        assertEquals(View.VISIBLE, a.mSbBlend.getVisibility());
        // The blend bar opens at 225, and the sticker's alpha follows its progress.
        assertEquals(225, a.mSbBlend.getProgress());
        a.mSbBlend.setProgress(100);
        assertEquals(100, sticker(a).getImageAlpha());
        // Tapping the container closes the blend bar and greys its tool.
        a.mRlContainer.performClick();
        assertEquals(View.GONE, a.mSbBlend.getVisibility());
        assertEquals(a.mDeactiveColor, textColor(a, R.id.text_blend));
    }

    @Test
    public void nextRendersTheContainerForEdit2() {
        EditActivity a = start(cut());
        click(a, R.id.ll_next);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit2Activity.class.getName(), next.getComponent().getClassName());
        // The container is drawn into a static bitmap for Edit2Activity: the cut-out sits at the
        // top-left and the white background at the far corner.
        Bitmap shot = Edit2Activity.SRecievedBitmapBG;
        assertEquals(a.mFlContainer.getHeight(), shot.getHeight());
        assertEquals(CUT, shot.getPixel(5, 5));
        assertEquals(Color.WHITE, shot.getPixel(shot.getWidth() - 5, shot.getHeight() - 5));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappedToolIsHighlightedAndBackClosesThePanelThenAsks() throws Exception {
        EditActivity a = start(cut());
        int[] texts = {R.id.text_backgrounds, R.id.text_gallery, R.id.text_color, R.id.text_flip, R.id.text_blend, R.id.text_next};
        click(a, R.id.ll_flip);
        for (int i = 0; i < texts.length; i++) {
            // Index 3 of texts is the flip tool.
            assertEquals(i == 3 ? a.mActiveColor : a.mDeactiveColor, textColor(a, texts[i]));
        }

        click(a, R.id.ll_backgrounds);
        assertEquals(a.mActiveColor, textColor(a, R.id.text_backgrounds));
        assertEquals(a.mDeactiveColor, textColor(a, R.id.text_flip));
        // The first back press only closes the open panel; the second asks before leaving.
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
