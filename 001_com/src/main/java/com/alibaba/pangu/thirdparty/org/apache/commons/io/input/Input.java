/*
 * Helper for input streams: checkOpen throws IOException("Closed") whenever passed false.
 */
package com.alibaba.pangu.thirdparty.org.apache.commons.io.input;

import java.io.IOException;

class Input {
    static void checkOpen(final boolean isOpen) throws IOException {
        if (!isOpen) {
            throw new IOException("Closed");
        }
    }

}
