/*
 * One LRU cache bounded in bytes sits in front of Glide: loadDrawable answers a hit at once, and
 * otherwise starts a Glide load whose result fills the cache and then reaches the caller through
 * ImageLoadCallback.
 */
package com.mivorio.dev706158.app769221;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images as drawables through Glide and keeps them in a memory cache. One instance
 * serves the whole app.
 */
public class ImageCache {
    /**
     * Created on the first getInstance; the null check is unsynchronized, so calls belong on one
     * thread.
     */
    private static ImageCache instance = null;

    private final Context context;
    // Sized by bytes: an eighth of what the VM may use.
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Without this override each entry would count as 1, and the byte cap would
                    // become an entry count.
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the cache never holds an activity; contexts passed
            // on later calls are ignored.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is cached. Otherwise returns null, loads it and hands
     * it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable =
                                new BitmapDrawable(context.getResources(), bitmap);
                        // Caching before the callback means the next loadDrawable for this path
                        // returns at once.
                        cache.put(assetPath, drawable);
                        callback.onDrawableLoaded(drawable);
                    }
                });
        // Null means pending; a second call for the same path before delivery starts a second
        // load.
        return null;
    }
}
