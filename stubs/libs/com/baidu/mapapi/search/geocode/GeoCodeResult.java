// Stands in for the Baidu map SDK's search (com.baidu.mapapi.search). Plain stand-in: the real search asks
// the vendor's servers with an API key, which this build cannot reach; GeoCoder finds every address at the
// position the location.latitude / location.longitude system properties give.
// Java, because the code reads getLocation() as a platform type (passes it on as non-null), as with the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** The answer to a geocode request: the position found, null when none was found. */
public class GeoCodeResult extends SearchResult {

    private final LatLng location;

    GeoCodeResult(ERRORNO error, LatLng location) {
        this.error = error;
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
