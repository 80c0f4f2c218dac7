/*
 * Wraps one parsed plist node. key holds the element tag, and keyValue holds either a
 * LinkedHashMap of children or a single value. Array nodes store their children under generated
 * keys item0, item1 and so on, while dict nodes use their plist key strings; both keep insertion
 * order, so index lookups walk the map entries. Typed getters go through objectForKey or
 * objectForIndex and then convert, returning 0, false, null or transparent when a value is absent,
 * mismatched or throws. Setters only write into an existing map, so keyValue must already be a
 * LinkedHashMap.
 */
package com.renvozo.core.parse;

import android.graphics.Color;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * 简易字典，用于解析xml plist文件
 */
public class MteDict<T> {
    /**
     * Tag of the node; only TAG_ARRAY and TAG_DICT enable index lookups, and the default
     * constructor leaves it empty.
     */
    public String key;
    /**
     * Either a LinkedHashMap<String, Object> of children or a single value; each getter checks for
     * a map with instanceof before casting.
     */
    public T keyValue;

    /**
     * 用来表示一个字典的类型（object数组或是map）
     */
    public static enum DICT_TYPE {
        TYPE_ARRAY,//只是存放了一些Objects
        TYPE_DICT//字典形式
    }

    /**
     * 构造函数
     */
    public MteDict() {
        key = "";
        keyValue = null;
    }

    /**
     * 构造函数
     *
     * @param key   字典类型（array或dict）
     * @param value 存放数据的对象
     */

    public MteDict(String key, T value) {
        this.key = key;
        this.keyValue = value;
    }

    /**
     * 字典的大小
     *
     * @return
     */
    @SuppressWarnings("rawtypes")
    public int size() {
        // A map counts its entries, any other non-null value counts as one, and null counts as
        // zero, so a lone string value has size 1.
        int size = 0;
        if (keyValue != null) {
            if (keyValue instanceof LinkedHashMap<?, ?>) {
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                size = map.size();
            } else
                size = 1;
        }
        return size;
    }

    /**
     * 根据key，获取value，并转化为MteDict类型。
     *
     * @param key
     * @return
     */
    public MteDict dictForKey(String key) {
        MteDict dict = null;
        try {
            Object object = objectForKey(key);
            // A child that is a plain value rather than a nested node gives null here, the same as
            // a missing key.
            if (object instanceof MteDict) {
                dict = (MteDict) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dict;
    }

    /**
     * 获取字典类型
     *
     * @return
     */
    public DICT_TYPE type() {
        // Everything not tagged dict reports TYPE_ARRAY, including the empty key left by the
        // default constructor.
        DICT_TYPE type = DICT_TYPE.TYPE_ARRAY;

        if (key.equals(MtePlistParser.TAG_DICT)) {
            type = DICT_TYPE.TYPE_DICT;
        }

        return type;
    }

    /**
     * 获取某个key对应的index
     *
     * @param key
     * @return 若有则有效，否则返回-1
     */
    @SuppressWarnings({"rawtypes"})
    public int indexOfKey(String key) {
        int iRetIndex = -1;

        int len = this.size();
        int i = 0;
        if (this.key.equals(MtePlistParser.TAG_ARRAY)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>) {
                // Array keys are generated, so the index is read back from the name without
                // looking in the map: in a three-element array "item2" returns 2, while "item3" or
                // "foo" gives -1.
                for (i = 0; i < len; ++i) {
                    if (key.equals(MtePlistParser.TAG_ITEM + i)) {
                        iRetIndex = i;
                        break;
                    }
                }
            }
        } else if (this.key.equals(MtePlistParser.TAG_DICT)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>) {
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                // Dict positions are counted by walking entries in insertion order, so the result
                // is the key's position in the source file, and keys added later by set calls come
                // last.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    String myKey = (String) entry.getKey();
                    if (key.equals(myKey)) {
                        iRetIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        return iRetIndex;
    }

    /**
     * 根据index，获取对应的key
     *
     * @param index
     * @return 若为array类型，key则为 item + index，若为dict类型，则key则为取出键值对的键值。
     */
    @SuppressWarnings({"rawtypes"})
    public String keyForIndex(int index) {
        String key;

        // Array keys are rebuilt as TAG_ITEM plus the index, so index 1 gives item1; dict keys
        // need a walk to the index-th entry. An index at or past size gives null.
        if (this.key.equals(MtePlistParser.TAG_ARRAY)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>
                    && index < this.size()) {
                key = new String(MtePlistParser.TAG_ITEM + index);
                return key;
            }
        } else if (this.key.equals(MtePlistParser.TAG_DICT)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>
                    && index < this.size()) {
                int i = 0;
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    key = (String) entry.getKey();
                    if (index == i) {
                        return key;
                    }
                    i++;
                }
            }
        }

        return null;

    }

