/*
 * Loads and shows one full-screen native ad at a time through Google Mobile Ads. Init stores the
 * settings. LoadAd posts to the main thread, where a guarded load builds an AdLoader on a worker
 * thread and posts each result back, so nativeAd, isAdLoading and dialog are only written on the
 * main thread. ShowAd launches FsnActivity and, once it exists, shows an AdDialog whose countdown
 * must finish before a close button appears. Closing the dialog finishes that host activity, may
 * start the next load, and reports to the completion listener, while load and paid events go to
 * OnFsnLoadListener.
 */
package com.ads.fsnforunity.fsnlib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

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

public class FsnAd extends Application {
    private String adUnitId = "";
    private int countDownSec = 3;
    private boolean loadNewAfterClose = true;
    private boolean startMuteVideo = false;
    private boolean autoDismissWhenAdClicked = false;
    /**
     * The loaded ad waiting to be shown. ShowAd hands it to the dialog and sets this to null,
     * which makes IsAdReady false again.
     */
    private NativeAd nativeAd;
    /**
     * Wall-clock time of the last successful load, which IsAdReady compares against for expiry.
     */
    private long lastLoadTimeMs = 0;
    /**
     * True from the start of DoLoadAd until a success or failure callback runs on the main thread,
     * so overlapping loads are refused.
     */
    private boolean isAdLoading = false;
    private OnFsnLoadListener onFsnLoadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while an ad is on screen. ShowAd refuses a second ad while it is set, and the
     * dismiss listener resets it.
     */
    private AdDialog dialog;
    /**
     * True from ShowAd's launch of FsnActivity until its onCreated builds the dialog, so a second
     * ShowAd in that gap is refused as well.
     */
    private boolean isHostStarting = false;

    /**
     * adUnitId and startMuteVideo are read when a loader is built, so Init must run before LoadAd
     * for them to apply. countDownSec, loadNewAfterClose and autoDismissWhenAdClicked are read
     * later, at show, click or close time.
     */
    public void Init(String adUnitId, int countDownSec, boolean loadNewAfterClose, boolean startMuteVideo, boolean autoDismissWhenAdClicked) {
        this.adUnitId = adUnitId;
        this.countDownSec = countDownSec;
        this.loadNewAfterClose = loadNewAfterClose;
        this.startMuteVideo = startMuteVideo;
        this.autoDismissWhenAdClicked = autoDismissWhenAdClicked;
    }

    public void SetFsnListener(OnFsnLoadListener onFsnLoadListener) {
        this.onFsnLoadListener = onFsnLoadListener;
    }

    public void LoadAd(Activity activity) {
        // Posting makes the guard check and the field writes in DoLoadAd run on the main thread,
        // whichever thread calls LoadAd.
        mainHandler.post(() -> DoLoadAd(activity));
    }


