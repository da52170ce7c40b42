// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps, not served). There is one renderer
// here (GoogleMap's plain drawing); it reports the renderer that was asked for.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }

    public static int initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        Renderer renderer = preferred == null ? Renderer.LATEST : preferred;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(renderer));
        return 0;
    }
}
