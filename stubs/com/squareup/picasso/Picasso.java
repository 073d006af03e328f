// Stand-in for Picasso (com.squareup.picasso): loads files and http URLs on background threads into views and targets, with a memory cache.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    private static Picasso singleton;

    final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Picasso");
            thread.setDaemon(true);
            return thread;
        }
    });

    // The newest request of each ImageView or Target (touched on the main thread only); an older
    // request that finishes later is dropped, as when Picasso cancels it.
    final Map<Object, RequestCreator> targets = new WeakHashMap<>();

    // Loaded images by uri (loads without fit()); a later load of the same uri is answered from
    // here at once, on the caller's thread, as Picasso's memory cache does.
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        if (path == null || path.trim().length() == 0) {
            return new RequestCreator(this, null);
        }
        return new RequestCreator(this, Uri.parse(path));
    }

    public RequestCreator load(File file) {
        if (file == null) {
            return new RequestCreator(this, null);
        }
        return new RequestCreator(this, Uri.fromFile(file));
    }
}
