package com.renrafen.lib.net;

/**
 * An HttpManager listener that takes the answer's body as Reader.
 */
public interface IHttpReaderListener extends IHttpListener<java.io.Reader> {
}
