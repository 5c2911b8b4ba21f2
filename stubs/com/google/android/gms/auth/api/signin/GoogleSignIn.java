// Stand-in for Google sign-in's GoogleSignIn: reads the sign-in screen's result (the chosen account
// under "accountId"), remembers it, and computes its ID token from the server client id and account id.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;

public class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Kept in memory only, so it is lost with the process; Google sign-in keeps the last account
     * across restarts.
     */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("accountId");
        if (id == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        String token = Base64.encodeToString((data.getStringExtra("serverClientId") + "/" + id)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        signedIn = new GoogleSignInAccount(id, token);
        return new Task<>(signedIn, null);
    }
}
