package com.renrafen.lib.net;

/**
 * An HttpManager listener that takes the answer's body as InputStream.
 */
public interface IHttpInputStreamListener extends IHttpListener<java.io.InputStream> {
}
