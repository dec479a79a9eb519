package com.renrafen.lib.net;

/**
 * An HttpManager listener that takes the answer's body as String.
 */
public interface IHttpStrListener extends IHttpListener<String> {
}
