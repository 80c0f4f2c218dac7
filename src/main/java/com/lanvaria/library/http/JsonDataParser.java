/*
 * Parses a JSON response envelope into a DataModel. It sets code and message, and only when code
 * is "0" does it convert data with Gson into the model's response class. It also offers a helper
 * that reads a type argument from a class's generic superclass.
 */
package com.lanvaria.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonDataParser implements DataParser {

    @Override
    public <T> void parse(DataModel<T> model, String responseText) {
        // HttpManager.parseResponse catches this exception and records INNER_ERROR.
        if (TextUtils.isEmpty(responseText)) {
            throw new NullPointerException("DataParser parse method params response is null or empty");
        }

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonResponse = (JsonObject) jsonParser.parse(responseText);

        model.code = jsonResponse.get("code").getAsString();
        model.message = jsonResponse.get("message").getAsString();

        // For example, {"code":"0","message":"ok","data":{...}} fills data, while any other code
        // leaves data untouched.
        if ("0".equals(model.code)) {
            model.data = new Gson().fromJson(jsonResponse.get("data"), model.getResponseClass());
        }
    }

    public Class getTypeArgument(Class type) {
        return getTypeArgument(type, 0);
    }

    public Class getTypeArgument(Class type, int index) {

        // For class A extends B<String>, index 0 gives String.class. A raw superclass, an
        // out-of-range index, or a non-Class argument such as List<String> gives Object.class.
        Type genType = type.getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }
}
