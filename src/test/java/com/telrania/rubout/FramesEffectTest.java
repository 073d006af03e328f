/*
 * Drives the frames and effects screen under Robolectric with native graphics, so bitmaps hold
 * real pixels that getPixel can check. Each test hands a bitmap to the screen through its static
 * bitmapInformation hook, builds the activity, idles the main looper, then taps views and checks
 * layer sizes, shown bitmaps, visibility and files on external storage. setUp starts the
 * TestSupport network helper and grants permissions before every test, and tearDown stops it.
 * Server-backed tests register images and an app-config JSON before opening the screen. Stored
 * items are written as PNGs under .rubout/<folder> and are listed without any request.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.appXml;
import static com.telrania.rubout.TestSupport.bitmap;
import static com.telrania.rubout.TestSupport.png;
import static com.telrania.rubout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesEffectTest {

    /**
     * Put into the served JSON as imageUrl; it ends in /img/, the same prefix as the paths the
     * tests register on TestSupport.internet.
     */
    private static final String BASE = "http://content.rubout.app/img/";
    /**
     * Set by open or by the first test; click(int) and effectIcon read it, so a screen must be
     * opened first, and each later open replaces it.
     */
    private FramesEffectActivity activity;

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
     * The bitmap is handed over before the build because setup() runs onCreate, which uses it; the
     * idle afterwards runs posted work so views are measured before sizes are asserted.
     */
    private void open(Bitmap photo) {
        FramesEffectActivity.bitmapInformation(photo);
        activity = Robolectric.buildActivity(FramesEffectActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Idling after performClick runs whatever the click posted to the main looper before the
     * caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The holder at that position must already be bound; otherwise
     * findViewHolderForAdapterPosition returns null and this throws, which is why callers wait
     * first.
     */
    private static ImageView item(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemserver);
    }

    /**
     * Counts bound holders from position 0 up to the first one missing, so it measures laid-out
     * rows rather than adapter size; with all 25 effect icons bound it returns 25.
     */
    private static int count(RecyclerView recycler) {
        int n = 0;
        while (recycler.findViewHolderForAdapterPosition(n) != null) {
            n++;
        }
        return n;
    }

    /**
     * Gives null both for no drawable and for a drawable that isn't a bitmap, so tests can treat
     * null as nothing shown.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Writes a lossless PNG to .rubout/<folder>/<name>.png on external storage and creates any
     * missing folders; folder and name are what the screen lists from.
     */
    private static void store(String folder, String name, Bitmap image) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".rubout/" + folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ImageView effectIcon(int position) {
        return activity.mRvEffect.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemeffect);
    }

    /**
     * Registers the app config for refCode with change tag "1": an imageUrl, a banner file and one
     * array of items under the category key, e.g. "templates" for 297 or "borders" for 294.
     */
    private static void serve(int refCode, String category, JSONObject... items) throws Exception {
        appXml(refCode, "1", new JSONObject().put("imageUrl", BASE).put("banner", "banner.png")
                .put(category, new JSONArray(Arrays.asList(items))));
    }

    /**
     * Reads keyValues in pairs, key at the even index and value after it, so entry("t1",
     * "thumbnail", "s.png") builds {"name":"t1","thumbnail":"s.png"}; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject entry(String name, String... keyValues) throws Exception {
        JSONObject item = new JSONObject().put("name", name);
        for (int i = 0; i < keyValues.length; i += 2) {
            item.put(keyValues[i], keyValues[i + 1]);
        }
        return item;
    }

    /**
     * Drawables loaded from the same resource share a ConstantState, so comparing them tells which
     * resource is set without comparing pixels.
     */
    private static boolean sameDrawable(ImageView view, int res) {
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                == view.getContext().getDrawable(res).getConstantState();
    }

    @Test
    public void openFromCropSizesTheDrawingAreaAndShowsTheEffectsStrip() throws Exception {
        // Only the frame-effect flag is on, which makes the crop screen hand its result to
        // FramesEffectActivity, as asserted below.
        MainActivity.sEditMode = false;
        MainActivity.sFilterMode = false;
        MainActivity.sFrameEffectMode = true;
        EdmodoCropActivity.bitmapInformation(bitmap(300, 200, Color.RED));
        EdmodoCropActivity crop = Robolectric.buildActivity(EdmodoCropActivity.class).setup().get();
        crop.findViewById(R.id.tv_square).performClick();
        crop.findViewById(R.id.tv_done).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(FramesEffectActivity.class.getName(), next.getComponent().getClassName());
        // Building with the intent the crop screen started makes this the same path a user takes.
        activity = Robolectric.buildActivity(FramesEffectActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // A square crop of a 300 x 200 photo gives a square drawing area as wide as the screen.
        assertEquals(screen, activity.mRlLayers.getWidth());
        assertEquals(screen, activity.mRlLayers.getHeight());
        assertEquals(Color.RED, shown(activity.mPhotoTV).getPixel(100, 100));
        assertEquals(View.VISIBLE, activity.mLlEffectLayout.getVisibility());
        assertTrue(sameDrawable(effectIcon(0), R.drawable.tickhighlight2));
    }

    @Test
    public void drawingAreaFollowsThePhotoShape() {
        // on the 320 px wide screen: 247 x 1.3 reaches 320, 246 x 1.3 falls short
        open(bitmap(400, 247, Color.GREEN));
        assertEquals(activity.mRlContainer.getHeight(), activity.mRlLayers.getHeight());
        // Too short: the area keeps the photo's 246 px height at full screen width.
        open(bitmap(400, 246, Color.GREEN));
        assertEquals(246, activity.mRlLayers.getHeight());
        assertEquals(320, activity.mRlLayers.getWidth());
        // With no photo the area falls back to the container height and the photo view shows
        // nothing.
        open(null);
        assertEquals(activity.mRlContainer.getHeight(), activity.mRlLayers.getHeight());
        assertNull(shown(activity.mPhotoTV));
    }

    @Test
    public void effectTapSetsItsFilterAndDonePutsTheResultInThePhotoLayer() throws Exception {
        Bitmap photo = bitmap(100, 80, Color.BLUE);
        open(photo);
        // The adapter holds 25 effects and all of them are laid out, so effectIcon can reach
        // position 24.
        assertEquals(25, activity.mEffectsAdapter.getItemCount());
        assertEquals(25, count(activity.mRvEffect));
        // The last effect selects a tone-curve filter and takes the tickhighlight mark, while the
        // first icon loses its tickhighlight2 mark.
        click(effectIcon(24));
        assertTrue(activity.mFilter instanceof GPUImageToneCurveFilter);
        assertTrue(sameDrawable(effectIcon(24), R.drawable.tickhighlight));
        assertFalse(sameDrawable(effectIcon(0), R.drawable.tickhighlight2));

        click(effectIcon(0));
        // assertSame on the class rather than instanceof, because every GPUImage filter subclass
        // would also pass instanceof GPUImageFilter.
        assertSame(GPUImageFilter.class, activity.mFilter.getClass());
        assertTrue(sameDrawable(effectIcon(0), R.drawable.tickhighlight2));
        assertFalse(sameDrawable(effectIcon(24), R.drawable.tickhighlight));

        click(R.id.done);
        // With the plain filter, done puts the very same Bitmap instance into the photo layer,
        // then hides the effects strip and shows the save button.
        assertSame(photo, shown(activity.mPhotoTV));
        assertEquals(View.GONE, activity.mLlEffectLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mSaveIb.getVisibility());
    }

    @Test
    public void categoryListsStoredFilesOrNeedsInternet() throws Exception {
        store("bokeh", "b1", bitmap(4, 4, Color.YELLOW));
        store("bokeh", "b2", bitmap(4, 4, Color.CYAN));
        open(bitmap(50, 50, Color.RED));
        click(R.id.ll_bokeh);
        assertEquals(activity.mActiveColor, activity.mBokehText.getCurrentTextColor());
        assertEquals(activity.mDeActiveColor, activity.mEffectText.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.mRvFrame.getVisibility());
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertEquals(2, count(activity.mRvFrame));
        // No request reached the helper, so the two rows came from storage alone.
        assertEquals(0, TestSupport.internet.requests.get());

        // a network that connects but doesn't answer counts as none
        TestSupport.stalled(() -> activity.findViewById(R.id.ll_border).performClick());
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        // Resetting makes the next assertion see a new toast; stopping the helper leaves no server
        // at all, the second offline case.
        ShadowToast.reset();
        TestSupport.stopInternet();
        click(R.id.ll_border);
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverPanelShowsTheCategoryItemsAndTemplatesDownloadInPairs() throws Exception {
        TestSupport.internet.put("/img/banner.png", png(4, 4, Color.MAGENTA));
        TestSupport.internet.put("/img/s.png", png(4, 4, Color.GREEN));
        TestSupport.internet.put("/img/f.png", png(4, 4, Color.BLUE));
        // One template entry names two files: the thumbnail s.png and the foreground f.png.
        serve(297, "templates", entry("t1", "thumbnail", "s.png", "foreground", "f.png"));
        open(bitmap(50, 50, Color.RED));
        click(R.id.ll_templates);
        assertEquals(activity.mActiveColor, activity.mTemplateText.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.llServerLayout.getVisibility());
        assertEquals("templates", activity.mCategoryBtn.getText().toString());
        // Waits until the banner is shown, the first row is bound and its thumbnail has loaded,
        // because these downloads finish asynchronously.
        waitFor(() -> shown(activity.mLoadingImage) != null
                && activity.mRvServer.findViewHolderForAdapterPosition(0) != null
                && shown(item(activity.mRvServer, 0)) != null);
        assertEquals(Color.MAGENTA, shown(activity.mLoadingImage).getPixel(0, 0));
        assertEquals(Color.GREEN, shown(item(activity.mRvServer, 0)).getPixel(0, 0));
        // Tapping a server item only shows a hint; nothing is downloaded until the download button
        // is used.
        item(activity.mRvServer, 0).performClick();
        assertEquals("click download button to apply", ShadowToast.getTextOfLatestToast());

        click(R.id.downloadbtn);
        waitFor(() -> activity.mRvFrame.getVisibility() == View.VISIBLE);
        File root = new File(Environment.getExternalStorageDirectory(), ".rubout");
        // One template becomes two files named after the entry: its thumbnail under templates and
        // its foreground under templatesforeground; the frame list then has one row.
        assertTrue(new File(root, "templates/t1.png").isFile());
        assertTrue(new File(root, "templatesforeground/t1.png").isFile());
        assertEquals(1, count(activity.mRvFrame));
    }

    @Test
    public void downloadStoresEveryItemInsideTheCategoryFolder() throws Exception {
        TestSupport.internet.put("/img/b.png", png(4, 4, Color.BLUE));
        // Four entries: two good ones, one whose name climbs out of the folder, and one whose
        // image the server does not have.
        serve(294, "borders", entry("b1", "image", "b.png"), entry("../x", "image", "b.png"),
                entry("gone", "image", "missing.png"), entry("b2", "image", "b.png"));
        open(bitmap(50, 50, Color.RED));
        click(R.id.ll_border);
        // Position 3 bound means all four entries are listed before downloading.
        waitFor(() -> activity.mRvServer.findViewHolderForAdapterPosition(3) != null);
        // Plain performClick rather than click() so the looper is not idled and the progress
        // dialog can still be seen showing.
        activity.findViewById(R.id.downloadbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> activity.mRvFrame.getVisibility() == View.VISIBLE);
        assertFalse(dialog.isShowing());
        File root = new File(Environment.getExternalStorageDirectory(), ".rubout");
        assertTrue(new File(root, "borders/b1.png").isFile());
        assertTrue(new File(root, "borders/b2.png").isFile());
        // Resolving "../x" from borders/ would land at .rubout/x.png, so its absence shows the
        // name did not leave the category folder; the missing image leaves no file either, giving
        // two rows.
        assertFalse(new File(root, "x.png").exists());
        assertFalse(new File(root, "borders/gone.png").exists());
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertEquals(2, count(activity.mRvFrame));
    }

    @Test
    public void storedItemsApplyToTheirLayers() throws Exception {
        store("templates", "t1", bitmap(4, 4, Color.GREEN));
        store("templatesforeground", "t1", bitmap(4, 4, Color.BLUE));
        store("lighting", "l1", bitmap(4, 4, Color.YELLOW));
        open(bitmap(50, 50, Color.RED));

        click(R.id.ll_templates);
        click(item(activity.mRvFrame, 0));
        waitFor(() -> shown(activity.mFrameImageView) != null);
        // Blue is the stored foreground file, not the green templates file that serves as the list
        // thumbnail; picking an item also hides the list.
        assertEquals(Color.BLUE, shown(activity.mFrameImageView).getPixel(0, 0));
        assertEquals(View.GONE, activity.mRvFrame.getVisibility());

        click(R.id.ll_space);
        click(item(activity.mRvFrame, 0));
        waitFor(() -> shown(activity.mTopTV) != null);
        assertEquals(Color.YELLOW, shown(activity.mTopTV).getPixel(0, 0));
        // A lighting item goes into the top image view placed inside the overlay, and the blend
        // button appears.
        assertSame(activity.mRlOverlay, activity.mTopTV.getParent());
        assertEquals(View.VISIBLE, activity.mBlendIb.getVisibility());
        click(R.id.ib_blend);
        assertEquals(View.VISIBLE, activity.llBlendSeekLayout.getVisibility());
        // Progress starts at 255, full opacity on the 0–255 image-alpha scale, and maps straight
        // to alpha: setting 100 gives alpha 100.
        assertEquals(255, activity.mSbBlend.getProgress());
        activity.mSbBlend.setProgress(100);
        assertEquals(100, activity.mTopTV.getImageAlpha());
        click(R.id.btn_close_blend);
        assertEquals(View.GONE, activity.llBlendSeekLayout.getVisibility());

        click(R.id.ll_space);
        // Reopening the lighting category offers delete, which clears only the top layer and
        // empties the overlay while the frame layer stays.
        assertEquals(View.VISIBLE, activity.mDeleteFrameIb.getVisibility());
        click(R.id.ib_delete);
        assertNull(shown(activity.mTopTV));
        assertEquals(0, activity.mRlOverlay.getChildCount());
        assertNotNull(shown(activity.mFrameImageView));
        click(R.id.ll_templates);
        // Hide closes the list and its own button but keeps the applied frame.
        click(R.id.ib_hide);
        assertEquals(View.GONE, activity.mRvFrame.getVisibility());
        assertEquals(View.GONE, activity.mHideIb.getVisibility());
        assertNotNull(shown(activity.mFrameImageView));
    }

    @Test
    public void saveCapturesTheLayersAndOpensFinal() throws Exception {
        // A 2 x 2 frame with a transparent top row and a blue bottom row, so the capture shows the
        // photo above and the frame below.
        Bitmap frame = bitmap(2, 2, Color.TRANSPARENT);
        frame.setPixel(0, 1, Color.BLUE);
        frame.setPixel(1, 1, Color.BLUE);
        store("borders", "f", frame);
        // Clearing the handed-over bitmap makes sShareBitmap come only from this save.
        FinalActivity.bitmapInformation(null);
        open(bitmap(50, 50, Color.RED));
        click(R.id.ll_border);
        click(item(activity.mRvFrame, 0));
        waitFor(() -> shown(activity.mFrameImageView) != null);
        // An extra idle lets the frame layer lay out before capturing.
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.ib_save_frames);
        Bitmap saved = FinalActivity.sShareBitmap;
        assertEquals(activity.mRlLayers.getWidth(), saved.getWidth());
        assertEquals(activity.mRlLayers.getHeight(), saved.getHeight());
        // Two pixels from the top the photo's red shows through the transparent row; two pixels
        // from the bottom the frame's blue row covers it, across the full layer size.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheServerPanelThenAsksToExit() throws Exception {
        open(bitmap(50, 50, Color.RED));
        click(R.id.ll_bokeh);
        assertEquals(View.VISIBLE, activity.llServerLayout.getVisibility());
        // The first back press only closes the server panel and shows no dialog; the second asks,
        // and only the positive button finishes.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
