/*
 * Reads an XML property list from a file path or an app asset into a tree of MTDict objects.
 * loadDict opens the stream, and prepareStream parses it into the static document with a lazily
 * created, shared DocumentBuilder. parseStream then walks the root's children, handing arrays to
 * parseArray and dicts to parseDict; these recurse and turn leaf tags into Java values through
 * convertValue. Because document and documentBuilder are static, each parse replaces the previous
 * document and all calls share one builder. Read errors and XML syntax errors are caught and end
 * in a null result.
 */
package com.renvozo.realtimefilter.parse;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlistParser {

    public static final String TAG_ARRAY = "array";
    public static final String TAG_DICT = "dict";
    public static final String TAG_KEY = "key";
    public static final String TAG_STRING = "string";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_REAL = "real";
    public static final String TAG_DATE = "date";
    public static final String TAG_DATA = "data";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    /**
     * Not a plist tag: arrays are stored in HashMaps under TAG_ITEM plus the position, e.g.
     * "item0", and MTDict.getObjectAt reads them back the same way.
     */
    public static final String TAG_ITEM = "item";

    private static final String CARRIAGE_RETURN = "\r";

    /**
     * Created once by prepareStream and reused by every later parse.
     */
    private static DocumentBuilder documentBuilder;
    /**
     * Result of the latest successful parse; parseStream reads it right after prepareStream sets
     * it.
     */
    private static Document document;
    
    /**
     * Tries the path as a file first and only then as an asset name, so an existing file wins over
     * an asset of the same name. With no such file and no AssetManager, it returns null before
     * parsing.
     */
    public static MTDict loadDict(String plistPath, AssetManager assetManager){
        MTDict map = null;
        InputStream is = null;

        File file = new File(plistPath);
        if (file != null && file.exists()) {
            try {
                is = new FileInputStream(plistPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // not on disk: look for it in the assets
            if (assetManager == null) {
                return map;
            }
            try {
                is = assetManager.open(plistPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If opening failed, is is still null here; prepareStream then returns null, and so does
        // this method.
        try {
            map = parseStream(is, plistPath);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        return map;
    }
    
    private static MTDict parseStream(InputStream is, String plistPath) throws ParserConfigurationException {
        InputStream str = null;
        MTDict dict = null;
        str = prepareStream(is, plistPath);
        if (str == null) {
            return dict;
        }

        if (document == null) {
            return dict;
        }

        try {
            document.normalize();
            Element element = document.getDocumentElement();
            NodeList rootNode = element.getChildNodes();
            if (rootNode != null) {
                int len = rootNode.getLength();
                int index = 0;
                for (int i = 0; i < len; i++) {
                    Node currentNode = rootNode.item(i);
                    String str1 = currentNode.getNodeName();
                    
                    if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                        // A root <array> becomes the result directly.
                        if (str1.equals(TAG_ARRAY)) {
                            dict = (MTDict)parseArray(currentNode);
                        }else if (str1.equals(TAG_DICT)) {
                            // Root <dict> elements are collected into a wrapper of type array
                            // under item0, item1, ..., so callers always index into the result; a
                            // single root dict becomes item0, and size() is 1.
                            if (dict == null) {
                                dict = new MTDict();
                                dict.type = TAG_ARRAY;
                                dict.value = new HashMap();

                            }
                            @SuppressWarnings("unchecked")
                            HashMap<String, Object> tmp1 = (HashMap<String, Object>)(dict.value);
                            tmp1.put(TAG_ITEM + index, parseDict(currentNode));
                            index++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                // str is the stream prepareStream left open, closed here once the tree has been
                // walked.
                str.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dict;
    }
    
    
    /**
     * Positions count only element children, so whitespace text between tags doesn't shift
     * indices: <array> <string>a</string> <integer>2</integer> </array> gives item0 "a" and item1
     * 2. A null node yields an empty array.
     */
    private static final Object parseArray(Node currentNode){
        HashMap map = new HashMap();
        if (currentNode == null) {
            return new MTDict(TAG_ARRAY, map);
        }
        if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
            NodeList childNodes = currentNode.getChildNodes();
            int index = 0;
            int childCount = childNodes.getLength();
            for (int i = 0; i < childCount; i++) {
                Node tmpNode = childNodes.item(i);
                if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = tmpNode.getNodeName();
                    String nodeValue = tmpNode.getTextContent();
                    if (nodeName.equals(TAG_DICT)) {
                        map.put(TAG_ITEM + index, parseDict(tmpNode));
                    } else if (nodeName.equals(TAG_ARRAY)) {
                        map.put(TAG_ITEM + index, parseArray(tmpNode));
                    }else {
                        map.put(TAG_ITEM + index, convertValue(nodeName, nodeValue));
                    }
                    index++;
                }
             } 
        }

        return new MTDict(TAG_ARRAY, map);
    } 

    /**
     * Turns a leaf tag into a value. Text under string is kept as is, and integer goes through
     * Integer.decode, so "0x10" is 16 and "010" is octal 8. true and false become Boolean, date
     * goes through parseDate, and real stays text for MTDict.getFloat to parse later. data,
     * unknown tags and any conversion error, such as "abc" under integer, give null.
     */
    private static Object convertValue(String nodeName, String nodeValue) {
        Object obj = nodeValue;
        try {
            if (isEmpty(nodeName)) {
                obj = null;
            }
            else if (nodeName.equals(TAG_STRING)) {
            } else if (nodeName.equals(TAG_INTEGER)) {
                obj = Integer.decode(nodeValue);
            } else if (nodeName.equals(TAG_TRUE)) {
                obj = new Boolean(true);
            } else if (nodeName.equals(TAG_FALSE)) {
                obj = new Boolean(false);
            } else if (nodeName.equals(TAG_DATA)) {
                obj = null;
            } else if (nodeName.equals(TAG_DATE)) {
                obj = parseDate(nodeValue);
            } else if (nodeName.equals(TAG_REAL)) {
            } else {
                obj = null;
            }
        } catch (Exception e) {
            obj = null;
        }
        
        return obj;
    }

    /**
     * Relies on the plist pattern of a key element followed by its value: each key element sets
     * the current key, and the next value is stored under it. A value before any key goes under
     * null, a second value after one key replaces the first, and a repeated key keeps the later
     * value.
     */
    private static final Object parseDict(Node dictNode){
        NodeList childNodes = dictNode.getChildNodes();
        int childCount = childNodes.getLength();
        HashMap map = new HashMap();
        if (childCount > 0) {
            String key = null;
            for (int i = 0; i < childCount; i++) {
                Node tmpNode = childNodes.item(i);
                if (tmpNode.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = tmpNode.getNodeName();
                    String nodeValue = tmpNode.getTextContent();
                    if (nodeName.equals(TAG_ARRAY)) {
                        map.put(key, parseArray(tmpNode));
                    }else if (nodeName.equals(TAG_KEY)) {
                        key = nodeValue;
                    }else if (nodeName.equals(TAG_DICT)) {
                        map.put(key, parseDict(tmpNode));
                    }else {
                        map.put(key, convertValue(nodeName, nodeValue));
                    }
                }
            }
        }
        
        return new MTDict(TAG_DICT, map);
    }
    
    
    /**
     * A single space also counts as empty, but two spaces do not.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() <= 0 || str.equals(" "));
    }

    /**
     * Returns true on failure, including a null stream, and false once document holds the parsed
     * tree.
     */
    private static boolean parseDocument(InputStream is) {
        boolean isErrorHappend = true;

        if (is != null) {
            try {
                try {
                    document = documentBuilder.parse(is);
                    isErrorHappend = false;
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // the stream is only closed when parsing failed
                if (is != null && isErrorHappend) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return isErrorHappend;
    }

    /**
     * Builds the shared builder on first use, then parses is into the static document. On success
     * it returns the same stream, still open, so that parseStream can close it. It returns null
     * for a null stream or when reading or parsing fails, and closes the stream after a syntax
     * error.
     */
    private static InputStream prepareStream(InputStream is, String plistPath) throws ParserConfigurationException {
        if (documentBuilder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // keep the parser from resolving external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the platform parser does not offer these features
            }
            documentBuilder = factory.newDocumentBuilder();
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setValidating(false);
        }

        if (is == null) {
            return is;
        }

        try {
            try {
                document = documentBuilder.parse(is);
                return is;
            } catch (SAXException e) {
                e.printStackTrace();
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
        }
        
        return null;
    }
    
    /**
     * Accepts the "yyyy-MM-dd HH:mm:ss" form after turning T into a space and removing Z. For
     * example, "2001-02-03T04:05:06Z" becomes "2001-02-03 04:05:06", read in UTC.
     */
    private static Date parseDate(String numberString){
        Date date = null;
        if (numberString != null) {
            numberString = numberString.replace("T", " ");
            numberString = numberString.replace("Z", "");
        }

        // A new formatter on each call, so no SimpleDateFormat instance is shared between parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse(String) only needs a match at the start, so trailing text such as ".5" after
            // the seconds is ignored; text that doesn't match gives null.
            date = format.parse(numberString);
        } catch (ParseException e) {
            date = null;
        }

        return date;
    }

}
