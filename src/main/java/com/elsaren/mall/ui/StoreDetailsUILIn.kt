/*
 * Hosts a store's page as three fragments for home, goods and categories, shown in a view pager
 * and switched by a tab group, plus a button that opens a peer-to-peer chat with the store. The
 * store id arrives under the "title" extra, which start sets, and each fragment receives it
 * through setTitle. The fragments hand the store's chat account back through getData, which fills
 * imId, and the chat button reads imId later, after a login check. The tab listener and the pager
 * adapter both index the same fms list, so the fragment order there decides which tab shows which
 * page.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.JiaJiaLeApplication
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.elsaren.mall.R
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.fragment.MallStoreClassFmXiu
import com.elsaren.mall.fragment.MallStoreGoodsFm
import com.elsaren.mall.fragment.MallStoreHomeFmXiu
import com.elsaren.mall.http.HttpConfig

class StoreDetailsUILIn : FullUI(), MallStoreHomeFmXiu.CallBack, MallStoreGoodsFm.CallBack,
        MallStoreClassFmXiu.CallBack {

    /**
     * Chat account of the store, filled only by the fragment callback; while it is null, a
     * logged-in tap on the chat button does nothing.
     */
    private var imId: String? = null
    private var shareDialog: ShareDialog? = null
    private var isSuccess: Boolean = false
    private var data: StoreDetailsBean.StoreDetails? = null

    /**
     * A single override serves every implemented CallBack that declares getData(String), so
     * whichever fragment calls last sets the chat target.
     */
    override fun getData(str: String) {
        this.imId = str
    }

    companion object {
        fun start(context: Context, storeId: String? = null) {
            context.startActivity(Intent(context, StoreDetailsUILIn::class.java).apply {
                // The store id is stored under the "title" key, which onCreate and loadData read
                // back; a null storeId is passed on as a null extra.
                putExtra("title", storeId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_store_home)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "032")

        setDayStatus()

        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabChangeListener)

        // The order here must match the tab buttons, because the tab listener uses the tab index
        // directly as the position in fms and in the pager.
        fms.apply {
            add(MallStoreHomeFmXiu().apply {
                setTitle(intent.getStringExtra("title"))
            })
            add(MallStoreGoodsFm().apply {
                setTitle(intent.getStringExtra("title"))
            })
            add(MallStoreClassFmXiu().apply {
                setTitle(intent.getStringExtra("title"))
            })
        }
        findViewById<MyViewPage>(R.id.viewPager).apply {
            // The adapter gets the same fms list, so pager page i and fms[i] are the same
            // fragment.
            adapter = SupportFragmentAdapter(supportFragmentManager, fms)
        }

        findViewById<HomeTabButton>(R.id.btnChat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without login data the user is sent to the login flow and no chat opens, even if
                // imId is already known.
                if (JiaJiaLeApplication.loginData == null) {
                    JiaJiaLeApplication.instance.toLogin(null)
                    return
                }

                val map = HashMap<String, Any>()
                map["menuType"] = "Other"
                if (imId != null) {
                    NimUIKit.startChatUI(this@StoreDetailsUILIn, SessionTypeEnum.P2P, imId, map)
                }
            }
        })
    }

    private fun loadData() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", intent.getStringExtra("title"))
        jsonHttp(HttpConfig.storeDetails(params), params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
                    // All four checks must pass; a failed request, an unparsable body, a failed
                    // httpCheck or missing data each go to showError with the raw result.
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        loadFinish(bean.data!!)
                    } else {
                        showError(result, bean)
                    }
                })
    }

    private val fms = ArrayList<BaseFm>()

    private fun loadFinish(data: StoreDetailsBean.StoreDetails) {
        this.data = data
        isSuccess = true

    }


    private val tabChangeListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun onSelect(index: Int, btn: HomeTabButton?) {
            // Passing false jumps straight to the page without the scroll animation.
            findViewById<MyViewPage>(R.id.viewPager)
                    .setCurrentItem(index, false)
            fms[index].onSelect(index, btn)
            // The fragment's view is null until it has been created, so the ?. skips the relayout
            // in that case.
            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, btn: HomeTabButton?) {
            fms[index].onUnSelect(index, btn)
        }

        override fun onReSelect(index: Int, btn: HomeTabButton?) {
            fms[index].onReSelect(index, btn)
        }
    }
}
