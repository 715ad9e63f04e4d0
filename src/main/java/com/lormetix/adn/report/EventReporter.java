package com.lormetix.adn.report;

import android.util.Log;

import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.net.Http;
import com.lormetix.adn.settings.ConfigReader;
import com.lormetix.adn.track.ReportCallback;

import java.io.IOException;

/**
 * Posts events to the report server (skrde) off the main thread.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void record(TrackEvent event) {
        record(event, null);
    }

    /**
     * Builds and records an event with the load's context and two counts, and tells a non-null
     * callback whether the server accepted it.
     */
    public static void report(int id, AdRequestContext context, int count, int total, ReportCallback callback) {
        TrackEvent event = new TrackEvent(id);
        event.setAdContext(context);
        event.setCounts(count, total);
        record(event, callback);
    }

    private static void record(TrackEvent event, ReportCallback callback) {
        String url = ConfigReader.getString("skrde") + "/event";
        String body = event.toJson().toString();
        Http.EXECUTOR.execute(() -> {
            boolean accepted = false;
            try {
                accepted = Http.request("POST", url, body).code == 200;
            } catch (IOException e) {
                Log.w(TAG, "Event " + event.id + " not sent: " + e);
            }
            if (callback != null) {
                callback.onReported(accepted);
            }
        });
    }
}
