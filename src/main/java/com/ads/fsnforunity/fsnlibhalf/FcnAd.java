/*
 * Loads one native ad at a time and shows it in a dialog that covers the bottom half of the screen
 * inside a separate host activity. LoadAd and ShowAd post their work to the main thread, where the
 * ad, the loading flag and the dialog are changed. The ad request itself runs on a fresh thread
 * and posts its results back. ShowAd launches FcnActivity and builds the dialog once that activity
 * is created. When the dialog is dismissed, the host is finished, the next ad is optionally loaded
 * and completion is reported. Load progress and revenue go to the OnFcnLoadListener set through
 * SetFcnListener.
 */
package com.ads.fsnforunity.fsnlibhalf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class FcnAd extends android.app.Application {

    public FcnAd() {
    }

    private String adUnitId = "";
    /**
     * Seconds before the close button appears; copied into each dialog when it is created.
     */
    private int countDownSec = 3;
    /**
     * When true, closing a shown ad starts loading the next one.
     */
    private boolean loadNewAfterClose = true;
    private boolean startMuteVideo = false;
    private boolean autoDismissWhenAdClicked = false;
    private OnFcnLoadListener onFcnLoadListener;
    /**
     * Non-null while an ad is on screen; ShowAd refuses to open a second dialog while it is set.
     */
    private AdDialog dialog;
    /**
     * True from ShowAd's launch of FcnActivity until its onCreated builds the dialog, so a second
     * ShowAd in that gap is refused as well.
     */
    private boolean isHostStarting = false;
    /**
     * The loaded ad waiting to be shown; cleared as soon as a dialog takes it, so each ad is
     * displayed at most once.
     */
    private NativeAd nativeAd;
    /**
     * Time of the last successful load; IsAdReady uses it to expire ads after one hour.
     */
    private long lastLoadTimeMs = 0;
    /**
     * Set when a request starts and cleared on the main thread when the request succeeds or fails;
     * prevents overlapping requests.
     */
    private boolean isAdLoading = false;

    /**
     * The ad, the dialog and the loading flag are written only through tasks posted here, so those
     * writes happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each setting is read when it is used: the mute option when a request is built, the countdown
     * when a dialog is created, and the other two when an ad closes or is clicked.
     */
    public void Init(String adUnitId, int countDownSec, boolean loadNewAfterClose, boolean startMuteVideo, boolean autoDismissWhenAdClicked) {
        this.adUnitId = adUnitId;
        this.countDownSec = countDownSec;
        this.loadNewAfterClose = loadNewAfterClose;
        this.startMuteVideo = startMuteVideo;
        this.autoDismissWhenAdClicked = autoDismissWhenAdClicked;
    }

    public void SetFcnListener(OnFcnLoadListener listener) {
        this.onFcnLoadListener = listener;
    }

    /**
     * Callable from any thread; the actual work is deferred to the main thread.
     */
    public void LoadAd(Activity activity) {
        mainHandler.post(() -> DoLoadAd(activity));
    }

    private void DoLoadAd(Activity activity) {
        // Returns quietly when an unexpired ad is already held or a request is in flight, so
        // repeated calls do not stack requests.
        if (IsAdReady() || isAdLoading) return;

        // Only the application context goes to the loader thread, so that thread keeps no
        // reference to the calling activity.
        Context context = activity.getApplicationContext();
        isAdLoading = true;
        if (onFcnLoadListener != null) {
            onFcnLoadListener.OnLoadingStarted();
        }

        // The loader is built and started on a new thread, and every callback that changes shared
        // fields is posted back to mainHandler.
        executeOnNewThread(() -> {
            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forNativeAd(nativeAd -> mainHandler.post(() -> {
                        // Replaces any earlier ad, releasing it, and restarts the one-hour expiry
                        // clock.
                        if (this.nativeAd != null) this.nativeAd.destroy();
                        this.nativeAd = nativeAd;
                        lastLoadTimeMs = System.currentTimeMillis();

                        // OnAdPaid
                        nativeAd.setOnPaidEventListener(adValue -> executeOnNewThread(() -> {
                            long microsValue = adValue.getValueMicros();
                            String currencyCode = adValue.getCurrencyCode();
                            String source = getAdSource(nativeAd);
                            OnFcnLoadListener listener = this.onFcnLoadListener;
                            if (listener != null)
                                listener.OnAdPaid(source, adUnitId, microsValue, currencyCode);
                        }));

                        isAdLoading = false;
                        OnFcnLoadListener listener = this.onFcnLoadListener;
                        // Success is reported as code 0 with a null message.
                        if (listener != null) listener.OnLoadingCompleted(0, null);
                    }))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            mainHandler.post(() -> {
                                isAdLoading = false;
                                OnFcnLoadListener listener = FcnAd.this.onFcnLoadListener;
                                if (listener != null)
                                    listener.OnLoadingCompleted(error.getCode(), error.getMessage());
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            // Only records the flag, and only when a dialog is open and the option
                            // was enabled in Init.
                            if (FcnAd.this.dialog != null && autoDismissWhenAdClicked) {
                                FcnAd.this.dialog.setDismissAdOnNextResume(true);
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setRequestMultipleImages(true)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(startMuteVideo)
                                    .build())
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder()
                    .build());
        });
    }

    /**
     * Walks the response info down to the loaded adapter's source name, returning an empty string
     * as soon as any step is null.
     */
    private static String getAdSource(NativeAd ad) {
        if (ad == null) return "";
        ResponseInfo info = ad.getResponseInfo();
        if (info == null) return "";
        AdapterResponseInfo adapterInfo = info.getLoadedAdapterResponseInfo();
        if (adapterInfo == null) return "";
        return adapterInfo.getAdSourceName();
    }

    /**
     * Reports through completedListener in every branch. It passes a message when a dialog is
     * already open or no ad is ready, and an empty string once a shown ad has been closed.
     */
    public void ShowAd(Activity activity, OnFcnCompletedListener completedListener) {
        mainHandler.post(() -> {
            if (FcnAd.this.dialog != null || isHostStarting) {
                // might be showing
                if (completedListener != null) completedListener.OnAdCompleted("Another ad is showing");
                return;
            }
            if (IsAdReady()) {
                // The dialog is created only after the host activity exists, because a dialog
                // needs an activity as its window context.
                isHostStarting = true;
                FcnActivity.start(activity, new FcnActivity.OnActivityLifecycleChange() {
                    @Override
                    public void onCreated(Activity hostActivity) {
                        isHostStarting = false;
                        FcnAd.this.dialog = new AdDialog(hostActivity);
                        dialog.setData(nativeAd, countDownSec);
                        // On dismissal the host is finished unless it is already closing, so no
                        // empty host activity is left behind.
                        dialog.setOnDismissListener(dialogInterface -> {
                            FcnAd.this.dialog = null;
                            if (!hostActivity.isDestroyed() && !hostActivity.isFinishing())
                                hostActivity.finish();

                            if (loadNewAfterClose)
                                LoadAd(activity);

                            if (completedListener != null)
                                completedListener.OnAdCompleted("");
                        });
                        dialog.show();
                        // Clearing the ad makes IsAdReady false, so the same ad is never shown
                        // twice and the reload after closing is not skipped by DoLoadAd's guard.
                        nativeAd = null;
                    }

                    @Override
                    public void onDestroy(Activity hostActivity) {
                        // If the host is destroyed while the dialog is still open, the dialog is
                        // dismissed and the reference cleared, so a later ShowAd can open a new
                        // one.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } else {
                // Not ready covers both a missing ad and one older than an hour; a load is started
                // so a later ShowAd may succeed.
                LoadAd(activity);
                if (completedListener != null)
                    completedListener.OnAdCompleted("No ad available");
            }
        });
    }

    public boolean IsAdReady() {
        // 1000 * 60 * 60 is 3,600,000 ms. For example, an ad loaded at t=0 counts as ready until
        // t=3,599,999 ms and after that counts as absent, even though it is still held.
        return nativeAd != null && (System.currentTimeMillis() - lastLoadTimeMs < 1000 * 60 * 60);
    }

    public boolean IsAdLoading() {
        return isAdLoading;
    }

    /**
     * Each call creates and starts a separate thread; nothing joins or reuses it.
     */
    private void executeOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Full-width translucent dialog anchored to the bottom half of the window. It shows a
     * countdown before revealing its close button. setData must be called before show, because
     * onCreate reads the ad and the countdown.
     */
    private static class AdDialog extends Dialog {
        /**
         * Remaining countdown time; the close button ignores taps until it reaches zero or below.
         */
        private long currentCountDownMs = 0;
        private NativeAd nativeAd;
        private boolean dismissAdOnNextResume = false;

        private int countDownSec;
        private final Handler countDownHandler = new Handler(Looper.getMainLooper());
        private final Handler dismissHandler = new Handler(Looper.getMainLooper());

        public AdDialog(@NonNull Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Stops any pending countdown tick once the dialog leaves the window, so no callback
            // touches detached views, and releases the ad that the dialog showed.
            countDownHandler.removeCallbacksAndMessages(null);
            dismissHandler.removeCallbacksAndMessages(null);
            if (nativeAd != null) nativeAd.destroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Half the display height in pixels, for example 1080 on a 2160-pixel-tall screen.
                params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            setContentView(R.layout.layout_fsn_dialog);
            // Back presses cannot close the ad; only the close button after the countdown can.
            setCancelable(false);

            View rootView = findViewById(R.id.safeRootView);
            int closeBtnSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            int adChoiceSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_choice_size);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Example: with adChoiceSize 30, a 100 px cutout and a 40 px button, padding is
                // max(30, 80) = 80. Without a cutout it falls back to adChoiceSize.
                int topPadding = Math.max(adChoiceSize, insets.top - closeBtnSize / 2);
                view.setPadding(0, topPadding, 0, 0);
                return windowInsets;
            });

            // Close controls start hidden and only the countdown text is visible.
            findViewById(R.id.btnClose).setVisibility(View.GONE);
            findViewById(R.id.iv_close).setVisibility(View.GONE);
            findViewById(R.id.tv_countdown).setVisibility(View.VISIBLE);

            // Uses a long multiply. A countdown of zero or less reveals the close button on the
            // first doCountDown call.
            currentCountDownMs = countDownSec * 1000L;

            populateData();

            doCountDown();
        }

        private void registerCloseBtnClick() {
            View btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                if (currentCountDownMs > 0) return;

                dismiss();
            });
        }

        private void doCountDown() {
            View closeIc = findViewById(R.id.iv_close);
            TextView tvCountDown = findViewById(R.id.tv_countdown);
            View btnClose = findViewById(R.id.btnClose);

            // Rounds up to whole seconds: 2500 ms shows 3 and 1000 ms shows 1.
            long totalSecs = (currentCountDownMs + 999) / 1000;
            // At zero or below, the close button is moved to the top end corner with a 30 dp top
            // margin and a 10 dp end margin. It is then shown with its icon and given its click
            // handler, and no further tick is posted.
            if (currentCountDownMs <= 0) {
                int marginRight = (int) (10 * getContext().getResources().getDisplayMetrics().density); //dp
                int marginTop = (int) (30 * getContext().getResources().getDisplayMetrics().density); //dp
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | GravityCompat.END;
                layoutParams.setMargins(0, marginTop, marginRight, 0);
                btnClose.setLayoutParams(layoutParams);
                btnClose.requestLayout();

                btnClose.setVisibility(View.VISIBLE);
                closeIc.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);

                registerCloseBtnClick();
                return;
            }

            tvCountDown.setText(String.valueOf(totalSecs));

            // Drops any earlier pending tick so only one countdown chain runs.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(() -> {
                        // Each tick subtracts a full second. For example, countDownSec 3 shows 3,
                        // 2, 1 and reveals the close button about three seconds after onCreate.
                        currentCountDownMs -= 1000;
                        doCountDown();
                    },
                    1000);
        }

        private void populateData() {
            // Without an ad, the views keep their layout defaults.
            if (nativeAd == null)
                return;

            String headline = nativeAd.getHeadline();
            String actionText = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();

            NativeAdView nativeAdView = findViewById(R.id.native_ad_view);
            TextView callToActionView = findViewById(R.id.cta);
            MediaView mediaView = findViewById(R.id.media_view);
            ImageView iconView = findViewById(R.id.icon);
            TextView headlineView = findViewById(R.id.headline);

            // Each asset view is filled and then registered with the NativeAdView so the ad
            // library can track it.
            mediaView.setMediaContent(nativeAd.getMediaContent());

            nativeAdView.setMediaView(mediaView);

            headlineView.setText(headline);
            nativeAdView.setHeadlineView(headlineView);

            callToActionView.setText(actionText);
            nativeAdView.setCallToActionView(callToActionView);

            // The icon view is registered only when the ad supplies an icon; otherwise it is
            // hidden.
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
                nativeAdView.setIconView(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // The ad is bound only after every asset view has been registered.
            nativeAdView.setNativeAd(nativeAd);
        }

        public void setData(NativeAd nativeAd, int countDownSec) {
            this.nativeAd = nativeAd;
            this.countDownSec = countDownSec;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Focus returns when the user comes back from where an ad click led. The flag is
            // consumed so this fires once, and the dialog closes 500 ms later if still showing.
            if (hasFocus && dismissAdOnNextResume) {
                dismissAdOnNextResume = false;
                dismissHandler.postDelayed(() -> {
                    if (isShowing()) dismiss();
                }, 500);
            }
        }

        public void setDismissAdOnNextResume(boolean dismissAdOnNextResume) {
            this.dismissAdOnNextResume = dismissAdOnNextResume;
        }
    }
}
