/*
 * Base activity for the Qt game. onCreate keeps the application context in a static field and
 * registers an insets listener on the decor view. That listener always updates maxSideInset but
 * calls native code only once ready is set. onPostCreate sets ready and hands a launch deep link
 * to native code. The static sendEmail uses the stored context, so an onCreate must have run
 * first; the other public methods read the display configuration and the state of Play services.
 */
package com.ixmeno;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.qtproject.qt.android.bindings.QtActivity;

import java.io.File;

/**
 * Qt activity underneath the game: keeps the application context, reports the window insets to
 * native code, and once the game side is up (after creation) sets ready and handles the intent
 * the activity was launched with.
 */
public class GameActivityBase extends QtActivity {
    /**
     * Static so sendEmail can reach it; null until onCreate has run.
     */
    static Context appContext;

    /** True once the game side is up; native calls are made only then. */
    boolean ready = false;

    NativeCallHelper nativeCallHelper;

    /** The larger of the left and right insets (system bars and cutout), in dp. */
    float maxSideInset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // Runs each time insets are applied to the decor view, for example on rotation or when the
        // bars appear.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, windowInsets) -> {
            // Bars and cutout are combined, so each side gets the larger of the two.
            int type = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
            Insets insets = windowInsets.getInsets(type);
            float density = getResources().getDisplayMetrics().density;
            // Pixels to dp: a right inset of 132 px at density 2.75 gives 48.
            maxSideInset = Math.max(insets.left, insets.right) / density;
            // Before ready only the field changes; the native side hears of insets the next time
            // they are applied after that.
            if (ready)
                NativeCallHelper.callInsetsChanged(insets.left / density, insets.top / density,
                        insets.right / density, insets.bottom / density, type);
            // Hands the insets on to the view's own handling instead of consuming them.
            return ViewCompat.onApplyWindowInsets(view, windowInsets);
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // ready is set before the deep link is passed, and onPostCreate comes after onCreate and
        // onStart, so inset reports to native code begin from here.
        ready = true;
        handleInitialIntent();
    }

    /**
     * Passes a deep link the activity was launched with to native code, as onNewIntent does for
     * later ones.
     */
    protected void handleInitialIntent() {
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical())
            NativeCallHelper.callHandleDeepLink(uri.getPath(), uri.getQuery());
    }

    /**
     * The user's display size setting: 1 at the device's own density, larger when enlarged.
     */
    public float getDisplayScale() {
        // 480 dpi over a stable 420 gives about 1.14; at the device's default it is 1.
        return (float) getResources().getConfiguration().densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    public boolean isGooglePlayAvailable() {
        // Any result but SUCCESS, such as an update being needed, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Lets the user send an email through the app of their choice; attachment is a file under
     * the files directory, or "" for none.
     */
    public static void sendEmail(String email, String subject, String body, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type makes the chooser offer apps that handle email.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // attachment must not be null; an empty string means no file.
        if (!attachment.isEmpty()) {
            // The authority must match a FileProvider declared for the app whose paths cover the
            // file, or getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".sharedfiles", new File(attachment)));
            // Lets the chosen app read the file through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, subject);
        // Needed because the chooser is started from the application context, not from an
        // activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(chooser);
    }
}
