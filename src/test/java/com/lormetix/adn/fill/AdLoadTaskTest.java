package com.lormetix.adn.fill;

import static example.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lormetix.adn.StandInServer;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.model.ExcludableAdItem;
import com.lormetix.adn.settings.ConfigReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {
    @Rule
    public final StandInServer stand = new StandInServer();

    /**
     * Stores whichever callback fires; load waits until one of the two fields is set.
     */
    private static class Answer implements LoadListener {
        List<ExcludableAdItem> ads;
        AdError error;

        @Override
        public void onLoaded(List<ExcludableAdItem> ads) {
            this.ads = ads;
        }

        @Override
        public void onError(AdError error) {
            this.error = error;
        }
    }

    private static Answer load(String adUnitId) {
        Answer answer = new Answer();
        new AdLoadTask(adUnitId, LormeTixAdFormat.INTERSTITIAL, new AdConfig()).load(answer);
        assertTrue(waitFor(() -> answer.ads != null || answer.error != null));
        return answer;
    }

    private static void pointAdServerAt(String url) throws Exception {
        // Only skmde changes; the rule already set skmde and skrde before the test, and this apply
        // overrides it.
        ConfigReader.apply(new JSONObject().put("skmde", url));
    }

    @Test
    public void loadsTheAdsOfAnAdUnitThatPassTheFilters() {
        Answer answer = load("interstitial-demo");
        assertNull(answer.error);
        assertEquals(1, answer.ads.size());
        assertEquals("inter-1", answer.ads.get(0).getKey());
        assertEquals("Puzzle Quest", answer.ads.get(0).getHeadline());
        // Matched on the query prefix only, since the privacy values depend on the current
        // settings.
        assertEquals(1, stand.received("GET /ads?unit=interstitial-demo&format=22&privacy=").size());
        // The server answers with two ads; one is within the timeout and is taken out, so only
        // inter-1 reaches the listener and the event reports count 1 of total 2.
        assertTrue("the ad within the timeout was filtered and reported",
                stand.awaits("POST /event", "\"count\":1,\"total\":2"));
    }

    @Test
    public void anUnknownAdUnitIsANoFill() {
        // An unknown unit yields the shared adNoFill constant, not an error built from the answer.
        assertSame(AdErrors.adNoFill, load("no-such-unit").error);
    }

    @Test
    public void errorAnswersAndBadDataBecomeAdErrors() throws Exception {
        AdError serverError = load("server-error").error;
        // The server-error unit's answer comes through as code 4 with the server's own message.
        assertEquals(4, serverError.code);
        assertEquals("No Ad Unit ID", serverError.message);

        AdError badData = load("bad-data").error;
        assertEquals(3, badData.code);
        assertTrue(badData.message, badData.message.startsWith("Server Error - Invalid Data "));

        // The path /nowhere makes the server answer 404, which becomes code 3 with the Http Code
        // message.
        pointAdServerAt(stand.server.url() + "/nowhere");
        AdError httpError = load("interstitial-demo").error;
        assertEquals(3, httpError.code);
        assertEquals("Server Error - Http Code 404", httpError.message);
    }

    @Test
    public void noServerListeningIsANetworkError() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it at once, so nothing is listening there when the
        // load connects.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        pointAdServerAt("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort);
        AdError error = load("interstitial-demo").error;
        // The refused connection becomes code 2 with the "No Connect" message.
        assertEquals(2, error.code);
        assertEquals("Network Error - No Connect", error.message);
    }
}
