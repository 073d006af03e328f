/*
 * Robolectric tests of the free-hand cut-out: FreeCropActivity with its FreeCropView, and
 * CropActivity with SomeView. Each photo is handed over through a static field before its activity
 * is built. Gestures are single-pointer MotionEvents dispatched in order. Results are read from
 * the recorded points, toasts, tool highlighting, and pixels of views drawn into bitmaps. Most
 * FreeCropView tests share a square traced around the fitted image's centre as their outline.
 */
package com.telrania.rubout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrania.rubout.view.FreeCropView;
import com.telrania.rubout.view.SomeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    /**
     * S is half the side of the traced square, in px.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE, S = 60;
    private FreeCropActivity activity;
    private FreeCropView fcv;
    /** Centre of the fitted image on the crop view. */
    private float cx, cy;

    @Before
    public void setUp() throws Exception {
        TestSupport.startInternet();
    }

    @After
    public void tearDown() {
        TestSupport.stopInternet();
    }

    /** A 160x80 photo, red on the left half and blue on the right, handed over as EdmodoCropActivity does. */
    private void openFreeCrop() {
        Bitmap photo = TestSupport.bitmap(160, 80, RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        new Canvas(photo).drawRect(80, 0, 160, 80, blue);
        openFreeCrop(photo);
    }

    private void openFreeCrop(Bitmap photo) {
        FreeCropActivity.SFreeCropBitmap = photo;
        activity = Robolectric.buildActivity(FreeCropActivity.class, new Intent()).setup().get();
        fcv = activity.findViewById(R.id.fcv);
        cx = fcv.getWidth() / 2f;
        // The image is fitted in the area above the tools bar, so its vertical centre is half that
        // bar's top.
        cy = activity.findViewById(R.id.ll_free_crop_tools).getTop() / 2f;
    }

    private static void send(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A gesture: down at the first point, moves through the middle ones, up at the last. */
    private static void touch(View v, float... xy) {
        send(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // The first pair is used by the down, so only the remaining pairs are passed on.
        moveAndRelease(v, Arrays.copyOfRange(xy, 2, xy.length));
    }

    private static void moveAndRelease(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // Only the last pair is a release; for (a,b,c,d) that is a move to (a,b), then up at
            // (c,d).
            send(v, i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
    }

    /** Traces a square of half side S around the image centre, first dismissing the instruction. */
    private void traceSquare() {
        // This gesture only dismisses the instruction; the first test shows it records no points.
        touch(fcv, cx, cy, cx, cy);
        // The four corners clockwise from top-left, with the last corner repeated so the release
        // comes after its move.
        touch(fcv, cx - S, cy - S, cx + S, cy - S, cx + S, cy + S, cx - S, cy + S, cx - S, cy + S);
    }

    /** A pixel of that colour, opaque or nearly so. */
    private static void assertSolid(int color, int pixel) {
        // OR-ing in a full alpha compares only the colour. Alpha above 200 allows for slight edge
        // softening, and the message shows the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 200 && (pixel | 0xFF000000) == color);
    }

    private static Bitmap render(View v) {
        // ARGB_8888 keeps transparency, so alpha checks on the shot work.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static final int[] TEXTS = {R.id.text_reset, R.id.text_rotate, R.id.text_flip, R.id.text_blur, R.id.text_crop};
    private static final int[] IMAGES = {R.id.image_reset, R.id.image_rotate, R.id.image_flip, R.id.image_blur, R.id.image_crop};

    private void assertHighlighted(int tool) {
        int primary = activity.getColor(R.color.colorPrimary);
        for (int i = 0; i < TEXTS.length; i++) {
            // The chosen tool is primary-coloured and the rest black, on both the label and the
            // icon's SRC_ATOP filter.
            int color = i == tool ? primary : Color.BLACK;
            assertEquals(color, ((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor());
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) activity.findViewById(IMAGES[i])).getColorFilter());
        }
    }

    @Test
    public void instructionShowsFirstAndTheFirstTouchHidesIt() {
        openFreeCrop();
        View instruction = activity.findViewById(R.id.image_instruction);
        assertEquals(View.VISIBLE, instruction.getVisibility());
        touch(fcv, cx, cy, cx + 20, cy, cx + 20, cy);
        assertEquals(View.GONE, instruction.getVisibility());
        assertTrue(fcv.mListPoints.isEmpty());
        // Records three points, from the down and the two moves.
        touch(fcv, cx, cy, cx + 20, cy, cx + 20, cy + 20, cx + 20, cy + 20);
        assertEquals(3, fcv.mListPoints.size());
    }

    @Test
    public void traceRecordsTheOutlineInsideTheImageAndClosesOnRelease() {
        openFreeCrop();
        touch(fcv, cx, cy, cx, cy);
        // The 160x80 photo fitted to width W is W/2 high, so its top edge is at cy - W/4. A point
        // 10 px above that lies outside the image and is not recorded.
        float above = cy - fcv.getWidth() / 4f - 10;
        touch(fcv, cx - 40, cy - 40, cx + 40, cy - 40, cx, above, cx + 40, cy + 40, cx - 40, cy + 40, cx - 40, cy + 40);
        assertEquals(4, fcv.mListPoints.size());
        assertEquals(new Point((int) (cx - 40), (int) (cy - 40)), fcv.mListPoints.get(0));
        assertEquals("Click on Crop Button...", ShadowToast.getTextOfLatestToast());
        Bitmap shot = render(fcv);
        boolean closingLine = false;
        // A white closing line runs from the last corner back to the first, along the left side at
        // x = cx - 40.
        for (int y = (int) cy - 35; y < cy + 35; y++) {
            closingLine |= shot.getPixel((int) (cx - 40), y) == Color.WHITE;
        }
        assertTrue(closingLine);

        int toasts = ShadowToast.shownToastCount();
        // Once the outline is closed, another trace only shows a toast and keeps the points.
        touch(fcv, cx, cy, cx + 20, cy, cx + 20, cy);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(4, fcv.mListPoints.size());
        assertEquals(new Point((int) (cx - 40), (int) (cy - 40)), fcv.mListPoints.get(0));
    }

    @Test
    public void resetRotateAndFlipClearTheOutlineAndTurnOrMirrorTheImage() {
        openFreeCrop();
        traceSquare();
        click(R.id.ll_reset);
        assertHighlighted(0);
        assertTrue(fcv.mListPoints.isEmpty());
        touch(fcv, cx, cy, cx + 20, cy, cx + 20, cy);
        assertEquals(2, fcv.mListPoints.size());

        click(R.id.ll_flip);
        assertHighlighted(2);
        assertTrue(fcv.mListPoints.isEmpty());
        Bitmap shot = render(fcv);
        // The flip swaps the halves: blue on the left, red on the right.
        assertEquals(BLUE, shot.getPixel((int) cx - 60, (int) cy));
        assertEquals(RED, shot.getPixel((int) cx + 60, (int) cy));

        click(R.id.ll_rotate);
        assertHighlighted(1);
        shot = render(fcv);
        // Turned to 80x160 and fitted to the area's height 2*cy, the image is cy wide. So red is
        // at the top, blue at the bottom, and the left edge is at cx - cy/2.
        assertEquals(RED, shot.getPixel((int) cx, (int) (cy * 0.1f)));
        assertEquals(BLUE, shot.getPixel((int) cx, (int) (cy * 1.9f)));
        assertEquals(0, Color.alpha(shot.getPixel((int) (cx - cy / 2 - 5), (int) cy)));
        assertEquals(RED, shot.getPixel((int) (cx - cy / 2 + 5), (int) cy - 5));

        click(R.id.ll_flip);
        shot = render(fcv);
        // Flipping after the turn swaps top and bottom.
        assertEquals(BLUE, shot.getPixel((int) cx, (int) (cy * 0.1f)));
        assertEquals(RED, shot.getPixel((int) cx, (int) (cy * 1.9f)));
    }

    @Test
    public void blurAsksForACropFirstThenSoftensTheEdgeByTheChosenRadius() {
        openFreeCrop();
        SeekBar seekBar = activity.findViewById(R.id.sb_blur);
        // Before any crop the blur tool shows a toast and leaves the bar hidden; moving the bar
        // shows another one.
        click(R.id.ll_blur);
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, seekBar.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        seekBar.setProgress(10);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        traceSquare();
        click(R.id.ll_blur);
        assertHighlighted(3);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // The blur bar opens at 40.
        assertEquals(40, seekBar.getProgress());
        Bitmap shot = render(fcv);
        assertSolid(RED, shot.getPixel((int) cx - 10, (int) cy));
        // At radius 40, some alpha remains 15 px outside the traced edge, and none 90 px out.
        assertTrue(Color.alpha(shot.getPixel((int) cx + S + 15, (int) cy)) > 0);
        assertEquals(0, Color.alpha(shot.getPixel((int) cx + S + 90, (int) cy)));

        seekBar.setProgress(5);
        shot = render(fcv);
        assertSolid(RED, shot.getPixel((int) cx - 10, (int) cy));
        // At radius 5 the edge itself is partly transparent, while 15 px out is fully clear.
        int edge = Color.alpha(shot.getPixel((int) cx + S, (int) cy));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(0, Color.alpha(shot.getPixel((int) cx + S + 15, (int) cy)));

        // the crop is the cut-out as shown, not masked once more
        click(R.id.ll_crop);
        Bitmap cut = EditActivity.SRecievedBitmapEdit;
        // The cut-out's edge alpha matches the one on screen within 2.
        assertEquals(edge, Color.alpha(cut.getPixel(cut.getWidth() / 2 + S, cut.getHeight() / 2)), 2);
    }

    @Test
    public void cropHandsTheCutOutToEditActivityAsItsSticker() {
        openFreeCrop();
        // Clears the static first, so a crop without an outline can be shown to hand nothing over.
        EditActivity.bitmapInformation(null);
        click(R.id.ll_crop);
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        assertNull(EditActivity.SRecievedBitmapEdit);
        assertNull(shadowOf(activity).getNextStartedActivity());

        traceSquare();
        click(R.id.ll_crop);
        assertHighlighted(4);
        Bitmap cut = EditActivity.SRecievedBitmapEdit;
        int w = cut.getWidth(), h = cut.getHeight();
        // The cut-out is as wide as the crop view, with a transparent corner and both colours
        // inside.
        assertEquals(fcv.getWidth(), w);
        assertSolid(RED, cut.getPixel(w / 2 - 10, h / 2));
        assertSolid(BLUE, cut.getPixel(w / 2 + 10, h / 2));
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        int edge = Color.alpha(cut.getPixel(w / 2 + S, h / 2));
        assertTrue(edge > 0 && edge < 255);
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        FrameLayout stickers = edit.findViewById(R.id.fl_sticker_edit);
        // The next EditActivity shows that same bitmap as its first sticker.
        assertSame(cut, ((BitmapDrawable) ((ImageView) stickers.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void aPortraitPhotoTooWideWhenFittedByHeightKeepsItsShape() {
        // At 100x110, fitting by height would make it too wide, so it is fitted by width and keeps
        // its 1.1 height ratio, within 1.5 px.
        openFreeCrop(TestSupport.bitmap(100, 110, RED));
        traceSquare();
        click(R.id.ll_crop);
        Bitmap cut = EditActivity.SRecievedBitmapEdit;
        assertEquals(fcv.getWidth(), cut.getWidth());
        assertEquals(cut.getWidth() * 1.1, cut.getHeight(), 1.5);
    }

    @Test
    public void aNewCropScreenStartsWithoutTheLastOutline() {
        openFreeCrop();
        traceSquare();
        click(R.id.ll_crop);
        // Clears the handed-over bitmap, so the second screen's crop can be shown to hand nothing
        // over.
        EditActivity.bitmapInformation(null);

        openFreeCrop();
        assertFalse(fcv.isImageCropped());
        click(R.id.ll_crop);
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        assertNull(EditActivity.SRecievedBitmapEdit);
        assertFalse(activity.isFinishing());
    }

    private SomeView openOutlineView() {
        Bitmap picture = TestSupport.bitmap(300, 300, Color.GREEN);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        // A blue square in the bottom-right corner of a green picture, for the magnifier to show.
        new Canvas(picture).drawRect(200, 200, 300, 300, blue);
        CropActivity.receivedbit = picture;
        CropActivity.check = false;
        CropActivity host = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        // SomeView is the first child of the activity's content root.
        return (SomeView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void outlineViewTracesOverTheReceivedBitmapWithItsMagnifierAndClosesNearItsStart() {
        SomeView some = openOutlineView();
        assertEquals(Color.GREEN, render(some).getPixel(120, 120));
        send(some, MotionEvent.ACTION_DOWN, 240, 240);
        send(some, MotionEvent.ACTION_MOVE, 260, 240);
        assertTrue(CropActivity.check);
        // While a finger moves near the blue corner, the magnifier draws that area at (120,120)
        // and sets check.
        assertEquals(BLUE, render(some).getPixel(120, 120));
        // The move to (238,241), a few px from the start, closes the outline by adding the start
        // point itself as point 11; the later moves add nothing. After release the magnifier is
        // gone.
        moveAndRelease(some, 280, 240, 280, 260, 280, 280, 260, 280, 240, 280, 220, 280, 220, 260, 220, 240, 238, 241, 250, 250, 250, 250);
        assertEquals(11, SomeView.points.size());
        assertSame(SomeView.points.get(0), SomeView.points.get(10));
        assertEquals("Click On Crop Button", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, render(some).getPixel(120, 120));
    }

    @Test
    public void outlineClosesOnReleasePastTwelvePointsAndResetStartsANewOne() {
        SomeView some = openOutlineView();
        touch(some, 20, 20, 40, 20, 60, 20, 80, 20, 100, 20, 100, 20);
        // Six points: the down, four moves and the release.
        assertEquals(6, SomeView.points.size());
        touch(some, 100, 40, 100, 60, 100, 80, 100, 100, 80, 100, 60, 100, 40, 100, 40, 100);
        assertEquals(15, SomeView.points.size());
        // The second gesture brings the count to 14. With more than twelve points, the release
        // closes the outline by appending the first point as the 15th.
        assertSame(SomeView.points.get(0), SomeView.points.get(14));

        some.resetView();
        assertTrue(SomeView.points.isEmpty());
        touch(some, 120, 150, 140, 150, 160, 150, 180, 150, 180, 170, 180, 190, 180, 210, 160, 210, 140, 210, 120, 210, 120, 200, 120, 190, 120, 180, 120, 180);
        assertEquals(15, SomeView.points.size());
        // After the reset, 14 recorded points close the same way, and the 15th is the new start
        // (120,150).
        assertEquals(new Point(120, 150), SomeView.points.get(14));
    }
}
