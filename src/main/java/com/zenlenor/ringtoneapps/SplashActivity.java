package com.zenlenor.ringtoneapps;

import android.animation.Animator;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.zenlenor.mp3ringtonesfreedownload.R;

import java.util.LinkedHashMap;
import java.util.Map;

import ads.Ads;
import ads.Consent;

import core.Ids;
import core.NativeAds;

import dialogs.DialogBuilder;

import splash.Setup;

public final class SplashActivity extends AppCompatActivity implements NativeAds.Listener {

    /**
     * The continue button needs both isOpenAdFinished and isNativeAdLoaded, or else the loading
     * timeout in loadAds.
     */
    private boolean isOpenAdFinished, isNativeAdLoaded, isAdsHandled;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
            Log.d("appdebug", "Animation start");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d("appdebug", "onAnimationEnd: isAllAdsDone = " + isAllAdsDone());
            // If the ads are not done when the animation ends, the later ad callback shows the
            // button instead.
            if (isAllAdsDone()) showContinueButton();
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
            Log.d("appdebug", "Animation canceled");
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {
            Log.d("appdebug", "Animation repeat");
        }

    };

    public void showContinueButton() {
        // Does nothing once the activity is finishing or isAdsHandled is set, so late callbacks
        // cannot bring the button back.
        if (SplashActivity.this.isFinishing() || isAdsHandled) return;
        Log.d("appdebug", "showContinueButton: Called");
        ((MaterialButton) findCachedViewById(Ids.continueButton)).setVisibility(View.VISIBLE);
        ((ProgressBar) findCachedViewById(Ids.progressBar)).setVisibility(View.GONE);
    }

    private void navigateToMain() {
        Log.d("appdebug", "Go to next activity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    private boolean areAdsReady() {
        return isOpenAdFinished && isNativeAdLoaded;
    }

    private boolean isAllAdsDone() {
        return areAdsReady();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the splash with back also ends the application session before finishing.
        BaseApplication.session.end();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs before super.onCreate and before the layout is set.
        Setup.INSTANCE.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((MaterialButton) findCachedViewById(Ids.continueButton)).setVisibility(View.GONE);
        ((MaterialButton) findCachedViewById(Ids.continueButton)).setOnClickListener(view -> {
            ((MaterialButton) findCachedViewById(Ids.continueButton)).setVisibility(View.GONE);
            Application application = getApplication();
            BaseApplication application1 = (application instanceof BaseApplication) ? (BaseApplication) application : null;
            if (application1 != null)
                application1.loadThenRun(this, new BaseApplication.Callback() {
                    @Override
                    public void onDone() {
                        navigateToMain();
                    }
                });
        });

        Ads.INSTANCE.preload(this);

        // When the GDPR dialog is shown, loadAds runs only after OK is pressed, so no ads load
        // before then.
        if (shouldShowGdpr()) {
            showGdprDialog();

        } else {
            loadAds();
        }
    }

    private boolean shouldShowGdpr() {
        return Consent.INSTANCE.isGdprRequired(this) && Ads.INSTANCE.isAdsEnabled(this);
    }

    private void showGdprDialog() {
        // Not cancelable, so OK is the only way out of the dialog.
        final AlertDialog dialog = new DialogBuilder(SplashActivity.this, R.style.RoundedMaterialAlertDialog)
                .setView(R.layout.dialog_gdpr)
                .setCancelable(false)
                .show();
        TextView dialogText = dialog.findViewById(R.id.dialogText);
        if (dialogText != null) dialogText.setText(R.string.dialogContent);
        TextView textView = dialog.findViewById(R.id.dialogText);
        if (textView != null) textView.setMovementMethod(LinkMovementMethod.getInstance());
        final Button okButton = dialog.findViewById(R.id.dialogButtonOk);
        if (okButton != null) {
            okButton.setOnClickListener(view -> {
                dialog.dismiss();
                Consent.INSTANCE.setConsent(false, this);
                loadAds();
            });
        }
    }

    /**
     * Shows the loading UI, starts the animation and the ad loads, and arms a fallback that shows
     * the continue button after MAX_AD_LOADING_TIME (8000 ms, 8 s) if the ads are still not ready.
     */
    private void loadAds() {
        //Max Ad Load Time
        final long MAX_AD_LOADING_TIME = 8000;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> {
            if (!isFinishing() && !isAdsHandled) {
                if (!areAdsReady()) {
                    Log.d("appdebug", "Ads did not finished loading in MAX_AD_LOADING_TIME");
                    showContinueButton();
                }
            }
        };
        handler.postDelayed(runnable, MAX_AD_LOADING_TIME);
        ((LottieAnimationView) findCachedViewById(Ids.animationView)).setVisibility(View.VISIBLE);
        if (findCachedViewById(Ids.progressBar) instanceof ProgressBar)
            ((ProgressBar) findCachedViewById(Ids.progressBar)).setVisibility(View.VISIBLE);
        ((LottieAnimationView) findCachedViewById(Ids.animationView)).i(animatorListener);
        ((LottieAnimationView) findCachedViewById(Ids.animationView)).w();
        // Native ads and the open ad are requested only after MobileAds initialization calls back.
        MobileAds.initialize(getApplicationContext(), it -> {
            // No need to use initialization status here
            NativeAds.INSTANCE.init(this, this);
            Application application = getApplication();
            BaseApplication application1 = (application instanceof BaseApplication) ? (BaseApplication) application : null;
            if (application1 != null)
                application1.showOpenAd(SplashActivity.this, new Ads.Listener() {
                    @Override
                    public void onOpenAdFinished() {
                        // Callbacks that arrive after the activity began finishing are ignored.
                        if (SplashActivity.this.isFinishing()) return;
                        Log.d("appdebug", "openAdFinished: Callback called");
                        isOpenAdFinished = true;
                        Log.d("appdebug", "openAdFinished: isAllAdsDone = " + isAllAdsDone());
                        // The button is shown here only when r() on the animation view is false
                        // and both ad flags are set.
                        if (!((LottieAnimationView) findCachedViewById(Ids.animationView)).r() && isAllAdsDone())
                            showContinueButton();
                    }

                    @Override
                    public void onError(Exception e) {
                        Ads.Listener.DefaultImpls.onError(this, e);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Ads.Listener.DefaultImpls.onSuccess(this, result);
                    }

                    @Override
                    public void onMessage(String message) {
                        Ads.Listener.DefaultImpls.onMessage(this, message);
                    }

                });
        });
    }

    @Override
    public void onNativeAdLoaded(boolean isLoading) {
        // With ads removed, isNativeAdLoaded stays false, so areAdsReady never holds and only the
        // 8 s timeout shows the continue button.
        if (Ads.INSTANCE.isAdsRemoved(this)) return;
        isNativeAdLoaded = true;
        Log.d("appdebug", "loadNextAd: Native Ads are loaded");
        if (!((LottieAnimationView) findCachedViewById(Ids.animationView)).r() && areAdsReady())
            showContinueButton();
    }

    public View findCachedViewById(int i) {
        var cachedView = viewCache.get(i);
        if (cachedView == null) {
            cachedView = findViewById(i);
            if (cachedView != null) {
                viewCache.put(i, cachedView);
            }
        }
        return cachedView;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap();
}
