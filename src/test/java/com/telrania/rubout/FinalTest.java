/*
 * Robolectric tests of the result screen that receives the edited picture. On opening it writes a
 * new JPEG under the RubOut folder, shows a rating dialog on the first visit only, lists
 * promoted-app banners cached by change tag, and offers share, Instagram, Facebook and store
 * buttons plus an exit dialog. `open` passes a 40x30 bitmap through the static `bitmapInformation`
 * before building the activity. `install` registers a fake app that accepts image shares so
 * targeted intents resolve. `next` reads the started intents in order.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.rubout.Dialogs.RatingDialog;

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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalTest {

    /**
     * Prefix of Play Store detail links; expected intents are built as this plus a package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        startInternet();
        grantPermissions();
    }

    @After
    public void tearDown() {
        stopInternet();
    }

    private FinalActivity open(int color) {
        FinalActivity.bitmapInformation(bitmap(40, 30, color));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class);
        return Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
    }

    /**
     * Robolectric's queue is consumed on read: each call returns the next started intent, or null
     * when none is left.
     */
    private static Intent next(FinalActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search for a Button whose text matches exactly; used to press dialog buttons by
     * their label, and returns null when no button matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * Idles before the click, so earlier posted work has run; work started by the click itself is
     * not waited for.
     */
    private static void click(FinalActivity activity, int id) throws InterruptedException {
        idle(10);
        activity.findViewById(id).performClick();
    }

    private static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Takes (packageId, promoApp) pairs, e.g. banners("a", "1", "b", "0") gives two packages; an
     * odd argument count throws on entries[i + 1].
     */
    private static JSONObject banners(String... entries) throws Exception {
        JSONArray packages = new JSONArray();
        for (int i = 0; i < entries.length; i += 2) {
            packages.put(new JSONObject().put("packageId", entries[i]).put("promoApp", entries[i + 1])
                    .put("packageDesc", "desc " + entries[i]).put("imageNew", "b.png").put("icon", "i.png"));
        }
        return new JSONObject().put("imageUrl", "http://content.rubout.app/img/")
                .put("promoPackages", new JSONObject().put("packages", packages));
    }

    private static RecyclerView bannerList(FinalActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_banner_final);
        // Waits for the list size and, if it is not empty, for its last row to be bound, so
        // callers can read holders at once.
        waitFor(() -> activity.mAlBanner.size() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null));
        return list;
    }

    @Test
    public void saveWritesANewJpegOnEachVisit() throws Exception {
        // Each visit saves another file, named as a 36-character UUID plus .jpg; JPEG is lossy, so
        // the centre pixel is checked only to be close to pure red.
        File first = open(Color.RED).shareFile;
        File second = open(Color.BLUE).shareFile;
        File dir = new File(Environment.getExternalStorageDirectory(), "RubOut");
        assertEquals(dir.getCanonicalFile(), first.getParentFile().getCanonicalFile());
        assertTrue(first.getName().matches("[0-9a-f-]{36}\\.jpg"));
        assertNotEquals(first, second);
        assertEquals(2, dir.list().length);
        Bitmap saved = BitmapFactory.decodeFile(first.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        int pixel = saved.getPixel(20, 15);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

        // nothing to save: the user is told, no file stays and no share goes out
        FinalActivity.bitmapInformation(null);
        FinalActivity failed = Robolectric.buildActivity(FinalActivity.class).setup().get();
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dir.list().length);
        click(failed, R.id.ll_Share_final);
        assertNull(next(failed));
    }

    @Test
    public void ratingShowsOnFirstVisitOnly() throws Exception {
        // The dialog cannot be cancelled; "Later" closes it without starting anything, and a
        // second visit shows no new dialog.
        FinalActivity first = open(Color.RED);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertTrue(rating.isShowing());
        assertFalse(shadowOf(rating).isCancelable());
        button(rating.getWindow().getDecorView(), "Later").performClick();
        assertFalse(rating.isShowing());
        assertNull(next(first));

        open(Color.RED);
        assertSame(rating, ShadowDialog.getLatestDialog());

        // Clearing the activity's preferences makes the dialog return, and "Rate now" opens this
        // app's own store page.
        first.getPreferences(0).edit().clear().commit();
        FinalActivity fresh = open(Color.RED);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(rating, again);
        button(again.getWindow().getDecorView(), "Rate now").performClick();
        assertFalse(again.isShowing());
        Intent store = next(fresh);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.telrania.rubout", store.getDataString());
    }

    @Test
    public void bannersOpenTheStorePageOfPromotedApps() throws Exception {
        byte[] png = TestSupport.png(8, 8, Color.GREEN);
        internet.put("/img/b.png", png).put("/img/i.png", png);
        // Three packages are offered, but only two rows appear: the app's own package is not
        // listed, and com.quiet.app (promoApp "0") opens nothing on a tap of the row or its
        // button.
        appXml(1151, "t1", banners("com.other.app", "1", "com.telrania.rubout", "1", "com.quiet.app", "0"));
        FinalActivity activity = open(Color.RED);
        RecyclerView list = bannerList(activity, 2);

        View promoted = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("desc com.other.app", ((TextView) promoted.findViewById(R.id.packageDesc)).getText().toString());
        waitFor(() -> ((ImageView) promoted.findViewById(R.id.banner_icon_imageview)).getDrawable() != null);
        promoted.performClick();
        // Both the row and its call-to-action button open the store page with &hl=en added.
        assertEquals(STORE + "com.other.app&hl=en", next(activity).getDataString());
        promoted.findViewById(R.id.cta).performClick();
        assertEquals(STORE + "com.other.app&hl=en", next(activity).getDataString());

        View quiet = list.findViewHolderForAdapterPosition(1).itemView;
        quiet.performClick();
        quiet.findViewById(R.id.cta).performClick();
        assertNull(next(activity));
    }

    @Test
    public void bannersAreStoredByChangeTag() throws Exception {
        appXml(1151, "t1", banners("com.a.app", "1"));
        bannerList(open(Color.RED), 1);
        // The server's 1151 JSON changes while the tag stays t1, so the list keeps the single
        // stored banner; the idle gives any late update time to appear.
        internet.put("/json/1151.json", banners("com.b.app", "1", "com.c.app", "1").toString());
        FinalActivity same = open(Color.RED);
        bannerList(same, 1);
        idle(300);
        assertEquals(1, same.mAlBanner.size());
        assertEquals("com.a.app", same.mAlBanner.get(0).getPackageId());

        startInternet();
        // A new tag, t2, makes the activity fetch again and show both banners.
        appXml(1151, "t2", banners("com.b.app", "1", "com.c.app", "1"));
        bannerList(open(Color.RED), 2);

        startInternet();
        appXml(1150, "t3", banners("com.d.app", "1"));
        FinalActivity other = open(Color.RED);
        // Under tag t3 only one request reaches the restarted fake server, and this screen's list
        // stays empty.
        waitFor(() -> internet.requests.get() == 1);
        idle(300);
        assertEquals(1, internet.requests.get());
        assertEquals(0, other.mAlBanner.size());

        // the main screen's banners (1150), stored under the same tag, don't stand for these
        appXml(1151, "t3", banners("com.a.app", "1"));
        // The main screen loads its 1150 banners under tag t3; this screen must still fetch 1151
        // rather than reuse them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.mAlBanner.size() == 1);
        FinalActivity after = open(Color.RED);
        bannerList(after, 1);
        assertEquals("com.a.app", after.mAlBanner.get(0).getPackageId());
    }

    @Test
    public void shareSendsTheSavedFile() throws Exception {
        FinalActivity activity = open(Color.RED);
        byte[] saved = Files.readAllBytes(activity.shareFile.toPath());

        // Share wraps an image/jpeg ACTION_SEND in a chooser, and its content URI from the app's
        // provider reads back the same bytes as the saved file.
        click(activity, R.id.ll_Share_final);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = stream(send);
        assertEquals("content", uri.getScheme());
        assertEquals("com.telrania.rubout.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(saved, in.readAllBytes());
        }

        install("com.instagram.android");
        install("com.facebook.katana");
        // Instagram and Facebook get intents aimed at their packages that carry the same URI.
        click(activity, R.id.ll_insta_final);
        Intent insta = next(activity);
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(uri, stream(insta));
        click(activity, R.id.ll_fb_final);
        Intent fb = next(activity);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(uri, stream(fb));

        click(activity, R.id.ll_playStore);
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void socialButtonsNeedTheAppAndInternet() throws Exception {
        FinalActivity activity = open(Color.RED);
        // Without the apps installed, the buttons neither start anything nor show a toast.
        click(activity, R.id.ll_insta_final);
        click(activity, R.id.ll_fb_final);
        assertNull(next(activity));
        assertNull(ShadowToast.getLatestToast());

        install("com.instagram.android");
        install("com.facebook.katana");
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With the apps installed but no active network, each button shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.ll_insta_final);
        assertEquals("Please enable Internet", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(activity, R.id.ll_fb_final);
        assertEquals("Please enable Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // a network that connects but doesn't answer counts as none
        ShadowToast.reset();
        // A network that connects but never answers also gives the toast and no intent; with the
        // fake internet stopped, the store button shows some toast and starts nothing.
        TestSupport.stalled(() -> activity.findViewById(R.id.ll_insta_final).performClick());
        assertEquals("Please enable Internet", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        stopInternet();
        ShadowToast.reset();
        click(activity, R.id.ll_playStore);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void backAsksToExit() throws Exception {
        FinalActivity activity = open(Color.RED);
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button only closes the dialog, while the positive button finishes the
        // activity.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }
}
