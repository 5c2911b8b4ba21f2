// Stand-in for the game's native library behind NativeCallHelper (a Robolectric shadow, registered
// in robolectric.properties): records every call with its arguments, in order.
package com.ixmeno;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeCallHelper.class)
public class ShadowNativeCallHelper {
    private static final List<String> calls = new ArrayList<>();

    /** The calls so far, e.g. "callHandleDeepLink(/level, n=3)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }

    private static synchronized void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
            call.append(i == 0 ? "" : ", ").append(args[i]);
        calls.add(call.append(')').toString());
    }

    @Implementation
    protected static void callFullscreenAdClosed() {
        record("callFullscreenAdClosed");
    }

    @Implementation
    protected static void callGoogleAccessTokenChanged(String accountId, String idToken) {
        record("callGoogleAccessTokenChanged", accountId, idToken);
    }

    @Implementation
    protected static void callHandleCMPError() {
        record("callHandleCMPError");
    }

    @Implementation
    protected static void callHandleDeepLink(String path, String query) {
        record("callHandleDeepLink", path, query);
    }

    @Implementation
    protected static void callHandlePickedImage() {
        record("callHandlePickedImage");
    }

    @Implementation
    protected static void callHandleTransaction(String state, String orderId, String purchaseToken, String productId, long purchaseTime) {
        record("callHandleTransaction", state, orderId, purchaseToken, productId, purchaseTime);
    }

    @Implementation
    protected static void callInsetsChanged(float left, float top, float right, float bottom, int type) {
        record("callInsetsChanged", left, top, right, bottom, type);
    }

    @Implementation
    protected static void callMarkProductAvailable(String productId, String title, String description, String price) {
        record("callMarkProductAvailable", productId, title, description, price);
    }

    @Implementation
    protected static void callOnPause() {
        record("callOnPause");
    }

    @Implementation
    protected static void callOnResume() {
        record("callOnResume");
    }

    @Implementation
    protected static void callProductInfoUnavailable() {
        record("callProductInfoUnavailable");
    }
}
