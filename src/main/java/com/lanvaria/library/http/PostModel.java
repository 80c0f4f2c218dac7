/*
 * Request model for POST calls; its URL is built from params once the superclass constructor has
 * run.
 */
package com.lanvaria.library.http;

public class PostModel<T> extends DataModel<T> {

    public PostModel(RequestBuilder<T> builder) {
        super(builder);
        url = builder.buildUrl(params, HttpMethod.POST);
    }
}
