/*
 * Fetches a Bitmap from a web url or from a file, on a new thread for each call, and posts it to
 * the main looper. load starts the thread and posts the result. decode chooses network or file by
 * the start of the source. A null bitmap ends the work with no callback; it comes from a failed
 * request, a missing file or data that does not decode.
 */
package com.garvetor.socialshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a Bitmap off the main thread and hands it to the callback on the main thread. The source
 * is an http(s) url or a local file path. A source that gives no image gets no callback.
 */
class ImageLoader {

    interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    static void load(final String source, final ImageLoadCallback callback) {
        // Built here from the main looper, so the callback runs on the main thread whichever
        // thread calls load.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(bitmap);
                        }
                    });
                }
            }
        }, "socialshare-image").start();
    }

    private static Bitmap decode(String source) {
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(source).openConnection();
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return BitmapFactory.decodeFile(source);
    }
}
