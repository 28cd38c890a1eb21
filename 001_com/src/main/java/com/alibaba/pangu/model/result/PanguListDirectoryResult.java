package com.alibaba.pangu.model.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result of listDirectory: one entry per child, in the order native code gave them.
 */
public class PanguListDirectoryResult extends PanguApiResult {
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Parallel arrays, one index per child; a null names array gives no entries.
     */
    public PanguListDirectoryResult(String requestId, int errno, String[] names, boolean[] isDirs,
                                    long[] sizes, long[] modifyTimesInUs) {
        super(requestId, errno);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                entries.add(new Entry(names[i], isDirs[i], sizes[i], modifyTimesInUs[i]));
            }
        }
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * A child: its name within the directory, and the same facts a stat gives.
     */
    public static class Entry {
        private final String name;
        private final boolean isDir;
        private final long size;
        private final long modifyTimeInUs;

        private Entry(String name, boolean isDir, long size, long modifyTimeInUs) {
            this.name = name;
            this.isDir = isDir;
            this.size = size;
            this.modifyTimeInUs = modifyTimeInUs;
        }

        public String getName() {
            return name;
        }

        public boolean isDir() {
            return isDir;
        }

        public long getSize() {
            return size;
        }

        public long getModifyTimeInUs() {
            return modifyTimeInUs;
        }
    }
}
