/*
 * Shows the signed-in user's name, phone and round avatar, opens the product, loan and transaction
 * screens, and reloads user info on pull-to-refresh. Selecting the tab starts a refresh until one
 * load succeeds. A success flag then stops further automatic refreshes. Each load's result is
 * stored in the application and ends the refresh indicator.
 */
package com.elsaren.financial.fragment

import android.content.Context
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.view.SwipeRefreshLayout
import com.elsaren.financial.R
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.ui.FinancialMyTransactionUI
import com.elsaren.financial.ui.MyLoansUI
import com.elsaren.financial.ui.MyProductUI
import kotlinx.android.synthetic.main.fm_financial_mine.*

class FinancialMineFm : JiaJiaLeFm() {
    override fun getLayout(): Int = R.layout.fm_financial_mine
    // Stays null until the first successful load and is only ever set to true, so a failed load
    // leaves refresh-on-select active.
    var isSuccess :Boolean?=null
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if(isSuccess==true){
            return
        }
        // Reached on every selection until a load has succeeded.
        refreshLayout.pullRefreshing(true, true)
    }
    override fun initViews() {
        initStatusBarHeight(titleLayout)

        initMoreClick(rightImage)

        btnInvest.setOnClickListener { context.openUI(MyProductUI::class.java) }

        btnLoans.setOnClickListener { context.openUI(MyLoansUI::class.java) }

        btnTransaction.setOnClickListener { context.openUI(FinancialMyTransactionUI::class.java) }

        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            loadUserInfo()
        })
        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(100f))

        // The header reads the cached login data once here; when loginData is null the text is set
        // to null.
        tvName.text = JiaJiaLeApplication.loginData?.nickName
        tvPhone.text = JiaJiaLeApplication.loginData?.account
        BaseGlideApp.loadCircleAvatar(context as Context,JiaJiaLeApplication.loginData?.headIcon, ivAvatar)
    }
    private fun loadUserInfo() {
        val params = HttpConfig.createJsonParams()
        // The lambda's isSuccess parameter shadows the field, which is why the field is written as
        // this.isSuccess.
        context.jsonHttp(HttpConfig.userInfo(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean<UserInfoBean>(result, UserInfoBean::class.java)
            // A successful request is not enough: the body must also parse into a bean, pass
            // httpCheck and carry non-null data.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                JiaJiaLeApplication.saveUserInfo(context as Context,bean.data)
                this.isSuccess=true
                refreshLayout.setRefreshResult(true)
            } else {
                // Failure leaves the flag unchanged, so the next tab selection refreshes again.
                refreshLayout.setRefreshResult(false)
            }
        })
    }



}
