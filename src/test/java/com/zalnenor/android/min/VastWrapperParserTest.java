/*
 * Tests VastWrapperParser and TimeParser on small XML documents. The wrapper tests check that the
 * first Ad's Wrapper yields a trimmed tag URI, the followAdditionalWrappers flag, and its error
 * and impression tracking. A wrapper without a tag URI must throw with its error URLs. The
 * TimeParser tests check time and percentage parsing and static image parsing from a Companion,
 * each with inputs that must be rejected.
 */
package com.zalnenor.android.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VastWrapperParserTest {
    /**
     * One XPath instance is shared by every parse in the class.
     */
    private final XPath xPath = XPathFactory.newInstance().newXPath();

    private Document xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds a two-Ad document; only the first Ad's Wrapper gets the attributes, the tag URI, two
     * error URLs (one in CDATA padded with spaces) and an impression, while the second Ad's own
     * tag URI must not be picked.
     */
    private Document wrapper(String attributes, String tagUri) throws Exception {
        return xml("<VAST version=\"3.0\"><Ad id=\"1\"><Wrapper" + attributes + ">"
                + "<Error><![CDATA[ http://t/err1 ]]></Error><Error>http://t/err2</Error>"
                + "<Impression>http://t/imp</Impression>" + tagUri
                + "</Wrapper></Ad><Ad id=\"2\"><Wrapper><VASTAdTagURI>http://second</VASTAdTagURI></Wrapper></Ad></VAST>");
    }

    @Test
    public void parsesWrapperTrackingAndTagUri() throws Exception {
        VastAd ad = new VastWrapperParser().parse(
                wrapper(" followAdditionalWrappers=\"no\"", "<VASTAdTagURI> http://next/vast.xml </VASTAdTagURI>"), xPath, null);
        // Spaces around the tag URI and the CDATA error URL are trimmed.
        assertEquals("http://next/vast.xml", ad.adTagUri);
        // "no" reads as false, while "TRUE" below reads as true, so the value is matched without
        // regard to case.
        assertFalse(ad.followAdditionalWrappers);
        assertEquals(Arrays.asList("http://t/err1", "http://t/err2"),
                VastWrapperParser.extractUrls(ad.getTrackingEvents().get(TrackingType.error)));
        assertEquals("http://t/imp", ad.getTrackingEvents().get(TrackingType.impression).get(0).getUrl());

        VastAd following = new VastWrapperParser().parse(
                wrapper(" followAdditionalWrappers=\"TRUE\"", "<VASTAdTagURI>http://n</VASTAdTagURI>"), xPath, new VastAd());
        assertTrue(following.followAdditionalWrappers);
    }

    @Test
    public void wrapperWithoutTagUriThrowsWithErrorUrls() throws Exception {
        // A missing or blank tag URI throws WrapperException, which still carries both error URLs.
        for (String tagUri : new String[]{"", "<VASTAdTagURI>  </VASTAdTagURI>"}) {
            try {
                new VastWrapperParser().parse(wrapper("", tagUri), xPath, null);
                fail("no WrapperException for " + tagUri);
            } catch (WrapperException e) {
                assertEquals(Arrays.asList("http://t/err1", "http://t/err2"), e.errorUrls);
            }
        }
    }

    @Test
    public void parsesTimesPercentagesAndImages() throws Exception {
        // 1 h, 2 min and 3.456 s are 3,600,000 + 120,000 + 3,456 = 3,723,456 ms; formatting
        // reverses it.
        assertEquals(3_723_456L, TimeParser.parseTime("01:02:03.456"));
        assertEquals(3_723_000L, TimeParser.parseTime("01:02:03"));
        assertEquals("01:02:03.456", TimeParser.formatTime(3_723_456L));
        // A percentage is taken of the given duration: 50% of 30,000 ms is 15,000 ms.
        assertEquals(15_000L, TimeParser.parseTimeOrPercent("50%", 30_000L));
        assertEquals(5_000L, TimeParser.parseTimeOrPercent("00:00:05", 0L));
        // Rejected: a percentage of a zero duration, a one-digit hour, 60 minutes, and 1000%.
        for (String[] bad : new String[][]{{"50%", "0"}, {"1:02:03", "1000"}, {"00:60:00", "1000"}, {"1000%", "1000"}}) {
            try {
                TimeParser.parseTimeOrPercent(bad[0], Long.parseLong(bad[1]));
                fail("accepted " + bad[0]);
            } catch (TimeFormatException expected) {
            }
        }

        // Attribute and URL whitespace is trimmed, so " 300 " gives width 300.
        Node companion = xml("<Companion width=\" 300 \" height=\"250\"><StaticResource creativeType=\"image/png\">"
                + " http://img/a.png </StaticResource></Companion>").getDocumentElement();
        ImageResource image = TimeParser.parseStaticImage(xPath, companion);
        assertEquals("http://img/a.png", image.url);
        assertEquals("image/png", image.creativeType);
        assertEquals(300, image.width);
        assertEquals(250, image.height);
        // A non-numeric height, a missing creativeType and a missing StaticResource all raise
        // TimeFormatException.
        for (String bad : new String[]{
                "<Companion width=\"300\" height=\"x\"><StaticResource creativeType=\"image/png\">u</StaticResource></Companion>",
                "<Companion width=\"300\" height=\"250\"><StaticResource>u</StaticResource></Companion>",
                "<Companion width=\"300\" height=\"250\"><HTMLResource>u</HTMLResource></Companion>"}) {
            try {
                TimeParser.parseStaticImage(xPath, xml(bad).getDocumentElement());
                fail("accepted " + bad);
            } catch (TimeFormatException expected) {
            }
        }
    }
}
