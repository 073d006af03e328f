/*
 * Tests the path from the preview screen's camera or gallery button into the crop screen and from
 * there onward, chosen by the static mode flags of MainActivity. PreviewActivity scales the photo
 * to the screen width and hands it over in EdmodoCropActivity.SRecievedBitmapEdmodo; the crop
 * screen then passes its result to Edit2Activity, FramesEffectActivity or FreeCropActivity, or
 * returns it to EditActivity when no flag is set. Other tests cover permission requests before
 * either picker, the preview's more-apps grid and its cache by change tag, and the exit dialogs.
 * setUp clears the static state and registers a camera app before each test.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

    @Before
    public void setUp() throws Exception {
        startInternet();
        // The flags and the handed-over bitmap are static, so they are cleared first and each test
        // sees only the values it sets.
        MainActivity.sFilterMode = false;
        MainActivity.sFrameEffectMode = false;
        MainActivity.sEditMode = false;
        EdmodoCropActivity.SRecievedBitmapEdmodo = null;
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve to a
        // camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        stopInternet();
    }

    private PreviewActivity preview() {
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    private static Bitmap photo(int w, int h) {
        // Red with a blue lower-left quarter; for 800 x 600 the blue covers x 0–400 and y 300–600,
        // which lets getPixel tell rotation and cropping apart.
        Bitmap b = bitmap(w, h, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(0, h / 2, w / 2, h, blue);
        return b;
    }

    /** Taps the button and gives the intent it started for a result. */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // Clearing keeps this start from being read again by later getNextStartedActivity calls.
        shadowOf(a).clearNextStartedActivities();
        return started;
    }

    private static void answer(int button) {
        // The idle lets the dialog's click handler finish before the caller checks isFinishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a start button of the main screen, which sets the mode and opens the preview. */
    private static void startWith(int button) {
        // The main screen is built only so its button sets the mode flag the way a user would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        assertOpened(main, PreviewActivity.class);
    }

    /** Starts the crop screen the way the previous screen does, and follows its crop. */
    private EdmodoCropActivity crop(Bitmap b, int... tabs) {
        // Handed over before the build because setup() runs onCreate, which reads it.
        EdmodoCropActivity.bitmapInformation(b);
        EdmodoCropActivity a = Robolectric.buildActivity(EdmodoCropActivity.class).setup().get();
        for (int tab : tabs) {
            a.findViewById(tab).performClick();
        }
        return a;
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // Takes the next started intent off the queue, so each call checks a newer start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cameraPhotoGoesToCrop() throws Exception {
        grantPermissions();
        PreviewActivity a = preview();
        Intent capture = tap(a, R.id.btn_camera_preview);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output is a content uri from the app's provider authority, and mCameraPath is the
        // matching file in the app's pictures folder, named JPEG_, eight digits, underscore, six
        // digits, underscore, optional digits, .jpg.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telrania.rubout.provider", out.getAuthority());
        File file = new File(a.mCameraPath);
        assertEquals(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("JPEG_\\d{8}_\\d{6}_\\d*\\.jpg"));
        // the camera app writes the photo through the uri
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            photo(800, 600).compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        // The result carries no data, so the photo must be read from the file written through the
        // uri.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertOpened(a, EdmodoCropActivity.class);
        Bitmap got = EdmodoCropActivity.SRecievedBitmapEdmodo;
        assertEquals(a.mScreenWidth, got.getWidth());
        // The 800 x 600 photo is scaled to screen width, keeping its 4:3 shape, e.g. 320 x 240 on
        // a 320 px screen.
        assertEquals(a.mScreenWidth * 3 / 4, got.getHeight());
        assertTrue(a.isFinishing());
    }

    private Intent pickFile(PreviewActivity a, Bitmap picked) throws Exception {
        Intent pick = tap(a, R.id.btn_gallery_preview);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // With no picture only the pick intent is returned, so the caller can answer it with any
        // result.
        if (picked == null) {
            return pick;
        }
        // The picked PNG goes in the app's DCIM folder and comes back as a file uri in the result
        // data.
        File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_DCIM), "picked.png");
        try (OutputStream o = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pick;
    }

    @Test
    public void galleryPhotoGoesToCrop() throws Exception {
        grantPermissions();
        PreviewActivity a = preview();
        pickFile(a, photo(400, 800));
        assertOpened(a, EdmodoCropActivity.class);
        Bitmap got = EdmodoCropActivity.SRecievedBitmapEdmodo;
        assertEquals(a.mScreenWidth, got.getWidth());
        // A 400 x 800 photo becomes screen width by twice that height, and its bottom-left pixel
        // stays blue, so it was neither turned nor cut.
        assertEquals(a.mScreenWidth * 2, got.getHeight());
        assertEquals(Color.BLUE, got.getPixel(0, got.getHeight() - 1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void galleryCancelledOrEmptyAsksAgain() throws Exception {
        grantPermissions();
        PreviewActivity a = preview();
        Intent[] results = {null, new Intent()};
        // All four cases, cancelled or OK with null or empty data, show the same toast, start
        // nothing and keep the screen open.
        for (int code : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            for (Intent data : results) {
                ShadowToast.reset();
                // pickFile is given null so it only taps; the result passed here is the one under
                // test.
                shadowOf(a).receiveResult(pickFile(a, null), code, data);
                assertEquals(code + " " + data, "please select image again", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).getNextStartedActivity());
                assertFalse(a.isFinishing());
            }
        }
        // a cancelled camera does the same
        shadowOf(a).receiveResult(tap(a, R.id.btn_camera_preview), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Nothing was handed to the crop screen either.
        assertNull(EdmodoCropActivity.SRecievedBitmapEdmodo);
    }

    /** The system's permission screen answers the request ask, as the user chose. */
    private static void answer(Activity a, Intent ask, boolean grant) {
        if (grant) {
            grantPermissions();
        }
        // 0 and -1 are the PERMISSION_GRANTED and PERMISSION_DENIED values of PackageManager.
        int r = grant ? 0 : -1;
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {"w", "c", "r"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {r, r, r}));
    }

    @Test
    public void missingPermissionsAreAskedThenTappedActionRuns() throws Exception {
        PreviewActivity a = preview();
        String ask = "android.content.pm.action.REQUEST_PERMISSIONS";
        for (int button : new int[] {R.id.btn_camera_preview, R.id.btn_gallery_preview}) {
            Intent request = tap(a, button);
            assertEquals(ask, request.getAction());
            // Each tap asks for all three permissions together, and a denial starts neither
            // picker.
            assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
            answer(a, request, false);
            assertNull(shadowOf(a).getNextStartedActivityForResult());
        }
        // Camera alone isn't enough: the tap still asks, and granting then starts the capture; the
        // same holds for the gallery with read storage denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent request = tap(a, R.id.btn_camera_preview);
        assertEquals(ask, request.getAction());
        answer(a, request, true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request = tap(a, R.id.btn_gallery_preview);
        assertEquals(ask, request.getAction());
        answer(a, request, true);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    private static JSONObject apps(String... names) throws Exception {
        JSONArray promo = new JSONArray();
        for (String n : names) {
            promo.put(new JSONObject().put("name", n).put("icon", n + ".png").put("appId", "com.example." + n));
        }
        // This app is appended to every list, so a grid of two for apps("one", "two") shows that
        // it is left out.
        promo.put(new JSONObject().put("name", "Self").put("icon", "self.png").put("appId", "com.telrania.rubout"));
        return new JSONObject().put("iconUrl", "http://content.rubout.app/img/")
                .put("appUrl", "http://store.example/details?id=").put("promoAds", promo);
    }

    private static View item(PreviewActivity a, int i) {
        return a.rvMoreApps.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(PreviewActivity a, int i) {
        return ((TextView) item(a, i).findViewById(R.id.apptext)).getText().toString();
    }

    @Test
    public void moreAppsGridOpensLinksAndIsStoredByTag() throws Exception {
        grantPermissions();
        internet.put("/img/one.png", png(8, 8, Color.GREEN)).put("/img/two.png", png(8, 8, Color.YELLOW));
        appXml(535, "t1", apps("one", "two"));
        PreviewActivity a = preview();
        waitFor(() -> a.mAlMoreApps.size() == 2);
        idle(20);
        ImageView icon = item(a, 1).findViewById(R.id.appicon);
        // Waits for the second icon to load as well, since icons arrive after the rows.
        waitFor(() -> icon.getDrawable() != null);
        assertEquals("one", name(a, 0));
        assertEquals("two", name(a, 1));
        item(a, 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://store.example/details?id=com.example.two", open.getDataString());

        // same tag: the stored copy, not the changed file; a new tag: the new file
        internet.put("/json/535.json", apps("three").toString());
        PreviewActivity same = preview();
        waitFor(() -> same.mAlMoreApps.size() == 2);
        startInternet();
        appXml(535, "t2", apps("three"));
        PreviewActivity changed = preview();
        waitFor(() -> changed.mAlMoreApps.size() == 1);
        idle(20);
        assertEquals("three", name(changed, 0));

        a.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // a network that connects but doesn't answer counts as none
        ShadowToast.reset();
        // Opening the preview while the network hangs shows the internet toast.
        TestSupport.stalled(() -> preview() != null);
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void squareCropInFilterModeOpensEditor() {
        grantPermissions();
        startWith(R.id.btn_edit_main);
        // In filter mode a square crop of 320 x 240 keeps the shorter side, giving 240 x 240, and
        // highlights the chosen tab in blue while free size turns white.
        EdmodoCropActivity a = crop(photo(320, 240), R.id.tv_square);
        int blue = a.getResources().getColor(R.color.blue);
        assertEquals(blue, a.tvSquare.getCurrentTextColor());
        assertEquals(Color.WHITE, a.tvFreeSize.getCurrentTextColor());
        a.tvDone.performClick();
        assertOpened(a, Edit2Activity.class);
        Bitmap out = Edit2Activity.SRecievedBitmapBG;
        assertEquals(240, out.getWidth());
        assertEquals(240, out.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropTabsAndOtherModes() {
        // frame-effect mode, portrait photo turned once: landscape crop, blue corner now top left
        grantPermissions();
        startWith(R.id.btn_effect_main);
        // Square then rotate highlights only rotate; a quarter turn moves the lower-left blue to
        // the top left, and free size then keeps the whole 300 x 200 turned image.
        EdmodoCropActivity a = crop(photo(200, 300), R.id.tv_square, R.id.tv_rotate);
        assertEquals(a.getResources().getColor(R.color.blue), a.tvRotate.getCurrentTextColor());
        assertEquals(Color.WHITE, a.tvSquare.getCurrentTextColor());
        a.findViewById(R.id.tv_free_size).performClick();
        a.tvDone.performClick();
        assertOpened(a, FramesEffectActivity.class);
        Bitmap out = FramesEffectActivity.sReceivedBitmapFrame;
        assertEquals(300, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(Color.BLUE, out.getPixel(0, 0));

        // edit mode, four turns: back to the first shape
        startWith(R.id.btn_frame_main);
        // Four quarter turns return 300 x 200 unchanged, and done sends it to the free-crop
        // screen.
        a = crop(photo(300, 200), R.id.tv_rotate, R.id.tv_rotate, R.id.tv_rotate, R.id.tv_rotate, R.id.tv_done);
        assertOpened(a, FreeCropActivity.class);
        assertEquals(300, FreeCropActivity.SFreeCropBitmap.getWidth());
        assertEquals(200, FreeCropActivity.SFreeCropBitmap.getHeight());

        // no mode (EditActivity's request): the crop goes back as the result
        MainActivity.sEditMode = false;
        // Turning 300 x 200 gives 200 x 300, and square then gives 200 x 200, handed back through
        // EditActivity.SRecievedBitmapEdit with RESULT_OK.
        a = crop(photo(300, 200), R.id.tv_rotate, R.id.tv_square, R.id.tv_done);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(200, EditActivity.SRecievedBitmapEdit.getWidth());
        assertEquals(200, EditActivity.SRecievedBitmapEdit.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropWithoutBitmapFinishesAndBackAsksToExit() {
        // With no bitmap the crop screen shows a toast and finishes at once.
        EdmodoCropActivity a = crop(null);
        assertEquals("Please Select Image Again", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        a = crop(photo(100, 100));
        // Back asks first: negative keeps the screen, positive finishes it.
        a.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
