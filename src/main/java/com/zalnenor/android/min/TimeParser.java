/*
 * Parses and formats media times written as hh:mm:ss with optional milliseconds, resolves
 * percentage offsets against a duration, and reads image resources from XML nodes. Every parsing
 * failure is reported as TimeFormatException. getAttributeValue is the shared helper that both the
 * image parser and other parsers use to read trimmed attribute values, returning null when an
 * attribute is absent.
 */
package com.zalnenor.android.min;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class TimeParser {
    /**
     * Hours must be exactly two digits, while minutes and seconds are limited to 00–59.
     */
    public static final Pattern TIME_PATTERN = Pattern.compile("(\\d{2}):([0-5][0-9]):([0-5][0-9])");
    public static final Pattern TIME_WITH_MILLIS_PATTERN = Pattern.compile("(\\d{2}):([0-5][0-9]):([0-5][0-9])\\.([0-9]{3})");
    public static final Pattern PERCENT_PATTERN = Pattern.compile("(\\d{1,3})%");

    public static long parseTime(String timestamp) throws TimeFormatException {
        long milliseconds;
        Matcher matcher = TIME_PATTERN.matcher(timestamp);
        // The plain pattern is tried first. Only when it fails is the matcher replaced by the
        // millisecond one, so afterwards matcher refers to whichever pattern matched.
        if (!matcher.matches() && !(matcher = TIME_WITH_MILLIS_PATTERN.matcher(timestamp)).matches()) {
            throw new TimeFormatException("invalid time format: " + timestamp, null);
        } else {
            milliseconds = 0L;
            // The 1000L operand keeps the arithmetic in long. For example, 01:02:03.450 gives
            // 3600000 + 120000 + 3000 + 450 = 3723450.
            milliseconds += 1000L * Integer.parseInt(matcher.group(1)) * 60 * 60;
            milliseconds += 1000L * Integer.parseInt(matcher.group(2)) * 60;
            milliseconds += 1000L * Integer.parseInt(matcher.group(3));
            // groupCount is fixed by the pattern (3 for TIME_PATTERN, 4 for
            // TIME_WITH_MILLIS_PATTERN), so it tells which pattern matched.
            if (matcher.groupCount() == 4) {
                milliseconds += Integer.parseInt(matcher.group(4));
            }

            return milliseconds;
        }
    }

    /**
     * Percentages are tried only when the text is not a time. For example, "25%" with a duration
     * of 10000 gives 0.25 * 10000 = 2500. The math is done in float and the result is truncated to
     * long.
     */
    public static long parseTimeOrPercent(String timeString, long duration) throws TimeFormatException {
        try {
            return parseTime(timeString);
        } catch (TimeFormatException e) {
            Matcher matcher = PERCENT_PATTERN.matcher(timeString);
            if (matcher.matches() && duration > 0L) {
                return (long)((float)Integer.parseInt(matcher.group(1)) / 100.0F * (float)duration);
            } else if (duration <= 0L) {
                throw new TimeFormatException("trying to decode a percentage time on an invalid duration", null);
            } else {
                throw new TimeFormatException("invalid time format: " + timeString, null);
            }
        }
    }

    /**
     * Hours do not wrap at 24, so 90061001 ms formats as 25:01:01.001.
     */
    public static String formatTime(long milliSeconds) {
        return String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) % TimeUnit.HOURS.toMinutes(1L),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % TimeUnit.MINUTES.toSeconds(1L),
                TimeUnit.MILLISECONDS.toMillis(milliSeconds) % TimeUnit.SECONDS.toMillis(1L)
        );
    }

    /**
     * Returns null when the attribute is missing or has a null value, and otherwise returns the
     * value with surrounding whitespace trimmed.
     */
    public static String getAttributeValue(NamedNodeMap map, String name) {
        Node namedItem = map.getNamedItem(name);
        if (namedItem == null) {
            return null;
        } else {
            String nodeValue = namedItem.getNodeValue();
            if (nodeValue == null) {
                return null;
            }
            return nodeValue.trim();
        }
    }

    /**
     * Width and height fall back to -1 when they are missing or not integers. The method returns
     * an image only if both are positive, creativeType is present and the first StaticResource has
     * non-empty text; in every other case it throws.
     */
    public static ImageResource parseStaticImage(XPath xPath, Node node) throws TimeFormatException {
        int width;
        String widthValue = getAttributeValue(node.getAttributes(), "width");
        int height = -1;
        if (widthValue != null) {
            try {
                width = Integer.parseInt(widthValue);
            } catch (Exception e) {
                width = -1;
            }
        } else {
            width = -1;
        }

        String heightValue = getAttributeValue(node.getAttributes(), "height");
        if (heightValue != null) {
            try {
                height = Integer.parseInt(heightValue);
            } catch (Exception e) {
            }
        }

        NodeList nodeList;
        try {
            nodeList = (NodeList)xPath.evaluate("StaticResource", node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new TimeFormatException("error parsing StaticResource", e);
        }

        if (nodeList.getLength() < 1) {
            throw new TimeFormatException("does not contain StaticResource", null);
        } else {
            // Only the first StaticResource child is used, even if there are more.
            Node item = nodeList.item(0);
            String creativeType = getAttributeValue(item.getAttributes(), "creativeType");
            String content = item.getTextContent().trim();
            if (width > 0 && height > 0 && creativeType != null && content.length() != 0) {
                return new ImageResource(content, creativeType, width, height);
            } else {
                throw new TimeFormatException("invalid image resource: " + node.getNodeName(), null);
            }
        }
    }
}
