/*
 * Downloads an image from a URL on a shared pool of two background threads, decodes it into a
 * Bitmap and sets it on the given ImageView from the main thread.
 */
package com.ralbelix.utils.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程下载，在主线程设置
 */
public class ImageLoaderManager {
    private static final String TAG = "ImageLoaderManager";
    /**
     * Every call shares this pool, so at most two downloads run at once and later requests wait in
     * the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadImage(String url, ImageView view) {
        if (url == null || url.isEmpty()) return;

        executor.execute(() -> {
            try (InputStream is = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // decodeStream yields null for data that is not an image, and the view then keeps
                // its current content.
                if (bitmap != null) {
                    mainHandler.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                // Only I/O failures are caught and logged, and nothing is posted.
                Log.w(TAG, "loadImage failed: " + url, e);
            }
        });
    }
}
