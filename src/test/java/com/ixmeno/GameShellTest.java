/*
 * Tests the game activity's bridge to its native side by invoking GameActivity's static entry
 * points the way native code would. Every call the activity makes into the native side is recorded
 * by ShadowNativeCallHelper and read back through calls(). Ads come from a local mediation rules
 * server whose URL is set as a system property before each test. Play Services is registered as
 * installed so that the features which need it run. GameActivity keeps its ad state in static
 * fields that outlive any one activity, so setUp resets them along with the recorded calls.
 * Asynchronous work is driven by idling the main looper, and settle polls it while waiting for
 * server answers.
 */
package com.ixmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.taltator.addapptr.AATKitConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // A new server is started for every test; its mediation URL must be in place before the
        // activity starts ads.
        System.setProperty(AATKitConfiguration.RULES_URL_PROPERTY, AdServer.start().url("/mediation"));
        // a fresh process: no ads yet
        GameActivity.adsEnabled = GameActivity.bannerShown = GameActivity.fullscreenPending = false;
        GameActivity.bannerRightMargin = 0;
        ShadowNativeCallHelper.clear();
    }

    private static GameActivity launch() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static List<String> calls() {
        return ShadowNativeCallHelper.calls();
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (ad-server answers arrive on it), for at most 5 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of a 50 ms sleep plus a looper run give the 5 s bound. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startAdjustsWindowAndReportsInsets() {
        // Application start must leave init and start as the last two records.
        List<String> appsFlyer = AppsFlyerLib.getInstance().recorded();
        assertEquals(Arrays.asList("init YOUR_APPSFLYER_DEV_KEY", "start"),
                appsFlyer.subList(appsFlyer.size() - 2, appsFlyer.size()));

        // Launching with a deep link makes that link the first native call, ahead of the token and
        // resume calls.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, link("ixmeno://game/level?n=3")).setup().get();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                game.getWindow().getInsetsController().getSystemBarsBehavior());
        // The path /level and the query n=3 go over as separate arguments, and the token pair is
        // empty because no one has signed in.
        assertEquals(Arrays.asList("callHandleDeepLink(/level, n=3)", "callGoogleAccessTokenChanged(, )", "callOnResume()"),
                calls().subList(0, 3));

        ViewCompat.dispatchApplyWindowInsets(game.getWindow().getDecorView(), new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(30, 24, 60, 48)).build());
        // 60 is the larger of the left (30) and right (60) insets.
        assertEquals(60f, game.maxSideInset, 0f);
        // The four insets reach the native side as floats in left, top, right, bottom order,
        // followed by a fifth value.
        assertTrue(calls().contains("callInsetsChanged(30.0, 24.0, 60.0, 48.0, 135)"));
    }

    @Test
    public void personalizedAdsStartsAdsBehindConsent() {
        launch();
        // The false call enables ads and brings up the consent form, because no consent has been
        // given. The later true call shows a new dialog, the consent editor, even after consent
        // was given.
        GameActivity.PersonalizedAds(false);
        idle();
        assertTrue(GameActivity.adsEnabled);
        // Enabling ads also sets up the banner placement under this name.
        assertEquals("doko_android_banner_320", GameApplicationAd.bannerPlacement.getName());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing()); // consent is needed
        // Dialog buttons are found by view tag: "ad" gives consent and "close" withholds it, and
        // the later tests use them the same way.
        form.getWindow().getDecorView().findViewWithTag("ad").performClick(); // the user consents
        assertFalse(form.isShowing());
        idle();
        GameActivity.PersonalizedAds(true); // the consent editor
        assertTrue(ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void consentWithheldDaysAgoIsAskedAgainInOneForm() {
        launch();
        GameActivity.PersonalizedAds(false);
        idle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick(); // withheld
        idle();
        // This default preferences file is where the consent time stamp and the IABTCF strings are
        // read from.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        // Back-dates the last consent prompt to four days ago, so the next call treats the
        // withheld answer as stale.
        prefs.edit().putLong("aatkit_consent_last_shown", System.currentTimeMillis() - 4 * 24 * 3600_000L).apply();
        ShadowNativeCallHelper.clear();
        int shown = ShadowDialog.getShownDialogs().size();

        GameActivity.PersonalizedAds(false); // asks again: withheld four days ago
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Showing the form again makes no native call; clear() above dropped the earlier ones.
        assertEquals(Collections.emptyList(), calls());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("ad").performClick(); // one answer
        idle();
        // A single answer in the one form sets all ten purpose positions to 1 and renews the time
        // stamp to within the last minute.
        assertEquals("1111111111", prefs.getString("IABTCF_PurposeConsents", null));
        assertTrue(System.currentTimeMillis() - prefs.getLong("aatkit_consent_last_shown", 0) < 60_000);
    }

    @Test
    public void consentFailureReachesNativeSide() {
        // With no active network the consent step fails. Once the launch calls are cleared, that
        // failure is the only native call.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        ShadowNativeCallHelper.clear();
        GameActivity.PersonalizedAds(false);
        idle();
        assertEquals(Collections.singletonList("callHandleCMPError()"), calls());
    }

    @Test
    public void bannerIsPlacedWithComputedMargins() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // The margin is set before the banner exists and is applied when the banner is placed.
        GameActivity.RightBannerMargin(250);
        GameActivity.showBannerAd(); // starts ads first
        ViewGroup banner = (ViewGroup) GameApplicationAd.bannerPlacement.getPlacementView();
        assertSame(game.findViewById(android.R.id.content), banner.getParent());
        // The placement view is attached at once, but the mediated banner arrives later through
        // the looper.
        settle(() -> banner.getChildCount() == 1); // a banner from the mediation SDK
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertEquals(105, params.rightMargin); // 320 dp wide: 320 - 250 + 40 * 0.88
        GameActivity.RightBannerMargin(300);
        // The same formula with 300 gives 320 - 300 + 35.2 = 55.2, kept as 55.
        assertEquals(55, ((FrameLayout.LayoutParams) banner.getLayoutParams()).rightMargin);
        controller.pause();
        // Pausing takes the banner out of the content view, and resuming puts it back.
        assertNull(banner.getParent());
        controller.resume(); // back on screen
        assertSame(game.findViewById(android.R.id.content), banner.getParent());
        GameActivity.hideBannerAd();
        assertNull(banner.getParent());
    }

    @Test
    public void fullscreenAdCloseIsReportedOnResume() throws Exception {
        // Returns false while ads have never been enabled in this process, which setUp guarantees.
        assertFalse(GameActivity.showFullscreenAd()); // no ads yet
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.PersonalizedAds(false);
        // Waits until the mediation server's fullscreen ad has loaded.
        settle(() -> GameApplicationAd.fullscreenPlacement.hasAd());
        ShadowNativeCallHelper.clear();
        assertTrue(GameActivity.showFullscreenAd());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        controller.pause(); // the ad covers the game
        ad.getWindow().getDecorView().findViewWithTag("close").performClick();
        controller.resume();
        // The close is reported only on the first resume after it; the later pause and resume add
        // no second callFullscreenAdClosed.
        controller.pause().resume(); // reported once
        assertEquals(Arrays.asList("callOnPause()", "callOnResume()", "callFullscreenAdClosed()", "callOnPause()",
                "callOnResume()"), calls());
    }

    @Test
    public void adInfoEmailCarriesFilteredDebugInfo() throws Exception {
        launch();
        GameActivity.sendAdInfoEmail("dev@example.com", "Ads", "Player 7\n");
        // Without ads enabled, no email activity is started.
        assertNull(shadowOf(app).getNextStartedActivity()); // no ads, no info
        GameActivity.PersonalizedAds(false);
        settle(() -> GameApplicationAd.fullscreenPlacement.hasAd());
        GameActivity.sendAdInfoEmail("dev@example.com", "Ads", "Player 7\n");
        // The started activity carries the email intent in EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dev@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Ads", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the given body, followed by the debug info. The placement name and
        // the loaded fullscreen ad line must remain.
        assertTrue(text, text.startsWith("Player 7\nAATKit debug info\n") && text.contains("Name: doko_android_banner_320\n")
                && text.contains("Loaded ads: KidozRewardedVideo com.ixmeno:doko_android_fullscreen\nLast shown ad"));
        // Lines about banner auto reload and available networks, and any text containing "(com",
        // must be filtered out.
        assertFalse(text, text.contains("Banner AutoReload") || text.contains("Available networks") || text.contains("(com"));
    }

    @Test
    public void trackEventLogsParsedValuesOnlyWithPlayServices() {
        launch();
        // Pairs are split on ";" and each key from its value on ",". "bad" has no comma, ",x" has
        // no key and "y," has no value, so all three are dropped. "mode,hard,extra" keeps hard,
        // and the later score,4 replaces score,3.
        GameActivity.trackEvent("level_up", "score,3;bad;,x;y,;mode,hard,extra;score,4");
        // An empty parameter string still logs the event, with an empty map.
        GameActivity.trackEvent("tutorial_done", "");
        List<String> recorded = AppsFlyerLib.getInstance().recorded();
        assertEquals(Arrays.asList("logEvent level_up {mode=hard, score=4}", "logEvent tutorial_done {}"),
                recorded.subList(recorded.size() - 2, recorded.size()));
        // Once Play Services is gone, trackEvent logs nothing and the recording stays as it was.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        GameActivity.trackEvent("level_up", "score,3");
        assertEquals(recorded, AppsFlyerLib.getInstance().recorded());
    }

    @Test
    public void googleSignInReachesNativeSide() {
        GameActivity game = launch();
        ShadowNativeCallHelper.clear();
        GameActivity.loginWithGoogle();
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // The returned account id 1001 becomes the first argument of the token report. The length
        // check asks for more than a few characters of token after it.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent(signIn.intent).putExtra("accountId", "1001"));
        String signedIn = calls().get(0);
        assertTrue(signedIn, signedIn.startsWith("callGoogleAccessTokenChanged(1001, ") && signedIn.length() > 40);

        // Refreshing while signed in reports the same token again, and the silent sign-in on the
        // next launch reports it a third time.
        GameActivity.refreshAccessTokens();
        game = launch(); // silent sign-in at start
        GameActivity.logoutGoogle();
        GameActivity.refreshAccessTokens(); // signed out: opens the sign-in screen
        signIn = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        List<String> tokens = calls();
        // Keeps only the token reports, dropping the lifecycle calls from the second launch.
        tokens.removeIf(call -> !call.startsWith("callGoogle"));
        // Three identical signed-in reports are followed by two empty ones after signing out.
        assertEquals(Arrays.asList(signedIn, signedIn, signedIn, "callGoogleAccessTokenChanged(, )",
                "callGoogleAccessTokenChanged(, )"), tokens);
    }

    @Test
    public void billingIsUnpaidUnlessTheUserPays() {
        launch();
        ShadowNativeCallHelper.clear();
        // Queried before the product exists, it is reported unavailable. After addProduct, the
        // query reports the title, description and price.
        GameActivity.queryProductInformation("gems");
        BillingClient.addProduct("gems", "Gems", "100 gems", "0,99 €");
        GameActivity.queryProductInformation("gems");
        // An unpaid product ends with no transaction report.
        GameActivity.purchaseProduct("gems"); // not paid: nothing to report
        assertEquals(Arrays.asList("callProductInfoUnavailable()", "callMarkProductAvailable(gems, Gems, 100 gems, 0,99 €)"), calls());

        BillingClient.pay("gems");
        GameActivity.purchaseProduct("gems");
        String bought = calls().get(2);
        // The third argument is the purchase token, matched as hex digits and dashes, and it is
        // used below to consume the purchase.
        assertTrue(bought, bought.matches("callHandleTransaction\\(purchased, GPA\\.\\d+, ([-0-9a-f]+), gems, \\d+\\)"));
        GameActivity.restoringPurchases();
        Robolectric.buildActivity(GameActivity.class).setup(); // restored at start
        // The purchase is reported once when bought, again on restoringPurchases, and a third time
        // by the restore at a fresh launch.
        assertEquals(3, Collections.frequency(calls(), bought));

        ShadowNativeCallHelper.clear();
        // split(", ") yields the call name with state, then the order id, then the token at index
        // 2.
        GameActivity.consumeProduct(bought.split(", ")[2]);
        GameActivity.restoringPurchases();
        // Once consumed, the purchase is no longer restored.
        assertEquals(Collections.emptyList(), calls());
    }

    @Test
    public void deviceIdIsStoredAndReused() {
        launch();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        String id = GameActivity.DeviceId();
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", id); // SHA-1 of "abc"
        // The hash is stored under DeviceID in MyPrefs.
        assertEquals(id, app.getSharedPreferences("MyPrefs", 0).getString("DeviceID", null));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // After ANDROID_ID changes, DeviceId still returns the stored value.
        assertEquals(id, GameActivity.DeviceId());
    }

    @Test
    public void pickedAndPhotographedImagesEndCropped() throws Exception {
        GameActivity game = launch();
        ShadowNativeCallHelper.clear();
        GameActivity.pickImage();
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // 23 is the request code for picking, and 25 (asserted below) for cropping.
        assertEquals(23, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8 by 8 PNG is served for the picked URI; the activity copies it into PickedImage.jpg
        // in its files directory.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File saved = new File(game.getFilesDir(), "PickedImage.jpg");
        assertTrue(saved.length() > 0);

        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        Uri shared = Uri.parse("content://com.ixmeno.sharedfiles/files/PickedImage.jpg");
        assertEquals(25, crop.requestCode);
        // The crop writes back to the same file through the app's content URI, which the camera
        // also uses as its output.
        assertEquals(shared, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, null);

        GameActivity.takePhoto();
        IntentForResult photo = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(shared, photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(game).receiveResult(photo.intent, Activity.RESULT_OK, null);
        crop = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // The two flows produce two callHandlePickedImage calls in total, even though the second
        // crop is cancelled.
        assertEquals(Arrays.asList("callHandlePickedImage()", "callHandlePickedImage()"), calls());
    }

    @Test
    public void deepLinksAndLifecycleReachNativeSideOnlyWhenReady() {
        // The activity is only created and not yet ready, so deep links are held back.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        controller.newIntent(link("ixmeno://game/a?b=1"));
        assertEquals(Collections.emptyList(), calls()); // not ready yet
        // The earlier link is handled once the activity resumes, with its path and query.
        controller.start().postCreate(null).resume(); // ready: the newest intent is handled as the initial one
        controller.newIntent(link("ixmeno://game/level?n=3"));
        // A mailto link is not a game link and produces no native call.
        controller.newIntent(link("mailto:someone@example.com"));
        controller.pause();
        assertEquals(Arrays.asList("callHandleDeepLink(/a, b=1)", "callGoogleAccessTokenChanged(, )", "callOnResume()",
                "callHandleDeepLink(/level, n=3)", "callOnPause()"), calls());
    }
}
