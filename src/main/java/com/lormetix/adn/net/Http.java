/*
 * Performs blocking HTTP requests and runs them on a shared pool of daemon threads. request opens
 * a connection, sends an optional UTF-8 JSON body, reads the success or error stream fully into a
 * Response, and disconnects. loadInto runs request on EXECUTOR, decodes the bytes into a bitmap
 * and posts it to the main thread through mainHandler. Response keeps both the raw bytes and their
 * UTF-8 text, so one reply can be decoded as an image or parsed as JSON.
 */
package com.lormetix.adn.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP calls to its servers, made on EXECUTOR's threads, never on the main thread.
 */
public final class Http {
    /**
     * A cached pool reuses idle threads and creates a new one whenever all are busy, so the number
     * of concurrent requests has no cap; daemon threads do not keep the process alive for pending
     * work.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "lormetix-net");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This limit is applied to connecting and to each read separately, so a whole request can take
     * longer than 10 s.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final String TAG = "Http";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Http() {
    }

    /**
     * Shows the image at url in the view once it is fetched; nothing happens when url is null or
     * the fetch fails.
     */
    public static void loadInto(ImageView view, String url) {
        if (url == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                // An error status does not throw; it returns a Response with the error body, which
                // then fails to decode and gives a null bitmap.
                Response response = request("GET", url, null);
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.bytes, 0, response.bytes.length);
                if (bitmap != null) {
                    // The view is touched only on the main thread, and it stays referenced until
                    // the fetch ends.
                    mainHandler.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                Log.w(TAG, "Image not loaded from " + url + ": " + e);
            }
        });
    }

    public static Response request(String method, String url, String body) throws IOException {
        // A malformed address throws here as an IOException; openConnection sends nothing yet.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null) {
                // The Content-Type header must be set before getOutputStream, which commits the
                // request headers.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses below 400 read the normal stream, and 400 and above read getErrorStream,
            // which may be null; readBytes turns a null stream into an empty array, so a 404 with
            // no body gives Response(404, empty).
            return new Response(code, readBytes(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
        } finally {
            // This runs on both success and exception, after the body has been read.
            connection.disconnect();
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            // An empty array makes Response.body the empty string, not null.
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static final class Response {
        public final int code;
        public final byte[] bytes;
        public final String body;

        Response(int code, byte[] bytes) {
            this.code = code;
            this.bytes = bytes;
            // The text is decoded even for image replies; malformed UTF-8 becomes replacement
            // characters.
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
