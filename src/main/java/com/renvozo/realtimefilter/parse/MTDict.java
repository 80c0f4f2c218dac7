/*
 * Wraps one parsed plist node. type is the tag name "dict" or "array", and value is normally a
 * HashMap; arrays are stored under the keys item0, item1, ... as PlistParser builds them. Keyed
 * getters go through getObject and indexed ones through getObjectAt before converting the raw
 * object. The numeric getters end in getFloat or getFloatAt, with int and boolean results derived
 * from that float. Conversion failures are swallowed and yield null, 0, 0.0f or false, so callers
 * cannot tell a missing key from a zero value.
 */
package com.renvozo.realtimefilter.parse;

import android.graphics.Color;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MTDict<T> {
    public enum DICT_TYPE {
        TYPE_ARRAY,
        TYPE_DICT
    }

    /**
     * Compared with PlistParser.TAG_DICT and TAG_ARRAY; with the default "", getObjectAt returns
     * null for every index.
     */
    public String type = "";
    public T value = null;
    
    public MTDict(){}
    
    public MTDict(String type, T value){
        this.type = type;
        this.value = value;
    }

    /**
     * Anything other than "dict", including the empty default, reports TYPE_ARRAY.
     */
    public DICT_TYPE getType() {
        DICT_TYPE tmp = DICT_TYPE.TYPE_ARRAY;
        if (type.equals(PlistParser.TAG_DICT))
            tmp = DICT_TYPE.TYPE_DICT;
        else
            tmp = DICT_TYPE.TYPE_ARRAY;
        return tmp;
    }

    /**
     * Counts the map's entries; a non-map value counts as one element and a null value as zero.
     */
    public int size() {
        int cnt = 0;
        if (value == null)
            return cnt;

        if (value instanceof HashMap) {
            HashMap map = (HashMap) value;
            cnt = map.size();
        } else {
            cnt = 1;
        }

        return cnt;
    }

    /**
     * A non-String value makes the cast fail, so e.g. an Integer stored under the key returns null
     * rather than its text.
     */
    public String getString(String key){
        String tmp = null;
        try {
            tmp = (String)getObject(key);
        } catch (Exception e) {
        }

        return tmp;
    }

    /**
     * Truncates toward zero through getFloat: "2.9" gives 2 and -2.9 gives -2. Integers above 2^24
     * can lose precision on the way through float, e.g. 16777217 becomes 16777216.
     */
    public int getInt(String key) {
        int tmp = 0;
        try{
            tmp = (int)getFloat(key);
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * For a non-map value, the value itself is returned only when it equals the key; a null value
     * makes value.equals throw, and the catch returns null.
     */
    public Object getObject(String key){
        Object tmp = null;
        try {
            if (value != null && value instanceof HashMap) {
                HashMap map = (HashMap)value;
                tmp = map.get(key);
            } else if (value.equals(key)) {
                tmp = value;
            }
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Accepts Float, Integer or numeric String; other types such as Boolean or Date, and text that
     * doesn't parse, give 0.0f.
     */
    public float getFloat(String key){
        float tmp = 0.0f;
        try{
            Object obj = getObject(key);
            if (obj != null) {
                if (obj instanceof Float) {
                    tmp = (Float)obj;
                }
                else if (obj instanceof Integer) {
                    tmp = ((Integer)obj).floatValue();
                } else if (obj instanceof String) {
                    tmp = Float.parseFloat((String)(obj));
                }
            }
        }catch(Exception e){
        }
        return tmp;
    }

    /**
     * A non-Boolean value counts as true only when its truncated int is positive: "1" is true and
     * "0.5" is false.
     */
    public boolean getBoolean(String key){
        boolean tmp = false;
        try{
            Object obj = getObject(key);
            if (obj != null) {
                if (obj instanceof Boolean) {
                    tmp = (Boolean)obj;
                }
                else {
                    int value = getInt(key);
                    if (value > 0) {
                        tmp = true;
                    }
                }
            }
        }catch (Exception e){
        }
        return tmp; 
    }

    /**
     * Returns only MTDict values, so one null check covers both a missing key and a key holding a
     * string or number.
     */
    public MTDict getDict(String key){
        MTDict tmp = null;
        try{
            Object obj = getObject(key);
            if (obj instanceof MTDict) {
                tmp = (MTDict)obj;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * For an array the index maps to the key "item" plus i, so 2 reads item2. A dict has no stored
     * order, so the i-th entry of the HashMap iteration is returned, with each call walking from
     * the start. Indices at or above size(), and negative ones, return null.
     */
    public Object getObjectAt(int i){
        Object tmp = null;
        if (type.equals(PlistParser.TAG_ARRAY)) {
            if ((value != null) && (value instanceof HashMap)) {
                HashMap map = (HashMap)value;
                if (i < size()) {
                    tmp = map.get(PlistParser.TAG_ITEM + i);
                }
            }
        }else if (type.equals(PlistParser.TAG_DICT)) {
            if ((value != null) && (value instanceof HashMap)) {
                if (i < size()) {
                    // a dict has no order of its own; walk its entries up to the index
                    int index = 0;
                    for (Map.Entry<?, ?> entry : ((HashMap<?, ?>)value).entrySet()) {
                        Object obj = entry.getValue();
                        if (i == index) {
                            tmp = obj;
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * The cast fails for non-String elements, giving null, as getString does.
     */
    public String getStringAt(int i){
        String tmp = null;
        try {
            tmp = (String)getObjectAt(i);
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Truncates the float from getFloatAt, with the same precision limits as getInt.
     */
    public int getIntAt(int i){
        int tmp = 0;
        try{
            float floatValue = getFloatAt(i);
            tmp = (int)floatValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    /**
     * Same conversions as getFloat, applied to the element at position i.
     */
    public float getFloatAt(int i){
        float tmp = 0.0f;
        try{
            Object obj = getObjectAt(i);
            if (obj != null) {
                if (obj instanceof Float) {
                    tmp = (Float)obj;
                }
                else if (obj instanceof Integer) {
                    tmp = ((Integer)obj).floatValue();
                } else if (obj instanceof String) {
                    tmp = Float.parseFloat((String)(obj));
                }
            }
        }catch(Exception e){
        }
        return tmp;
    }

    /**
     * Same rule as getBoolean, applied to the element at position i.
     */
    public boolean getBooleanAt(int i){
        boolean tmp = false;
        try{
            Object obj = getObjectAt(i);
            if (obj != null) {
                if (obj instanceof Boolean) {
                    tmp = (Boolean)obj;
                }
                else {
                    int value = getIntAt(i);
                    if (value > 0) {
                        tmp = true;
                    }
                }
            }
        }catch (Exception e){
        }
        return tmp; 
    }

    /**
     * Only values that PlistParser stored as Date are returned; date text under a string tag
     * yields null.
     */
    public Date getDate(String key){
        Date tmp = null;
        try{
            Object obj = getObject(key);
            if (obj != null) {
                if (obj instanceof Date)
                    tmp = (Date)obj;
            }
        }catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Color.parseColor reads forms such as "#RRGGBB"; a missing key or bad text is caught and
     * gives 0, the same int as transparent black.
     */
    public int getColor(String key){
        int tmp = 0;
        try{
            String str = getString(key);
            tmp = Color.parseColor(str);
        }catch (Exception e) {
        }
        return tmp;
    }

    public void putFloat(float val, String key) {
        Float obj = new Float(val);
        putObject(obj, key);
    }

    public void putInt(int val, String key) {
        Integer obj = new Integer(val);
        putObject(obj, key);
    }

    public void putBoolean(boolean val, String key) {
        Boolean obj = new Boolean(val);
        putObject(obj, key);
    }

    public void putString(String val, String key) {
        putObject((Object) val, key);
    }

    /**
     * Writes only when value is a HashMap; with a null or non-map value the put is silently
     * dropped. An existing key is replaced. An array MTDict accepts any key here, but getObjectAt
     * only finds keys of the itemN form.
     */
    public void putObject(Object val, String key) {
        if (value != null) {
            try {
                if (value instanceof HashMap) {
                    HashMap map = (HashMap)value;
                    map.put(key, val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
