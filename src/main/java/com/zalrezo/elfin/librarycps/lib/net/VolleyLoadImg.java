/*
 * Keeps one lazily made instance with its own request queue and an in-memory LRU bitmap cache
 * sized to an eighth of the heap. Images load through Volley's ImageLoader, which checks that
 * cache before fetching.
 */
package com.zalrezo.elfin.librarycps.lib.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads images from their URLs into ImageViews over one request queue, keeping the decoded
 * bitmaps in memory.
 */
public class VolleyLoadImg {
    private static VolleyLoadImg instance;
    private ImageLoader mImageLoader;

    private VolleyLoadImg(Context context) {
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        // The limit and sizeOf are both in bytes; for example, a 256 MB heap gives a cache of
        // 33554432 bytes.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two first callers cannot build two queues and two caches.
     */
    public static synchronized VolleyLoadImg getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyLoadImg(context);
        }
        return instance;
    }

    public void getImageUrl(ImageView imageView, String url) {
        // Passing 0 for both resources means no placeholder and no error image is set.
        mImageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
    }
}
