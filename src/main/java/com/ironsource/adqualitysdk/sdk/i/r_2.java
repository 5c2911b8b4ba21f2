/*
 * Maps a value to the object it belongs to.
 */
package com.ironsource.adqualitysdk.sdk.i;

/** Maps an A to the B it belongs to (a WebView to its tracked object). */
public interface r_2<A, B> {
    B ｋ(A a);
}
