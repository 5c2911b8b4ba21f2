/*
 * Runs the game once from the launcher under Robolectric against a local ad server and makes the
 * calls the native side would make, in order. It then prints what the native side, the event
 * recorder and the server received, and saves the drawn window as target/start/game.png. Play
 * Services is registered as installed first, so the features that depend on it take part. Nothing
 * is asserted; settle only bounds each wait.
 */
package com.ixmeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.taltator.addapptr.AATKitConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The start (README): the game as Android runs it, here under Robolectric with the stand-ins. Not a test (its
 * name is outside Surefire's test patterns); run it with -Dtest=GameStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the PNG
public class GameStart {
    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start();
        // The rules URL must be set before the activity starts ads.
        System.setProperty(AATKitConfiguration.RULES_URL_PROPERTY, server.url("/mediation"));
        Application app = RuntimeEnvironment.getApplication(); // GameApplication, created first
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, launcher).setup().get();

        // what the game's native side calls
        GameActivity.PersonalizedAds(false);
        // settle does not assert, so the run goes on after 3 s even if no dialog appeared.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        // The form may be missing or already closed, so it is clicked only while it is showing.
        if (consent != null && consent.isShowing())
            consent.getWindow().getDecorView().findViewWithTag("ad").performClick(); // the player consents
        GameActivity.RightBannerMargin(game.getResources().getConfiguration().screenWidthDp); // no game UI on the right
        GameActivity.showBannerAd();
        settle(() -> GameApplicationAd.fullscreenPlacement.hasAd());
        // Prints false if no fullscreen ad arrived within the wait.
        System.out.println("showFullscreenAd: " + GameActivity.showFullscreenAd());
        GameActivity.trackEvent("level_complete", "level,1;score,120");
        // A condition that never holds runs the looper for the full 3 s, so late answers are
        // handled before printing.
        settle(() -> false);

        System.out.println("Native side received:");
        ShadowNativeCallHelper.calls().forEach(call -> System.out.println("  " + call));
        System.out.println("AppsFlyer: " + AppsFlyerLib.getInstance().recorded());
        System.out.println("Ad server: " + server.hits());

        View window = game.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the
        // drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start/game.png");
        // Creates target/start first, since FileOutputStream does not create parent directories.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
    }

    /** Runs the main looper until the condition holds, for at most 3 s (ad server answers arrive on it). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // 60 rounds of 50 ms give the 3 s bound, and the method returns silently if the condition
        // never held.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