    private void DoLoadAd(Activity activity) {
        // Example: two LoadAd calls in a row post two runs. The first sets isAdLoading, so the
        // second returns here without sending a second request. An ad that is still fresh also
        // skips loading.
        if (IsAdReady() || isAdLoading) return;

        // The loader receives the application context rather than the activity passed in.
        Context context = activity.getApplicationContext();
        isAdLoading = true;
        // The listener field is copied to a local so the null check and the call use the same
        // reference even if SetFsnListener replaces it in between.
        OnFsnLoadListener startedListener = onFsnLoadListener;
        if (startedListener != null) {
            startedListener.OnLoadingStarted();
        }
        // The loader is built and started off the main thread, and every result it reports is
        // posted back through mainHandler.
        executeOnNewThread(() -> {
            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forNativeAd(nativeAd -> {
                        mainHandler.post(() -> {
                            // An expired ad that was never shown is released before it is replaced.
                            if (this.nativeAd != null) this.nativeAd.destroy();
                            this.nativeAd = nativeAd;
                            this.lastLoadTimeMs = System.currentTimeMillis();
                            // Paid events are handled on a new thread, so OnAdPaid runs off the
                            // main thread. The source is the serving adapter's name, or an empty
                            // string.
                            nativeAd.setOnPaidEventListener(adValue ->
                                executeOnNewThread(()->{
                                    long valueMicros = adValue.getValueMicros();
                                    String currencyCode = adValue.getCurrencyCode();
                                    String source = getAdSource(nativeAd);
                                    OnFsnLoadListener paidListener = onFsnLoadListener;
                                    if(paidListener!=null){
                                        paidListener.OnAdPaid(source, adUnitId, valueMicros, currencyCode);
                                    }
                                })

                            );
                            isAdLoading = false;
                            OnFsnLoadListener completedListener = onFsnLoadListener;
                            if (completedListener != null) {
                                // A code of 0 with a null message signals success. Failures pass
                                // the SDK error code and message instead.
                                completedListener.OnLoadingCompleted(0, null);
                            }
                        });
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mainHandler.post(() -> {
                                isAdLoading = false;
                                if (onFsnLoadListener != null) {
                                    onFsnLoadListener.OnLoadingCompleted(loadAdError.getCode(), loadAdError.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            // This callback is not posted to mainHandler. It only marks the dialog
                            // so that it closes the next time it regains focus after the click.
                            if (dialog != null && autoDismissWhenAdClicked) {
                                dialog.setDismissAdOnNextResume(true);
                            }
                        }
                    })
                    .withNativeAdOptions(
                            new NativeAdOptions.Builder()
                                    .setRequestMultipleImages(true)
                                    .setVideoOptions(new VideoOptions.Builder()
                                            .setStartMuted(this.startMuteVideo)
                                            .build())
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                                    .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        });
    }

    /**
     * Walks the response info down to the adapter that served the ad, returning an empty string
     * when any step is null.
     */
    private static String getAdSource(NativeAd nativeAd) {
        if (nativeAd != null) {
            ResponseInfo responseInfo = nativeAd.getResponseInfo();
            if (responseInfo != null) {
                AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                if (adapterResponseInfo != null) {
                    return adapterResponseInfo.getAdSourceName();
                }
            }
        }
        return "";
    }

    public void ShowAd(Activity activity, OnFsnCompletedListener onFsnCompletedListener) {
        mainHandler.post(() -> {
            // Only one ad shows at a time. The caller is told at once and no state changes.
            if (dialog != null || isHostStarting) {
                if (onFsnCompletedListener != null) {
                    onFsnCompletedListener.OnAdCompleted("Another ad is showing");
                }
                return;
            }

            if (IsAdReady()) {
                // The dialog is attached to a new FsnActivity rather than the caller's activity,
                // and it is created only in onCreated, once that activity exists.
                isHostStarting = true;
                FsnActivity.start(activity, new FsnActivity.OnActivityLifecycleChange() {
                    @Override
                    public void onCreated(Activity hostActivity) {
                        isHostStarting = false;
                        // AdDialog reads its data in its own onCreate, which runs during show, so
                        // setData has to come before show.
                        dialog = new AdDialog(hostActivity);
                        dialog.setData(nativeAd, countDownSec);
                        dialog.setOnDismissListener(dialogInterface -> {
                            // Clearing dialog first lets a ShowAd issued from the completion
                            // listener go ahead. Finishing the host then fires onDestroy, which
                            // finds dialog null and does nothing more.
                            dialog = null;
                            if (!hostActivity.isDestroyed() && !hostActivity.isFinishing()) {
                                hostActivity.finish();
                            }

                            if (loadNewAfterClose) {
                                // The reload uses the caller's activity, since the host activity
                                // is finishing.
                                LoadAd(activity);
                            }

                            if (onFsnCompletedListener != null) {
                                onFsnCompletedListener.OnAdCompleted("");
                            }
                        });
                        dialog.show();
                        // The ad now belongs to the dialog. Clearing the field makes IsAdReady
                        // false, so the next load is not skipped.
                        nativeAd = null;
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        if(dialog!=null){
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } else {
                // With no usable ad, a load is started for next time and the caller is told
                // immediately.
                LoadAd(activity);
                if (onFsnCompletedListener != null) {
                    onFsnCompletedListener.OnAdCompleted("No ad available");
                }
            }
        });
    }

    public boolean IsAdReady() {
        // Example: an ad loaded at time T stays ready until just before T + 3,600,000 ms. At
        // exactly that mark the strict comparison makes it stale, and the next LoadAd fetches a
        // new one.
        return nativeAd != null && (System.currentTimeMillis() - lastLoadTimeMs) < 3600000; // 1 hour cache
    }

    public boolean IsAdLoading() {
        return isAdLoading;
    }

    private void executeOnNewThread(Runnable command) {
        // Each call starts a new thread. This runs both the loader build and every paid event.
        new Thread(command).start();
    }

    /**
     * Full-screen dialog that renders the native ad, counts down, then reveals a close control.
     * setData must be called before the first show.
     */
    private static class AdDialog extends Dialog {
        private NativeAd nativeAd;
        private int countDownSec = 0;
        private long currentCountDownMs = 0;
        /**
         * Set after an ad click and consumed on the next focus gain to close the dialog.
         */
        private boolean dismissAdOnNextResume = false;
        private final Handler countDownHandler = new Handler(Looper.getMainLooper());
        /**
         * Two separate handlers hold the countdown ticks and the delayed dismiss, and
         * onDetachedFromWindow clears both.
         */
        private final Handler dismissHandler = new Handler(Looper.getMainLooper());
        public AdDialog(Context context) {
            super(context,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen
            );
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Cleanup handlers when detached
            countDownHandler.removeCallbacksAndMessages(null);
            // Without this, a pending tick or delayed dismiss could run after the window is gone.
            dismissHandler.removeCallbacksAndMessages(null);
            // The dialog owns the shown ad, so the ad is released with it.
            if (nativeAd != null) nativeAd.destroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_fsn_dialog);
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            // The dialog cannot be cancelled, so the back key cannot skip the countdown. It ends
            // only through the close button, a dismiss after an ad click, or the host activity
            // being destroyed.
            this.setCancelable(false);

            View rootView = this.findViewById(R.id.safeRootView);
            int closeBtnSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.fsn_close_btn_size);
            int adChoiceSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.fsn_ad_choice_size);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view,  insets) -> {
                Insets safeInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // Example: a 90 px cutout and a 40 px close button give 70. With a 24 px AdChoices
                // size the top padding is max(24, 70) = 70. Without a cutout the value goes
                // negative and the AdChoices size wins.
                int safeArea = safeInsets.top - closeBtnSize / 2;
                view.setPadding(0, Math.max(adChoiceSize, safeArea), 0, 0);
                return insets;
            });

            // The close controls stay hidden until the countdown reaches zero.
            this.findViewById(R.id.btnClose).setVisibility(View.GONE);
            this.findViewById(R.id.iv_close).setVisibility(View.GONE);
            this.findViewById(R.id.tv_countdown).setVisibility(View.VISIBLE);

            // Example: countDownSec 3 starts at 3000 ms. doCountDown shows 3, 2 and 1 one second
            // apart and reveals the close button on its fourth call. Zero or negative values
            // reveal it immediately.
            this.currentCountDownMs = this.countDownSec*1000L;
            populateData();
            doCountDown();
        }

        private void registerCloseBtnClick() {
            View btnClose = this.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                // The guard keeps the button inert while time remains on the countdown.
                if (currentCountDownMs > 0) return;
                dismiss();
            });
        }

        private void doCountDown() {
            View ivClose = this.findViewById(R.id.iv_close);
            TextView tvCountDown = this.findViewById(R.id.tv_countdown);
            View btnClose = this.findViewById(R.id.btnClose);
            if (currentCountDownMs <= 0) {
                btnClose.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
                registerCloseBtnClick();
                return;
            }

            tvCountDown.setText(String.valueOf(currentCountDownMs / 1000));
            // Removing pending ticks first keeps a single chain of one-second callbacks, so the
            // count never runs faster than intended.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.postDelayed(() -> {
                currentCountDownMs -= 1000;
                doCountDown();
            }, 1000);
        }

