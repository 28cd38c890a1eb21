package com.alibaba.pangu.model.result;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of getXattrs: the attributes found, by name, in the order native code gave them.
 */
public class PanguGetXattrsResult extends PanguApiResult {
    private final Map<String, String> xattrs = new LinkedHashMap<>();

    /**
     * names[i] has the value values[i]; null arrays give an empty map.
     */
    public PanguGetXattrsResult(String requestId, int errno, String[] names, String[] values) {
        super(requestId, errno);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                xattrs.put(names[i], values[i]);
            }
        }
    }

    public Map<String, String> getXattrs() {
        return Collections.unmodifiableMap(xattrs);
    }
}
