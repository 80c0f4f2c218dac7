package com.lanvaria.library.http;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request and its answer: the builder fills the headers and params, the subclass builds the
 * url for its method, and the parser fills code, message and data from the server's answer.
 */
public class DataModel<T> {
    public enum HttpMethod {
        GET, POST
    }

    public String url;
    public Map<String, String> headers = new HashMap<>();
    public Map<String, Object> params = new TreeMap<>();
    public String code;
    public String message;
    public T data;
    private final RequestBuilder<T> builder;

    public DataModel(RequestBuilder<T> builder) {
        this.builder = builder;
        builder.fillParams(headers, params);
    }

    public Class<T> getResponseClass() {
        return builder.getResponseClass();
    }

    @Override
    public String toString() {
        return "DataModel{url='" + url + "', code='" + code + "', message='" + message + "', data=" + data + "}";
    }
}
