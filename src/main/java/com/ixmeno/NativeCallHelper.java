/*
 * Declares the static native callbacks that Java uses to report platform events to the game's
 * native code: sign-in tokens, purchases, product availability, deep links, picked images, and
 * pause and resume.
 */
package com.ixmeno;

public class NativeCallHelper {
    public static native void callFullscreenAdClosed();
    /**
     * An empty account id and an empty token signal that the user is signed out.
     */
    public static native void callGoogleAccessTokenChanged(String accountId,String idToken);
    public static native void callHandleCMPError();
    public static native void callHandleDeepLink(String path,String query);
    public static native void callHandlePickedImage();
    public static native void callHandleTransaction(String state,String orderId,String purchaseToken,String productId,long purchaseTime);
    public static native void callInsetsChanged(float left,float top,float right,float bottom,int type);
    public static native void callMarkProductAvailable(String productId,String title,String description,String price);
    public static native void callOnPause();
    public static native void callOnResume();
    public static native void callProductInfoUnavailable();
}
