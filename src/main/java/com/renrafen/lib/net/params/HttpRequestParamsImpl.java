/*
 * Collects request parameters into two maps: text values, kept in insertion order, and files, held
 * in an identity map. Each put overload converts its value and picks the map, and lists or arrays
 * of files are spread over indexed keys. The getters hand out the live maps, so changes made
 * through them show up here.
 */
package com.renrafen.lib.net.params;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestParamsImpl implements IHttpRequestParams {

    private LinkedHashMap<String, String> mStrParams = new LinkedHashMap<>();
    /**
     * Keys are matched by reference, not by equals, so two separately built strings with the same
     * text are held as separate entries.
     */
    private IdentityHashMap<String, File> mFileParams = new IdentityHashMap<>();

    public HttpRequestParamsImpl() {
    }

    public HttpRequestParamsImpl(HttpRequestParamsImpl other) {
        this.mStrParams = new LinkedHashMap<>(other.mStrParams);
        this.mFileParams = new IdentityHashMap<>(other.mFileParams);
    }

    @Override
    public Map<String, File> getFileParams() {
        return mFileParams;
    }

    @Override
    public Map<String, String> getStrParams() {
        return mStrParams;
    }

    @Override
    public void put(String key, int value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, long value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, File file) {
        mFileParams.put(key, file);
    }

    @Override
    public void put(String key, Object obj) {
        // A null obj throws NullPointerException from toString().
        mStrParams.put(key, obj.toString());
    }

    @Override
    public void put(String key, String value) {
        mStrParams.put(key, value);
    }

    @Override
    public void put(String key, List<File> files) {
        for (int i = 0; i < files.size(); i++) {
            // For key "photo" and two files this stores "photo[0]" and "photo[1]"; an empty list
            // adds nothing.
            mFileParams.put(key + "[" + i + "]", files.get(i));
        }
    }

    @Override
    public void put(String key, boolean value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, File... files) {
        for (int i = 0; i < files.length; i++) {
            mFileParams.put(key + "[" + i + "]", files[i]);
        }
    }

}
