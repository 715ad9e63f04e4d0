package com.lormetix.adn.track;

/**
 * Told whether the report server accepted a reported event.
 */
public interface ReportCallback {
    void onReported(boolean accepted);
}
