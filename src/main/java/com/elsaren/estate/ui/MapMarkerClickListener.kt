/*
 * Handles taps on map markers, which are either house bubbles or parent bubbles, told apart by the
 * "zoom" int in the marker's extra bundle. A house tap opens either the new-house list or the
 * community panel, depending on the UI's house type. It then redraws the bubbles with the tapped
 * one selected and, after 200 ms, moves the map to that house. A parent tap only moves the map to
 * the parent's point at the parent's zoom.
 */
package com.elsaren.estate.ui

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.base.library.utils.DisplayUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.MapHouseBean
import com.elsaren.estate.enum_.HouseType

internal class MapMarkerClickListener(private val houseUI: EstateMapHouseUI) : BaiduMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {

        val extraInfo = marker.extraInfo
        if (extraInfo != null) {
            // Bubbles from DrawBubbleTask have no "zoom" key, so getInt returns 0 and they take
            // the house branch; a nonzero value is the zoom level to move to.
            val zoom = extraInfo.getInt("zoom")
            if (zoom == 0) {
                // 楼盘气泡
                val house = extraInfo.getParcelable<MapHouseBean.MapHouse>("Data")
                if (house != null) {
                    val position = extraInfo.getInt("position")

                    if (houseUI.houseType == HouseType.New) {

                        // 新房
                        houseUI.mapViewConstraintSet(R.id.newHouseRecycler)
                        houseUI.newHouseAdapter.resetNotify(houseUI.data.items)
                        // The bundle's position is the item's index in data.items, and that list
                        // was just given to the adapter, so the scroll lands on the tapped house.
                        houseUI.findViewById<RecyclerView>(R.id.newHouseRecycler).scrollToPosition(position)
                        houseUI.findViewById<RecyclerView>(R.id.newHouseRecycler).visibility = View.VISIBLE
                    } else {

                        // 二手房 or 租赁
                        houseUI.mapViewConstraintSet(R.id.communityLayout)
                        // Rotation 0 marks the panel as collapsed for FillButtonAction, which
                        // matches the 350 dp height set below.
                        houseUI.findViewById<ImageView>(R.id.btnFill).rotation = 0f
                        // buildingId is set before loadHouseList runs, so the list is loaded for
                        // the tapped building.
                        houseUI.buildingId = house.id
                        houseUI.findViewById<TextView>(R.id.tvCommunityName).text = house.name
                        houseUI.findViewById<TextView>(R.id.tvCommunityAddress).text = "${house.areaName} ${house.centerAreaName} ${house.count}房源"
                        houseUI.findViewById<LinearLayout>(R.id.communityLayout).layoutParams.height = DisplayUtil.dp2px(350f)
                        houseUI.findViewById<LinearLayout>(R.id.communityLayout).visibility = View.VISIBLE
                        houseUI.findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
                        houseUI.loadHouseList(false, true)
                    }

                    // drawBubble clears and rebuilds every marker, so the tapped marker object is
                    // replaced by a new, selected one.
                    houseUI.drawBubble(position)
                    Handler().postDelayed({
                        // House bubbles drawn by DrawBubbleTask always have a non-empty latitude
                        // and longitude, so these !! calls hold for them.
                        houseUI.mapMoveToLocation(LatLng(house.lat!!.toDouble(), house.lng!!.toDouble()))
                    }, 200)
                }
            } else {

                // 父气泡
                val markerData = extraInfo.getParcelable<MapHouseBean.MarkerData>("Data")!!
                houseUI.mapMoveToLocation(LatLng(markerData.lat!!.toDouble(), markerData.lng!!.toDouble()), zoom.toFloat())
            }
        }

        // Every tap is reported as handled, including taps on markers with no extra bundle, which
        // do nothing.
        return true
    }
}
