/*
 * Supplies, per tracked object, the class-name patterns that WebViews are filtered with.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

/** The WebView class-name patterns that count for an object; none means every WebView counts. */
public interface is {
    List<String> ｋ(Object o);
}
