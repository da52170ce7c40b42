// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage, not served). openCamera starts
// MediaStore.ACTION_IMAGE_CAPTURE writing to a new file under <files>/EasyImage (shared through the app's
// FileProvider, authority = package name); handleActivityResult hands that file to the callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class EasyImage {
    /**
     * Only CAMERA in this stub; the real enum also has GALLERY and DOCUMENTS sources.
     */
    public enum ImageSource { CAMERA }

    private static final int REQ_TAKE_PICTURE = 0x3400;
    private static final String PREFS = "easyimage", KEY_PHOTO = "last_photo";

    private EasyImage() {
    }

    public static void openCamera(Activity activity, int type) {
        File dir = new File(activity.getFilesDir(), "EasyImage");
        File photo = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !photo.createNewFile()) throw new IOException("cannot create " + photo);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            prefs(activity).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).apply();
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE | (type & 0xff));
        } catch (IOException | RuntimeException e) {
            photo.delete();
            throw new IllegalStateException("cannot open the camera", e);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        // Any request code other than this stub's camera request is ignored, so gallery or
        // document results never reach the callback here, unlike the real EasyImage, which handles
        // them too.
        if ((requestCode & ~0xff) != REQ_TAKE_PICTURE) return;
        int type = requestCode & 0xff;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(ImageSource.CAMERA, type);
            return;
        }
        File photo = lastlyTakenButCanceledPhoto(activity);
        prefs(activity).edit().remove(KEY_PHOTO).apply();
        if (photo != null && photo.length() > 0) {
            callback.onImagesPicked(new ArrayList<>(Collections.singletonList(photo)), ImageSource.CAMERA, type);
        } else {
            callback.onImagePickerError(new IOException("the camera wrote no picture"), ImageSource.CAMERA, type);
        }
    }

    /** The file of the last openCamera whose result has not been picked, or null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
