// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (Android-Image-Cropper, not served). No cropping
// UI: it crops the centre of the source image (upright per its EXIF orientation) to the requested aspect ratio
// (whole image when none), saves it as a JPEG in the cache and returns its Uri; failures return
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri out = crop(getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE),
                    getIntent().getIntExtra(CropImage.EXTRA_RATIO_X, 0), getIntent().getIntExtra(CropImage.EXTRA_RATIO_Y, 0));
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, out));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        // The activity finishes without the user's input, so RESULT_CANCELED never comes back,
        // unlike the real activity when the user backs out.
        finish();
    }

    private Uri crop(Uri source, int ratioX, int ratioY) throws IOException {
        if (source == null) throw new IOException("no image to crop");
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("cannot decode image " + source);
        Matrix m = new Matrix();
        m.postRotate(exifRotation(source));
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        int w = upright.getWidth(), h = upright.getHeight(), cw = w, ch = h;
        if (ratioX > 0 && ratioY > 0) {
            // The largest centred box of the ratio is taken, where the real user drags the window:
            // 4000x3000 at 1:1 gives 3000x3000 from x=500.
            if ((long) w * ratioY > (long) h * ratioX) cw = Math.max(1, (int) ((long) h * ratioX / ratioY));
            else ch = Math.max(1, (int) ((long) w * ratioY / ratioX));
        }
        Bitmap cropped = Bitmap.createBitmap(upright, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("cannot write " + file);
        }
        return Uri.fromFile(file);
    }

    private int exifRotation(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
