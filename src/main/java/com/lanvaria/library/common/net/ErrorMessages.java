/*
 * Collects the string codes that network calls report. The second group are aliases that reuse the
 * first group's strings, so TIMEOUT equals ERROR_TIMEOUT; only INTERRUPTED has a string of its
 * own.
 */
package com.lanvaria.library.common.net;

public class ErrorMessages {
    public static final String SUCCESS = "success";
    public static String ERROR_GENERIC = "error";
    public static String ERROR_HTTP_PROTOCOL = "error_http_protocol";
    public static String ERROR_NET = "error_net";
    public static String ERROR_SERVER = "error_server";
    public static String ERROR_TIMEOUT = "error_timeout";
    public static String ERROR_PIC_NOT_FOUND = "error_picNotFound";
    public static String ERROR_UNWRITEABLE = "error_unwriteable";
    public static String ERROR_INDEX_ILLEGAL = "error_indexIllegal";
    public static String ERROR_UNKNOWN_TYPE = "error_unknow";

    /**
     * The aliases copy their values at class initialization, so reassigning one of these non-final
     * fields later does not change its alias.
     */
    public static String PROTOCOL_ERROR = ERROR_HTTP_PROTOCOL;
    public static String INTERRUPTED = "error_interrupted";
    public static String FAILED = ERROR_GENERIC;
    public static String INVALID_PATH = ERROR_UNWRITEABLE;
    public static String INVALID_RANGE = ERROR_INDEX_ILLEGAL;
    public static String IO_ERROR = ERROR_NET;
    public static String TIMEOUT = ERROR_TIMEOUT;
    public static String UNKNOWN_ERROR = ERROR_UNKNOWN_TYPE;

    public int code;

}
