// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
// Java, because the code overrides its listeners both with and without nullable parameters
// (onMapClick(LatLng) / onMapClick(LatLng?)), which only Java's platform types allow.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapView: keeps the markers, the info window, the user's position and the map status the
 * code sets, and reports status changes and taps to the listeners. Markers may be added and cleared from
 * any thread; listeners are called on the main thread.
 */
public class BaiduMap {

    /** The reason passed to onMapStatusChangeStart: the code itself moved the map. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.postInvalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.postInvalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        synchronized (markers) {
            markers.add(marker);
        }
        view.postInvalidate();
        return marker;
    }

    public List<Overlay> addOverlays(List<? extends OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(new Marker((MarkerOptions) option));
        }
        synchronized (markers) {
            for (Overlay overlay : added) {
                markers.add((Marker) overlay);
            }
        }
        view.postInvalidate();
        return added;
    }

    /** Removes every marker (the info window stays until hideInfoWindow). */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
        view.postInvalidate();
    }

    /**
     * Moves the map to the status the update asks for (what it leaves unset keeps its value) and reports
     * the change to the status listener: start with the old status, then change and finish with the new.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MapStatus old = currentStatus();
                MapStatus next = MapProjection.INSTANCE.apply(update, old, view);
                status = next;
                view.requestLayout();
                view.invalidate();
                OnMapStatusChangeListener listener = mapStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(old, REASON_DEVELOPER_ANIMATION);
                    listener.onMapStatusChange(next);
                    listener.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    /** Shows the window's view over the map, in place of any window shown before. */
    public void showInfoWindow(final InfoWindow window) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindow != null) {
                    view.removeView(infoWindow.getView());
                }
                infoWindow = window;
                view.addView(window.getView());
            }
        });
    }

    public void hideInfoWindow() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindow != null) {
                    view.removeView(infoWindow.getView());
                    infoWindow = null;
                }
            }
        });
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main.post(action);
        }
    }

    // For MapView, which draws the map and turns taps into clicks.

    MapStatus currentStatus() {
        if (status == null) {
            return MapProjection.INSTANCE.start(view);
        }
        return status;
    }

    /** The markers in drawing order: by zIndex, then in the order they were added. */
    List<Marker> markersInDrawingOrder() {
        List<Marker> copy;
        synchronized (markers) {
            copy = new ArrayList<>(markers);
        }
        Collections.sort(copy, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
        return copy;
    }

    MyLocationData shownLocation() {
        return myLocationEnabled ? myLocationData : null;
    }

    MyLocationConfiguration shownLocationConfiguration() {
        return myLocationConfiguration;
    }

    InfoWindow shownInfoWindow() {
        return infoWindow;
    }

    boolean clickMarker(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        return listener != null && listener.onMarkerClick(marker);
    }

    void clickMap(LatLng point) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        clear();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
