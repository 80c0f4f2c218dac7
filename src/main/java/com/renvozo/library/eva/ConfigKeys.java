/*
 * Reads an Android-style resources XML file or stream into a caller-supplied map keyed
 * "type/name". parseResources skips to the first element and, only if it is <resources>, hands the
 * parser to parseResourceChildren, which passes each start tag before the matching end tag to
 * parseResourceItem. That method converts the element text by tag name, using DimensionParser for
 * dimen and fraction, and stores only non-null results. Exceptions inside one item are logged and
 * skipped, while parser and I/O errors reach the caller unchecked through sneakyThrow.
 */
package com.renvozo.library.eva;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class ConfigKeys {

    /**
     * Tag names recognised by parseResourceItem; the three array tags are read item by item rather
     * than as one text node.
     */
    static final String TYPE_ARRAY = "array";
    static final String TYPE_INTEGER_ARRAY = "integer-array";
    static final String TYPE_STRING_ARRAY = "string-array";

    static final String TYPE_BOOL = "bool";
    static final String TYPE_COLOR = "color";
    static final String TYPE_DIMEN = "dimen";
    static final String TYPE_INTEGER = "integer";
    static final String TYPE_STRING = "string";
    static final String TYPE_FRACTION = "fraction";

    private static final String TAG_RESOURCES = "resources";
    private static final String TAG_ITEM = "item";

    private static final String ATTR_NAME = "name";
    /**
     * An item with this name is stored as trimmed text under its own key and also under "channel",
     * whatever its tag.
     */
    private static final String CHANNEL_ID_ATTR_VALUE = "channel_id";

    public static void readResourcesFile(File resFile,
            Map<String, Object> outMap) {
        // The stream is opened here and closed in the finally block; parseResources never closes
        // the stream it is given.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(resFile);
            parseResources(inputStream, outMap);
        } catch (IOException e) {
            // A missing or unreadable file surfaces as the original IOException without being
            // declared.
            throw sneakyThrow(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static void parseResourceChildren(XmlPullParser xmlParser,
            Map<String, Object> outMap) throws XmlPullParserException, IOException {
        // getDepth at an end tag equals the depth of its start tag, so the loop stops exactly at
        // the parent's closing tag: with <resources> at depth 1, item end tags at depth 2 do not
        // stop it.
        int depth = xmlParser.getDepth();
        int eventType;
        while (((eventType = xmlParser.next()) != XmlPullParser.END_TAG
                || xmlParser.getDepth() > depth)
                && eventType != XmlPullParser.END_DOCUMENT) {
            // Elements that parseResourceItem does not read to their end leave their children for
            // this loop, so nested start tags there are treated as items too.
            if (eventType == XmlPullParser.START_TAG) {
                parseResourceItem(xmlParser, outMap);
            }
        }
    }

    public static void parseResources(InputStream inputStream,
            Map<String, Object> outMap) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "utf-8");
            int eventType;

            // Skips the prolog, comments and whitespace up to the first element; a document with
            // no element returns with the map unchanged, and any root other than <resources> is
            // ignored.
            do {
                eventType = parser.next();
            } while (eventType != XmlPullParser.START_TAG
                    && eventType != XmlPullParser.END_DOCUMENT);
            if (eventType != XmlPullParser.START_TAG) {
                return;
            }

            if (TAG_RESOURCES.equals(parser.getName())) {
                parseResourceChildren(parser, outMap);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static int[] parseIntegerArray(XmlPullParser xmlParser)
            throws XmlPullParserException, IOException {
        int depth = xmlParser.getDepth();
        ArrayList<Integer> list = new ArrayList<>();
        while (true) {
            int eventType = xmlParser.next();
            if ((eventType != XmlPullParser.END_TAG || xmlParser.getDepth() > depth)
                    && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && TAG_ITEM.equals(xmlParser.getName())) {
                    try {
                        // Items that are not plain integers are dropped, so items "1", "x", "3"
                        // yield {1, 3}; surrounding spaces also make Integer.valueOf fail.
                        list.add(Integer.valueOf(xmlParser.nextText()));
                    } catch (NumberFormatException ignore) {
                    }
                }
            } else {
                int[] array = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    array[i] = list.get(i);
                }
                return array;
            }
        }
    }

    private static void parseResourceItem(XmlPullParser xmlParser,
            Map<String, Object> outMap) {
        try {
            String resType = xmlParser.getName();
            String attr = xmlParser.getAttributeValue(null, ATTR_NAME);
            String resId = buildKey(resType, attr);
            // Checked before the type switch, so this value stays text even inside an integer or
            // color tag; empty text stores nothing, while whitespace-only text is stored as an
            // empty string.
            if (CHANNEL_ID_ATTR_VALUE.equals(attr)) {
                String channel = xmlParser.nextText();
                if (!TextUtils.isEmpty(channel)) {
                    channel = channel.trim();
                    outMap.put("channel", channel);
                    outMap.put(resId, channel);
                }
                return;
            }

            Object value = null;
            switch (resType) {
                case TYPE_STRING:
                    value = xmlParser.nextText();
                    break;
                case TYPE_INTEGER:
                    // Malformed numbers throw NumberFormatException, and Color.parseColor fails
                    // the same way on bad color text; the catch below logs it and skips only this
                    // item.
                    value = Integer.valueOf(xmlParser.nextText());
                    break;
                case TYPE_DIMEN:
                case TYPE_FRACTION:
                    String dimenValue = xmlParser.nextText();
                    if (dimenValue != null) {
                        // Passing true makes a unitless number throw an Error, which the Exception
                        // catch does not take, so it ends the whole parse. res.data is boxed at
                        // once because parseValue returns one shared object that the next call
                        // overwrites.
                        ResourceValue res = DimensionParser.parseValue(resType, dimenValue, true);
                        if (res != null) {
                            value = res.data;
                        }
                    }
                    break;
                case TYPE_BOOL:
                    value = Boolean.parseBoolean(xmlParser.nextText());
                    break;
                case TYPE_COLOR:
                    String colorVal = xmlParser.nextText();
                    if (colorVal != null) {
                        value = Color.parseColor(colorVal);
                    }
                    break;
                case TYPE_ARRAY:
                case TYPE_STRING_ARRAY:
                    value = parseStringArray(xmlParser);
                    // Both string array tags share the "array/" prefix, so a string-array is
                    // looked up as array; integer-array keeps its own prefix.
                    resId = buildKey(TYPE_ARRAY, attr);
                    break;
                case TYPE_INTEGER_ARRAY:
                    value = parseIntegerArray(xmlParser);
                    break;
                default:
                    break;
            }

            if (value != null) {
                outMap.put(resId, value);
            }
        } catch (Exception e) {
            Log.e("Eva", "ResourcesParser failed.", e);
        }
    }

    private static String[] parseStringArray(XmlPullParser xmlParser)
            throws XmlPullParserException, IOException {
        int depth = xmlParser.getDepth();
        ArrayList<String> arrayList = new ArrayList<>();
        while (true) {
            int eventType = xmlParser.next();
            if ((eventType != XmlPullParser.END_TAG || xmlParser.getDepth() > depth)
                    && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && TAG_ITEM.equals(xmlParser.getName())) {
                    arrayList.add(xmlParser.nextText());
                }
            } else {
                break;
            }
        }
        return arrayList.toArray(new String[0]);
    }

    /**
     * For example buildKey("color", "accent") gives "color/accent", the form stored in the map.
     */
    static String buildKey(@NonNull String type, @NonNull String name) {
        return type + "/" + name;
    }

    static Pair<String, String> splitKey(String key) {
        if (key == null) {
            return null;
        }
        // Splits at the first slash and needs text on both sides: "array/a/b" gives ("array",
        // "a/b"), while "/x", "x/" and keys without a slash give null.
        int index = key.indexOf("/");
        if (index > 0 && index < key.length() - 1) {
            String type = key.substring(0, index);
            String name = key.substring(index + 1);
            return new Pair<>(type, name);
        }
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
