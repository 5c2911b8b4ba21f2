/*
 * Application-level setup for analytics, immersive display and consent-managed ads. onCreate
 * starts AppsFlyer and registers a callback that, on API 35 and later, hides the system bars
 * whenever an activity resumes. Ads are set up lazily: the first onResumeAds call builds the
 * Google consent manager and the AATKit configuration through initAds, and later calls only show
 * consent again when needed. Consent failures and requests for consent UI go to the activity most
 * recently passed to onResumeAds, held as an AdConsentListener.
 */
package com.ixmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.appsflyer.AppsFlyerLib;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitAdNetworkOptions;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.FullscreenPlacement;
import com.taltator.addapptr.ManagedConsent;
import com.taltator.addapptr.MetaBiddingOptions;
import com.taltator.addapptr.StickyBannerPlacement;
import com.taltator.addapptr.consent.CMPGoogle;

public class GameApplicationAd extends GameApplicationCommon implements ManagedConsent.ManagedConsentDelegate {

    /**
     * Both placements are null here until a subclass's initAds assigns them, and onResumeAds
     * starts auto-reload on the fullscreen one.
     */
    public static StickyBannerPlacement bannerPlacement = null;
    public static FullscreenPlacement fullscreenPlacement = null;

    private ManagedConsent consent = null;

    @SuppressLint("UseSparseArrays")
    public GameApplicationAd() {
    }

    /**
     * Implemented by the activity passed to onResumeAds, which is assigned to a field of this
     * type.
     */
    interface AdConsentListener {
        void onConsentFailed();
        void onConsentNeedsUi();
    }

    private AdConsentListener consentListener = null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
        AppsFlyerLib.getInstance().start(this);


        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // From API 35 (VANILLA_ICE_CREAM), each resumed activity is drawn edge to edge
                // with its system bars hidden; a swipe shows them temporarily.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowCompat.setDecorFitsSystemWindows(activity.getWindow(),false);
                    WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });

    }

    /**
     * Wraps the Google CMP for this activity in ManagedConsent and hands it to the AATKit
     * configuration. Meta bidding is added only when a facebook_app_id string resource exists. The
     * method then initialises AATKit and finally tells the activity that ads are enabled.
     */
    protected void initAds(GameActivity game) {
        CMPGoogle cmp = new CMPGoogle(game);
        consent = new ManagedConsent(cmp, this, this);

        AATKitConfiguration configuration = new AATKitConfiguration(this);
        configuration.setUseDebugShake(false);
        configuration.setConsent(consent);

        String facebookID = getStringResource("facebook_app_id");
        if (facebookID != null) {
            AATKitAdNetworkOptions options = new AATKitAdNetworkOptions();
            MetaBiddingOptions metaOptions = new MetaBiddingOptions(facebookID);
            options.setMetaBiddingOptions(metaOptions);
            configuration.setAdNetworkOptions(options);
        }

        AATKit.init(configuration);

        game.enableAds();
    }

    /**
     * Converts the display's shorter side to dp and compares it with 640. For example, 1600x2560
     * px at density 2.0 gives 800 dp and counts as large, while 1080x2400 px at density 2.625
     * gives about 411 dp and does not.
     */
    protected boolean isLargeScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        int sizeX = Math.min(metrics.heightPixels, metrics.widthPixels);
        float density = metrics.density;
        float dpWidth = sizeX / density;

        return dpWidth > 640;
    }

    protected String getStringResource(String key) {
        // getIdentifier returns 0 when no string resource has that name, and that case maps to
        // null.
        int resId = getResources().getIdentifier(key,"string",getPackageName());
        if (resId == 0)
            return null;
        return getString(resId);
    }

    public void onResumeAds(GameActivity mainActivity) {
        // A null consent marks the first call. Ads are initialised, the resume is passed to
        // AATKit, and the fullscreen placement starts auto-reload, which relies on initAds having
        // set fullscreenPlacement.
        if (consent == null) {
            initAds(mainActivity);

            AATKit.onActivityResume(mainActivity);
            fullscreenPlacement.startAutoReload();
        } else {
            consent.showIfNeededOrRejected(3, mainActivity);
        }
        // The latest activity passed here becomes the target of the consent callbacks below.
        consentListener = mainActivity;
    }

    /**
     * Both consent helpers do nothing until initAds has created consent.
     */
    void showConsentIfNeeded(Activity activity) {
        if (consent != null) {
            consent.showIfNeededOrRejected(3, activity);
        }
    }

    void editConsent(Activity activity) {
        if (consent != null) {
            consent.editConsent(activity);
        }
    }

    /**
     * Failures to load and failures to show both map to onConsentFailed, while a finished CMP
     * needs no action here.
     */
    @Override
    public void managedConsentCMPFinished(ManagedConsent.ManagedConsentState managedConsentState) {
    }

    @Override
    public void managedConsentCMPFailedToShow(ManagedConsent managedConsent, String error) {
        if (consentListener != null) {
            consentListener.onConsentFailed();
        }
    }

    @Override
    public void managedConsentNeedsUserInterface(ManagedConsent managedConsent) {
        if (consentListener != null) {
            consentListener.onConsentNeedsUi();
        }
    }

    @Override
    public void managedConsentCMPFailedToLoad(ManagedConsent managedConsent, String error) {
        if (consentListener != null) {
            consentListener.onConsentFailed();
        }
    }


}
