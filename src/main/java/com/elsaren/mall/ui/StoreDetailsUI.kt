/*
 * Shows one store's detail screen. onCreate hides the banner, info block, tabs and menu, then
 * loadData requests the store by the "ID" extra. On success loadFinish shows those views, fills
 * them, builds the three pager fragments and attaches most click handlers. The app bar listener
 * fades the toolbar only after isSuccess is set. onClick routes taps to search, share, collect or
 * subscribe, tab switching or the VR player. collectAndSubscribe posts a toggle and, if it
 * succeeds, updates the flags and counts in data and refreshes the labels.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.View
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.bean.BaseBean
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.setShadow
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.fragment.StoreCommodityFm
import com.elsaren.mall.fragment.StoreCompanyFm
import com.elsaren.mall.fragment.StoreHomeFm
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_store_details.*

/** 店铺详情页面 */
class StoreDetailsUI : FullUI(), View.OnClickListener {
    companion object {
        /**
         * Passes the store id under the "ID" extra; onCreate turns a missing extra into an empty
         * string.
         */
        fun start(context:Context, storeId:String?) {
            context.startActivity(Intent(context, StoreDetailsUI::class.java).putExtra("ID", storeId))
        }
    }
    // Set only in loadFinish, so the scroll fade never runs before the tab group is visible and
    // can be measured.
    private var isSuccess = false
    private val fms = mutableListOf<BaseFm>()
    // Scroll distance over which the toolbar fades; 0 means it has not been measured yet, and it
    // is measured once on the first offset after load.
    private var maxHeight = 0
    private lateinit var storeId:String
    // Assigned only in loadFinish; reading it earlier throws, which is why the handlers that read
    // it are attached there.
    private lateinit var data:StoreDetailsBean.StoreDetails
    // Built on the first share tap and reused for later taps.
    private var shareDialog: ShareDialog? = null

