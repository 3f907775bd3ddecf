/*
 * Builds the personal settings screen: onCreate reads login state, stored city, app version,
 * notification permission and cache size into labels, then wires each row to its action. The push
 * row opens a system settings screen chosen by SDK level, and onResume re-reads the push label so
 * it reflects what the user changed there. The city label is refreshed by cityEvent, which
 * receives City objects because the activity registers with EventBus in onCreate and unregisters
 * in onDestroy. Logout goes through loginOut, which only sends a request when a user is logged in.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.base.library.AppManager
import com.base.library.bean.BaseBean
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.checkLoginClick
import com.fensator.app.ui.CityChooseUI
import com.elsaren.mall.R
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.util.CacheUtil
import com.elsaren.mall.util.NotificationUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallSettingUi : MallFullActionbarUI() {

    companion object {
        /**
         * orderId defaults to null and is put under the "ID" extra either way.
         */
        fun start(context: Context, orderId: String? = null) {
            val intent = Intent(context, MallSettingUi::class.java)
            intent.putExtra("ID", orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_mine_setting)
        setNightStatus()
        // Must precede any City post meant for cityEvent; the matching unregister is in onDestroy,
        // so the registration lasts for the activity's lifetime.
        EventBus.getDefault().register(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "个人设置")
        titleHelper.setActionBarLine(true)
        // The logout button is only visible while logged in, so it cannot be tapped when logged
        // out.
        findViewById<TextView>(R.id.btnOut).visibility = if (!JiaJiaLeApplication.isLogin()) View.GONE else View.VISIBLE
        // When no city is stored, the label falls back to a generic placeholder instead of staying
        // blank.
        findViewById<TextView>(R.id.tvAddress).text = JiaJiaLeApplication.getCity()?.areaName ?: "城市"
        findViewById<TextView>(R.id.tvVersion).text = "版本V" + AppManager.getAppVersionName(this)
        findViewById<TextView>(R.id.btnAccount).checkLoginClick {
            (application as JiaJiaLeApplication).openSecuritySettingUI(this)
        }
        // Read once here and again in onResume, because the push row sends the user to system
        // settings and the value may differ on return.
        findViewById<TextView>(R.id.tvPush).text = if (NotificationUtil.isNotifyEnabled(this)) "已开启" else "已关闭"
        findViewById<LinearLayout>(R.id.btnPush).setMultipleClick {
            val intent = Intent()
            // Exactly one intent shape is built per SDK level: API 26 and up opens the app
            // notification settings using the Settings extras; API 21–25 opens the same action
            // with plain string keys; API 19 opens app details; anything else takes the fallback
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
                Log.e("测试", "8.0及以上")
                // If setting the action or extras throws, the catch rebuilds the intent as the app
                // details screen for this package.
                try {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上到8.0以下
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                Log.e("测试", "5.0以上到8.0以下")
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
                Log.e("测试", "5.0以下4.4及以上")
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // API 9 and later use the app details action with a package URI; API 8 and lower
                // target the installed-app details activity by class name.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.action = Intent.ACTION_VIEW
                    intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails")
                    intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
                }
                Log.e("测试", "4.4以下")
            }
            startActivity(intent)
        }
        // Cache sizing can throw; on failure the label keeps whatever text the layout gave it.
        try {
            //计算缓存大小
            findViewById<TextView>(R.id.tvClean).text = CacheUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // After clearing, the size is recomputed under the same guard so the label shows the
        // remaining amount.
        findViewById<LinearLayout>(R.id.btnClean).setMultipleClick {
            CacheUtil.clearAllCache(this)
            showToast("缓存已清理")
            try {
                //计算缓存大小
                findViewById<TextView>(R.id.tvClean).text = CacheUtil.getTotalCacheSize(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This click only opens the chooser; the city label changes only when cityEvent receives a
        // City.
        findViewById<LinearLayout>(R.id.btnRegion).setMultipleClick {
            openUI(CityChooseUI::class.java)
        }
        findViewById<TextView>(R.id.btnOut).setMultipleClick {
            //返回到登录界面
            loginOut()
        }
        findViewById<LinearLayout>(R.id.btnAbout).setOnClickListener {
            (application as JiaJiaLeApplication).openAboutUI(this)
        }
        findViewById<TextView>(R.id.btnUserInfo).checkLoginClick {
            (application as JiaJiaLeApplication).openUserInfoUI(this)
        }
        // A market: URI with no app to handle it makes startActivity throw, which the catch turns
        // into a short toast.
        findViewById<TextView>(R.id.btnScoring).setMultipleClick {
            try {
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    /**
     * Pending requests tagged with this activity are cancelled first, even when no user is logged
     * in and the method then returns early.
     */
    private fun loginOut() {
        HttpManager.cancelHttpWithTag(this)
        if (!JiaJiaLeApplication.isLogin()) {
            return
        }
        val data = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.outLogin(data), data, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Both the transport flag and the bean check must pass; an unparseable result gives a
            // null bean, and null == true is false, so it is treated as a failure.
            if (isSuccess && bean?.httpCheck() == true) {
                // The settings screen is finished before moving to login, so it is not left on the
                // back stack.
                finish()
                (application as JiaJiaLeApplication).toLogin(null)
            } else {
                showError(result, bean)
            }
        }, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs with EventBus's default thread mode, on the thread that posted the City.
     */
    @Subscribe
    fun cityEvent(city: City) {
        findViewById<TextView>(R.id.tvAddress).text = city.areaName
    }

    /**
     * Refreshes the push label after the user returns from the system notification settings.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tvPush).text = if (NotificationUtil.isNotifyEnabled(this)) "已开启" else "已关闭"
    }
}
