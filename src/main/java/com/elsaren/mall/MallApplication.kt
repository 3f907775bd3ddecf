/*
 * Holds app-wide state in a companion object: the logged-in user's data, the current personal
 * type, and a province/city list. getArea serves that list from a preferences cache and falls back
 * to a network request. The instance keeps the Application passed to onCreate in context.
 */
package com.elsaren.mall

import android.annotation.SuppressLint
import android.app.Application
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.showError
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.mall.bean.AreaBean
import com.elsaren.mall.bean.LoginBean
import com.elsaren.mall.enum_.PersonalType

class MallApplication : JiaJiaLeApplication() {
    var context: Application? = null

    companion object {
        @delegate:SuppressLint("StaticFieldLeak")
        val instance: MallApplication by lazy { MallApplication() } //当前的application

        /* 用户信息相关 */
        var loginData: LoginBean.LoginData? = null

        /**
         * 省市数据：优先读取本地缓存，没有则请求后缓存
         */
        fun getArea(context: BaseUI, next: (List<AreaBean.Area>) -> Unit) {
            // A cache hit needs parsed data that is non-null. An empty list still counts, and no
            // age check is made, so a stored list is reused until the "Area" entry is overwritten.
            val areaStr = PreferenceUtils.getPrefString(context, "Area")
            val areaBean = JsonUtil.getBean(areaStr, AreaBean::class.java)
            if (areaBean?.data != null) {
                next(areaBean.data!!)
                return
            }
            context.dialogJsonHttp(true,"http://api.shop.example/api/Common/GetProvinceCity",JsonObject(),
                { isSuccess, msg ->
                    val bean = JsonUtil.getBean(msg, AreaBean::class.java)
                    if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                        // The raw response text is cached, so later calls parse it through the
                        // same AreaBean path; next runs only on success and never on failure.
                        PreferenceUtils.setPrefString(context, "Area", msg)
                        next(bean.data!!)
                    } else {
                        context.showError(msg, bean)
                    }
                })
        }

        /**
         * This is shared and mutable, and it starts as Buyer until other code assigns it.
         */
        var currentPersonalType = PersonalType.Buyer

    }

    override fun onCreate(applicationContext: Application) {
        this.context = applicationContext
    }


}
