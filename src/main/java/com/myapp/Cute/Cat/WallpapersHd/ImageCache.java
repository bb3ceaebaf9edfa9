/*
 * Keeps one cache for the process. A hit is returned at once. A miss queues a scaled decode on a
 * background thread, and the result is posted to the main looper, where it is cached and passed to
 * the request.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's memory cache of photo thumbnails, keyed by asset path. A miss is decoded, scaled down,
 * off the main thread and handed to its {@link ThumbnailRequest}.
 */
public final class ImageCache {
    private static ImageCache instance;
    /**
     * LruCache's default sizing counts entries, so at most 64 thumbnails are held, whatever their
     * pixel size.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(64);
    /**
     * One thread decodes misses one at a time, in the order they were asked for.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Resources resources;
    private final AssetManager assets;

    private ImageCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity. The first
            // caller's context decides the resources and assets used for the rest of the process.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the cached thumbnail, or null after starting its load for the request.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            final int size = request.getSize();
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    final BitmapDrawable loaded = decode(assetPath, size);
                    // The result goes back to the main thread because onLoaded sets it on an
                    // ImageView. A failed open caches nothing and makes no callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                drawables.put(assetPath, loaded);
                                request.onLoaded(loaded);
                            }
                        }
                    });
                }
            });
        }
        return drawable;
    }

    private BitmapDrawable decode(String assetPath, int size) {
        try (InputStream in = assets.open(assetPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inSampleSize = 1;
            // Keeps halving while one more halving still leaves the shorter side at least size.
            // For 1000x800 and size 80 the sample goes 2, 4, 8 and stops, because 800/16 = 50 <
            // 80, which gives 125x100. A size of 0 or less keeps 1.
            while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The bounds pass used up the first stream, so the asset is opened again for the pixel
            // decode.
            try (InputStream again = assets.open(assetPath)) {
                return new BitmapDrawable(resources, BitmapFactory.decodeStream(again, null, options));
            }
        }
        catch (IOException ex) {
            return null;
        }
    }
}
