/*
 * A long supplier that may throw IOException; asSupplier wraps it as a LongSupplier via Uncheck.
 */
package com.alibaba.pangu.thirdparty.org.apache.commons.io.function;

import java.io.IOException;
import java.util.function.LongSupplier;

@FunctionalInterface
public interface IOLongSupplier {

    default LongSupplier asSupplier() {
        return () -> Uncheck.getAsLong(this);
    }

    long getAsLong() throws IOException;
}
