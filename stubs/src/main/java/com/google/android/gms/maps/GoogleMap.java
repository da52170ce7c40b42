// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps, not served). No tiles: the map keeps its
// markers, circles and camera and draws them on a plain View (Web Mercator projection around the camera target),
// with a my-location button when that layer is on.
package com.google.android.gms.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    final View view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private boolean indoorEnabled = true;
    private OnMyLocationButtonClickListener myLocationButtonListener;

    GoogleMap(Context context) {
        this.context = context;
        this.view = new MapCanvas(context);
    }

    /**
     * Returns nothing here, where the real map returns a Marker, so an added marker cannot be
     * changed or removed later.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /**
     * Likewise returns no Circle, unlike the real map.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(2f, Math.min(21f, update.zoom));
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Like the real map, enabling the layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * Only stores the flag, since no indoor maps are drawn.
     */
    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private float worldSize() {
        return 256f * context.getResources().getDisplayMetrics().density * (float) Math.pow(2, zoom);
    }

    private PointF project(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new PointF((float) ((p.longitude + 180) / 360 * worldSize()), (float) (y * worldSize()));
    }

    private PointF toScreen(LatLng p) {
        PointF a = project(p), t = project(target);
        return new PointF(view.getWidth() / 2f + a.x - t.x, view.getHeight() / 2f + a.y - t.y);
    }

    @SuppressLint("MissingPermission")
    private void moveToDeviceLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), zoom));
                return;
            }
        }
    }

    private final class MapCanvas extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;

        MapCanvas(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 234, 237));
        }

        private boolean showButton() {
            return myLocationEnabled && uiSettings.isMyLocationButtonEnabled();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (CircleOptions c : circles) {
                if (c.getCenter() == null) continue;
                PointF p = toScreen(c.getCenter());
                double metresPerPx = Math.cos(Math.toRadians(c.getCenter().latitude)) * 2 * Math.PI * 6378137 / worldSize();
                float r = (float) (c.getRadius() / metresPerPx);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(p.x, p.y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.getStrokeWidth());
                paint.setColor(c.getStrokeColor());
                canvas.drawCircle(p.x, p.y, r, paint);
            }
            paint.setTextSize(12 * dp);
            // Each marker is a plain dot with its title always beside it; the snippet is never
            // drawn and a tap opens no info window, unlike the real map.
            for (MarkerOptions m : markers) {
                if (m.getPosition() == null) continue;
                PointF p = toScreen(m.getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(234, 67, 53));
                canvas.drawCircle(p.x, p.y - 10 * dp, 7 * dp, paint);
                if (m.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(m.getTitle(), p.x + 10 * dp, p.y - 6 * dp, paint);
                }
            }
            if (showButton()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(getWidth() - 32 * dp, 32 * dp, 20 * dp, paint);
                paint.setColor(Color.rgb(66, 133, 244));
                canvas.drawCircle(getWidth() - 32 * dp, 32 * dp, 6 * dp, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            boolean onButton = showButton() && Math.hypot(e.getX() - (getWidth() - 32 * dp), e.getY() - 32 * dp) < 20 * dp;
            if (onButton && e.getAction() == MotionEvent.ACTION_UP) {
                if (myLocationButtonListener == null || !myLocationButtonListener.onMyLocationButtonClick()) {
                    moveToDeviceLocation();
                }
            }
            return onButton;
        }
    }
}
