package com.renrafen.lib.net;

/**
 * An HttpManager listener that takes the answer's body as byte[].
 */
public interface IHttpBytesListener extends IHttpListener<byte[]> {
}
