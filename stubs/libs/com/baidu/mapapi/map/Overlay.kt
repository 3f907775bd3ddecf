// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

/** What BaiduMap.addOverlay returns; markers (Marker) are the only kind the code adds. */
abstract class Overlay internal constructor()
