// Stand-in for Picasso (com.squareup.picasso): one load, decoded on a background thread and delivered on the main thread.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private final Picasso picasso;
    private final Uri uri;
    private int placeholderResId;
    private boolean fit;

    RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.uri = uri;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Scales the image to the ImageView's size. */
    public RequestCreator fit() {
        fit = true;
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(final ImageView target, final Callback callback) {
        Bitmap cached = cached();
        if (cached != null) {
            picasso.targets.remove(target);
            target.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The view shows the placeholder (or nothing) until the image arrives; it stays on error.
        target.setImageDrawable(placeholderResId != 0 ? target.getContext().getDrawable(placeholderResId) : null);
        fetch(target, new Result() {
            @Override
            public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A view not yet laid out gets the image unscaled here, unlike Picasso, which
                // defers a fit() request until the view has a size.
                if (fit && target.getWidth() > 0 && target.getHeight() > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, target.getWidth(), target.getHeight(), true);
                }
                target.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void into(final Target target) {
        Bitmap cached = cached();
        if (cached != null) {
            picasso.targets.remove(target);
            target.onBitmapLoaded(cached, Picasso.LoadedFrom.MEMORY);
            return;
        }
        // Always null here, unlike Picasso, which passes the placeholder drawable when
        // placeholder() was set.
        target.onPrepareLoad(null);
        fetch(target, new Result() {
            @Override
            public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void failed(Exception e) {
                target.onBitmapFailed(e, null);
            }
        });
    }

    private Bitmap cached() {
        // Loads with fit() never touch the memory cache here, unlike Picasso, which caches them
        // under a key that includes the target size.
        return fit || uri == null ? null : picasso.cache.get(uri.toString());
    }

    private interface Result {
        void loaded(Bitmap bitmap, Picasso.LoadedFrom from);

        void failed(Exception e);
    }

    private void fetch(final Object target, final Result result) {
        picasso.targets.put(target, this);
        picasso.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode();
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap finalBitmap = bitmap;
                final Exception finalError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (picasso.targets.get(target) != RequestCreator.this) {
                            return;
                        }
                        picasso.targets.remove(target);
                        if (finalBitmap != null) {
                            if (!fit) {
                                picasso.cache.put(uri.toString(), finalBitmap);
                            }
                            result.loaded(finalBitmap, isNetwork() ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK);
                        } else {
                            result.failed(finalError);
                        }
                    }
                });
            }
        });
    }

    private boolean isNetwork() {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private Bitmap decode() throws IOException {
        if (uri == null) {
            // A null or blank path reaches here and fails through onError or onBitmapFailed,
            // unlike Picasso, which only cancels the request and shows any placeholder, calling no
            // callback.
            throw new IllegalArgumentException("Path must not be empty.");
        }
        Bitmap bitmap;
        if ("file".equals(uri.getScheme())) {
            InputStream in = new FileInputStream(uri.getPath());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } else if (isNetwork()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " " + uri);
                }
                InputStream in = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } else {
            // Content and resource uris end up here and fail, unlike Picasso, which loads them.
            throw new IOException("Unrecognized type of request: " + uri);
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode " + uri);
        }
        return bitmap;
    }
}
