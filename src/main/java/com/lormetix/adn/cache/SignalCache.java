package com.lormetix.adn.cache;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest touch signal of each ad slot, and the runnable each slot's display registered to run
 * when a signal arrives.
 */
public final class SignalCache {
    private static final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private static final Map<String, Runnable> listeners = new ConcurrentHashMap<>();

    private SignalCache() {
    }

    public static void register(String slotId, Runnable onSignal) {
        listeners.put(slotId, onSignal);
    }

    public static void unregister(String slotId) {
        listeners.remove(slotId);
    }

    /**
     * Stores the slot's signal, replacing an older one, and runs the slot's registered runnable.
     */
    public static void put(String slotId, int type, String value) {
        entries.put(slotId, new Entry(SystemClock.elapsedRealtime(), type, value));
        Runnable onSignal = listeners.get(slotId);
        if (onSignal != null) {
            onSignal.run();
        }
    }

    /**
     * Removes and returns the slot's signal, or null when there is none.
     */
    public static Entry take(String slotId) {
        return entries.remove(slotId);
    }

    public static final class Entry {
        /**
         * On the elapsedRealtime clock.
         */
        public final long timestamp;
        public final int type;
        public final String value;

        public Entry(long timestamp, int type, String value) {
            this.timestamp = timestamp;
            this.type = type;
            this.value = value;
        }
    }
}
