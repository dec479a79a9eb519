package com.renrafen.lib.net;

/**
 * HTTP method of a NetManager request.
 */
public enum Method {
    GET
}
