// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served): only the crop
// shape the app names. The shape is that of the cropping guide; the saved crop is always the rectangle.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum CropShape { RECTANGLE, OVAL }
}
