/*
 * Drives Edit2Activity's text sticker tools through Robolectric with native graphics, sending
 * synthesized MotionEvents straight to the TextStickerView and clicking buttons, then checks the
 * outcome by scanning shots pixel by pixel. Before each test, setUp starts a fresh LocalInternet,
 * grants permissions and hands over a 300x300 white picture, so the new sticker's centre is at
 * (150, 150). Several tests drag the first sticker up to y 50 and add a second one at the centre.
 * Rows 0 to 99 then hold the untouched sticker and rows from 100 on hold the selected one, which
 * count, widestRow, textGreen and styled rely on. "Ink" means a pixel whose R+G+B is below 400.
 */
package com.telrania.rubout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.telrania.rubout.TextSticker.TextSticker;
import com.telrania.rubout.TextSticker.TextStickerView;
import com.telrania.rubout.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    /** The sticker's translucent background over the white picture. */
    private static final int BOX = 0xfff3f5f6;
    private Edit2Activity activity;
    private TextStickerView view;

    @Before
    public void setUp() throws Exception {
        TestSupport.startInternet();
        TestSupport.grantPermissions();
        // All the hard-coded coordinates below, such as 150 and the 300-wide strips, assume this
        // picture size.
        Edit2Activity.bitmapInformation(TestSupport.bitmap(300, 300, Color.WHITE));
        activity = Robolectric.buildActivity(Edit2Activity.class).setup().get();
        TestSupport.idle(100);
        view = activity.findViewById(R.id.text_sticker_view_edit2);
    }

    @After
    public void tearDown() {
        TestSupport.stopInternet();
    }

    @Test
    public void addPutsACentredStickerThatMovesAndObeysItsIcons() throws Exception {
        click(R.id.ll_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_text_edit2).getVisibility());
        click(R.id.btn_add_text);
        assertEquals("Double tap text to edit text", ShadowToast.getTextOfLatestToast());
        TextSticker sticker = (TextSticker) view.getCurrentSticker();
        assertEquals("Hello, world!", sticker.getText());
        int w = sticker.getWidth(), h = sticker.getHeight();
        Bitmap shot = shot();
        // The box is the run of exact BOX pixels and ink the dark text, both searched from row 0.
        int[] box = bounds(shot, BOX, 0), ink = bounds(shot, 0, 0);
        assertBox(box, 150, 150, w, h);
        // The text lies inside the background box horizontally, with less than 32 pixels of
        // padding in all.
        assertTrue(ink[0] > box[0] && ink[2] < box[2] && w - (ink[2] - ink[0]) < 32);
        tap(1, 1);
        assertNull(view.getCurrentSticker());
        tap(150, 150);
        assertSame(sticker, view.getCurrentSticker());
        drag(150, 150, 170, 160);
        shot = shot();
        assertBox(bounds(shot, BOX, 0), 170, 160, w, h);
        // (l, t) is the top-left corner of the moved sticker, where the tap below hits a corner
        // icon.
        float l = 170 - w / 2f, t = 160 - h / 2f;
        tap(l, t);
        Bitmap flipped = shot();
        // mx 340 mirrors about x 170, the sticker's centre: the new shot is the old one flipped
        // left to right (under 2% misses), and it differs from the unflipped one (over 20%).
        assertTrue(mismatch(shot, flipped, 340, 0) < 0.02 && mismatch(shot, flipped, 0, 0) > 0.2);
        // The bottom-left corner flips top to bottom; my 320 mirrors about y 160.
        tap(l, t + h);
        Bitmap both = shot();
        assertTrue(mismatch(flipped, both, 0, 320) < 0.02 && mismatch(flipped, both, 0, 0) > 0.2);
        // the corner icon: a quarter turn clockwise and 1.25 times the size
        drag(l + w, t + h, 170 - 1.25f * h / 2, 160 + 1.25f * w / 2);
        // After the quarter turn, width and height swap places in the expected box.
        assertBox(bounds(shot(), BOX, 0), 170, 160, 1.25f * h, 1.25f * w);
        // This is where the former top-right corner lands after a clockwise turn; tapping its icon
        // removes the sticker, so no BOX pixel is left and bounds reports -1.
        tap(170 + 1.25f * h / 2, 160 + 1.25f * w / 2);
        assertNull(view.getCurrentSticker());
        assertEquals(-1, bounds(shot(), BOX, 0)[2]);
    }

    @Test
    public void doubleTapEditsTheText() throws Exception {
        click(R.id.btn_add_text);
        TextSticker sticker = (TextSticker) view.getCurrentSticker();
        int w = sticker.getWidth();
        AlertDialog dialog = doubleTap();
        EditText input = dialog.findViewById(R.id.dialogEditText);
        assertEquals("Hello, world!", input.getText().toString());
        input.setText("Hi");
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Hello, world!", sticker.getText());
        assertEquals(w, sticker.getWidth());
        dialog = doubleTap();
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText("Hi");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Hi", sticker.getText());
        // Shorter text gives a narrower sticker, and assertBox shows it is still centred at (150,
        // 150).
        assertTrue(sticker.getWidth() < w / 2);
        assertBox(bounds(shot(), BOX, 0), 150, 150, sticker.getWidth(), sticker.getHeight());
    }

    @Test
    public void stylesChangeOnlyTheSelectedSticker() throws Exception {
        click(R.id.btn_add_text);
        drag(150, 150, 150, 50);
        click(R.id.btn_add_text);
        TextSticker sticker = (TextSticker) view.getCurrentSticker();
        int w = sticker.getWidth();
        Bitmap first = shot(), last;
        click(R.id.btn_size_text);
        seek(R.id.sb_size_text, 40);
        // The width should grow by a factor of about 1.25, within 0.1.
        assertEquals(40 / 32f, sticker.getWidth() / (float) w, 0.1);
        w = sticker.getWidth();
        last = styled(first, first);
        click(R.id.btn_font_text);
        ListView fonts = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, fonts.getCount());
        assertEquals("Montserrat-Regular", fonts.getItemAtPosition(0));
        fonts.performItemClick(fonts.getAdapter().getView(0, null, fonts), 0, 0);
        assertNotEquals(w, sticker.getWidth());
        last = styled(last, first);
        int before = count(last, p -> ink(p));
        click(R.id.btn_bold_text);
        last = styled(last, first);
        assertTrue(count(last, p -> ink(p)) > before * 1.2);
        click(R.id.btn_underline_text);
        // last is still the shot from before underlining here, so no ink row is wider than 60% of
        // the sticker.
        assertTrue(widestRow(last) < sticker.getWidth() * 0.6);
        last = styled(last, first);
        // The underline adds one row of ink spanning more than 85% of the sticker.
        assertTrue(widestRow(last) > sticker.getWidth() * 0.85);
        // y0 is two rows below the top of the lower sticker's text, and y1 is 26 rows further
        // down; upright text ends at the same x in both rows.
        int y0 = bounds(last, 0, 100)[1] + 2, y1 = y0 + 26;
        assertEquals(0, right(last, y0) - right(last, y1));
        click(R.id.btn_italic_text);
        last = styled(last, first);
        // The italic skew of 0.25 shifts the upper row 0.25 × 26 = 6.5 pixels further right,
        // within 1.5.
        assertEquals(0.25 * 26, right(last, y0) - right(last, y1), 1.5);
        click(R.id.btn_color_text);
        TestSupport.idle(10);
        View wheel = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ColorPickerView.class);
        // A single DOWN at the right edge and vertical middle of the wheel picks the colour; the
        // check below expects red text from it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        last = styled(last, first);
        assertTrue(count(last, p -> Color.red(p) > 200 && Color.green(p) < 60) > 1000);
        click(R.id.btn_opacity_text);
        seek(R.id.sb_opacity_text, 120);
        last = styled(last, first);
        // red text at alpha 100 over its background, faded too (green 251)
        assertEquals(251 * 155 / 255f, textGreen(last), 2);
        // Pixels with red under 235 can only come from a shadow once the text is red and faded.
        IntPredicate shadow = p -> Color.red(p) < 235;
        assertEquals(0, count(last, shadow));
        click(R.id.btn_shadow_text);
        seek(R.id.sb_shadow_text, 40);
        last = styled(last, first);
        assertTrue(count(last, shadow) > 1000);
    }

    @Test
    public void toolsNeedASelectedStickerAndPanelsShowOneAtATime() throws Exception {
        click(R.id.ll_text);
        click(R.id.btn_add_text);
        tap(1, 1);
        int[] tools = {R.id.btn_bold_text, R.id.btn_underline_text, R.id.btn_italic_text, R.id.btn_color_text,
                R.id.btn_font_text, R.id.btn_opacity_text, R.id.btn_shadow_text, R.id.btn_size_text};
        for (int id : tools) {
            ShadowToast.reset();
            click(id);
            assertEquals("please add text sticker", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int[] panels = {R.id.ll_opacity_text, R.id.ll_shadow_text, R.id.ll_size_text};
        assertShown(panels, 0);
        tap(150, 150);
        for (int i = 0; i < 3; i++) {
            // tools[5..7] are opacity, shadow and size, in the same order as panels, and each
            // click shows only its own panel.
            click(tools[5 + i]);
            assertShown(panels, panels[i]);
        }
        TextSticker sticker = (TextSticker) view.getCurrentSticker();
        int w = sticker.getWidth();
        seek(R.id.sb_size_text, 19);
        seek(R.id.sb_size_text, 91);
        // Progress values 19 and 91 leave the width as it was, while 90 more than doubles it.
        assertEquals(w, sticker.getWidth());
        seek(R.id.sb_size_text, 90);
        assertTrue(sticker.getWidth() > 2 * w);
        click(R.id.btn_close_size_text);
        assertShown(panels, 0);
        click(R.id.btn_opacity_text);
        // A click on the container closes the open panel and hides the whole text scroll bar.
        click(R.id.rl_container_edit2);
        assertShown(panels, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_text_edit2).getVisibility());
    }

    @Test
    public void savedPictureHoldsTheStickersAsDrawn() throws Exception {
        click(R.id.btn_add_text);
        drag(150, 150, 150, 50);
        click(R.id.btn_add_text);
        click(R.id.btn_italic_text);
        Bitmap drawn = shot();
        click(R.id.ll_save);
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved bitmap handed to FinalActivity equals, pixel for pixel, the shot taken without
        // selection border and icons.
        assertTrue(drawn.sameAs(FinalActivity.sShareBitmap));
        TextSticker sticker = (TextSticker) view.getCurrentSticker();
        // Searching from row 100 finds only the lower, italic sticker's box.
        assertBox(bounds(drawn, BOX, 100), 150, 150, sticker.getWidth(), sticker.getHeight());
        // The upper sticker is still there: its box starts above row 50.
        assertTrue(bounds(drawn, BOX, 0)[1] < 50 && count(drawn, p -> ink(p)) > 500);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /**
     * Pass 0 as shown to require that every panel is GONE.
     */
    private void assertShown(int[] panels, int shown) {
        for (int id : panels) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    /** The box's centre and size are these, within 1.5 pixels. */
    private static void assertBox(int[] box, float cx, float cy, float w, float h) {
        // box holds inclusive pixel indices, hence the +1; for example, 100..199 gives centre (100
        // + 199 + 1) / 2 = 150 and width 100.
        assertEquals(cx, (box[0] + box[2] + 1) / 2f, 1.5);
        assertEquals(cy, (box[1] + box[3] + 1) / 2f, 1.5);
        assertEquals(w, box[2] - box[0] + 1, 1.5);
        assertEquals(h, box[3] - box[1] + 1, 1.5);
    }

    /**
     * Down time and event time are both now and meta state is 0; the event goes to the sticker
     * view directly, not through the window.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // The move passes through the midpoint before reaching the end, so the view sees two MOVE
        // steps.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * No time passes between the two taps; the result is whichever dialog was shown last.
     */
    private AlertDialog doubleTap() {
        tap(150, 150);
        tap(150, 150);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // The short idle lets work posted by the button click run.
        TestSupport.idle(10);
    }

    /** The picture with its stickers, without the selection's border and icons. */
    private Bitmap shot() {
        view.setLocked(true);
        Bitmap shot = MyUtils.loadBitmapFromView(activity.findViewById(R.id.fl_container_edit2));
        view.setLocked(false);
        return shot;
    }

    /** A new shot of a style change: the upper sticker (rows 0 to 99) still as at first, the lower one changed. */
    private Bitmap styled(Bitmap before, Bitmap first) {
        Bitmap after = shot();
        // The top 300x100 strip must equal the first shot exactly, so the upper sticker is
        // untouched.
        assertTrue(Bitmap.createBitmap(first, 0, 0, 300, 100).sameAs(Bitmap.createBitmap(after, 0, 0, 300, 100)));
        assertTrue(!before.sameAs(after));
        return after;
    }

    /**
     * Depth first, v itself first, then children in order; returns the first match, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean ink(int p) {
        // White sums to 765 and BOX to 734, so neither is ink, while black and the red text are.
        return Color.red(p) + Color.green(p) + Color.blue(p) < 400;
    }

    /** Left, top, right, bottom of the pixels of that colour (0: of the text) from row y0 on. */
    private static int[] bounds(Bitmap b, int color, int y0) {
        // With no match, right and bottom stay -1 and left and top stay at the bitmap's size.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = y0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Colour 0 means ink; any other colour must match exactly, alpha included.
                if (color == 0 ? ink(b.getPixel(x, y)) : b.getPixel(x, y) == color) {
                    r[0] = Math.min(r[0], x);
                    r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x);
                    r[3] = Math.max(r[3], y);
                }
            }
        }
        return r;
    }

    /** The pixels from row 100 on (the lower sticker) that pass. */
    private static int count(Bitmap b, IntPredicate pass) {
        int n = 0;
        for (int y = 100; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += pass.test(b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Counts ink pixels per row, not their span, and returns the largest count from row 100 on.
     */
    private static int widestRow(Bitmap b) {
        int max = 0;
        for (int y = 100; y < b.getHeight(); y++) {
            int n = 0;
            for (int x = 0; x < b.getWidth(); x++) {
                n += ink(b.getPixel(x, y)) ? 1 : 0;
            }
            max = Math.max(max, n);
        }
        return max;
    }

    /** The most frequent green below 200 from row 100 on: that of the text's inside. */
    private static int textGreen(Bitmap b) {
        // A histogram of greens 0 to 199; greens of 200 and above, such as white and BOX, are
        // ignored, and on a tie the earlier green stays the mode.
        int[] n = new int[200];
        int mode = 0;
        for (int y = 100; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int g = Color.green(b.getPixel(x, y));
                if (g < 200 && ++n[g] > n[mode]) {
                    mode = g;
                }
            }
        }
        return mode;
    }

    /** The right end of the text in row y. */
    private static int right(Bitmap b, int y) {
        int r = -1;
        for (int x = 0; x < b.getWidth(); x++) {
            // Keeps the last ink x, or -1 if the row has none.
            r = ink(b.getPixel(x, y)) ? x : r;
        }
        return r;
    }

    /** Share of the text pixels of a with no text pixel near them in b, mirrored about x = mx / 2 or y = my / 2 (0: not). */
    private static float mismatch(Bitmap a, Bitmap b, int mx, int my) {
        int n = 0, miss = 0;
        for (int y = 1; y < a.getHeight() - 1; y++) {
            for (int x = 1; x < a.getWidth() - 1; x++) {
                if (ink(a.getPixel(x, y))) {
                    n++;
                    // With mx 340, x 160 maps to 179, both 10 pixels from x 170.
                    int bx = mx == 0 ? x : mx - 1 - x, by = my == 0 ? y : my - 1 - y;
                    boolean near = false;
                    // d 0..8 walks the 3x3 neighbourhood, offsets d % 3 - 1 and d / 3 - 1.
                    for (int d = 0; d < 9 && !near; d++) {
                        near = ink(b.getPixel(bx + d % 3 - 1, by + d / 3 - 1));
                    }
                    miss += near ? 0 : 1;
                }
            }
        }
        // With no ink in a, this is 0 / 0f, NaN, and every comparison with it is false.
        return miss / (float) n;
    }
}
