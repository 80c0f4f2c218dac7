package com.lanvaria.library.http;

import java.util.Map;

/**
 * Supplies what a DataModel needs: the answer's class, the headers and params, and the url.
 */
public interface RequestBuilder<T> {
    Class<T> getResponseClass();

    void fillParams(Map<String, String> headers, Map<String, Object> params);

    String buildUrl(Map<String, Object> params, DataModel.HttpMethod httpMethod);
}
