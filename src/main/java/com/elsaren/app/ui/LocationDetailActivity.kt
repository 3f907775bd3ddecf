/*
 * Shows a fixed position on the map with its address as a marker label. start packs latitude,
 * longitude and address into intent extras under the keys Lat, Lng and Address, and onCreate reads
 * them back under the same keys, centers the map at zoom 18 and adds the marker. The remaining
 * lifecycle methods forward to mapView.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.elsaren.app.R
import kotlinx.android.synthetic.main.ui_location.*

class LocationDetailActivity : AppFullActionbarUI() {

    companion object {

        fun start(context: Context, lat: Double, lng: Double, address: String?) {
            val intent = Intent(context, LocationDetailActivity::class.java)
            intent.putExtra("Lat", lat)
            intent.putExtra("Lng", lng)
            intent.putExtra("Address", address)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_location)
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.showTitle(true, "位置")

        // Missing coordinate extras default to 0.0, and a missing address yields null, which the
        // TextView shows as empty text.
        val lat = intent.getDoubleExtra("Lat", 0.0)
        val lng = intent.getDoubleExtra("Lng", 0.0)
        val address = intent.getStringExtra("Address")

        val ll = LatLng(lat, lng)
        val msu = MapStatus.Builder()
                .target(ll)
                .zoom(18f)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
        // The label view is inflated without a parent only so fromView can render it into the
        // marker bitmap.
        val v = LayoutInflater.from(this).inflate(R.layout.layout_map_location, null)
        val textView = v.findViewById<TextView>(R.id.tvAddress)
        textView.text = address
        val bitmap = BitmapDescriptorFactory.fromView(v)
        val option = MarkerOptions()
                .anchor(0.5f, 0.8f)
                .position(ll)
                .icon(bitmap)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        mapView.map.addOverlay(option)
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // mapView is destroyed before super.onDestroy, the same order used in onPause.
        mapView.onDestroy()
        super.onDestroy()
    }
}
