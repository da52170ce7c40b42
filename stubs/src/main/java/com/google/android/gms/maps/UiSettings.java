// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps, not served).
package com.google.android.gms.maps;

/**
 * Only the my-location button setting exists here, unlike the real class.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
