// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Channel checks follow the channel given to AppConfig.init(); ads are never enabled.
package com.mvtrail.core.config;

public class ChannelConfig {
    private static final ChannelConfig INSTANCE = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public boolean isXiaomiChannel() {
        return "xiaomi".equals(AppConfig.getInstance().getChannel());
    }

    public boolean isFacebookChannel() {
        return "facebook".equals(AppConfig.getInstance().getChannel());
    }

    public boolean isQqChannel() {
        return "qq".equals(AppConfig.getInstance().getChannel());
    }
}
