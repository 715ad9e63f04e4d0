/*
 * Runs one interstitial or rewarded ad from load to close. load starts an AdLoadTask whose result
 * comes back through onLoaded or onError. showAd checks the loaded item and starts AdActivity. The
 * activity then calls onBeforeCreate and onAfterCreate, which build the views, record the
 * impression and stamp the show time. Clicks, Back and destroy all lead to close, which runs once
 * per show. Calls must come in the order load, showAd, then the activity lifecycle.
 */
package com.lormetix.adn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.activity.AdActivity;
import com.lormetix.adn.bridge.ClickBridge;
import com.lormetix.adn.core.SdkInstance;
import com.lormetix.adn.display.AdDisplay;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.event.TrackEvent;
import com.lormetix.adn.fill.AdError;
import com.lormetix.adn.fill.AdErrors;
import com.lormetix.adn.fill.AdLoadTask;
import com.lormetix.adn.fill.LoadListener;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.net.Http;
import com.lormetix.adn.report.EventReporter;
import com.lormetix.adn.view.AdViewBase;

import java.util.List;
import java.util.Map;

/**
 * A full-screen ad (interstitial or rewarded): loads one ad, shows it in the SDK's ad activity
 * (headline, body, image, call to action and, when the load's AdConfig allows, a close control),
 * records its impression, sends its clicks through its display and reports to the subclass's
 * listener.
 */
public abstract class FullScreenAdDelegate implements ActivityDelegate, LoadListener {
    /**
     * The id carried by the impression TrackEvent recorded in onAfterCreate.
     */
    public static final int IMPRESSION_EVENT = 6000100;

    protected final String adUnitId;
    private final LormeTixAdFormat format;
    /**
     * The loaded ad; it stays null until the first successful load, and showAd refuses to show
     * while it is null.
     */
    protected ExcludableAdItem item;
    /**
     * Set by showAd and cleared by each new load, so one loaded ad can be shown only once.
     */
    private boolean shown;
    private Map<String, Object> extras;
    /**
     * The AdActivity currently showing the ad; it is set in onBeforeCreate, so the view code must
     * not run before that call.
     */
    private Activity activity;
    private AdDisplay display;
    /**
     * The elapsedRealtime value at the impression; close subtracts it to get the time on screen.
     */
    private long shownAt;
    /**
     * Makes close run once per show, whichever of the close control, Back or onDestroy reaches it
     * first.
     */
    private boolean closed;

