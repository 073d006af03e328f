package com.telrania.rubout.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps downloaded JSON in the app's files as "<key>.json"; the change tag it was saved under is
 * kept in the "savejson" preferences under the same key.
 */
public class SaveJson {

    private static final String PREFS = "savejson";

    public void saveJsonToInternalStorage(String key, String changeTag, JSONObject jsonObject, Context context) {
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key + ".json"));
            out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, changeTag).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a stored copy of key exists and was saved under changeTag.
     */
    public boolean checkJsonChangeTag(String key, String changeTag, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String storedTag = prefs.getString(key, null);
        return storedTag != null && storedTag.equals(changeTag)
                && new File(context.getFilesDir(), key + ".json").exists();
    }

    /**
     * The stored copy of key, or null when there is none or it can't be read.
     */
    public JSONObject getJsonFromInternalStorage(String key, Context context) {
        File file = new File(context.getFilesDir(), key + ".json");
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
