/*
 * Drives the user's "mine" tab: a header with avatar and name, buttons that open personal pages,
 * and a case button whose target depends on a user type loaded from the server. Login events
 * posted on EventBus refill the header. When such an event allows it, the event reselects the tab,
 * which starts loadUserType. A successful load stores the type on DecorationApplication.instance
 * and sets isSuccess, which stops further loads on tab selection until a logout event clears it.
 */
package com.elsaren.decoration.fragment

import android.view.View
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.shihang.pulltorefresh.view.SwipeRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.DecorationApplication
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.UserTypeBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.ui.CaseManagerUI
import com.elsaren.decoration.ui.JoinUI
import com.elsaren.decoration.ui.MyAppointmentUI
import com.elsaren.decoration.ui.MyCollectedUI
import com.elsaren.decoration.ui.MyEvaluateUI
import kotlinx.android.synthetic.main.fm_decoration_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DecorationMineFm : DecorationFullTitleFm() {
    override fun getLayout(): Int = R.layout.fm_decoration_mine

    /**
     * True once loadUserType has succeeded for the current login; cleared on logout so the next
     * selection fetches again.
     */
    private var isSuccess = false
    override fun onSelect(index: Int, button: HomeTabButton?) {
        super.onSelect(index, button)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance,"016")
        // The user type is fetched only until one load succeeds for the current login. After that, selecting the tab
        // does nothing, but pull-to-refresh still reloads.
        if (!isSuccess)
            // Skipping while a refresh is running avoids starting a second request on top of one
            // already in flight.
            if (!refreshLayout.isRefreshing) {
                refreshLayout.pullRefreshing(true, false)
                loadUserType()
            }
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "我的")

        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadUserType()
            }
        })

        btnAppointment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(MyAppointmentUI::class.java)
            }
        })

        btnMyCollected.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(MyCollectedUI::class.java)
            }
        })

        btnEvaluate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(MyEvaluateUI::class.java)
            }
        })

        btnCasePost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mUserType = DecorationApplication.instance.userType

                // Any type other than "0" opens case management, including when no type has been
                // loaded: a null userType gives null != "0", which is true.
                if (mUserType?.type != "0") {
                    context.openUI(CaseManagerUI::class.java)
                } else {
                    context.openUI(JoinUI::class.java)
                }
            }
        })
        // Stays hidden until a user-type load succeeds or the header is reset on logout.
        btnCasePost.visibility = View.GONE
        // Applies the login state held at startup through the same handler that later events use,
        // so the header is filled before any event arrives.
        loginEvent(LoginEvent(JiaJiaLeApplication.loginData))

        EventBus.getDefault().register(this)
        // Selecting the tab here starts the first user-type load unless one is already refreshing.
        onSelect(3)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null) {
            BaseGlideApp.loadCircleAvatar(context, event.loginData!!.headIcon, ivAvatar)
            tvName.text = event.loginData!!.nickName
            // Only events with refreshEnable reselect the tab, and that reselection still loads
            // nothing once isSuccess is true.
            if (event.refreshEnable)
                onSelect(3)
        } else {
            BaseGlideApp.loadCircleAvatar(context, null, ivAvatar)
            tvName.text = "登录/注册"
            btnCasePost.visibility = View.GONE
            isSuccess = false
        }
    }

    private fun loadUserType() {
        val params = HttpConfig.createJsonParams()
        // The callback's isSuccess parameter shadows the field, so the field is written through
        // this@DecorationMineFm.
        context.jsonHttp(HttpConfig.userType(params), params) { isSuccess, json ->
            val bean: UserTypeBean? = JsonUtil.getBean(json, UserTypeBean::class.java)
            // On any failure the field stays false, so the next tab selection retries the request.
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {
                refreshLayout.setRefreshResult(false)
                context.showError(json, bean)
            } else {
                this@DecorationMineFm.isSuccess = true
                DecorationApplication.instance.userType = bean.data
                btnCasePost.visibility = View.VISIBLE
                // Type "0" labels the button for joining, and every other type labels it for case
                // management, matching the click handler's choice.
                if (bean.data!!.type != "0") {
                    btnCasePost.text = "案例管理"
                } else {
                    btnCasePost.text = "我要入驻"
                }
                refreshLayout.setRefreshResult(true)
            }
        }
    }
}