        private void populateData() {
            // Without an ad the views stay empty, but the countdown still runs.
            if(nativeAd==null) return;
            String headline = nativeAd.getHeadline();
            String cta = nativeAd.getCallToAction();
            NativeAd.Image icon = nativeAd.getIcon();

            NativeAdView adView = this.findViewById(R.id.native_ad_view);
            TextView ctaView = this.findViewById(R.id.cta);
            MediaView mediaView = this.findViewById(R.id.media_view);
            ImageView iconView = this.findViewById(R.id.icon);
            TextView headlineView =this.findViewById(R.id.headline);

            // Each asset view is registered with the NativeAdView so the SDK can handle clicks on
            // it. setNativeAd comes last, after every asset view is set.
            mediaView.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mediaView);
            headlineView.setText(headline);
            adView.setHeadlineView(headlineView);
            ctaView.setText(cta);
            adView.setCallToActionView(ctaView);

            if(icon!=null){
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
                adView.setIconView(iconView);
            } else {
                // With no icon, the view is hidden and never registered as the icon view.
                iconView.setVisibility(View.GONE);
            }

            adView.setNativeAd(nativeAd);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                // Immersive mode is reapplied on every focus gain, since leaving the dialog and
                // returning can bring the system bars back.
                setupFullScreenDialog();

                // Focus returns when the user comes back from where the click led. The flag is
                // cleared so this fires once, and the 500 ms delay with the isShowing check skips
                // a dialog that is already gone.
                if (dismissAdOnNextResume) {
                    dismissAdOnNextResume = false;
                    dismissHandler.postDelayed(() -> {
                        if (isShowing()) {
                            dismiss();
                        }
                    }, 500);
                }
            }
        }

        private void setupFullScreenDialog() {
            Window window = getWindow();
            if (window != null) {
                // Content draws under the system bars, which stay hidden but reappear briefly on a
                // swipe.
                WindowCompat.setDecorFitsSystemWindows(window, false);

                WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
                controller.hide(WindowInsetsCompat.Type.systemBars());
                controller.setSystemBarsBehavior(
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

                // The cutout mode field exists only from API 28, so older devices skip this step.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
        }

        public void setData (NativeAd nativeAd, int countDownSec) {
            this.nativeAd = nativeAd;
            this.countDownSec = countDownSec;
        }

        public void setDismissAdOnNextResume(boolean dismissAd) {
            this.dismissAdOnNextResume = dismissAd;
        }
    }
}
