// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Holds the flavour and channel the app gives init(); no channel or flavour shows ads.
package com.mvtrail.core.config;

public class AppConfig {
    private static AppConfig instance;
    private final String flavor;
    private final String channel;

    private AppConfig(String flavor, String channel) {
        this.flavor = flavor;
        this.channel = channel;
    }

    public static void init(String flavor, String channel) {
        instance = new AppConfig(flavor, channel);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isAdChannel() {
        return false;
    }

    public boolean isAdFlavor() {
        return false;
    }

    public int getAdPlatform() {
        return 0;
    }

    public boolean isGoogleVersion() {
        return "google".equals(channel);
    }
}
