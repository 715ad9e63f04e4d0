/*
 * Checks the order in which ConfigReader looks up values: a value from applied server config wins
 * over the built-in default, which wins over the caller's fallback, and a per-unit entry under
 * "units" wins for that unit only.
 */
package com.lormetix.adn.settings;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigReaderTest {
    @Test
    public void theServersValueComesBeforeTheDefaultWhichComesBeforeTheFallback() throws Exception {
        assertEquals(7, ConfigReader.getInt("no-such-key", 7));
        // odcmmpn has a built-in default of 5, so the fallback 7 is not used.
        assertEquals(5, ConfigReader.getInt("odcmmpn", 7));
        assertEquals("https://www.vendor.example/privacy/consent.html", ConfigReader.getString("cmp_url"));

        ConfigReader.apply(new JSONObject()
                .put("odcmmpn", 9)
                .put("cmp_url", "http://consent.test")
                .put("units", new JSONObject().put("config-unit", new JSONObject().put("odcmmpn", 11))));
        assertEquals(9, ConfigReader.getInt("odcmmpn", 7));
        // other-unit has no entry under units, so it gets the top-level server value 9.
        assertEquals(9, ConfigReader.getInt("odcmmpn", 7, null, "other-unit"));
        // config-unit's own entry, 11, overrides the top-level 9.
        assertEquals(11, ConfigReader.getInt("odcmmpn", 7, null, "config-unit"));
        assertEquals("http://consent.test", ConfigReader.getString("cmp_url"));
    }
}
