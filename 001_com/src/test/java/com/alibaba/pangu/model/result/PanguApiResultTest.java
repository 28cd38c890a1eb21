/*
 * Checks that a result maps a raw numeric code to an errno value: 0 is success, 2 maps to the
 * no-such-entry errno, and an unmapped number such as 123456 or a null errno falls back to the
 * unknown value, which does not count as success.
 */
package com.alibaba.pangu.model.result;

import com.alibaba.pangu.model.enums.PanguErrno;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PanguApiResultTest {

    @Test
    @SuppressWarnings("deprecation")
    void successIsExactlyEokAndUnknownCodesFallBack() {
        assertTrue(new PanguApiResult("r", 0).success());
        PanguApiResult missing = new PanguApiResult("r", 2);
        assertEquals(PanguErrno.PANGUFS_ENOENT, missing.getErrno());
        assertFalse(missing.success());
        PanguApiResult unknown = new PanguApiResult("r", 123456);
        assertEquals(PanguErrno.PANGU_UNKNOWN, unknown.getErrno());
        assertFalse(unknown.success());
        assertEquals(PanguErrno.PANGU_UNKNOWN, new PanguApiResult("r", (PanguErrno) null).getErrno());
    }
}
