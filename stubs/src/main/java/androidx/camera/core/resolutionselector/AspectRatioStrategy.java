// Stand-in for androidx.camera.core.resolutionselector.AspectRatioStrategy (CameraX, not served). With no camera
// sensor there are no resolutions to choose among, so the strategy is only carried.
package androidx.camera.core.resolutionselector;

public final class AspectRatioStrategy {
    public static final int FALLBACK_RULE_AUTO = 1;

    public AspectRatioStrategy(int preferredAspectRatio, int fallbackRule) {
    }
}
