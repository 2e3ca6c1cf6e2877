package com.garrevik.app.beautiful.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset thumbnails off the main thread and keeps the most recent ones in memory.
 */
public class ThumbnailCache {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static ThumbnailCache instance;
    private final Context application;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(100);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context application) {
        this.application = application;
    }

    /**
     * One cache per application, as the drawables it keeps are made from that application's
     * assets and resources.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ThumbnailCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting to decode it; the callback then gets it
     * on the main thread. An asset that can't be read or decoded gets no thumbnail.
     */
    public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = application.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(application.getResources(), bitmap);
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnailLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
