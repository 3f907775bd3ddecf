/*
 * Exposes methods to JavaScript in a WebView so page scripts can open commodity or store detail
 * screens and start sharing in the hosting Activity. The constructor registers the object as a
 * lifecycle observer when the Activity is a LifecycleOwner, and recycle clears the Activity
 * reference on destroy, after which each bridge method does nothing. share shows ShareDialog on
 * the UI thread. For a logged-in user, the MORE choice leads to loadSharePictures, which requests
 * share images and hands them to the application's poster dialog.
 */
package com.elsaren.app.config

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.webkit.JavascriptInterface

import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.StringListBean
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.StoreDetailsInfoUI

class WebJs(var context: Activity?) : LifecycleObserver {


    init {
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun recycle() {
        // Dropping the reference on destroy keeps this object from holding the finished Activity;
        // hosts that are not a LifecycleOwner never receive this call.
        context = null
    }

    /** 商品详情 */
    @JavascriptInterface
    fun goCommodityDetails(id: String?) {
        context?.let {
            CommodityDetailsUI.start(it, id)
        }
    }

    /**
     * 店铺详情
     */
    @JavascriptInterface

    fun goStoreDetails(id: String?) {
        context?.let {
            StoreDetailsInfoUI.start(it, id)
        }

    }

    /**
     * 分享
     * @param imagePath 图片地址
     * @param title 标题
     * @param content 内容描述
     * @param url 链接地址
     */
    @JavascriptInterface
    fun share(imagePath: String?, title: String?, content: String?, url: String?) {
        context?.let {
            // JavaScript interface methods are invoked off the main thread, so the dialog is built
            // on the UI thread.
            it.runOnUiThread {
            ShareDialog(it, true) { type ->
                if (type == SHARE_MEDIA.MORE) {
                    if (JiaJiaLeApplication.isLogin()) {
                        loadSharePictures()
                    } else {
                        (it.application as JiaJiaLeApplication).toLogin(null)
                    }
                } else {
                    // A null url becomes an empty link, while the thumbnail, title and description
                    // are passed on as given.
                    UMWeb(url ?: "").apply {
                        setThumb(UMImage(it, imagePath))
                        setTitle(title)
                        setDescription(content)
                    }.let { web ->
                        ShareAction(it)
                                .setPlatform(type)
                                .withMedia(web)
                                .setCallback(null)
                                .share()
                    }
                }

            }.show()
            }

        }

    }


    internal fun loadSharePictures() {
        context?.runOnUiThread {
            // The request goes through the host as a BaseUI, whose dialogJsonHttp callback
            // receives a success flag and the raw response string.
            val ui = context as BaseUI
            val params: JsonObject = HttpConfig.createJsonParams()
            params.addProperty("type", 20)
            ui.dialogJsonHttp(true, HttpConfig.loadSharePictures(params), params) { bSuccess: Boolean, string: String ->
                val bean = JsonUtil.getBean(string, StringListBean::class.java)
                if (bSuccess && bean != null && bean.httpCheck()) {
                    // A successful response with no image list shows a toast instead of opening
                    // the poster dialog.
                    if (bean.data == null || bean.data.isEmpty()) {
                        ui.showToast("没有可分享的图片")
                    } else {
                        (ui.application as JiaJiaLeApplication).showPosterDialog(ui, bean.data)
                    }
                } else {
                    ui.showError(string, bean)
                }
            }
        }
    }


}
