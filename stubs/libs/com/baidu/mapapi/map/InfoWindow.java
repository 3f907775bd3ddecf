// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
// Java, like BaiduMap, which hands it to the map view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown over the map with its bottom centre at a position, moved yOffset pixels down (up if negative). */
public class InfoWindow {

    private final View view;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    View getView() {
        return view;
    }

    LatLng getPosition() {
        return position;
    }

    int getYOffset() {
        return yOffset;
    }
}
