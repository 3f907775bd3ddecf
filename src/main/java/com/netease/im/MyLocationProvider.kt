package com.netease.im

import android.content.Context
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.elsaren.app.ui.LocatingActivity
import com.elsaren.app.ui.LocationDetailActivity

/**
 * 地图定位及地图显示，分别交由 LocatingActivity 和 LocationDetailActivity 处理。
 */
class MyLocationProvider : LocationProvider {

    /**
     * 地图定位
     *
     * @param context
     * @param callback 定位结果回调
     */
    override fun requestLocation(context: Context, callback: LocationProvider.Callback) {
        LocatingActivity.start(context, callback)
    }

    /**
     * 地图显示
     *
     * @param context
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 定位点说明
     */
    override fun openMap(context: Context, longitude: Double, latitude: Double, address: String) {
        // The callee takes latitude before longitude, which is the reverse of this method's
        // parameters. Keep the arguments swapped like this when editing the call.
        LocationDetailActivity.start(context, latitude, longitude, address)
    }
}
