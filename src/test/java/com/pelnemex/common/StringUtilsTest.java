package com.pelnemex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The special-character rule that keeps odd ad-set ids out of the attribution channel.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void bracketsCountAsSpecialCharacters() {
        assertTrue(StringUtils.hasSpecialChar("adset[1]"));
        assertTrue(StringUtils.hasSpecialChar("a/b"));
        assertTrue(StringUtils.hasSpecialChar("渠道【一】"));
        assertFalse(StringUtils.hasSpecialChar("adset_01-b"));
        assertFalse(StringUtils.hasSpecialChar(null));
    }
}
