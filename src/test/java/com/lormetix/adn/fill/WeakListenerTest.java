/*
 * Checks that WeakListener passes callbacks on while its LoadListener is still reachable and
 * ignores both callbacks once the listener has been collected. Plain JUnit, with no Robolectric.
 */
package com.lormetix.adn.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormetix.adn.model.ExcludableAdItem;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeakListenerTest {
    /**
     * Static, so Recorder can be a static nested class that holds no reference to the test
     * instance and nothing else keeps the recorder reachable.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    private static class Recorder implements LoadListener {
        @Override
        public void onLoaded(List<ExcludableAdItem> ads) {
            calls.add("loaded");
        }

        @Override
        public void onError(AdError error) {
            calls.add("error");
        }
    }

    @Test
    public void callbacksAreDroppedOnceTheListenerIsGone() throws InterruptedException {
        Recorder recorder = new Recorder();
        WeakListener listener = new WeakListener(recorder);
        listener.onLoaded(Collections.emptyList());
        assertEquals(Collections.singletonList("loaded"), calls);

        recorder = null;
        // Up to 100 rounds of System.gc and a 10 ms sleep, about one second at most, until the
        // weak reference is cleared.
        for (int i = 0; i < 100 && listener.listenerRef.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(listener.listenerRef.get());
        listener.onLoaded(Collections.emptyList());
        listener.onError(new AdError(1, "gone"));
        // Neither onLoaded nor onError reaches the list after collection, so it still holds only
        // the first "loaded".
        assertEquals(Collections.singletonList("loaded"), calls);
    }
}
