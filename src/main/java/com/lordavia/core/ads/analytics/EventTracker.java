package com.lordavia.core.ads.analytics;

import com.lordavia.core.ads.Logger;

/**
 * Records the pages shown and the user's actions. No analytics service can be had here, so each is
 * written through Logger.
 */
public class EventTracker {
    private static EventTracker instance;

    public static final synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackPage(String page) {
        Logger.logDebug("EventTracker", "page: " + page);
    }

    public void trackEvent(String category, String action, String label) {
        Logger.logDebug("EventTracker", "event: " + category + " / " + action + " / " + label);
    }
}
