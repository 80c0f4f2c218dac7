/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvaria.library.http;

public class HttpStub {
}
