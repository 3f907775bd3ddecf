/*
 * Wraps a Baidu LocationClient that reports positions every `second` milliseconds, but only after
 * start is called and fine-location permission is granted. Each fix is logged, stored in the
 * shared JiaJiaLeApplication.latLng and persisted through PreferenceUtils. It is then handed to
 * the constructor callback, and stop ends the updates.
 */
package com.baidu

import android.Manifest
import android.content.Context
import android.location.LocationManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.base.library.config.JiaJiaLeConfig
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.base.library.utils.LogUtil
import com.base.library.utils.PreferenceUtils
import com.fensator.app.JiaJiaLeApplication

class BDLocationManager(val ui: BaseUI, val second: Int = 3000, callback: (BDLocation) -> Unit) {

    val client = LocationClient(ui)

    companion object {
        // Returns true when either the GPS or the network provider is enabled, so a device with
        // only network location switched on also counts as open.
        fun gpsIsOpen(context: Context): Boolean {
            val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            //gps定位
            val isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            //网络定位
            val isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            return isGPSProvider || isNetworkProvider
        }
    }

    /**
     * The listener and option are attached once per instance here, so start and stop act on this
     * one configured client.
     */
    init {
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //设置定位模式：高精度
        option.isOpenGps = true//是否打开GPS
        option.coorType = "bd09ll"     //设置返回的定位结果坐标系
        // This is the interval for repeated requests, 3000 by default, which the SDK reads in
        // milliseconds.
        option.scanSpan = second//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true)//设置需要地址信息
        option.setIsNeedLocationPoiList(true)//设置需要POI结果

        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // A null result is dropped, so neither the shared position, the saved value nor
                // the callback is touched.
                if (bdLocation == null) {
                    return
                }
                LogUtil.i("测试测试", bdLocation.toString())
                LogUtil.i("测试测试", "省：" + bdLocation.province)
                LogUtil.i("测试测试", "市：" + bdLocation.city)
                LogUtil.i("测试测试", "区：" + bdLocation.district)

                LogUtil.i("测试测试", "code：" + bdLocation.locType + "，message: " + bdLocation.locTypeDescription)
                LogUtil.i("测试测试", bdLocation.gpsCheckStatus.toString() + " ：" + bdLocation.gpsAccuracyStatus)
                // The shared latLng is written before it is saved and before the callback runs, so
                // code reading JiaJiaLeApplication.latLng inside the callback already sees this
                // fix.
                JiaJiaLeApplication.latLng = LatLng(bdLocation.latitude, bdLocation.longitude)

                PreferenceUtils.saveParcelable(ui, JiaJiaLeConfig.loaction, JiaJiaLeApplication.latLng)
                callback(bdLocation)
            }
        })
        client.locOption = option
    }

    fun start(noPermission: () -> Unit = {}) {
        // A client that is already running is left as is, which also skips a second permission
        // request.
        if (client.isStarted) {
            return
        }

        ui.requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionHandler() {
            override fun onGranted() {
                client.start()
            }

            override fun onDenied() {
                noPermission()
            }

            // A permission that is refused for good is reported through the same noPermission path
            // as a single denial.
            override fun onNeverAsk(): Boolean {
                noPermission()
                return true
            }
        })
    }

    fun stop() {
        client.stop()
    }
}
