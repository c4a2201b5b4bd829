package com.altero.pugpigbolt.util;

/**
 * HTTP/2 responses carry no reason phrase, so an error shown to the user needs one made from the
 * status code.
 */
public class HttpUtils {

    /**
     * Only common error codes have a phrase; any other code, successes included, comes back as
     * "HTTP " and the number.
     */
    public static String httpStatusFromCode(int code) {
        switch (code) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 408: return "Request Timeout";
            case 409: return "Conflict";
            case 410: return "Gone";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            // For example, 418 gives "HTTP 418".
            default: return "HTTP " + code;
        }
    }
}
