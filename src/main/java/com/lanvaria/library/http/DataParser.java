package com.lanvaria.library.http;

/**
 * Fills a model's code, message and data from the server's answer.
 */
public interface DataParser {
    <T> void parse(DataModel<T> model, String responseText);
}
