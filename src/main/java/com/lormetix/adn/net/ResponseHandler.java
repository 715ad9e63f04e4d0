/*
 * Parses a click reply as a JSON object and opens its "landing" address with an ACTION_VIEW
 * intent. A reply that is not a JSON object is logged and dropped, and a missing or empty landing
 * does nothing.
 */
package com.lormetix.adn.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the ad server's reply to a click: opens the landing address it names.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    public final Context context;

    public ResponseHandler(Context context) {
        this.context = context;
    }

    public void onResponse(String reply) {
        String landing;
        try {
            // optString returns "" when the key is absent, which the empty check below catches.
            landing = new JSONObject(reply).optString("landing");
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable click reply: " + e.getMessage());
            return;
        }
        if (landing.isEmpty()) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landing)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Nothing opens " + landing);
        }
    }
}
