// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
// Java, because the code uses these both as a property (isOverlookingGesturesEnabled = ...) and as setters.
package com.baidu.mapapi.map;

/**
 * The gesture switches of a map. This map has no pan/zoom/overlook gestures, only taps (which reach the
 * click listeners whatever these say), so it just keeps them.
 */
public class UiSettings {

    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
