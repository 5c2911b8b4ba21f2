/*
 * Subclasses name the ad element by XPath; parse selects its Error and Impression children and
 * adds each non-blank, trimmed text as a TrackingItem of the matching type. Passing in the ad from
 * an earlier call lets several documents add to one ad.
 */
package com.zalnenor.android.min;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the tracking items (Error and Impression URLs) of the ad element at getWrapperXPath()
 * into an ad.
 */
public abstract class BaseVastParser {
    /** The XPath of the ad element this parser reads. */
    public abstract String getWrapperXPath();

    /** Adds the document's tracking items to vastAd (a new ad when null) and returns it. */
    public VastAd parse(Document xmlDocument, XPath xPath, VastAd vastAd) throws XPathExpressionException {
        VastAd ad = vastAd != null ? vastAd : new VastAd();
        addItems(xmlDocument, xPath, ad, "Error", TrackingType.error);
        addItems(xmlDocument, xPath, ad, "Impression", TrackingType.impression);
        return ad;
    }

    private void addItems(Document xmlDocument, XPath xPath, VastAd ad, String element, TrackingType type)
            throws XPathExpressionException {
        // For an XPath "/VAST/Ad/Wrapper" this evaluates "/VAST/Ad/Wrapper/Impression"; no match
        // gives an empty list and adds nothing.
        NodeList nodes = (NodeList) xPath.evaluate(getWrapperXPath() + "/" + element, xmlDocument, XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
            String url = nodes.item(i).getTextContent().trim();
            // Whitespace-only text is skipped.
            if (url.length() > 0) {
                ad.addTrackingItem(type, new TrackingItem(url));
            }
        }
    }
}
