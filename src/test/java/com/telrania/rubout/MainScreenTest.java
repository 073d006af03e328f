/*
 * Covers the main screen under Robolectric: loading three server lists (banners under refCode
 * 1150, promo buttons under 1149, more apps under 535), filtering this app out of them, keeping
 * stored copies until a list's change tag changes, rotating promo icons on a main-looper handler,
 * the exit dialog with or without the more-apps grid, and the three start buttons. Tests register
 * JSON with appXml and icons on TestSupport.internet, start the activity, then wait for the lists
 * to fill before asserting. setUp starts the network helper and grants permissions; tearDown stops
 * it.
 */
package com.telrania.rubout;

import static com.telrania.rubout.TestSupport.appXml;
import static com.telrania.rubout.TestSupport.internet;
import static com.telrania.rubout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * This app's own package id, put into lists to check which lists drop it.
     */
    private static final String SELF = "com.telrania.rubout";
    private static final String IMG = "http://content.rubout.app/img/";
    /**
     * Sent as appUrl; store intents are expected to be this prefix followed by the app id.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        TestSupport.startInternet();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        TestSupport.stopInternet();
    }

    /** Promo (1149, "promoAds2") or more-apps (535, "promoAds") JSON: each id gets icon <id>.png. */
    private static JSONObject apps(String key, String... ids) throws Exception {
        // Each id becomes an entry named "App <id>" with icon <id>.png and the id as appId.
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(new JSONObject().put("name", "App " + id).put("icon", id + ".png").put("appId", id));
        }
        return new JSONObject().put("iconUrl", IMG).put("appUrl", STORE).put(key, list);
    }

    private static JSONObject banners(String desc) throws Exception {
        // Three packages: another app with the given description, this app, and one without a
        // packageId; only the first should be shown.
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("packageId", "com.other.a").put("packageDesc", desc).put("promoApp", "1"))
                .put(new JSONObject().put("packageId", SELF).put("packageDesc", "self").put("promoApp", "1"))
                .put(new JSONObject().put("packageDesc", "no id"));
        return new JSONObject().put("imageUrl", IMG).put("promoPackages", new JSONObject().put("packages", list));
    }

    private static void image(String id, int size) {
        // The icon's size tells which entry a promo button shows, read back through shownWidth.
        internet.put("/img/" + id + ".png", TestSupport.png(size, size, Color.RED));
    }

    /**
     * Gives 0 when no bitmap is shown, so waitFor keeps polling until the expected icon arrives.
     */
    private static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static void tick() {
        // Moves the main-looper clock 3000 ms ahead and runs anything posted for that span; the
        // tests use one tick per rotation step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    private static void noInternet() {
        // A null active network is what the screen reads as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsLoadAndAreStoredUnderTheirChangeTag() throws Exception {
        appXml(1150, "t1", banners("Desc A"));
        appXml(1149, "t1", apps("promoAds2", "com.p.one", SELF));
        appXml(535, "t1", apps("promoAds", "com.m.one", SELF));
        final MainActivity first = start();
        waitFor(() -> first.mAlBanner.size() > 0 && first.mAlMoreApps.size() > 0 && first.mALPromoBtnList.size() > 0);
        TestSupport.idle(50);
        // banners and more apps leave this app out (banners also the entry without a packageId); promo keeps it
        assertEquals(1, first.mAlBanner.size());
        assertEquals(1, first.mAlMoreApps.size());
        assertEquals(2, first.mALPromoBtnList.size());
        View row = first.mRvBanner.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Desc A", ((TextView) row.findViewById(R.id.packageDesc)).getText().toString());

        // same tags, other files on the server: the second start shows the stored copies
        internet.put("/json/1150.json", banners("Desc X").toString());
        internet.put("/json/1149.json", apps("promoAds2", "com.p.x", "com.p.y", "com.p.z").toString());
        internet.put("/json/535.json", apps("promoAds", "com.m.x", "com.m.y").toString());
        final MainActivity second = start();
        waitFor(() -> second.mAlBanner.size() > 0 && second.mAlMoreApps.size() > 0 && second.mALPromoBtnList.size() > 0);
        TestSupport.idle(50);
        // The second start still shows the first description and counts, so it used the stored
        // copies.
        assertEquals("Desc A", second.mAlBanner.get(0).getPackageDesc());
        assertEquals(1, second.mAlMoreApps.size());
        assertEquals(2, second.mALPromoBtnList.size());

        appXml(1150, "t2", banners("Desc B"));
        // The config query now lists only refCode 1150, with tag t2, so the banners are fetched
        // again and show the new description.
        internet.put("/parse/classes/AppXML", "{\"results\":[{\"refCode\":1150,\"jsonChangeTag\":\"t2\","
                + "\"jsonFile\":{\"__type\":\"File\",\"url\":\"http://content.rubout.app/json/1150.json\"}}]}");
        final MainActivity third = start();
        waitFor(() -> third.mAlBanner.size() > 0);
        assertEquals("Desc B", third.mAlBanner.get(0).getPackageDesc());
    }

    @Test
    public void promoButtonsRotateAndOpenTheirApp() throws Exception {
        appXml(1149, "t1", apps("promoAds2", "com.p.zero", "com.p.one", "com.p.two"));
        image("com.p.zero", 10);
        image("com.p.one", 20);
        image("com.p.two", 30);
        // Registering a launcher activity for com.p.zero makes that package look installed, so its
        // button opens the app itself instead of a store page.
        ComponentName launcher = new ComponentName("com.p.zero", "com.p.zero.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = screen.get();
        waitFor(() -> activity.mALPromoBtnList.size() == 3);

        tick();
        // After one tick button 1 shows entry 0 (10 px); the next two ticks put entries 1 and 2 on
        // button 2.
        waitFor(() -> shownWidth(activity.mPromoBtn1) == 10);
        activity.mPromoBtn1.performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        tick();
        waitFor(() -> shownWidth(activity.mPromoBtn2) == 20);
        tick();
        waitFor(() -> shownWidth(activity.mPromoBtn2) == 30);
        tick();
        // entry 0 goes back to button 1; button 2 still shows, and opens, the last entry
        activity.mPromoBtn2.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.p.two", store.getDataString());

        noInternet();
        // Offline, a promo tap only shows a toast and starts nothing.
        activity.mPromoBtn1.performClick();
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the rotation ends with the screen
        screen.destroy();
        // Destroying the screen must remove the rotation runnable from the handler.
        assertFalse(activity.mHandler.hasCallbacks(activity.mRunnable));
    }

    @Test
    public void promoButtonsRotateWhenTheListArrivesAfterTheFirstTick() throws Exception {
        appXml(1149, "t1", apps("promoAds2", "com.p.zero", "com.p.one"));
        image("com.p.zero", 10);
        // an unfinished request holds the stand-in internet, so the list comes after the first tick;
        // no network, so that onCreate's blocking internet check doesn't wait on it
        noInternet();
        Socket hold = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort")));
        OutputStream out = hold.getOutputStream();
        // The headers are never ended by a blank line, so the request stays open until the socket
        // is closed.
        out.write("GET /hold HTTP/1.1\r\nHost: x\r\n".getBytes());
        out.flush();
        final MainActivity activity = start();
        tick();
        // The first tick found no entries, yet a later tick still shows entry 0, so the rotation
        // keeps running while the list is empty.
        assertEquals(0, activity.mALPromoBtnList.size());
        hold.close();
        waitFor(() -> activity.mALPromoBtnList.size() == 2);
        tick();
        waitFor(() -> shownWidth(activity.mPromoBtn1) == 10);
    }

    @Test
    public void backWithMoreAppsShowsTheirGrid() throws Exception {
        appXml(535, "t1", apps("promoAds", "com.m.one", "com.m.two"));
        final MainActivity activity = start();
        waitFor(() -> activity.mAlMoreApps.size() == 2);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The grid needs this idle time to bind its rows before they are read.
        TestSupport.idle(50);
        RecyclerView grid = dialog.findViewById(R.id.rv_exit);
        View item = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("App com.m.two", ((TextView) item.findViewById(R.id.tv_exit)).getText().toString());
        item.performClick();
        // Tapping a grid entry opens the store link for that entry's app id.
        assertEquals(STORE + "com.m.two", shadowOf(activity).getNextStartedActivity().getDataString());

        // Cancel only dismisses; OK in a second dialog finishes the screen.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFallsBackToThePlainDialogWithoutEntriesOrInternet() throws Exception {
        final MainActivity empty = start();
        // With no lists loaded, back shows the plain confirmation instead of the grid; negative
        // keeps the screen and positive finishes it.
        empty.onBackPressed();
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(plain).getMessage().toString());
        plain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.isShowing());
        assertFalse(empty.isFinishing());
        empty.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());

        appXml(535, "t1", apps("promoAds", "com.m.one"));
        final MainActivity offline = start();
        waitFor(() -> offline.mAlMoreApps.size() == 1);
        // a network that connects but doesn't answer counts as none
        ShadowAlertDialog.reset();
        // stalled returns the lambda's result, so true means the plain alert appeared while the
        // network hung.
        assertTrue(TestSupport.stalled(() -> {
            offline.onBackPressed();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        // With no network at all the plain alert shows as well.
        noInternet();
        ShadowAlertDialog.reset();
        offline.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void startButtonsSetTheirModeAndOpenPreview() {
        MainActivity activity = start();
        int[] buttons = {R.id.btn_frame_main, R.id.btn_effect_main, R.id.btn_edit_main};
        // Each button turns on exactly one flag: the frame button sEditMode, the effect button
        // sFrameEffectMode and the edit button sFilterMode, and each opens the preview.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(i == 0, MainActivity.sEditMode);
            assertEquals(i == 1, MainActivity.sFrameEffectMode);
            assertEquals(i == 2, MainActivity.sFilterMode);
            assertEquals(PreviewActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
