/*
 * Posts one click payload to the ad server's /click path, built from the skmde config value, on
 * the shared HTTP executor. The handler gets the reply body on the main thread only for HTTP 200;
 * other status codes and I/O failures are only logged, so the handler never hears of them.
 */
package com.lormetix.adn.click;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lormetix.adn.net.Http;
import com.lormetix.adn.net.ResponseHandler;
import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts a click to the ad server (skmde) off the main thread and hands the reply to the handler on
 * the main thread.
 */
public final class ClickSender {
    private static final String TAG = "ClickSender";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ClickSender() {
    }

    public static void send(JSONObject payload, ResponseHandler handler) {
        String url = ConfigReader.getString("skmde") + "/click";
        // Serialized on the caller's thread, so later changes to the payload don't alter what is
        // sent.
        String body = payload.toString();
        Http.EXECUTOR.execute(() -> {
            try {
                Http.Response response = Http.request("POST", url, body);
                if (response.code == 200) {
                    mainHandler.post(() -> handler.onResponse(response.body));
                } else {
                    Log.w(TAG, "Click refused: HTTP " + response.code);
                }
            } catch (IOException e) {
                Log.w(TAG, "Click not sent: " + e);
            }
        });
    }
}
