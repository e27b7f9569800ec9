/*
 * Splash screen that holds the user until ads are ready, then lets them continue to MainActivity.
 * onCreate shows a non-cancellable GDPR dialog when the stored flag is 1; otherwise it calls
 * loadAds directly. loadAds starts an 8 second timeout, plays a Lottie animation, initializes
 * MobileAds, then loads native ads and waits for the open-app ad. The continue button appears once
 * the animation has ended and both ad flags are set, or when the timeout fires before they are.
 * Tapping it shows the open-app ad, and its completion callback opens MainActivity and finishes
 * this screen.
 */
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
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.LifecycleOwnerKt;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inmobi.sdk.InMobiSdk;
import com.zenlenor.mp3ringtonesfreedownload.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.AdFetcher;
import app.utils.AppPreferences;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.future.FutureKt;

public final class SplashActivity extends AppCompatActivity {

    /**
     * The first two flags are set by the ad-load callbacks. isAdsHandled is set by the continue
     * tap and stops the button from being shown again.
     */
    private boolean isOpenAdFinished, isNativeAdLoaded, isAdsHandled;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
            Log.d("appdebug", "Animation start");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // If an ad flag is still unset here, the later ad callback shows the button instead,
            // because by then isAnimating is false.
            Log.d("appdebug", "onAnimationEnd: isAllAdsDone = " + isAllAdsDone());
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
        // This can be called from the animation end, either ad callback or the timeout. The guard
        // makes calls after the tap or while finishing do nothing.
        if (SplashActivity.this.isFinishing() || isAdsHandled) return;
        Log.d("appdebug", "showContinueButton: Called");
        findCachedViewById(R.id.continueButton).setVisibility(View.VISIBLE);
        findCachedViewById(R.id.progressBar).setVisibility(View.GONE);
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
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Hidden until the animation, an ad callback or the timeout reveals it.
        findCachedViewById(R.id.continueButton).setVisibility(View.GONE);
        findCachedViewById(R.id.continueButton).setOnClickListener(view -> {
            findCachedViewById(R.id.continueButton).setVisibility(View.GONE);
            // Set before the ad is shown so the timeout and late ad callbacks cannot show the
            // button again.
            isAdsHandled = true;
            Application application = getApplication();
            BaseApplication baseApplication = (application instanceof BaseApplication) ? (BaseApplication) application : null;
            // MainActivity is opened only from the ad-complete callback.
            if (baseApplication != null)
                baseApplication.showAdIfAvailable(this, new BaseApplication.OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        navigateToMain();
                    }
                });
        });

        if (shouldShowGdpr()) {
            showGdprDialog();

        } else {
            loadAds();
        }
    }

    private boolean shouldShowGdpr() {
        // Only the stored value 1 shows the dialog; any other value goes straight to loadAds.
        return AppPreferences.INSTANCE.isGdprApplies() == 1;
    }

    private void showGdprDialog() {
        final AlertDialog dialog = new MaterialAlertDialogBuilder(SplashActivity.this, R.style.RoundedMaterialAlertDialog)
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
                try {
                    // Sends InMobi a consent object with consent-available set to false. A JSON
                    // error is only printed, and loadAds still runs.
                    InMobiConsent.updateGDPRConsent(new JSONObject().put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadAds();
            });
        }
    }

    private void loadAds() {
        //Max Ad Load Time
        final long MAX_AD_LOADING_TIME = 8000;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> {
            // Does nothing if the user already tapped or the activity is finishing. If both ads
            // are ready, the animation end or an ad callback shows the button.
            if (!isFinishing() && !isAdsHandled) {
                if (!areAdsReady()) {
                    Log.d("appdebug", "Ads did not finished loading in MAX_AD_LOADING_TIME");
                    showContinueButton();
                }
            }
        };
        handler.postDelayed(runnable, MAX_AD_LOADING_TIME);
        findCachedViewById(R.id.animationView).setVisibility(View.VISIBLE);
        // The instanceof test also rejects a null lookup.
        if (findCachedViewById(R.id.progressBar) instanceof ProgressBar)
            findCachedViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((LottieAnimationView) findCachedViewById(R.id.animationView)).addAnimatorListener(animatorListener);
        ((LottieAnimationView) findCachedViewById(R.id.animationView)).playAnimation();
        // Both ad loads start only after MobileAds has finished initializing.
        MobileAds.initialize(getApplicationContext(), it -> {
            // No need to use initialization status here
            // Both loads are suspend functions; each runs in this activity's lifecycle scope and
            // calls back on the main thread when it is done.
            FutureKt.<Boolean>future(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> AdFetcher.INSTANCE.loadNativeAds(this, null, continuation))
                    .thenAccept(this::onNativeAdLoaded);
            Application application = getApplication();
            BaseApplication baseApplication = (application instanceof BaseApplication) ? (BaseApplication) application : null;
            if (baseApplication != null)
                FutureKt.<Boolean>future(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> baseApplication.awaitOpenAppAd(SplashActivity.this, null, continuation))
                    .thenAccept(loaded -> {
                        // Example: the animation ends at 3 s with native ads loaded, so
                        // onAnimationEnd does nothing; the open ad finishes at 5 s, and this
                        // callback then sees no animation and both flags set, so it shows the
                        // button.
                        if (SplashActivity.this.isFinishing()) return;
                        Log.d("appdebug", "openAdFinished: Callback called");
                        isOpenAdFinished = true;
                        Log.d("appdebug", "openAdFinished: isAllAdsDone = " + isAllAdsDone());
                        // The button is shown here only when the animation has stopped
                        // and both ad flags are set.
                        if (!((LottieAnimationView) findCachedViewById(R.id.animationView)).isAnimating() && isAllAdsDone())
                            showContinueButton();
                    });
        });
    }

    public void onNativeAdLoaded(boolean isLoading) {
        // The flag is set whatever Boolean the load delivered, so any completion counts as loaded.
        isNativeAdLoaded = true;
        Log.d("appdebug", "loadNextAd: Native Ads are loaded");
        // Mirrors the check in the open-ad callback, so whichever load finishes last after the
        // animation shows the button.
        if (!((LottieAnimationView) findCachedViewById(R.id.animationView)).isAnimating() && areAdsReady())
            showContinueButton();
    }

    /**
     * Same caching lookup as in AboutActivity; a missing view returns null and is searched for
     * again on the next call.
     */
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

    /**
     * Initialized when the activity is constructed, so it is ready before onCreate first calls
     * findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
}
