// Stand-in for the Parse Android SDK (com.parse): reads <server>classes/<Class> as Parse REST's {"results": [...]}, filters by whereEqualTo, answers on the main thread.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {

    private final String className;
    private final Map<String, Object> where = new LinkedHashMap<String, Object>();
    private List<String> selectedKeys;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> selectKeys(Collection<String> keys) {
        selectedKeys = new ArrayList<String>(keys);
        return this;
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T object = null;
                ParseException error = null;
                try {
                    object = getFirst();
                } catch (ParseException e) {
                    error = e;
                }
                final T result = object;
                final ParseException resultError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(result, resultError);
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private T getFirst() throws ParseException {
        try {
            // Unlike Parse, which sends the where conditions and a limit of one to the server,
            // this stub fetches the class's rows unconstrained and filters them itself with
            // matches().
            JSONArray results = new JSONObject(download()).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.getJSONObject(i);
                if (matches(row)) {
                    return (T) toObject(row);
                }
            }
        } catch (IOException e) {
            throw new ParseException(ParseException.CONNECTION_FAILED, e.toString());
        } catch (JSONException e) {
            throw new ParseException(ParseException.INVALID_JSON, e.getMessage());
        }
        throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
    }

    private String download() throws IOException {
        Parse.Configuration configuration = Parse.getConfiguration();
        URL url = new URL(configuration.server + "classes/" + className);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", configuration.applicationId);
        connection.setRequestProperty("X-Parse-Client-Key", configuration.clientKey);
        try {
            InputStream in = connection.getInputStream();
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            Object actual = row.opt(condition.getKey());
            Object wanted = condition.getValue();
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).doubleValue() != ((Number) wanted).doubleValue()) {
                    return false;
                }
            } else if (actual == null || !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    private ParseObject toObject(JSONObject row) {
        Map<String, Object> data = new HashMap<String, Object>();
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every key not selected is dropped here, objectId, createdAt and updatedAt included,
            // unlike Parse, which keeps those three beside the selected keys.
            if (selectedKeys != null && !selectedKeys.contains(key)) {
                continue;
            }
            Object value = row.opt(key);
            if (value instanceof JSONObject && "File".equals(((JSONObject) value).optString("__type"))) {
                value = new ParseFile(((JSONObject) value).optString("url"));
            }
            data.put(key, value);
        }
        return new ParseObject(data);
    }
}
