package com.renrafen.lib.net.params;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The parameters of an HTTP request: texts and files.
 */
public interface IHttpRequestParams {
    Map<String, File> getFileParams();

    Map<String, String> getStrParams();

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, File file);

    void put(String key, Object obj);

    void put(String key, String value);

    void put(String key, List<File> files);

    void put(String key, boolean value);

    void put(String key, File... files);
}
