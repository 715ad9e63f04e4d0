package com.lormetix.adn.provider;

import android.view.View;

import com.lormetix.adn.helper.ClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows the views that shown ads are bound to: the click helper of each, and where it is.
 */
public final class AdInfoProvider {
    private static final AdInfoProvider INSTANCE = new AdInfoProvider();

    private final Map<View, ClickHelper> helpers = Collections.synchronizedMap(new WeakHashMap<>());

    private AdInfoProvider() {
    }

    public static AdInfoProvider getInstance() {
        return INSTANCE;
    }

    public void register(View view, ClickHelper helper) {
        helpers.put(view, helper);
    }

    public void unregister(View view) {
        helpers.remove(view);
    }

    public ClickHelper findHelper(View view) {
        return helpers.get(view);
    }

    /**
     * The view's place on screen, size and whether it is shown, as JSON text.
     */
    public String getViewInfo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            return new JSONObject()
                    .put("x", location[0])
                    .put("y", location[1])
                    .put("width", view.getWidth())
                    .put("height", view.getHeight())
                    .put("shown", view.isShown())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
