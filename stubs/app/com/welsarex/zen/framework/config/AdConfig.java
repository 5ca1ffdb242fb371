package com.welsarex.zen.framework.config;

/**
 * Stand-in for the maker's ad configuration (see AdConfigManager): only the fields the app reads.
 */
public class AdConfig {

    /**
     * The link that shared pictures carry as a QR code.
     */
    public String shareLink;

    /**
     * Whether this app's channel gets the extra features (the home screen's "more").
     */
    public boolean channelOpened;
}