    // Applies alpha to the toolbar background and passes alpha plus white to each button; every
    // caller passes white as 255 minus alpha.
    private fun setActionBarLight(alpha:Int, white:Int) {
        val drawable = toolbar.background
        drawable.alpha = alpha
        btnBack.setAlpha(alpha, white, 0, 0)
        btnClassify.setAlpha(alpha, white, 0, 0)
        btnShare.setAlpha(alpha, white, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_store_details)
        setNightStatus()
        storeId = intent.getStringExtra("ID") ?: ""
        appBar.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                if (!isSuccess) return
                if (maxHeight == 0) {
                    // Distance from the tab group's top to the toolbar's bottom: the scroll at
                    // which the toolbar should be fully opaque.
                    maxHeight = tabGroup.top - toolbar.height
                }
                // Scales the offset to 0–255; for example, maxHeight 300 and offset -150 give 150
                // / 300 * 255 = 127, so white is 128.
                val alpha = (Math.abs(i) / (maxHeight * 1F) * 255).toInt()
                setActionBarLight(alpha, 255 - alpha)
            }
        })
        // Until the data loads the toolbar stays fully opaque with white 0, because the listener
        // returns early.
        setActionBarLight(255, 0)
        ivStoreBg.visibility = View.GONE
        layoutStoreInfo.visibility = View.GONE
        tabGroup.visibility = View.GONE
        btnBack.setOnClickListener(this)
        menuLayout.setShadow()
        menuLayout.visibility = View.GONE
        loadData()
    }

    private fun loadFinish(data:StoreDetailsBean.StoreDetails) {
        this.data = data
        isSuccess = true
        ivStoreBg.visibility = View.VISIBLE
        layoutStoreInfo.visibility = View.VISIBLE
        tabGroup.visibility = View.VISIBLE
        btnTabHome.isSelected = true
        btnSearch.setOnClickListener(this)
        btnClassify.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        btnCollect.setOnClickListener(this)
        btnSubscribe.setOnClickListener(this)
        btnTabHome.setOnClickListener(this)
        btnTabCommodity.setOnClickListener(this)
        btnTabCompany.setOnClickListener(this)
        btnTabVr.setOnClickListener(this)
        // List order must match the indices used in tabClick: 0 home, 1 commodity, 2 company; the
        // VR tab has no page.
        fms.add(StoreHomeFm().setData(data))
        fms.add(StoreCommodityFm().setId(storeId))
        fms.add(StoreCompanyFm().setData(data))
        viewPager.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
        menuLayout.visibility = View.VISIBLE
        // Opens the same store search as btnSearch, passing the store id under "ID".
        btnCategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@StoreDetailsUI, StoreSearchUI::class.java)
                intent.putExtra("ID", storeId)
                startActivity(intent)
            }
        })
        btnService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                // Opens a peer-to-peer chat with the store's imId, passing menuType "Other" in the
                // customization map.
                NimUIKit.startChatUI(this@StoreDetailsUI, SessionTypeEnum.P2P, data.imId, customization)
            }
        })

        BaseGlideApp.load(this, data.banner, ivStoreBg)
        BaseGlideApp.load(this, data.logo, ivStoreIcon)
        tvStoreName.text = data.storeName
        tvFans.text = getString(R.string.mall_ui_store_details_fans, data.collectionNum.toString())
        tvSubscribe.text = getString(R.string.mall_ui_store_details_subscribe, data.subscriptionNum.toString())
        // The server sends string flags where only "1" means on; any other value, including null,
        // shows the off state.
        btnCollect.isSelected = data.isCollection == "1"
        btnCollect.setText(if (btnCollect.isSelected) R.string.collected else R.string.collect)
        btnSubscribe.isSelected = data.isSubscription == "1"
        btnSubscribe.setText(if (btnSubscribe.isSelected) R.string.subscribed else R.string.subscribe)
    }

    override fun onClick(v: View) {
        if (v == btnBack) {
            finish()
        } else if (v == btnSearch || v == btnClassify) {
            val intent = Intent(this, StoreSearchUI::class.java)
            intent.putExtra("ID", storeId)
            startActivity(intent)
        } else if (v == btnShare) {
            if (shareDialog == null) {
                // The callback reads data when a platform is picked, so the share content always
                // reflects the loaded store.
                shareDialog = ShareDialog(this) { platform ->
                    val web = UMWeb(data.shareUrl)
                    web.setTitle(data.storeName)
                    // Builds the thumbnail URL by placing the logo value after a fixed host
                    // prefix.
                    web.setThumb(UMImage(this, String.format("https://images.example/%s", data.logo)))
                    web.setDescription(data.introduction)
                    ShareAction(this@StoreDetailsUI).setPlatform(platform).withMedia(web).setCallback(null).share()
                }
            }
            shareDialog!!.show()
        } else if (v == btnCollect) {
            // The codes 2 and 3 are sent as "type" and also choose which flag and counter the
            // callback updates.
            collectAndSubscribe(btnCollect, 2)
        } else if (v == btnSubscribe) {
            collectAndSubscribe(btnSubscribe, 3)
        } else if (v == btnTabHome) {
            tabClick(0, v)
        } else if (v == btnTabCommodity) {
            tabClick(1, v)
        } else if (v == btnTabCompany) {
            tabClick(2, v)
        } else if (v == btnTabVr) {
            // A null or empty VR URL only shows a toast; otherwise the URL is passed to VRPlayerUI
            // under "URL".
            if (data.vrUrl.isNullOrEmpty()) {
                showToast(this, R.string.mall_ui_store_details_vr_empty)
            } else {
                val intent = Intent(this, VRPlayerUI::class.java)
                intent.putExtra("URL",data.vrUrl)
                startActivity(intent)
            }
        }
    }

    private fun tabClick(index:Int, tab:View) {
        // Tapping the tab that is already selected does nothing, so the fragment's onSelect is not
        // called twice.
        if (tab.isSelected) {
            return
        }
        btnTabHome.isSelected = false
        btnTabCommodity.isSelected = false
        btnTabCompany.isSelected = false
        tab.isSelected = true
        viewPager.currentItem = index
        // Notifies the fragment after the pager moves; the bottom menu is visible only on the home
        // tab.
        fms[index].onSelect(index)
        menuLayout.visibility = if (index == 0) View.VISIBLE else View.GONE
    }
    private fun loadData() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", storeId)
        dialogJsonHttp(true, HttpConfig.storeDetails(params), params, { isSuccess, json ->
            val bean = JsonUtil.getBean(json, StoreDetailsBean::class.java)
            // Success needs a transport success, a parsed bean, a passing httpCheck and non-null
            // data; any other case goes to showError with the raw json and the bean, which may be
            // null.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data!= null) {
                loadFinish(bean.data!!)
            } else {
                showError(this, json, bean);
            }
        })
    }

    private fun collectAndSubscribe(view:View, type:Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", storeId)
        params.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params, { isSuccess, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                if (type == 2) {
                    // view.isSelected still holds the old state here: if it was selected, the flag
                    // becomes "0" and the count drops by one. For example, unselected with 10 fans
                    // gives "1" and 11. A null count stays null.
                    data.isCollection = if (view.isSelected) "0" else "1"
                    data.collectionNum?.let { data.collectionNum = if (view.isSelected) it - 1 else it + 1 }
                    tvFans.text = getString(R.string.mall_ui_store_details_fans, data.collectionNum.toString())
                }
                if (type == 3) {
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    data.subscriptionNum?.let { data.subscriptionNum = if (view.isSelected) it - 1 else it + 1 }
                    tvSubscribe.text = getString(R.string.mall_ui_store_details_subscribe, data.subscriptionNum.toString())
                }
                // The flip comes after the count update because that update reads the old state;
                // both button labels are then refreshed from their selection.
                view.isSelected = !view.isSelected
                btnCollect.setText(if (btnCollect.isSelected) R.string.collected else R.string.collect)
                btnSubscribe.setText(if (btnSubscribe.isSelected) R.string.subscribed else R.string.subscribe)
            } else {
                showError(this, json, bean);
            }
        })
    }
}
