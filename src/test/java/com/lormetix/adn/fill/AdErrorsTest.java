/*
 * Checks how AdErrors turns server codes and exceptions into AdError values. Some codes return a
 * shared constant whatever the message; others build a new error whose message is its group's text
 * followed by the given detail.
 */
package com.lormetix.adn.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lormetix.adn.ads.LormeTixAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class AdErrorsTest {
    @Test
    public void codesMapToErrorsOfTheirGroup() {
        assertSame(AdErrors.adNoFill, AdErrors.fromCode(1));
        assertEquals("Ad No Fill - none left", AdErrors.fromCodeAndMessage(1, "none left").message);
        // 3000 belongs to group 3, so the result has code 3 and the message "Server Error - Http
        // Code " followed by the detail, 503 here.
        AdError http = AdErrors.fromCodeAndMessage(3000, "503");
        assertEquals(3, http.code);
        assertEquals("Server Error - Http Code 503", http.message);
        // 5001 returns the shared adAlreadyShown constant itself, and the given message is
        // dropped.
        assertSame(AdErrors.adAlreadyShown, AdErrors.fromCodeAndMessage(5001, "ignored"));
        // An unrecognised code returns the shared unknownError constant.
        assertSame(AdErrors.unknownError, AdErrors.fromCodeAndMessage(77, "ignored"));
    }

    @Test
    public void exceptionsBecomeNetworkErrors() {
        assertEquals("Network Error - Timeout", AdErrors.fromException(new SocketTimeoutException()).message);
        assertEquals("Network Error - No Connect", AdErrors.fromException(new ConnectException()).message);
        AdError other = AdErrors.fromException(new IllegalStateException("boom"));
        assertEquals(LormeTixAdError.ERROR_CODE_NETWORK_ERROR, other.code);
        // Any other exception is also a network error, with its own message added after "Unknown :
        // ".
        assertEquals("Network Error - Unknown : boom", other.message);
    }
}
