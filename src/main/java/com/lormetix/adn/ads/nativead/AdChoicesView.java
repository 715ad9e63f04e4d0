package com.lormetix.adn.ads.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.lormetix.adn.settings.ConfigReader;

/**
 * The AdChoices mark of a native ad: a tap opens the ad network's privacy policy (skpcu).
 */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
        setTextColor(Color.DKGRAY);
        setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigReader.getString("skpcu")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // Nothing on the device opens web pages.
            }
        });
    }
}
