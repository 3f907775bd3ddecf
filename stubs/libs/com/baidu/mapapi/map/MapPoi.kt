// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

/**
 * A point of interest of the base map. This map draws no base map, so it never reports a POI tap;
 * the type exists for BaiduMap.OnMapClickListener.onMapPoiClick.
 */
class MapPoi internal constructor()
