// Stand-in for androidx.camera.core.resolutionselector.ResolutionSelector (CameraX, not served). With no camera
// sensor there are no resolutions to choose among: captures take the preview's size.
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    private ResolutionSelector() {
    }

    public static final class Builder {
        public Builder setAspectRatioStrategy(AspectRatioStrategy strategy) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}
