/*
 * Checks the mapping between LormeTixAdFormat and AdFormatType in both directions, and from raw
 * type numbers back to constants.
 */
package com.lormetix.adn.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormetix.adn.ads.LormeTixAdFormat;

import org.junit.Test;

public class AdFormatTypeTest {
    @Test
    public void formatsMapBothWays() {
        for (LormeTixAdFormat format : new LormeTixAdFormat[]{LormeTixAdFormat.APP_OPEN, LormeTixAdFormat.REWARDED,
                LormeTixAdFormat.BANNER, LormeTixAdFormat.INTERSTITIAL, LormeTixAdFormat.NATIVE}) {
            // For each of these five formats, going to AdFormatType and back returns the same
            // format, and the type number carries over.
            assertEquals(format, AdFormatType.fromFormat(format).toAdFormat());
            assertEquals(format.type, AdFormatType.fromFormat(format).getAdType());
        }
        // Neither direction is one-to-one: UNKNOWN maps to UNIFIED_INTERSTITIAL_FULLSCREEN, while
        // UNIFIED_INTERSTITIAL and NATIVEEXPRESSAD map back to UNKNOWN.
        assertEquals(AdFormatType.UNIFIED_INTERSTITIAL_FULLSCREEN, AdFormatType.fromFormat(LormeTixAdFormat.UNKNOWN));
        assertEquals(LormeTixAdFormat.UNKNOWN, AdFormatType.UNIFIED_INTERSTITIAL.toAdFormat());
        assertEquals(LormeTixAdFormat.UNKNOWN, AdFormatType.NATIVEEXPRESSAD.toAdFormat());
    }

    @Test
    public void typesMapBackToTheirConstants() {
        for (AdFormatType type : AdFormatType.all()) {
            // Each constant's type number leads back to that constant, so no two constants in
            // all() share a number.
            assertEquals(type, AdFormatType.fromType(type.type));
        }
        // A number with no constant gives null, not an exception.
        assertNull(AdFormatType.fromType(2));
    }
}
