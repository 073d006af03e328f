package com.telrania.rubout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import web.LocalInternet;

/** What the tests share: the stand-in internet with content that each test makes, permissions, waiting. */
public final class TestSupport {

    public static LocalInternet internet;
    private static JSONArray sRows;

    private TestSupport() {
    }

    /** Starts a fresh stand-in internet with no AppXML rows (stops the one before). */
    public static LocalInternet startInternet() throws IOException {
        stopInternet();
        internet = LocalInternet.start(null);
        sRows = new JSONArray();
        internet.put("/parse/classes/AppXML", "{\"results\":[]}");
        return internet;
    }

    public static void stopInternet() {
        if (internet != null) {
            internet.stop();
            internet = null;
        }
    }

    /** Adds an AppXML row with that refCode and change tag whose jsonFile is json, served at /json/<refCode>.json. */
    public static void appXml(int refCode, String changeTag, JSONObject json) throws Exception {
        String path = "/json/" + refCode + ".json";
        internet.put(path, json.toString());
        sRows.put(new JSONObject().put("refCode", refCode).put("jsonChangeTag", changeTag)
                .put("jsonFile", new JSONObject().put("__type", "File").put("name", refCode + ".json")
                        .put("url", "http://content.rubout.app" + path)));
        internet.put("/parse/classes/AppXML", new JSONObject().put("results", sRows).toString());
    }

    /** Runs check while an unfinished request holds the stand-in internet for 5 s, as a stalled network does. */
    public static boolean stalled(BooleanSupplier check) throws Exception {
        try (Socket hold = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort")))) {
            hold.getOutputStream().write("GET /hold HTTP/1.1\r\nHost: x\r\n".getBytes());
            new Thread(() -> {
                try {
                    Thread.sleep(5000);
                    hold.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            Thread.sleep(200);
            return check.getAsBoolean();
        }
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, letting background work answer, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets ms pass, on the clock and on the main looper. */
    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static byte[] png(int width, int height, int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
