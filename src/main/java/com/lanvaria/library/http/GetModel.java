package com.lanvaria.library.http;

public class GetModel<T> extends DataModel<T> {
    public GetModel(RequestBuilder<T> builder) {
        super(builder);
        url = builder.buildUrl(params, HttpMethod.GET);
    }
}
