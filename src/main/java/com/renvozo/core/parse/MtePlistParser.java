/*
 * Loads a plist from a file path or an asset name and turns its XML into nested MteDict nodes.
 * parse(path, assetMgr) opens the stream and, under the class lock, openPlist first tries the
 * bytes as plain XML, otherwise decrypting the file through CryptUtil and parsing the result. Both
 * routes leave the tree in the static xmlDocument. The private parse then walks the root element's
 * children, with parseDict and parseArray recursing into containers and parseCustomValue
 * converting leaf elements. Failures are swallowed or printed and come back as a null result.
 */
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析Plist文件
 */
public class MtePlistParser {
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_STRING = "string";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_DICT = "dict";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    public static final String TAG_KEY = "key";
    /**
     * Prefix for generated array keys; MteDict rebuilds and parses these names, so both classes
     * depend on the same value.
     */
    public static final String TAG_ITEM = "item";
    public static final String TAG_DATE = "date";
    public static final String TAG_DATA = "data";
    public static final String TAG_REAL = "real";
    private static final String END_LINE = "\r";

    /**
     * The builder and the last parsed document are static and shared, so parses run one at a
     * time under the class lock.
     */
    private static DocumentBuilder xmlBuilder;
    private static Document xmlDocument;

    /**
     * 判空
     */
    private static boolean isTextEmpty(String text) {
        // A single space also counts as empty, though longer runs of whitespace do not.
        return text == null || text.length() <= 0 || text.equals(" ");
    }

