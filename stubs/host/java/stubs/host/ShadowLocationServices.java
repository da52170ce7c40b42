// Host side (Robolectric has no Google Play services, so the real location client's calls fail): a stand-in for Google
// Play services' location service. Registered as a shadow of LocationServices in src/test/resources/robolectric.properties,
// it hands the app a fused location client that answers the calls the app makes (its last location) from the device's own
// LocationManager, Robolectric's, where a run or a test sets the location as the device's GPS would.
package stubs.host;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowLocationServices {
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getLastLocation") || args != null) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    return Tasks.forResult(lastLocation(locations));
                });
    }

    /** The newest fix of the enabled providers, or null when none has one. */
    @SuppressLint("MissingPermission")
    private static Location lastLocation(LocationManager locations) {
        Location newest = null;
        for (String provider : locations.getProviders(true)) {
            Location l = locations.getLastKnownLocation(provider);
            if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
        }
        return newest;
    }
}
