/*
 * An int supplier that may throw IOException, adaptable to a standard IntSupplier through Uncheck.
 */
package com.alibaba.pangu.thirdparty.org.apache.commons.io.function;

import java.io.IOException;
import java.util.function.IntSupplier;

@FunctionalInterface
public interface IOIntSupplier {

    default IntSupplier asIntSupplier() {
        return () -> Uncheck.getAsInt(this);
    }

    int getAsInt() throws IOException;
}
