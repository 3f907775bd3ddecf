/*
 * Redraws the house bubbles on the map from the UI's current item list, as a block run with an
 * Anko async context. It clears every overlay, then builds one marker for each item that has both
 * coordinates by inflating a bubble layout and turning it into the marker icon, and adds all the
 * markers in one call. The selected item's bubble is built last and flagged selected. Each
 * marker's extra bundle holds the item's index and the item itself, which MapMarkerClickListener
 * reads back when a bubble is tapped.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.elsaren.estate.R
import com.elsaren.estate.bean.MapHouseBean
import com.elsaren.estate.enum_.HouseType
import org.jetbrains.anko.AnkoAsyncContext

internal class DrawBubbleTask(
    private val ui: EstateMapHouseUI,
    private val selectPosition: Int?
) : (org.jetbrains.anko.AnkoAsyncContext<EstateMapHouseUI>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<EstateMapHouseUI>) {
        // The map is cleared even when items is null, so a null list leaves the map with no
        // bubbles.
        ui.findViewById<MapView>(R.id.mapView).map.clear()

        val list = ArrayList<OverlayOptions>()
        // The bundle built for each marker has no "zoom" key, and that is how the click listener
        // tells these bubbles apart from parent bubbles.
        ui.data.items?.let { items ->

            val buildMarker = { house: MapHouseBean.MapHouse, i: Int, select: Boolean ->

                val bundle = Bundle()
                bundle.putInt("position", i)
                bundle.putParcelable("Data", house)

                val bubbleView = LayoutInflater.from(ui).inflate(R.layout.layout_estate_map_bubble, null)
                bubbleView.isSelected = select
                (bubbleView.findViewById<View>(R.id.tvBubble) as TextView).text = if (ui.houseType == HouseType.New)
                    house.name
                else
                    house.name + "　" + house.count

                val descriptor = BitmapDescriptorFactory.fromView(bubbleView)
                MarkerOptions().extraInfo(bundle).position(LatLng(house.lat!!.toDouble(), house.lng!!.toDouble())).icon(descriptor).draggable(false)
            }

            for (i in 0 until items.size) {
                // The selected index is skipped here and added after the loop, so its marker comes
                // last in the list given to addOverlays.
                if (selectPosition != null && selectPosition == i) {
                    continue
                }
                val house = items[i]
                if (house.lat != null && house.lat!!.isNotEmpty() && house.lng != null && house.lng!!.isNotEmpty()) {
                    list.add(buildMarker(house, i, false))
                }
            }

            // 最后添加选中的气泡
            if (selectPosition != null) {
                // selectPosition must be a valid index into items, or this lookup throws.
                val selectHouse = items[selectPosition]
                if (selectHouse.lat != null && selectHouse.lat!!.isNotEmpty() && selectHouse.lng != null && selectHouse.lng!!.isNotEmpty()) {
                    list.add(buildMarker(selectHouse, selectPosition, true))
                }
            }

            // 添加到地图
            ui.findViewById<MapView>(R.id.mapView).map.addOverlays(list)
        }
    }
}
