// Stand-in for com.zhihu.matisse.Matisse (Matisse, not served). The picker UI is not rebuilt: forResult starts the
// system's ACTION_GET_CONTENT for images; obtainResult / obtainPathResult read the chosen Uris from its result.
// Capture, counting, orientation, thumbnail scale, engine and theme belong to Matisse's own UI and are accepted
// only for the call chain.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /**
     * Set by from(); the static path helpers read it, so obtainPathResult needs an earlier from()
     * call in the process, unlike Matisse, which reads paths from its result extras.
     */
    private static Context appContext;
    private final Activity activity;
    private Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> types) {
        mimeTypes = types;
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capture(boolean enable) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public Matisse maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(PicassoEngine engine) {
        return this;
    }

    public Matisse theme(int themeId) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeTypes != null) {
            String[] mimes = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType t : mimeTypes) mimes[i++] = t.mime;
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        }
        // Multiple choice is only switched on; the system picker does not cap the count at
        // maxSelectable as Matisse does.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** File paths of the chosen images: a file Uri's path, MediaStore's _data path, or else a copy in the cache. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : dataColumn(uri);
            paths.add(path != null ? path : copyToCache(uri));
        }
        return paths;
    }

    private static String dataColumn(Uri uri) {
        try (Cursor c = appContext.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The path then names a cache copy, not the original file, and a read failure throws
     * IllegalStateException.
     */
    private static String copyToCache(Uri uri) {
        File out = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read picked image " + uri, e);
        }
        return out.getAbsolutePath();
    }
}
