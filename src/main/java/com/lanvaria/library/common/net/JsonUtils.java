/*
 * Turns JSON text into plain Java maps and lists, checks whether strings parse as JSON objects or
 * arrays, and builds a small counts JSON from a map. Most instance methods report their outcome as
 * one of the status strings held in instance fields instead of throwing; parseResult, getMessage
 * and buildCountsJson throw JSONException. parseJsonIntoMap and parseJsonArrayIntoList call each
 * other recursively, so nested objects become HashMaps and arrays of objects become lists of maps.
 */
package com.lanvaria.library.common.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public final String successCode = "success";
    public final String jsonErrorCode = "json_error";
    public final String errorCode = "error";
    public final String invalidJsonMessage = "can not create a json with zhe string";

    //解析json的类型
    String jsonType = "json";

    /**
     * True only when org.json parses the whole string as an array; null or any parse failure gives
     * false. The parsed array is discarded, so callers parse the text again.
     */
    public static boolean isJsonArray(String string) {
        boolean valid;
        if (string != null) {
            try {
                JSONArray jo = new JSONArray(string);
                valid = true;

            } catch (JSONException e) {
                valid = false;
            }
        } else
            valid = false;

        return valid;

    }

    /**
     * Same test as isJsonArray but for an object: null or unparsable text gives false.
     */
    public static boolean isJsonObject(String string) {
        boolean valid;
        if (string != null) {
            try {
                JSONObject jo = new JSONObject(string);
                valid = true;

            } catch (JSONException e) {
                valid = false;
            }
        } else valid = false;

        return valid;

    }

    public JsonUtils() {
    }

    /**
     * JSONObject.get throws JSONException for a missing key, so a missing key or unparsable text
     * yields null after printing the stack trace.
     */
    public Object getJsonValue(String json, String key) {
        Object value = null;
        try {
            value = new JSONObject(json).get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Expects both "res" and "msg"; a missing field throws. For {"res":0,"msg":"denied"} the
     * result is "denied"; for res 1 it is successCode.
     */
    public String parseResult(String string) throws JSONException {
        String result = successCode;

        JSONObject jsonObject = new JSONObject(string);
        int res = jsonObject.getInt("res");
        String message = jsonObject.getString("msg");
        if (res != 1) {
            result = message;
        }
        return result;
    }

    /**
     * get the message in the result returned from a request
     */
    public String getMessage(String result) throws JSONException {
        String message = "";
        JSONObject jsonObject = new JSONObject(result);

        message = jsonObject.getString("msg");
        return message;
    }

    /**
     * For a map {a=1, b=2} this gives "a:1, b:2", in keySet order; the last two characters trimmed
     * are the trailing ", ".
     */
    String mapToString(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();

        for (String key : map.keySet()) {
            builder.append(key + ":" + map.get(key) + ", ");
        }

        builder.setLength(builder.length() - 2);
        return builder.toString();
    }

    /**
     * Nested objects become maps and arrays of objects become lists of maps. Other values are stored as-is,
     * including JSONObject.NULL.
     */
    public String parseJsonIntoMap(Map<String, Object> map, String json) {

        String result = successCode;

        try {
            if (isJsonObject(json)) {
                JSONObject jsonObject_in = new JSONObject(json);
                Iterator<String> iterator = jsonObject_in.keys();
                String key = null;
                Object valueObj;
                //遍历json的keys
                while (iterator.hasNext()) {
                    key = iterator.next();

                    valueObj = jsonObject_in.get(key);

                    // Each value is turned back into text so nested objects and arrays can be
                    // detected and re-parsed; a string value that itself holds JSON text is
                    // therefore expanded as well.
                    String v = String.valueOf(valueObj);
                    try {


                        if (isJsonObject(v)) {

                            Map<String, Object> valueMap = new HashMap<>();
                            parseJsonIntoMap(valueMap, v);

                            map.put(key, valueMap);


                        } else if (isJsonArray(v)) {

                            List<Map<String, Object>> listMap = new ArrayList<>();
                            // If the array contains non-objects, the original value is kept
                            // instead of the list.
                            if (successCode.equals(parseJsonArrayIntoList(listMap, v))) {
                                map.put(key, listMap);
                            } else {
                                map.put(key, valueObj);
                            }

                        } else {
                            map.put(key, valueObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returns at once; entries already put into map stay there.
                        return errorCode;

                    }

                }


            } else if (isJsonArray(json)) {

                // Every element must be an object, otherwise getJSONObject throws and
                // jsonErrorCode is returned. All elements merge into the same map, so for
                // [{"a":1},{"a":2}] the map ends with a=2.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    parseJsonIntoMap(map, jsonObject.toString());
                }

            } else {
                return invalidJsonMessage;
            }
        } catch (JSONException e) {

            e.printStackTrace();
            return jsonErrorCode;
        } catch (Exception e) {
            e.printStackTrace();
            return errorCode;
        }

        return result;
    }

    //put every element of json array into a list of maps
    public String parseJsonArrayIntoList(List<Map<String, Object>> list, String json) {
        String result = successCode;

        try {
            // The first non-object element makes getJSONObject throw, returning jsonErrorCode with
            // earlier maps already added; parseJsonIntoMap relies on this to keep the raw array
            // instead.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                // The status string returned for each element is not checked, so a failed element
                // still adds its partly filled map.
                parseJsonIntoMap(map, jsonObject.toString());
                list.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return jsonErrorCode;
        } catch (Exception e) {
            e.printStackTrace();
            return errorCode;
        }


        return result;
    }

    /**
     * Copies only the top level: nested values stay as JSONObject or JSONArray, unlike
     * parseJsonIntoMap.
     */
    public String fillMapFromJson(String json, Map<String, Object> map) {

        String result = successCode;
        // the keys and values of the json object are stored in the map after calling this function

        try {
            JSONObject jsonObject_in = new JSONObject(json);
            String key = null;
            Object value;

            Iterator<String> iterator = jsonObject_in.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject_in.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonErrorCode;
        }

        return result;
    }

    //把一个id－downalodCount的map 转换成json
    public JSONObject buildCountsJson(Map<String, Object> map) throws JSONException {
        // Returns null for a null or empty map; otherwise builds
        // {"counts":[{"id":key,"downcount":value},...]} in keySet order.
        if (map == null || map.size() == 0) return null;
        JSONObject jsonObject = null;

        Set<String> keySet = map.keySet();
        jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (String key : keySet) {
            JSONObject item=new JSONObject();
            item.put("id", key);
            item.put("downcount", map.get(key));
            jsonArray.put(item);
        }
        jsonObject.put("counts", jsonArray);

        return jsonObject;

    }


    /**
     * Returns null for a null or empty array; otherwise the list has the array's length and order.
     */
    public static ArrayList<String> toStringList(JSONArray array) {

        if (array == null || array.length() <=0 ) return null;
        String s = null;

        ArrayList<String> stringList = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            try {
                s = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            stringList.add(i, s);
        }

        return stringList;
    }

}
