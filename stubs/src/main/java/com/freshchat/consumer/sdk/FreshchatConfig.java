// Stand-in for the Freshchat SDK's FreshchatConfig (com.freshchat.consumer.sdk, not served): holds the settings.
package com.freshchat.consumer.sdk;

/**
 * Only holds the settings; nothing here acts on them.
 */
public class FreshchatConfig {
    private final String appId;
    private final String appKey;
    private String domain;
    private boolean cameraCaptureEnabled;
    private boolean gallerySelectionEnabled;
    private boolean responseExpectationEnabled;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public boolean isCameraCaptureEnabled() { return cameraCaptureEnabled; }
    public void setCameraCaptureEnabled(boolean enabled) { cameraCaptureEnabled = enabled; }
    public boolean isGallerySelectionEnabled() { return gallerySelectionEnabled; }
    public void setGallerySelectionEnabled(boolean enabled) { gallerySelectionEnabled = enabled; }
    public boolean isResponseExpectationEnabled() { return responseExpectationEnabled; }
    public void setResponseExpectationEnabled(boolean enabled) { responseExpectationEnabled = enabled; }
}