    /**
     * 根据key值，找到对应位置的Object
     *
     * @param key
     */
    public Object objectForKey(String key) {
        Object object = null;
        try {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>) {
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                object = map.get(key);
            } else if (keyValue.equals(key)) {
                object = keyValue;
            }
        } catch (Exception e) {

        }
        return object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object objectForIndex(int index) {
        Object object = null;

        if (this.key.equals(MtePlistParser.TAG_ARRAY)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>
                    && index < this.size()) {
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                // Array children are fetched directly by their generated name, so index 0 reads
                // item0 with no walk.
                object = map.get(MtePlistParser.TAG_ITEM + index);
            }
        } else if (this.key.equals(MtePlistParser.TAG_DICT)) {
            if (keyValue != null && keyValue instanceof LinkedHashMap<?, ?>
                    && index < this.size()) {
                int i = 0;
                LinkedHashMap<?, ?> map = (LinkedHashMap<?, ?>) keyValue;
                // Dict children have arbitrary keys, so the index-th value is found by counting
                // entries in insertion order.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Entry entry = (Entry) it.next();
                    Object curObject = entry.getValue();
                    if (index == i) {
                        return curObject;
                    }
                    i++;
                }
            }
        }

        return object;
    }

    public int intValueForIndex(int index) {
        int val = 0;
        try {
            // Truncates toward zero through the float reading: a stored "2.9" gives 2 and "-2.9"
            // gives -2, and anything unreadable gives 0.
            val = (int) this.floatValueForIndex(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * 根据key，获取对应的int值
     *
     * @param key
     * @return
     */
    public int intValueForKey(String key) {
        int val = 0;
        try {
            val = (int) this.floatValueForKey(key);
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据index，获取对应的float值
     *
     * @param index
     * @return
     */
    public float floatValueForIndex(int index) {
        float val = 0.f;

        try {
            Object object = this.objectForIndex(index);
            if (object != null) {
                // Float, Integer and numeric String values are accepted. Real elements arrive as
                // strings, so "1.5" parses to 1.5f, while a bad string, Boolean, Date or nested
                // node leaves 0.
                if (object instanceof Float) {
                    val = (Float) object;
                } else if (object instanceof Integer) {
                    val = ((Integer) object).intValue();
                } else if (object instanceof String) {
                    val = Float.parseFloat((String) object);
                }
            }
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据key，获取对应的float值
     *
     * @param key
     * @return
     */
    public float floatValueForKey(String key) {
        float val = 0.f;
        try {
            Object object = this.objectForKey(key);
            if (object != null) {
                // Same conversion rules as floatValueForIndex; a missing key gives 0.
                if (object instanceof Float) {
                    val = (Float) object;
                } else if (object instanceof Integer) {
                    val = ((Integer) object).intValue();
                } else if (object instanceof String) {
                    val = Float.parseFloat((String) object);
                }
            }
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据key，获取对应的bool值
     *
     * @param key
     * @return
     */
    public boolean booleanValueForKey(String key) {
        boolean val = false;
        try {
            Object object = this.objectForKey(key);
            if (object != null) {
                if (object instanceof Boolean) {
                    val = (Boolean) object;
                } else if (this.intValueForKey(key) > 0) {
                    val = true;
                }
            }
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据index，获取对应的boolean值
     *
     * @param index
     * @return
     */
    public boolean booleanValueForIndex(int index) {
        boolean val = false;

        try {
            Object object = this.objectForIndex(index);
            if (object != null) {
                if (object instanceof Boolean) {
                    val = (Boolean) object;
                } else if (this.intValueForIndex(index) > 0) {
                    val = true;
                }
            }
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据key，获取对应的String值
     *
     * @param key
     * @return
     */
    public String stringValueForKey(String key) {
        String val = null;

        try {
            // A value that is not a String, such as an Integer or Float, fails the cast and yields
            // null rather than its text.
            val = (String) this.objectForKey(key);
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据index，获取对应的String值
     *
     * @param index
     * @return
     */
    public String stringValueForIndex(int index) {
        String val = null;

        try {
            // Non-string values fail the cast and give null, the same as a missing index.
            val = (String) this.objectForIndex(index);
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 根据key，获取对应的color值
     *
     * @param key
     * @return
     */
    public int colorValueForKey(String key) {
        int color = Color.TRANSPARENT;
        try {
            String colorStr = this.stringValueForKey(key);
            // Expects text that Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; a
            // missing key or unparseable text falls back to Color.TRANSPARENT.
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * 根据key，获取对应的date值
     *
     * @param key
     * @return
     */
    public Date dateValueForKey(String key) {
        Date val = null;
        try {
            Object object = this.objectForKey(key);
            // Only values the parser built from date elements are Date objects, so date text
            // stored under a string tag still returns null.
            if (object != null && object instanceof Date) {
                val = (Date) object;
            }
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * 设置bool值
     *
     * @param boo
     * @param key
     */
    public void setBooleanValueForKey(boolean boo, final String key) {
        Boolean obj = new Boolean(boo);
        this.setObjectForKey(obj, key);
    }

    /**
     * 设置浮点值
     *
     * @param fl
     * @param key
     */
    public void setFloatValueForKey(float fl, final String key) {
        Float obj = new Float(fl);
        this.setObjectForKey(obj, key);
    }

    /**
     * 设置int值
     *
     * @param nValue
     * @param key
     */
    public void setIntValueForKey(int nValue, final String key) {
        Integer obj = new Integer(nValue);
        this.setObjectForKey(obj, key);
    }

    /**
     * 设置string值
     *
     * @param str
     * @param key
     */
    public void setStringValueForKey(final String str, final String key) {
        this.setObjectForKey(str, key);
    }

    /**
     * 根据key，设置对应的Object对象
     *
     * @param object
     * @param key
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setObjectForKey(Object object, final String key) {
        // Writes are dropped when there is no map to hold them, including on a default-constructed
        // instance whose keyValue is null.
        if (null == keyValue) {
            return;
        }
        try {
            if (keyValue instanceof LinkedHashMap<?, ?>) {
                LinkedHashMap map = (LinkedHashMap) keyValue;
                // Replacing an existing key keeps its original position in the LinkedHashMap,
                // while a new key is appended and becomes the last index for objectForIndex and
                // keyForIndex.
                map.put(key, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
