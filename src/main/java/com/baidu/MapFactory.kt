/*
 * Finds which of three navigation apps are installed and launches one of them through its URI
 * scheme to route to a named place. Each start method parses a "longitude,latitude" text into a
 * LatLng and builds that app's URI with the point in the form the app is given. It then fires a
 * view intent, and if no activity takes the intent, a toast asks the user to install that app.
 */
package com.baidu

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.base.library.getLogTag
import com.base.library.showToast
import com.base.library.utils.LogUtil

object MapFactory {

    /**
     * title is the text that getMapApks returns, not the package name.
     */
    enum class MapApk(val title: String) {
        BaiDu("百度地图"),
        GaoDe("高德地图"),
        Tencent("腾讯地图");
    }

    fun getMapApks(context: Context): MutableList<String> {
        val packageInfos = context.packageManager.getInstalledPackages(0)

        val apks = mutableListOf<String>()

        // Titles come out in the order the package manager lists packages, and the list is empty
        // when none of the three apps is installed.
        packageInfos?.forEach {
            val name = it.packageName ?: return@forEach
            when (name) {
                "com.tencent.map" -> {//腾讯地图的包名
                    apks.add(MapApk.Tencent.title)
                }
                "com.baidu.BaiduMap" -> {//百度地图的包名
                    apks.add(MapApk.BaiDu.title)
                }
                "com.autonavi.minimap" -> {//高德的包名
                    apks.add(MapApk.GaoDe.title)
                }
            }
        }

        return apks
    }

    fun startBaiDuGps(context: Context, name: String?, latlng: String?) {
        // A null text, or one without a comma, gives -1, which leaves gps null and the location
        // parameter empty.
        val index = latlng?.indexOf(",") ?: -1
        var gps: LatLng? = null
        if (index != -1) {
            // The text is read as longitude before the comma and latitude after it: "116.40,39.90"
            // gives latitude 39.90 and longitude 116.40. Text that is not a number on either side
            // throws NumberFormatException here, before any intent is built.
            val latitude = latlng!!.substring(index + 1).toDouble()
            val longitude = latlng.substring(0, index).toDouble()
            gps = LatLng(latitude, longitude)
        }

        val intent = Intent()
        val uri = StringBuilder("baidumap://map/navi?")
        // The point stays in bd09ll and the URI says so with coord_type, so no conversion is done
        // for this app.
        uri.append("coord_type=bd09ll")
        uri.append("&")
        uri.append("type=DEFAULT")
        uri.append("&")
        // name is inserted as is, so a null name becomes the text "null" in the query.
        uri.append("query=$name")
        uri.append("&")
        uri.append("location=${if (gps != null) "${gps.latitude},${gps.longitude}" else ""}")
        uri.append("&")
        uri.append("src=${context.packageName}")

        intent.data = Uri.parse(uri.toString())
        LogUtil.info(this.getLogTag(), "跳转到百度导航:$uri")

        try {
            // Without an app for the baidumap scheme, startActivity throws
            // ActivityNotFoundException, which the catch turns into a toast.
            context.startActivity(intent)
        } catch (e: Exception) {
            context.showToast("请安装百度地图APP")
        }
    }
    fun startGaoDeGps(context: Context, name: String?, latlng: String?) {
        val index = latlng?.indexOf(",") ?: -1
        var gps: LatLng? = null
        if (index != -1) {
            val latitude = latlng!!.substring(index + 1).toDouble()
            val longitude = latlng.substring(0, index).toDouble()
            gps = LatLng(latitude, longitude)
        }

        if (gps != null) {
            // Unlike the Baidu route, the point goes through the SDK converter, set with BD09LL as
            // its source, before it fills the lat and lon parameters.
            val converter = CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL)
            gps = converter.coord(gps).convert()
        }

        val intent = Intent()
        val uri = StringBuilder("androidamap://navi?")

        uri.append("poiname=$name")
        uri.append("&")
        // With no parsed point, lat and lon are sent as empty values.
        uri.append("lat=${gps?.latitude ?: ""}")
        uri.append("&")
        uri.append("lon=${gps?.longitude ?: ""}")
        uri.append("&")
        uri.append("dev=0")
        uri.append("&")
        uri.append("style=2")
        uri.append("&")
        uri.append("sourceApplication=${context.packageName}")

        intent.data = Uri.parse(uri.toString())
        LogUtil.info(this.getLogTag(), "跳转到高德导航:$uri")

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.showToast("请安装高德地图APP")
        }
    }
    fun startTencentGps(context: Context, name: String?, latlng: String?) {
        val index = latlng?.indexOf(",") ?: -1
        var gps: LatLng? = null
        if (index != -1) {
            val latitude = latlng!!.substring(index + 1).toDouble()
            val longitude = latlng.substring(0, index).toDouble()
            gps = LatLng(latitude, longitude)
        }

        if (gps != null) {
            val converter = CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL)
            gps = converter.coord(gps).convert()
        }

        val intent = Intent()
        val uri = StringBuilder("qqmap://map/routeplan?")
        uri.append("type=drive")
        uri.append("&")
        uri.append("fromcoord=CurrentLocation")
        uri.append("&")
        // Here a null name is replaced by an empty string, unlike the other two routes.
        uri.append("to=" + (name ?: ""))
        uri.append("&")
        // tocoord puts latitude first and then longitude, the reverse of the order in the input
        // text.
        uri.append("tocoord=${if (gps != null) "${gps.latitude},${gps.longitude}" else ""}")
        uri.append("&")

        intent.data = Uri.parse(uri.toString())
        LogUtil.info(this.getLogTag(), "跳转到腾讯导航:$uri")

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.showToast("请安装腾讯地图APP")
        }
    }

}
