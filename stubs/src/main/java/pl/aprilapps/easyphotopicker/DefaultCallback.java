// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage, not served): EasyImage's result callbacks.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
