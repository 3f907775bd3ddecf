/*
 * Moves the map to the house at the given index if it has both coordinates, then redraws the
 * bubbles with that index selected. position must not be null when items is present, or the !!
 * throws.
 */
package com.elsaren.estate.ui

import com.baidu.mapapi.model.LatLng

internal class SnapPositionRunnable(
    private val houseUI: EstateMapHouseUI,
    private val position: Int?
) : Runnable {

    override fun run() {

        houseUI.data.items?.let { items ->

            val house = items[position!!]
            if (house?.lat != null && house.lat!!.isNotEmpty()
                && house.lng != null && house.lng!!.isNotEmpty()) {

                houseUI.mapMoveToLocation(LatLng(house.lat!!.toDouble(), house.lng!!.toDouble()))
            }
        }

        houseUI.drawBubble(position)
    }
}
