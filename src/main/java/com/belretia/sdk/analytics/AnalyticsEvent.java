package com.belretia.sdk.analytics;

/**
 * One login event: its name, the user it concerns and the SDK and app info.
 */
public class AnalyticsEvent {
    private final String name;
    private final String id;
    private final String info;

    public AnalyticsEvent(String name, String id, String info) {
        this.name = name;
        this.id = id;
        this.info = info;
    }

    @Override
    public String toString() {
        return name + "|" + id + "|" + info;
    }
}
