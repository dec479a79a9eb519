package com.renrafen.lib.store.data;

/**
 * Hears the end of a store download, on the thread that did it.
 */
public interface DownloadListener {

    void onComplete(String result);

    void onError();
}
