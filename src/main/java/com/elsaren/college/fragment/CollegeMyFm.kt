/*
 * Shows the college "mine" tab, which has a header filled from cached login data, buttons that
 * open the follow, purchase record, collection and release screens, and a pull-to-refresh that
 * reloads the profile. A refresh runs loadUserInfo, and only after it saves fresh user info does
 * it call loadLectorInfo. The release button's click listener is shared state: initViews sets a
 * default, and each lector response with a known status replaces it.
 */
package com.elsaren.college.fragment

import com.base.library.fragment.BaseFm
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.college.R
import com.elsaren.college.bean.LectorInfoBean
import com.elsaren.college.config.HttpConfig
import com.elsaren.college.ui.CoolegeBuyRecordUi
import com.elsaren.college.ui.MyCollectionUI
import com.elsaren.college.ui.MyFollowUi
import com.elsaren.college.ui.MyReleaseUi
import kotlinx.android.synthetic.main.fm_college_mine.*

class CollegeMyFm : BaseFm() {
    private var isSuccess: Boolean? = null

    override fun getLayout(): Int = R.layout.fm_college_mine

    // Re-runs setDayStatus every time this tab is selected, as well as once in initViews.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setDayStatus()
    }

    override fun initViews() {
        setDayStatus()
        btnFollow.setOnClickListener {
            context.openUI(MyFollowUi::class.java)

        }
        btnMyBy.setOnClickListener {
            context.openUI(CoolegeBuyRecordUi::class.java)

        }
        btnMyCollected.setOnClickListener {
            context.openUI(MyCollectionUI::class.java)

        }
        // Default listener opens the release screen without a status; loadLectorInfo replaces it
        // once the status is known.
        btnRelease.setOnClickListener {
            MyReleaseUi.start(context)
        }
        refreshLayout.setOnRefreshListener {
            loadUserInfo()
        }

        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(100.0f))
        // Header text comes from cached login data before any refresh; if loginData is null, both
        // fields are set to null.
        tvName.text = JiaJiaLeApplication.loginData?.nickName
        tvPhone.text = JiaJiaLeApplication.loginData?.account
        val headIcon = JiaJiaLeApplication.loginData?.headIcon
        BaseGlideApp.loadCircleAvatar(context, headIcon, ivAvatar)
        refreshLayout.pullRefreshing(true, true)
    }

    // Any failed, unparsable or data-less response ends the refresh as failed and skips the lector
    // request.
    private fun loadUserInfo() {
        var params = HttpConfig.createJsonParams()
        BaseUI.jsonHttp(context, HttpConfig.userInfo(params), params) { success, data ->
            val response = JsonUtil.getBean(data, UserInfoBean::class.java)
            val info = response?.data
            if (success && response != null && response.httpCheck() && info != null) {
                JiaJiaLeApplication.saveUserInfo(context, info)
                refreshLayout.setRefreshResult(true)
                loadLectorInfo()
            } else {
                refreshLayout.setRefreshResult(false)
            }
        }
    }

    // Changes the label and listener only for statuses "10", "20" and "30"; any other status or
    // failed response leaves both as they were.
    fun loadLectorInfo() {
        var params = HttpConfig.createJsonParams()
        BaseUI.jsonHttp(context, HttpConfig.GetLectorInfo(params), JsonObject()) { success, data ->
            val response = JsonUtil.getBean(data, LectorInfoBean::class.java)
            val info = response?.data
            if (success && response != null && response.httpCheck() && info != null) {
                // Lector review status: 10 pending, 20 approved, 30 rejected
                when (info.status) {
                    "30" -> {
                        tv_status.text = "审批失败"

                        btnRelease.setOnClickListener {
                            MyReleaseUi.start(context, info.status)
                        }
                    }
                    "20" -> {
                        tv_status.text = "审批通过"

                        btnRelease.setOnClickListener {
                            MyReleaseUi.start(context, info.status)
                        }
                    }
                    "10" -> {
                        tv_status.text = "审批中"

                        // While approval is pending, the empty listener makes taps on the release
                        // button do nothing.
                        btnRelease.setOnClickListener {

                        }
                    }
                }
            }
        }
    }

}
