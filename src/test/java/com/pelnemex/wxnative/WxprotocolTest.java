package com.pelnemex.wxnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cast code shown on the TV turns back into the address that the sender connects to. */
@RunWith(RobolectricTestRunner.class)
public class WxprotocolTest {

    @Test
    public void castCodeTurnsBackIntoTheAddress() {
        String code = wxprotocol.ip2code(6, "192.168.3.42", false);
        assertEquals("192.168.3.42", wxprotocol.code2ip("192.168", code));
        assertNotEquals(code, wxprotocol.ip2code(6, "192.168.3.43", false));

        assertEquals("10.20.30.40", wxprotocol.code2ipEx(wxprotocol.ip2codeEx("10.20.30.40")));
        assertEquals("10.20.30.40", wxprotocol.code2ipEx(wxprotocol.ip2codeEx("10.20.30.40", true)));
        assertEquals("10.20.30.40", wxprotocol.code2ip("", wxprotocol.ip2codeEx("10.20.30.40")));
    }
}