    /**
     * 尝试按明文xml解析，解析失败则认为文件已加密（此时关闭流）
     */
    private static boolean detectCrypt(InputStream is) {
        boolean encrutp = true;

        // A null stream skips parsing and reports encrypted, so a file that failed to open still
        // goes on to the decryption path.
        if (is != null) {
            try {
                xmlDocument = xmlBuilder.parse(is);
                encrutp = false;
            } catch (SAXException e) {
                e.printStackTrace();
                encrutp = true;
            } catch (IOException e) {
                e.printStackTrace();
                encrutp = true;
            } finally {
                try {
                    // The stream is closed only on failure; on success xmlDocument holds the tree,
                    // and the caller closes the stream after walking it.
                    if (is != null && encrutp) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encrutp;
    }

    /**
     * 打开plist文件
     *
     * @param inputStream 开流
     * @param path        文件路径
     * @param assetMgr    assets目录管理器
     * @param isAssets
     * @return
     * @throws ParserConfigurationException
     */
    private static InputStream openPlist(InputStream inputStream, String path, AssetManager assetMgr, boolean isAssets) throws ParserConfigurationException {
        InputStream is = inputStream;
        // The builder is created once and reused by every later parse.
        if (xmlBuilder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            try {
                // External general and parameter entities are switched off on the factory before
                // the builder is made; a parser that rejects a feature keeps its default.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 部分解析器不支持这些特性，忽略
            }
            xmlBuilder = factory.newDocumentBuilder();

            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setValidating(false);
        }

        // When plain parsing failed, the file is read again by path through CryptUtil rather than
        // from the closed stream, using the asset or file variant.
        if (detectCrypt(is)) {
            try {
                String content = null;

                //根据是否为assets目录文件选择解密方式
                if (isAssets) {
                    content = CryptUtil
                            .deCryptFile2StringFromAssets(path, false, assetMgr);
                } else {
                    content = CryptUtil.deCryptFile2String(path, false);
                }

                if (content != null && content.length() > 0) {
                    // The decrypted text is re-encoded as UTF-8 bytes so the XML parser can read
                    // it as a stream; a null or empty result leaves is unchanged.
                    byte[] bytes = content.getBytes("UTF-8");
                    is = new ByteArrayInputStream(bytes);
                }

                if (is != null) {
                    try {
                        xmlDocument = xmlBuilder.parse(is);
                    } catch (SAXException e) {
                        e.printStackTrace();
                        is.close();
                        // Decrypted content that still is not valid XML ends the parse with null.
                        return null;
                    }


                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // The returned stream only signals success and is closed by the caller; the parsed tree
        // sits in xmlDocument.
        return is;
    }

    /**
     * 解析自定义参数
     * 解析自定义值
     *
     * @param tag
     * @param value
     * @return
     */
    private static Object parseCustomValue(String tag, String value) {
        Object object = null;

        try {
            // An empty tag or a tag not listed below gives null.
            if (!isTextEmpty(tag)) {
                if (tag.equals(TAG_STRING)) {
                    object = value;
                } else if (tag.equals(TAG_INTEGER)) {
                    // Integer.decode accepts signs and radix prefixes: "0x1F" gives 31, "-5" gives
                    // -5, and a leading zero means octal, so "010" gives 8. Malformed text throws,
                    // and the catch returns null.
                    object = Integer.decode(value);
                } else if (tag.equals(TAG_TRUE)) {
                    object = new Boolean(true);
                } else if (tag.equals(TAG_FALSE)) {
                    object = new Boolean(false);
                } else if (tag.equals(TAG_DATA)) {

                } else if (tag.equals(TAG_DATE)) {
                    object = strToDate(value);
                } else if (tag.equals(TAG_REAL)) {
                    // Real values stay as text; MteDict's float getters parse them on demand.
                    object = value;
                }
            }
        } catch (Exception e) {

        }

        return object;
    }

    private static Date strToDate(String dateString) {
        if (dateString != null) {
            // An ISO form like "2020-01-02T03:04:05Z" becomes "2020-01-02 03:04:05". It is parsed
            // in UTC, and a failure gives null.
            dateString = dateString.replace("T", " ").replace("Z", "");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
        }

        return date;
    }

    /**
     * 解析数组类型的plist节点
     *
     * @param nodeElement Document中节点元素
     * @return 解析后的数组类型对象
     */
    private static final Object parseArray(Node nodeElement) {
        Object object = null;
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

        if (nodeElement != null && nodeElement.getNodeType() == Node.ELEMENT_NODE) {

            NodeList currentNodeList = nodeElement.getChildNodes();
            int nodeListSize = currentNodeList.getLength();

            int nIndex = 0;
            // Only element children advance nIndex, so whitespace text between elements uses up no
            // index: <array><string>a</string><true/></array> gives item0 "a" and item1 true.
            for (int i = 0; i < nodeListSize; i++) {
                Node currentNode = currentNodeList.item(i);
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

                    String nodeName = currentNode.getNodeName();
                    String nodeValue = currentNode.getTextContent();

                    if (nodeName.equals(TAG_DICT)) {
                        Object keyObject = parseDict(currentNode);

                        String index = TAG_ITEM + nIndex;
                        map.put(index, keyObject);
                    } else if (nodeName.equals(TAG_ARRAY)) {
                        Object keyArray = parseArray(currentNode);

                        String index = TAG_ITEM + nIndex;
                        map.put(index, keyArray);
                    } else {
                        Object keyCustom = parseCustomValue(nodeName, nodeValue);

                        String index = TAG_ITEM + nIndex;
                        map.put(index, keyCustom);
                    }
                    nIndex++;
                }
            }
        }

        // A null or non-element node still yields an empty array node rather than null.
        object = new MteDict<LinkedHashMap<String, Object>>(TAG_ARRAY, map);

        return object;
    }

    /**
     * 解析字典类型的plist文件
     *
     * @param nodeElement Document中节点元素
     * @return 解析后的字典类型对象
     */
    private static final Object parseDict(Node nodeElement) {
        Object object = null;

        NodeList currentNodeList = nodeElement.getChildNodes();
        int nodeListSize = currentNodeList.getLength();

        String keyString = null;
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        if (nodeListSize > 0) {
            for (int i = 0; i < nodeListSize; i++) {
                String nodeName = "";
                String nodeValue = "";

                Node currentNode = currentNodeList.item(i);

                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    nodeName = currentNode.getNodeName();
                    nodeValue = currentNode.getTextContent();

                    if (nodeName.equals(TAG_ARRAY)) {
                        Object keyObject = parseArray(currentNode);

                        map.put(keyString, keyObject);
                    } else if (nodeName.equals(TAG_KEY)) {
                        // A key element only remembers its text; the next value element is stored
                        // under it.
                        keyString = nodeValue;
                    } else if (nodeName.equals(TAG_DICT)) {
                        Object keyDict = parseDict(currentNode);

                        map.put(keyString, keyDict);
                    } else {
                        Object keyCustom = parseCustomValue(nodeName, nodeValue);

                        // A value with no preceding key is stored under a null key. A repeated key
                        // replaces the earlier value but keeps its first position, and a key
                        // directly followed by another key is dropped.
                        map.put(keyString, keyCustom);

                    }
                }

            }
        }

        object = new MteDict<LinkedHashMap<String, Object>>(TAG_DICT, map);

        return object;
    }

    public MteDict parse(String path, AssetManager assetMgr) {
        boolean isAssets = false;
        InputStream inputStream = null;

        //如果是手机sd或其他普通目录，则直接读取文件
        File inFile = new File(path);
        // A path that does not exist on the filesystem is treated as an asset name, which needs
        // assetMgr.
        if (inFile.exists()) {
            isAssets = false;
            try {
                // If opening fails, inputStream stays null and the parse carries on into the
                // decryption path.
                inputStream = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //否则为assets目录文件，需要用assets管理器读取
        } else {
            isAssets = true;
            if (assetMgr == null) {
                NDebug.e("ERROR: parse plist file: " + path + " failed; file is not"
                        + "exist or assetsManager is null.");
                return null;
            }
            try {
                inputStream = assetMgr.open(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MteDict mteDict = null;
        try {
            // Holding the lock through the whole private parse keeps another thread from replacing
            // xmlDocument between openPlist and the tree walk.
            synchronized (MtePlistParser.class) {
                mteDict = parse(inputStream, path, assetMgr, isAssets);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        return mteDict;

    }

    /**
     * 解析plist文件
     *
     * @param is
     * @return
     * @throws ParserConfigurationException
     */
    private MteDict parse(InputStream is, String path, AssetManager assetMgr, boolean isAssets) throws ParserConfigurationException {
        InputStream fileStream = openPlist(is, path, assetMgr, isAssets);
        // A null stream means opening, decryption or parsing failed.
        if (fileStream == null || xmlDocument == null) {
            return null;
        }

        MteDict dictRet = null;

        Node rootNode = null;
        Object plist = null;
        try {
            // normalize merges adjacent text nodes and drops empty ones before the walk reads
            // element text.
            xmlDocument.normalize();
            rootNode = xmlDocument.getDocumentElement();

            NodeList rootNodeList = rootNode.getChildNodes();
            if (rootNodeList != null) {
                String nodeName = TAG_DICT;
                int listSize = rootNodeList.getLength();
                int nIndex = 0;
                //遍历所有子节点
                for (int i = 0; i < listSize; ++i) {
                    Node currentNode = rootNodeList.item(i);
                    nodeName = currentNode.getNodeName();
                    //判断是哪种类型
                    if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                        // A root-level array becomes the result directly, replacing anything
                        // gathered so far.
                        if (nodeName.equals(TAG_ARRAY)) {
                            plist = parseArray(currentNode);
                            dictRet = (MteDict) plist;
                        } else if (nodeName.equals(TAG_DICT)) {
                            // Root-level dicts are collected into an array-type container, so a
                            // usual plist with one root dict returns {item0: dict}, reached
                            // through dictForKey("item0") or objectForIndex(0).
                            if (dictRet == null) {
                                dictRet = new MteDict();
                                dictRet.key = TAG_ARRAY;
                                dictRet.keyValue = new LinkedHashMap<>();
                            }
                            Object keyDict = parseDict(currentNode);
                            // nIndex counts only dicts, and a dict that follows a root array goes
                            // into that array's map under item plus this count.
                            String index = TAG_ITEM + nIndex;
                            ((LinkedHashMap) dictRet.keyValue).put(index, keyDict);
                            nIndex++;
                        }
                    }
                }
            }
        } finally {
            try {
                // Closes whichever stream openPlist returned, the original file stream or the
                // decrypted byte stream, even if the walk throws.
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dictRet;
    }
}
