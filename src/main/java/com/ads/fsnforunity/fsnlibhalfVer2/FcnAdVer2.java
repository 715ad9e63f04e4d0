/*
 * Loads one native ad at a time and shows it in a half-screen bottom dialog inside
 * FcnActivityVer2. LoadAd and ShowAd post their work to the main thread, and the load callbacks
 * post back there, so nativeAd, dialog and the loading and starting flags are written on that
 * thread. A loaded ad stays in nativeAd until ShowAd hands it to the dialog, which then owns it
 * and destroys it when detached. Closing the dialog finishes the host activity, may start a fresh
 * load and reports to the caller's completion listener. Init and SetFcnListener should run before
 * the first load, since the loader reads their fields.
 */
package com.ads.fsnforunity.fsnlibhalfVer2;

import android.app.Activity;
import android.app.Application;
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
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class FcnAdVer2 extends Application {
    /**
     * Empty until Init; passed to the AdLoader and to OnAdPaid.
     */
    private String adUnitId = "";
    /**
     * Seconds before the close button appears; 0 or less reveals it on the first doCountDown call.
     */
    private int countDownSec = 3;
    /**
     * When true, closing the dialog starts the next load at once.
     */
    private boolean loadNewAfterClose = true;
    private boolean startMuteVideo = false;
    /**
     * When true, a click on the ad marks the open dialog to close once focus returns to it.
     */
    private boolean autoDismissWhenAdClicked = false;
    /**
     * Time of the last successful load, which IsAdReady checks against a one-hour limit.
     */
    private long lastLoadTimeMs = 0;

    /**
     * The loaded ad not yet shown; set to null once a dialog takes it.
     */
    private NativeAd nativeAd = null;
    private OnFcnLoadListenerVer2 onFcnLoadListenerVer2;
    /**
     * Non-null from the host's onCreated until dismissal or host destruction; while set, ShowAd
     * refuses.
     */
    private AdDialog dialog;
    /**
     * True from ShowAd's launch of FcnActivityVer2 until its onCreated builds the dialog, so a
     * second ShowAd in that gap is refused as well.
     */
    private boolean isHostStarting = false;
    /**
     * Set by DoLoadAd and cleared by either load callback; it stops a second load from starting
     * while one is in flight.
     */
    private boolean isAdLoading = false;

    // 👉 Handler dùng chung
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores settings only and neither loads nor shows; each takes effect at the next load or
     * show, e.g. a new countDownSec applies to the next dialog created.
     */
    public void Init(String yourAdUnitID, int countDownSec, boolean reloadNewAdAfterClose, boolean startMuteVideo, boolean autoDismissWhenAdClicked) {
        this.adUnitId = yourAdUnitID;
        this.countDownSec = countDownSec;
        this.loadNewAfterClose = reloadNewAdAfterClose;
        this.startMuteVideo = startMuteVideo;
        this.autoDismissWhenAdClicked = autoDismissWhenAdClicked;
    }

    public void SetFcnListener(OnFcnLoadListenerVer2 onFcnLoadListenerVer2) {
        this.onFcnLoadListenerVer2 = onFcnLoadListenerVer2;
    }

    /**
     * Returns at once; the readiness check and request run on a later main-thread pass, so
     * IsAdLoading can still read false right after this call.
     */
    public void LoadAd(Activity activity) {
        // Đảm bảo mọi thứ chạy trên main thread
        mainHandler.post(() -> DoLoadAd(activity));
    }

    /**
     * Returns without any callback when an unexpired ad is held or a load is in flight, so
     * repeated calls start at most one request. Otherwise it marks loading, reports
     * OnLoadingStarted and fires the request using the application context rather than the
     * activity.
     */
    private void DoLoadAd(Activity activity) {
        if (IsAdReady() || isAdLoading) return;

        Context context = activity.getApplicationContext();
        isAdLoading = true;
        if (onFcnLoadListenerVer2 != null) onFcnLoadListenerVer2.OnLoadingStarted();

        // Building the loader and calling loadAd run off the main thread; results come back only
        // through the callbacks below.
        executeOnNewThread(() -> new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> mainHandler.post(() -> { // 👈 Đảm bảo gán callback trên main thread
                    // Posting keeps writes to nativeAd and isAdLoading on the main thread whatever
                    // thread the loader calls back on. An expired ad that was never shown is
                    // released.
                    if (nativeAd != null) nativeAd.destroy();
                    // Storing the load time restarts the one-hour expiry checked by IsAdReady.
                    nativeAd = ad;
                    lastLoadTimeMs = System.currentTimeMillis();

                    // Paid events are handled on a new thread, so OnAdPaid is never called on the
                    // main thread; the listener is copied to a local so a concurrent
                    // SetFcnListener cannot swap it between the null check and the call.
                    ad.setOnPaidEventListener(value -> executeOnNewThread(() -> {
                        long valueMicros = value.getValueMicros();
                        String currencyCode = value.getCurrencyCode();
                        String adSource = getAdSource(ad);
                        OnFcnLoadListenerVer2 paidListener = onFcnLoadListenerVer2;
                        if (paidListener != null) {
                            paidListener.OnAdPaid(adSource, adUnitId, valueMicros, currencyCode);
                        }
                    }));

                    isAdLoading = false;

                    if (onFcnLoadListenerVer2 != null) {
                        // Error code 0 with a null message marks success; a failure passes the
                        // LoadAdError code and message instead.
                        onFcnLoadListenerVer2.OnLoadingCompleted(0, null);
                    }
                }))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mainHandler.post(() -> {
                            isAdLoading = false;
                            if (onFcnLoadListenerVer2 != null) {
                                onFcnLoadListenerVer2.OnLoadingCompleted(loadAdError.getCode(), loadAdError.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        // Not posted to the main thread; it only sets a flag the dialog reads on
                        // its next focus gain, and a click with no dialog open is ignored.
                        if (dialog != null && autoDismissWhenAdClicked) {
                            dialog.setDismissAdOnNextResume(true);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(true)
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(startMuteVideo).build())
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                .build().loadAd(new AdRequest.Builder().build()));
    }

    /**
     * Walks from the response info to the adapter that filled the ad and returns its source name;
     * a null at any step before that yields the empty string.
     */
    private static String getAdSource(NativeAd ad) {
        String adSource = "";
        if (ad != null) {
            ResponseInfo responseInfo = ad.getResponseInfo();
            if (responseInfo != null) {
                AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSource = loadedAdapterResponseInfo.getAdSourceName();
                }
            }
        }
        return adSource;
    }

    /**
     * The completion message tells the outcome: "Another ad is showing" while a dialog or host
     * launch is pending, "No ad available" after starting a load, or an empty string once the
     * shown dialog is dismissed.
     */
    public void ShowAd(Activity activity, OnFcnCompletedListenerVer2 fcnCompletedListener) {
        mainHandler.post(() -> {
            if (dialog != null || isHostStarting) {
                // Already show an ad
                if (fcnCompletedListener != null) fcnCompletedListener.OnAdCompleted("Another ad is showing");
                return;
            }

            // An expired ad counts as not ready here; the load started below replaces it and
            // destroys the old one.
            if (!IsAdReady()) {
                // Start to load ad if dont have one yet
                LoadAd(activity);
                if (fcnCompletedListener != null) fcnCompletedListener.OnAdCompleted("No ad available");
                return;
            }

            // Show
            isHostStarting = true;
            // The flag is set just before this launch because the host's onCreated arrives on a
            // later main-thread pass.
            FcnActivityVer2.start(activity, new FcnActivityVer2.OnActivityLifecycleChange() {
                @Override
                public void onCreated(Activity fcnActivity) {
                    isHostStarting = false;
                    // The dialog takes the host activity as its context, since a dialog window
                    // needs an activity rather than the application.
                    dialog = new AdDialog(fcnActivity);
                    dialog.setData(nativeAd, countDownSec);
                    // Runs on every dismissal of this dialog: the close button, the auto dismiss
                    // after a click, or the host's onDestroy.
                    dialog.setOnDismissListener(dialog -> {
                        FcnAdVer2.this.dialog = null;
                        // Skips finish when the host is already going away, as when its onDestroy
                        // caused this dismissal.
                        if (!fcnActivity.isDestroyed() && !fcnActivity.isFinishing())
                            fcnActivity.finish();
                        // Reloads through the caller's activity, not the host, which is finishing.
                        if (loadNewAfterClose) LoadAd(activity);
                        if (fcnCompletedListener != null) fcnCompletedListener.OnAdCompleted("");
                    });
                    dialog.show();
                    // Cleared after the handover, so IsAdReady turns false and the next load does
                    // not destroy the ad on screen; the dialog destroys it when detached.
                    nativeAd = null;
                }

                @Override
                public void onDestroy(Activity fcnActivity) {
                    // Destroy the dialog
                    if (dialog != null) {
                        // Dismissing here still runs the listener above, so the caller gets its
                        // completion report and a reload may start.
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        });
    }

    /**
     * An ad expires one hour after loading, 1000 × 60 × 60 = 3,600,000 ms; with no ad held, the
     * null check alone makes this false.
     */
    public boolean IsAdReady() {
        return nativeAd != null && ((System.currentTimeMillis() - lastLoadTimeMs) < (1000L * 60 * 60));
    }

    public boolean IsAdLoading() {
        return isAdLoading;
    }


    /**
     * Shows one native ad full width over the bottom half of the screen, hides the close button
     * behind a countdown of countDownSec seconds, then places it in one of four corners picked at
     * creation. setData must run before show, because onCreate reads nativeAd and countDownSec.
     */
    private static class AdDialog extends Dialog {
        private long currentCountDownMs = 0;
        private NativeAd nativeAd;
        private int countDownSec;
        private boolean dismissAdOnNextResume = false;
        /**
         * Holds 0 to 3, since Math.random is below 1; it indexes the corners in doCountDown's
         * switch.
         */
        private int randomCorner = 0;

        /**
         * Two separate handlers, so clearing pending ticks cannot drop a pending auto dismiss;
         * both are cleared on detach.
         */
        private final Handler countDownHandler = new Handler(Looper.getMainLooper());
        private final Handler dismissHandler = new Handler(Looper.getMainLooper());

        public AdDialog(@NonNull Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Rất quan trọng: hủy callbacks để tránh leak
            countDownHandler.removeCallbacksAndMessages(null);
            dismissHandler.removeCallbacksAndMessages(null);
            // The shown ad is released with its dialog.
            if (nativeAd != null) nativeAd.destroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            if (win != null) {
                WindowManager.LayoutParams params = win.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT; // full width
                // Half the display height in pixels, e.g. a 2400 px display gives a 1200 px
                // window.
                params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
                params.gravity = Gravity.BOTTOM;
                win.setAttributes(params);
                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            setContentView(R.layout.layout_fsn_dialog);
            // Back does not close it; only the close button, the auto dismiss or the host can end
            // it.
            setCancelable(false);

            View root = findViewById(R.id.safeRootView);
            int closeBtnSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            int adChoiceSize = getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_choice_size);

            // xử lý inset cutout
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                androidx.core.graphics.Insets cutouts = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Only the top cutout inset is applied, as top padding; the other sides are set to
                // zero.
                int topInset = cutouts.top > 0 ? cutouts.top : 0;
                v.setPadding(0, topInset, 0, 0);
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });

            // E.g. 3 seconds becomes 3000 ms, which the ticks reduce by 1000 ms each.
            currentCountDownMs = countDownSec * 1000L;

            // populate data
            populateData(); // uses nativeAd set in setData()

            // pick random corner for close button
            randomCorner = (int) (Math.random() * 4);

            // start countdown
            doCountDown();
        }

        /**
         * Ignores taps while time remains; doCountDown registers this only when the count reaches
         * zero, so the check is a second guard.
         */
        private void registerCloseBtnClick() {
            findViewById(R.id.btnClose).setOnClickListener(v -> {
                if (currentCountDownMs > 0) return;
                dismiss();
            });
        }

        /**
         * Each call either shows the remaining seconds and schedules itself one second later, or
         * at zero or below reveals and places the close button. With countDownSec 3 the label
         * reads 3, 2, 1 over three seconds, then the button appears.
         */
        private void doCountDown() {
            View ivClose = findViewById(R.id.iv_close);
            TextView tvCountDown = findViewById(R.id.tv_countdown);
            View btnClose = findViewById(R.id.btnClose);

            // Adding 999 rounds up to whole seconds, so 2500 ms would show 3, not 2.
            long adjustedDelay = currentCountDownMs + 999;
            int secondsLeft = (int) (adjustedDelay / 1000L);

            // Margins below are in dp scaled by display density; at density 2 they come to 20, 60
            // and 140 px.
            if (currentCountDownMs <= 0) {
                // Show close button at random corner

                int cornerMargin = (int) (10 * getContext().getResources().getDisplayMetrics().density);
                int topMargin = (int) (30 * getContext().getResources().getDisplayMetrics().density);
                int bottomMargin = (int) (70 * getContext().getResources().getDisplayMetrics().density);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnClose.getLayoutParams();

                // Reset margin cũ
                params.setMargins(0, 0, 0, 0);

                switch (randomCorner) {
                    case 0: // TOP_LEFT
                        params.gravity = Gravity.TOP | Gravity.START;
                        params.setMargins(cornerMargin, topMargin, 0, 0);
                        break;
                    case 1: // TOP_RIGHT
                        params.gravity = Gravity.TOP | Gravity.END;
                        params.setMargins(0, topMargin, cornerMargin, 0);
                        break;
                    case 2: // BOTTOM_LEFT
                        params.gravity = Gravity.BOTTOM | Gravity.START;
                        params.setMargins(cornerMargin, 0, 0, bottomMargin);
                        break;
                    case 3: // BOTTOM_RIGHT
                        params.gravity = Gravity.BOTTOM | Gravity.END;
                        params.setMargins(0, 0, cornerMargin, bottomMargin);
                        break;
                }

                btnClose.setLayoutParams(params);
                btnClose.requestLayout();

                btnClose.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);

                registerCloseBtnClick();
                return;
            }

            tvCountDown.setText(String.valueOf(secondsLeft));

            // Clears any pending tick first, so only one chain of ticks runs.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(() -> {
                currentCountDownMs -= 1000L;
                doCountDown();
            }, 1000L);
        }

        private void placeCloseButtonAtRandomCorner(View btnClose) {
            final int[][] corners = new int[][]{
                    {Gravity.TOP | Gravity.START},
                    {Gravity.TOP | Gravity.END},
                    {Gravity.BOTTOM | Gravity.START},
                    {Gravity.BOTTOM | Gravity.END}
            };
            int pick = (int) (Math.random() * 4);
            int gravity = corners[pick][0];

            android.view.ViewGroup.LayoutParams lp = btnClose.getLayoutParams();
            if (lp instanceof android.widget.FrameLayout.LayoutParams) {
                android.widget.FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) lp;
                flp.gravity = gravity;
                btnClose.setLayoutParams(flp);
            }
        }

        /**
         * Binds headline, call to action, media and, when present, the icon to the NativeAdView
         * before setNativeAd, so clicks on those views count for the ad; a null ad leaves the
         * layout as inflated.
         */
        private void populateData() {
            // map nativeAd into views
            if (nativeAd == null) {
                return;
            }
            String headline = nativeAd.getHeadline();
            String cta = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();

            com.google.android.gms.ads.nativead.NativeAdView adView = findViewById(R.id.native_ad_view);
            TextView ctaView = findViewById(R.id.cta);
            com.google.android.gms.ads.nativead.MediaView mediaView = findViewById(R.id.media_view);
            ImageView iconImageView = findViewById(R.id.icon);
            TextView headlineView = findViewById(R.id.headline);

            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);
            headlineView.setText(headline);
            adView.setHeadlineView(headlineView);
            ctaView.setText(cta);
            adView.setCallToActionView(ctaView);

            if (icon != null) {
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageDrawable(icon.getDrawable());
                adView.setIconView(iconImageView);
            } else {
                iconImageView.setVisibility(View.GONE);
            }

            adView.setNativeAd(nativeAd);
        }

        // set nativeAd and countdown before the dialog is shown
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

        /**
         * Set from FcnAdVer2 on an ad click; read and cleared in onWindowFocusChanged.
         */
        public void setDismissAdOnNextResume(boolean dismissAdOnNextResume) {
            this.dismissAdOnNextResume = dismissAdOnNextResume;
        }
    }

    /**
     * Starts a plain new thread on each call; nothing pools or joins them.
     */
    private void executeOnNewThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
