// Stands in for the Baidu map SDK (com.baidu.mapapi.map). Plain stand-in: the real map view is a native
// renderer that needs a device GPU, an API key and the vendor's tile servers, none of which this build has.
package com.baidu.mapapi.map

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** A marker picture: a rendered bitmap, or a drawable resource decoded when the map first needs it. */
class BitmapDescriptor internal constructor(private var bitmap: Bitmap?, private val resourceId: Int) {

    internal fun bitmap(resources: Resources): Bitmap? {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId)
        }
        return bitmap
    }
}
