/*
 * Extends the base VAST parsing for wrapper ads. After the base parser fills the VastAd, this
 * parser reads the followAdditionalWrappers attribute of the first Ad's Wrapper element and then
 * that wrapper's VASTAdTagURI. A missing or blank tag URI raises a WrapperException that carries
 * the ad's error tracking URLs.
 */
package com.zalnenor.android.min;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class VastWrapperParser extends BaseVastParser {
    @Override
    public final VastAd parse(Document xmlDocument, XPath xPath, VastAd vastAd) throws XPathExpressionException {
        VastAd ad = super.parse(xmlDocument, xPath, vastAd);
        NodeList wrapperNodes = (NodeList) xPath.evaluate(getWrapperXPath(), xmlDocument, XPathConstants.NODESET);
        // Defaults to true. Only an attribute that is present and is not "true" (case-insensitive)
        // turns it off, so "false", "no" or "0" all disable following.
        boolean followWrappers = true;
        if (wrapperNodes.getLength() > 0) {
            String followAdditionalWrappers = TimeParser.getAttributeValue(wrapperNodes.item(0).getAttributes(), "followAdditionalWrappers");
            if (!(followAdditionalWrappers == null)) {
                if (!Boolean.parseBoolean(followAdditionalWrappers)) {
                    followWrappers = false;
                }
            }
        }
        ad.followAdditionalWrappers = followWrappers;
        parseTagUri(xmlDocument, xPath, ad);
        return ad;
    }

    @Override
    public final String getWrapperXPath() {
        return "//VAST/Ad[1]/Wrapper";
    }

    public static void parseTagUri(Document xmlDocument, XPath xPath, VastAd ad) {
        try {
            NodeList nodeList = (NodeList) xPath.evaluate("//VAST/Ad[1]/Wrapper/VASTAdTagURI", xmlDocument, XPathConstants.NODESET);
            String tagUri = nodeList.getLength() > 0 ? nodeList.item(0).getTextContent().trim() : null;
            // The error tracking URLs are collected before the URI check so that they can be
            // attached to the exception.
            List trackingUrls = CollectionUtils.mapOrDefault(ad.trackingEvents.get(TrackingType.error),
                    items -> extractUrls(items), Collections.emptyList());
            if (tagUri == null || tagUri.length() == 0) {
                WrapperException wrapperException = new WrapperException("wrapper without VASTAdTagURI");
                wrapperException.errorUrls.addAll(trackingUrls);
                throw wrapperException;
            }
            ad.adTagUri = tagUri;
        } catch (Throwable t) {
            // Rethrows the WrapperException, or any XPath failure, unchanged, even though the
            // method declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    public static List extractUrls(Collection trackingItems) {
        // The input is copied into a new list first. Each element is then cast to TrackingItem and
        // replaced by its URL, keeping the original order.
        ArrayList items = new ArrayList<>(trackingItems);
        Transform toUrl = (Mapper) item -> ((TrackingItem) item).getUrl();
        ArrayList urls = new ArrayList<>(items.size());
        for (Object item : items) {
            urls.add(toUrl.apply(item));
        }
        return urls;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as-is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
