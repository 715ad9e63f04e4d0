package com.lormetix.adn.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.Pair;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.event.AdRequestContext;
import com.lormetix.adn.model.AdItem;
import com.lormetix.adn.model.ExcludableAdItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdFiltersTest {
    static final AdRequestContext CONTEXT = new AdRequestContext("filter-unit", LormeTixAdFormat.NATIVE);

    @Rule
    public final StandInServer stand = new StandInServer();

    /**
     * org.json accepts the single-quoted, unquoted-key JSON the tests use; the raw object is kept
     * next to the item built from it.
     */
    static Pair<?, AdItem> ad(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        return new Pair<>(object, new ExcludableAdItem(object, CONTEXT, new AdConfig()));
    }

    /**
     * Keeps list order, so the assertions also check that filtering does not reorder ads.
     */
    static List<String> keys(List<Pair<?, AdItem>> ads) {
        return ads.stream().map(pair -> pair.second.getKey()).collect(Collectors.toList());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Gives the package a fixed first-install time, so it shows up as installed.
        info.firstInstallTime = 1000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void adsWithinTheTimeoutLeaveTheListForATokenEach() throws Exception {
        // An ad leaves the list for a token when its timeout is at most 5000 and it has a pkg:
        // quick at 5000 goes, while slow at 5001 stays. nameless has a short timeout but no pkg
        // and ends up in neither the list nor the tokens.
        AdFilters.FilterResult result = AdFilters.buildTokenMap(Arrays.asList(
                ad("{key:'quick', pkg:'com.example.quick', sid:'s1', bias:2, timeout:5000}"),
                ad("{key:'slow', pkg:'com.example.slow', timeout:5001}"),
                ad("{key:'nameless', timeout:100}"),
                ad("{key:'odd', pkg:'not a package', sid:'s3', timeout:100}")));
        assertEquals(Arrays.asList("slow"), keys(result.items));
        // Token keys are the ad keys, in the order the ads came in.
        assertEquals(Arrays.asList("quick", "odd"), Arrays.asList(result.tokens.keySet().toArray()));
        JSONObject token = new JSONObject(result.tokens.get("quick"));
        assertEquals("s1", token.getString("sid"));
        // quick's token carries its sid and bias and flag 1, while odd, whose pkg is not a package
        // name, gets flag 0.
        assertEquals(1, token.getInt("flag"));
        assertEquals(2, token.getInt("bias"));
        assertEquals(0, new JSONObject(result.tokens.get("odd")).getInt("flag"));
    }

    @Test
    public void installedAppRulesDependOnTheType() throws Exception {
        install("com.example.installed");
        List<Pair<?, AdItem>> kept = AdFilters.removeInstalledAds(Arrays.asList(
                ad("{key:'install-installed', pkg:'com.example.installed', type:1}"),
                ad("{key:'install-missing', pkg:'com.example.missing', type:1}"),
                ad("{key:'open-installed', pkg:'com.example.installed', type:2}"),
                ad("{key:'open-missing', pkg:'com.example.missing', type:2}"),
                ad("{key:'other', pkg:'com.example.installed', type:3}")), "filter-unit", LormeTixAdFormat.NATIVE);
        // For type 1, installed apps are dropped; for type 2, missing apps are dropped; type 3 is
        // kept either way.
        assertEquals(Arrays.asList("install-missing", "open-installed", "other"), keys(kept));
    }

    @Test
    public void excludedAdsStayWhileExclusionIsOff() throws Exception {
        // Holds only when skdhrad was not on when AdFilters loaded in this JVM, which is why the
        // exclusion case runs apart.
        assertFalse(AdFilters.excludeEnabled);
        assertEquals(Arrays.asList("excluded"), keys(AdFilters.removeExcluded(Arrays.asList(ad("{key:'excluded', excluded:true}")))));
    }

    @Test
    public void theFilteredCountIsReported() throws Exception {
        install("com.example.installed");
        AdFilters.FilterResult result = AdFilters.filterAds(Arrays.asList(
                ad("{key:'token', pkg:'com.example.token', timeout:100}"),
                ad("{key:'installed', pkg:'com.example.installed', type:1, timeout:8000}"),
                ad("{key:'kept', pkg:'com.example.kept', timeout:8000}")), "filter-unit", LormeTixAdFormat.NATIVE, CONTEXT);
        // token leaves for a token, and installed is dropped as an installed type 1 ad, leaving
        // kept alone.
        assertEquals(Arrays.asList("kept"), keys(result.items));
        // The two removed ads out of three are reported as count 2 of total 3, in event 6000008,
        // together with the request id of CONTEXT.
        assertTrue(stand.awaits("POST /event", "\"count\":2,\"total\":3"));
        assertTrue(stand.received("POST /event").get(0).contains("\"id\":6000008"));
        assertTrue(stand.received("POST /event").get(0).contains(CONTEXT.requestId));
    }
}
