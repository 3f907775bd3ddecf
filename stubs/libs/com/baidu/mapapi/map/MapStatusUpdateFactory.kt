// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

object MapStatusUpdateFactory {

    @JvmStatic
    fun newMapStatus(status: MapStatus): MapStatusUpdate = MapStatusUpdate(status)
}
