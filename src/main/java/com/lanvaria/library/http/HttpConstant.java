package com.lanvaria.library.http;

public class HttpConstant {
    /**
     * Outcome of a request or download; errorMsg() is the code a model carries.
     */
    public enum ErrorMsg {
        SUCCESS("0"),
        IO_ERROR("-1"),
        INNER_ERROR("-2"),
        HTTP_ERROR("-3"),
        TIMEOUT("-4");

        private final String msg;

        ErrorMsg(String msg) {
            this.msg = msg;
        }

        public String errorMsg() {
            return msg;
        }
    }
}