    protected FullScreenAdDelegate(Context context, String adUnitId, LormeTixAdFormat format) {
        // The delegate attaches to the SDK instance before anything else, so the context-less
        // showAd has a context to start from.
        SdkInstance.instance().attach(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    protected abstract void onAdLoaded();

    protected abstract void onAdLoadFailed(LormeTixAdError error);

    protected abstract void onAdShown();

    protected abstract void onAdShowFailed(LormeTixAdError error);

    protected abstract void onAdClicked();

    /**
     * Runs when the shown ad closes, before onAdClosed, with how long it was on screen.
     */
    protected void onClosing(long shownMillis) {
    }

    protected abstract void onAdClosed();

    protected void load(AdConfig adConfig) {
        // A null config becomes a default AdConfig, which has the close control on.
        new AdLoadTask(adUnitId, format, adConfig == null ? new AdConfig() : adConfig).load(this);
    }

    @Override
    public void onLoaded(List<ExcludableAdItem> ads) {
        // Only the first ad is kept, so this expects a list of at least one; an empty list throws
        // IndexOutOfBoundsException.
        item = ads.get(0);
        // A fresh load clears the shown flag, so the new item can be shown.
        shown = false;
        onAdLoaded();
    }

    @Override
    public void onError(AdError error) {
        onAdLoadFailed(new LormeTixAdError(error.code, error.message));
    }

    public boolean isValid() {
        return item != null && !shown && !item.isExpired();
    }

    public void showAd() {
        showAd(null, null);
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    public void showAd(Map<String, Object> extras) {
        showAd(null, extras);
    }

    /**
     * Without an activity, the ad activity starts from the SDK's context. The extras go with the
     * impression event.
     */
    public void showAd(Activity activity, Map<String, Object> extras) {
        // The checks run in order: no load first, then already shown, then expired. An expired ad
        // that was already shown therefore reports adAlreadyShown.
        AdError error = item == null ? AdErrors.loadAdFirst
                : shown ? AdErrors.adAlreadyShown
                : item.isExpired() ? AdErrors.adExpired
                : null;
        if (error != null) {
            onAdShowFailed(new LormeTixAdError(error.code, error.message));
            return;
        }
        // The flag is set before the activity starts, so a second showAd fails even before the
        // first activity has been created.
        shown = true;
        closed = false;
        this.extras = extras;
        // When no activity is given, the ad activity starts from the SDK's context, and
        // AdActivity.start then adds FLAG_ACTIVITY_NEW_TASK.
        AdActivity.start(activity != null ? activity : SdkInstance.instance().context(), this);
    }

    @Override
    public void onBeforeCreate(Activity activity, Bundle bundle) {
        // Keeps the activity for the later callbacks; requestWindowFeature must come before any
        // content is set, which is why it runs before the activity's own onCreate.
        this.activity = activity;
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onAfterCreate(Bundle bundle) {
        AdViewBase adView = new AdViewBase(activity);
        adView.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(activity);
        Http.loadInto(image, item.getImageUrl());
        // A height of 0 with weight 1 lets the image take all the height the text and button leave
        // over.
        column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(text("headline", item.getHeadline(), 22));
        column.addView(text("body", item.getBody(), 16));
        Button cta = new Button(activity);
        cta.setTag("cta");
        cta.setText(item.getCallToAction());
        cta.setOnClickListener(v -> click("cta"));
        column.addView(cta);
        adView.addView(column);
        adView.setOnClickListener(v -> click("ad"));
        // The check reads the AdConfig stored with the loaded item, that is, the one passed to the
        // load that produced it.
        if (item.getAdConfig().isCloseEnabled()) {
            TextView close = text("close", "Close", 16);
            close.setOnClickListener(v -> close());
            adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        activity.setContentView(adView);
        // The display wraps the finished view and is created only after setContentView; click goes
        // through it.
        display = item.newDisplay(adView);

        // The impression is recorded, and shownAt is stamped, each time an ad activity is built
        // for this ad, just before onAdShown.
        TrackEvent impression = new TrackEvent(IMPRESSION_EVENT);
        impression.setAdContext(AdRequestContext.from(item));
        impression.setExtras(extras);
        EventReporter.record(impression);
        shownAt = SystemClock.elapsedRealtime();
        onAdShown();
    }

    private TextView text(String tag, String text, int sizeSp) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(sizeSp);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private void click(String asset) {
        // Every click gets a new click object from the item, a ClickBridge naming the asset ("cta"
        // or "ad"), and the click time.
        display.showAd(item.newClick(), new ClickBridge(asset), SystemClock.elapsedRealtime());
        onAdClicked();
    }

    private void close() {
        // For example, a tap on Close finishes the activity, and the onDestroy that follows calls
        // close again, which returns here without reporting a second time.
        if (closed) {
            return;
        }
        closed = true;
        // The time on screen is elapsed real time minus shownAt: shown at 10 000 ms and closed at
        // 15 000 ms gives 5000.
        onClosing(SystemClock.elapsedRealtime() - shownAt);
        activity.finish();
        onAdClosed();
    }

    /**
     * Back closes the ad only where its close control would.
     */
    @Override
    public void onBackPressed() {
        // With the close control off, Back does nothing and the activity stays open.
        if (item.getAdConfig().isCloseEnabled()) {
            close();
        }
    }

    @Override
    public void onDestroy() {
        // The display is destroyed once and then cleared; the null check also covers an activity
        // destroyed before onAfterCreate built one.
        if (display != null) {
            display.destroy();
            display = null;
        }
        // Closing on destroy makes sure onAdClosed still comes when the activity goes away some
        // other way, and the closed flag stops it from coming twice.
        close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
