/*
 * Lets the user send their current position back through a LocationProvider.Callback. start stores
 * the callback in the companion and launches the screen, and onCreate starts BDLocationManager,
 * which delivers results to onReceiveLocation. The first fix with a non-empty city stops the
 * manager, records coordinates and a trimmed address, centers the map and adds a marker. Tapping
 * the right title text passes those values to the callback and closes the screen.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.baidu.BDLocationManager
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.elsaren.app.R
import kotlinx.android.synthetic.main.ui_location.*

class LocatingActivity : AppFullActionbarUI() {
    // These stay 0.0 until a usable fix arrives, so tapping send earlier reports 0.0, 0.0 with a
    // null address.
    private var lat: Double = 0.toDouble()
    private var lng: Double = 0.toDouble()
    private var address: String? = null
    private lateinit var locationManager: BDLocationManager

    companion object {
        /**
         * Shared by every instance, and each start call replaces it.
         */
        private lateinit var myCallback: LocationProvider.Callback

        /**
         * Guards the lateinit read, since the screen can be opened without start having run in
         * this process.
         */
        private fun hasCallback() = ::myCallback.isInitialized

        fun start(context: Context, callback: LocationProvider.Callback) {
            myCallback = callback
            context.startActivity(Intent(context, LocatingActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_location)
        titleHelper.showBack(true, 0)
        titleHelper.showRightText(true, "发送")
        titleHelper.showRightImage(false)
        titleHelper.tvRight?.setTextColor(Color.parseColor("#fb0a00"))
        titleHelper.tvRight?.setOnClickListener {
            if (hasCallback()) myCallback.onSuccess(lng, lat, address)
            finish()
        }
        titleHelper.showTitle(true, "位置")

        // Passes onReceiveLocation as the handler for incoming locations, and the lambda given to
        // start closes the screen.
        this.locationManager = BDLocationManager(this, 1000, ::onReceiveLocation)
        this.locationManager.start { finish() }
    }

    private fun onReceiveLocation(location: BDLocation) {
        // Fixes with a null or empty city are ignored while the manager keeps running.
        val city = location.city ?: return
        if (city.length == 0) return
        locationManager.stop()

        lat = location.latitude
        lng = location.longitude
        address = location.addrStr + location.locationDescribe
        // Strip the country name and filler words from the address
        address = address!!.replace("中国", "")
                .replace("在", "")
                .replace("附近", "")
        val ll = LatLng(lat, lng)
        val msu = MapStatus.Builder()
                .target(ll)
                .zoom(18f)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
        val v = LayoutInflater.from(this).inflate(R.layout.layout_map_location, null)
        val textView = v.findViewById<TextView>(R.id.tvAddress)
        textView.text = address
        val bitmap = BitmapDescriptorFactory.fromView(v)
        // The anchor centers the marker horizontally and puts the point at 80% of the view height,
        // so the label sits above the position.
        val option = MarkerOptions()
                .anchor(0.5f, 0.8f)
                .position(ll)
                .icon(bitmap)
                .animateType(MarkerOptions.MarkerAnimateType.none)
        mapView.map.addOverlay(option)
    }


    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Also stopped here because onReceiveLocation stops the manager only after an accepted
        // fix.
        this.locationManager.stop()
        mapView.onDestroy()
        super.onDestroy()
    }
}
