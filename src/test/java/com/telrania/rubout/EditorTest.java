/*
 * Robolectric tests that drive the photo editor screen through its visible features: the picture
 * it opens with, the effect strip, sticker and overlay categories downloaded from a fake server,
 * the change-tag cache of category JSON, the no-network toasts, touch handling of sticker views,
 * saving, and the exit dialog. Every test starts the fake internet and grants permissions first,
 * and stops the fake internet afterwards. `open` passes the picture through the static
 * `bitmapInformation` before the activity is built. `item`, `click` and `drag` then operate on the
 * built screen, and `item` and `click` call `idle` so posted work can run before the next
 * assertion.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.appXml;
import static com.telrania.rubout.TestSupport.bitmap;
import static com.telrania.rubout.TestSupport.idle;
import static com.telrania.rubout.TestSupport.internet;
import static com.telrania.rubout.TestSupport.png;
import static com.telrania.rubout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.rubout.Dialogs.NativeAdDownloadDialog;
import com.telrania.rubout.utils.MyUtils;
import com.telrania.rubout.utils.SaveJson;
import com.telrania.rubout.view.StickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * ARGB colour counted pixel by pixel in rendered bitmaps: a count above zero means delete
     * handles were drawn, and zero means the saved image carries none.
     */
    private static final int DELETE_RED = 0xFFE53935;
    /**
     * Base URL placed in every fake JSON's "imageUrl"; the fake server answers the paths under
     * /img/ that the tests register.
     */
    private static final String IMG = "http://content.rubout.app/img/";
    /**
     * Folder where downloaded sticker and overlay files are expected to be written; tests check
     * files under it and seed a stored category there.
     */
    private final File mStickers = new File(Environment.getExternalStorageDirectory(), ".RubOutStickers");

    @Before
    public void setUp() throws Exception {
        TestSupport.startInternet();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        TestSupport.stopInternet();
    }

    /**
     * The picture goes in through the static before the activity is built because the activity
     * reads it during creation; the first test checks that the very same Bitmap instance ends up
     * shown.
     */
    private Edit2Activity open(Bitmap picture) throws Exception {
        Edit2Activity.bitmapInformation(picture);
        Edit2Activity activity = Robolectric.buildActivity(Edit2Activity.class, new Intent()).setup().get();
        idle(50);
        return activity;
    }

    /**
     * Builds a category list with a single entry, e.g. categories("501", "cats") yields one
     * category named "Cat 501" with id 501 and package folder "cats".
     */
    private static JSONObject categories(String id, String packageId) throws Exception {
        return new JSONObject().put("imageUrl", IMG).put("categories", new JSONArray()
                .put(new JSONObject().put("name", "Cat " + id).put("image", "cat.png")
                        .put("packageId", packageId).put("id", id)));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the idle
     * first lets the list bind; a missing row ends in a NullPointerException.
     */
    private static View item(RecyclerView list, int position, int id) throws Exception {
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Counts only exact ARGB matches, so blended edge pixels of a shape are not included.
     */
    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            n += pixel == color ? 1 : 0;
        }
        return n;
    }

    private static void click(View view) throws Exception {
        view.performClick();
        idle(20);
    }

    /**
     * The event is sent to the given view with coordinates relative to that view, so choosing
     * which child is hit is left to the view's own touch code.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Down, move, up; when the start and end points are the same, this acts as a tap.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void openShowsPictureAndSizesTextLayer() throws Exception {
        Bitmap picture = bitmap(300, 200, Color.RED);
        Edit2Activity activity = open(picture);
        assertSame(picture, ((BitmapDrawable) activity.mMainImage.getDrawable()).getBitmap());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.mTextStickerView.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
    }

    @Test
    public void effectsSelectToneCurveFilterAndDoneShowsResult() throws Exception {
        Bitmap picture = bitmap(300, 200, Color.GREEN);
        Edit2Activity activity = open(picture);
        // A 10x10 black image is swapped in first so that the picture shown after Done can be told
        // apart from whatever was on screen before.
        activity.mMainImage.setImageBitmap(bitmap(10, 10, Color.BLACK));
        click(activity.findViewById(R.id.ll_effects));
        assertEquals(View.VISIBLE, activity.mLlEffectLayout.getVisibility());
        // The strip has 25 entries; row 3 shows its own thumbnail until it is chosen, and after
        // that it shows the tick highlight.
        assertEquals(25, activity.mEffectsAdapter.getItemCount());
        ImageView third = (ImageView) item(activity.mRvEffect, 3, R.id.itemeffect);
        assertEquals(R.drawable.effect3, shadowOf(third.getDrawable()).getCreatedFromResId());
        click(third);
        idle(20);
        assertEquals(3, activity.mPos);
        assertTrue(activity.mFilter instanceof GPUImageToneCurveFilter);
        ImageView tick = (ImageView) item(activity.mRvEffect, 3, R.id.itemeffect);
        assertEquals(R.drawable.tickhighlight, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // every filter of the strip has its curve file in assets
        for (int i = 0; i < activity.mArrFilters.length; i++) {
            // The asset name drops the first four characters of the enum constant's name and
            // lowercases the rest; open throws if the file is missing, which fails the test.
            String name = activity.mArrFilters[i].name().substring(4).toLowerCase() + ".acv";
            activity.getAssets().open(name).close();
        }
        // Done puts the original picture back in place of the preview and hides the strip.
        click(activity.findViewById(R.id.done_edit2));
        assertSame(picture, ((BitmapDrawable) activity.mMainImage.getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.mLlEffectLayout.getVisibility());
    }

    @Test
    public void stickersUnlockDownloadsCategoryAndStoredStickerIsAdded() throws Exception {
        // The category list (201, change tag s1) points to category 501, whose second sticker is
        // named "../x" so the test can check that no x.png is written in the sticker root outside
        // the category folder.
        appXml(201, "s1", categories("501", "cats"));
        appXml(501, "c1", new JSONObject().put("imageUrl", IMG).put("stickers", new JSONArray()
                .put(new JSONObject().put("name", "a").put("image", "a.png"))
                .put(new JSONObject().put("name", "../x").put("image", "a.png"))));
        internet.put("/img/a.png", png(8, 8, Color.BLUE));
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        // Waiting for the category list to load also stores its JSON under tag s1, which the next
        // line confirms.
        waitFor(() -> activity.mStickerList.size() == 1);
        assertTrue(new SaveJson().checkJsonChangeTag("stickers", "s1", activity));

        click(activity.findViewById(R.id.ll_stickers));
        assertEquals(View.VISIBLE, activity.mRvMainSticker.getVisibility());
        click(item(activity.mRvMainSticker, 0, R.id.item_img));
        assertEquals(View.VISIBLE, activity.mRVSubSticker.getVisibility());
        waitFor(() -> activity.mSubList.size() == 2);
        // A sticker that is not stored yet asks to be unlocked; the positive button opens the
        // download dialog, and that dialog closing marks the end of the download.
        click(item(activity.mRVSubSticker, 0, R.id.item_simg));
        AlertDialog unlock = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Unlock these Stickers for Free?", shadowOf(unlock).getMessage().toString());
        click(unlock.getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof NativeAdDownloadDialog);
        waitFor(() -> !download.isShowing());

        assertTrue(new File(mStickers, "cats/a.png").exists());
        assertFalse(new File(mStickers, "x.png").exists());
        // Only a.png was saved, so the category now holds a single bitmap; tapping it this time
        // adds a StickerView to the layer and closes the sub list.
        assertEquals(1, activity.mBitmapList.size());
        click(item(activity.mRVSubSticker, 0, R.id.item_simg));
        assertEquals(1, activity.mTextStickerView.getChildCount());
        assertTrue(activity.mTextStickerView.getChildAt(0) instanceof StickerView);
        assertEquals(View.GONE, activity.mRVSubSticker.getVisibility());
    }

    @Test
    public void overlaysShowStoredCategoryOrFetchOverlayItems() throws Exception {
        // Three overlay categories: "stored" already has files on disk, "fresh" (id 602) must be
        // fetched, and the last has no id at all.
        JSONObject overlays = categories("601", "stored");
        overlays.getJSONArray("categories").put(new JSONObject().put("name", "New").put("image", "cat.png")
                .put("packageId", "fresh").put("id", "602"))
                .put(new JSONObject().put("name", "No id").put("image", "cat.png").put("packageId", "none"));
        appXml(270, "o1", overlays);
        appXml(602, "c1", new JSONObject().put("imageUrl", IMG).put("overlays", new JSONArray()
                .put(new JSONObject().put("name", "o").put("image", "o.png"))));
        // Seeding stored/s.png lets the first category open from disk with one bitmap and one row,
        // so position 1 has no holder.
        File stored = new File(mStickers, "stored");
        stored.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(stored, "s.png"))) {
            out.write(png(8, 8, Color.YELLOW));
        }
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        waitFor(() -> activity.mOverlayList.size() == 3);
        click(activity.findViewById(R.id.ll_overlays));
        click(item(activity.mRvMainSticker, 0, R.id.item_img));
        assertEquals(1, activity.mBitmapList.size());
        assertTrue(item(activity.mRVSubSticker, 0, R.id.item_simg) instanceof ImageView);
        assertEquals(null, activity.mRVSubSticker.findViewHolderForAdapterPosition(1));

        click(activity.findViewById(R.id.ll_overlays));
        // The fresh category is fetched from the server, and tapping its item asks to unlock
        // overlays.
        click(item(activity.mRvMainSticker, 1, R.id.item_img));
        waitFor(() -> activity.mSubList.size() == 1);
        click(item(activity.mRVSubSticker, 0, R.id.item_simg));
        assertEquals("Do you want to Unlock these Overlays for Free?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a category without an id opens nothing
        click(activity.findViewById(R.id.ll_overlays));
        click(item(activity.mRvMainSticker, 2, R.id.item_img));
        assertEquals(View.GONE, activity.mRVSubSticker.getVisibility());
    }

    @Test
    public void categoriesComeFromStoredJsonWhileChangeTagIsSame() throws Exception {
        // The server's 201 JSON changes, but the change tag stays s1, so the second activity reads
        // the stored JSON and still shows category 501 instead of 777.
        appXml(201, "s1", categories("501", "cats"));
        Edit2Activity first = open(bitmap(300, 200, Color.WHITE));
        waitFor(() -> first.mStickerList.size() == 1);
        internet.put("/json/201.json", categories("777", "dogs").toString());
        Edit2Activity second = open(bitmap(300, 200, Color.WHITE));
        waitFor(() -> second.mStickerList.size() == 1);
        assertEquals("501", second.mStickerList.get(0).getId());
    }

    @Test
    public void withoutNetworkStickersAndOverlaysToast() throws Exception {
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both buttons toast and the category list stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity.findViewById(R.id.ll_stickers));
        assertEquals("please enable internet for stickers", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.ll_overlays));
        assertEquals("please enable internet for overlays", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mRvMainSticker.getVisibility());
    }

    @Test
    public void hideClosesLists() throws Exception {
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        // Opening stickers makes the hide button visible; pressing it hides both lists and the
        // button itself.
        click(activity.findViewById(R.id.ll_stickers));
        assertEquals(View.VISIBLE, activity.mHideIb.getVisibility());
        click(activity.mHideIb);
        assertEquals(View.GONE, activity.mRvMainSticker.getVisibility());
        assertEquals(View.GONE, activity.mRVSubSticker.getVisibility());
        assertEquals(View.GONE, activity.mHideIb.getVisibility());
    }

    @Test
    public void stickerViewsMoveComeToTopEditOneAtATimeAndDelete() throws Exception {
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        // Both 40x40 stickers start centred at (150,100) in the 300x200 layer, covering 130..170
        // by 80..120, so (126,76) sits just past the top-left corner where the delete handle is.
        activity.addStickerViewBitmap(bitmap(40, 40, Color.BLUE));
        activity.addStickerViewBitmap(bitmap(40, 40, Color.GREEN));
        idle(20);
        FrameLayout layer = activity.mTextStickerView;
        StickerView a = (StickerView) layer.getChildAt(0);
        StickerView b = (StickerView) layer.getChildAt(1);
        // both 40x40 in the middle of the 300x200 layer, b on top and in edit: b moves right
        drag(layer, 150, 100, 250, 100);
        // a left edit when b came: a tap by its corner doesn't delete it
        drag(layer, 126, 76, 126, 76);
        // Both stickers are still present, because a sticker that has left edit mode ignores a tap
        // on its handle.
        assertEquals(2, layer.getChildCount());
        // a tap on a: a comes on top and into edit, b leaves edit
        drag(layer, 150, 100, 150, 100);
        assertSame(a, layer.getChildAt(1));
        // b, now centred at (250,100), has its corner at (226,76); it is not in edit mode, so
        // nothing is removed, while the same tap on a's corner deletes a and leaves b as the only
        // child.
        drag(layer, 226, 76, 226, 76);
        assertEquals(2, layer.getChildCount());
        drag(layer, 126, 76, 126, 76);
        assertEquals(1, layer.getChildCount());
        assertSame(b, layer.getChildAt(0));
    }

    @Test
    public void saveRendersContainerOpensFinalAndFinishes() throws Exception {
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        // The sticker is dragged 70 up to centre (150,30), and a text sticker is added, so both
        // delete handles show in the container render.
        activity.addStickerViewBitmap(bitmap(40, 40, Color.BLUE));
        idle(20);
        drag(activity.mTextStickerView, 150, 100, 150, 30);
        activity.textClick(activity.findViewById(R.id.btn_add_text));
        // the delete handles (icon_delete's red) of the sticker in edit and of the text sticker
        assertTrue(count(MyUtils.loadBitmapFromView(activity.mFlContainerEdit2), DELETE_RED) > 0);
        // Saving must give a 300x200 image that keeps the blue sticker but has no handles, start
        // FinalActivity and finish this screen.
        click(activity.findViewById(R.id.ll_save));
        Bitmap saved = FinalActivity.sShareBitmap;
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(0, count(saved, DELETE_RED));
        assertTrue(count(saved, Color.BLUE) > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToExit() throws Exception {
        Edit2Activity activity = open(bitmap(300, 200, Color.WHITE));
        // Back only asks; the activity finishes once the positive button is pressed.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(exit).getMessage().toString());
        assertFalse(activity.isFinishing());
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
