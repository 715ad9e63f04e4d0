/*
 * Turns exclusion on through the server config, then checks that removeExcluded drops every item
 * with excluded:true and keeps the others in order.
 */
package com.lormetix.adn.fill;

import static com.lormetix.adn.fill.AdFiltersTest.ad;
import static com.lormetix.adn.fill.AdFiltersTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Runs in a JVM of its own (see the pom), since AdFilters reads skdhrad once, when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFiltersExclusionTest {
    @Test
    public void excludedAdsAreRemovedWhenTheServerEnablesExclusion() throws Exception {
        // This apply must stay ahead of the first use of AdFilters in this JVM; if it came after,
        // excludeEnabled would already have been fixed at false.
        ConfigReader.apply(new JSONObject().put("skdhrad", 1));
        assertTrue(AdFilters.excludeEnabled);
        assertEquals(Arrays.asList("kept"), keys(AdFilters.removeExcluded(Arrays.asList(
                ad("{key:'excluded', excluded:true}"), ad("{key:'kept', excluded:false}")))));
    }
}
