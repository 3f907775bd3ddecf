/*
 * Builds the insurance "mine" screen: a header with avatar and nickname, plus three child pages in
 * a ViewPager that three tab buttons switch between. initViews fills the page list, sets up the
 * adapter and tab listeners, then draws the header from cached login data before requesting fresh
 * user info. tabClick keeps exactly one indicator visible and tells the chosen child page it was
 * selected. When the user-info request succeeds, the data is saved and bindData runs again to
 * redraw the header.
 */
package com.elsaren.insurance.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.utils.JsonUtil
import com.base.library.view.MyViewPage
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.elsaren.insurance.R
import com.elsaren.insurance.config.HttpConfig

//保险 我的页面
class InsuranceMineFm : JiaJiaLeFm() {
    private val layoutRes = R.layout.fm_insurance_mine
    override fun getLayout() = layoutRes

    //页面
    private val fms = mutableListOf<BaseFm>()

    override fun initViews() {
        initStatusBarHeight(requireView().findViewById(R.id.titleLayout))
        //点击查看更多按钮
        initMoreClick(requireView().findViewById(R.id.rightImage))
        //页面
        fms.add(MineInsuranceFm())
        fms.add(MineAppointFm())
        fms.add(MineServiceFm())
        requireView().findViewById<MyViewPage>(R.id.viewPager).adapter =
            SupportFragmentAdapter(childFragmentManager, fms)
        requireView().findViewById<TextView>(R.id.btnAll).setOnClickListener {
            tabClick(requireView().findViewById(R.id.indicator1), 0)
        }
        requireView().findViewById<TextView>(R.id.btnAppoint).setOnClickListener {
            tabClick(requireView().findViewById(R.id.indicator2), 1)
        }
        requireView().findViewById<TextView>(R.id.btnService).setOnClickListener {
            tabClick(requireView().findViewById(R.id.indicator3), 2)
        }
        // The header is drawn from cached data first so it shows at once. loadUserInfo may redraw
        // it later, when its response arrives.
        bindData()
        loadUserInfo()
    }

    //绑定数据
    private fun bindData() {
        val loginData = JiaJiaLeApplication.getLoginData()

        // With no login data, the avatar and name views keep their layout defaults.
        if (null != loginData) {
            //更新头像地址
            BaseGlideApp.loadCircleAvatar(
                context,
                loginData.headIcon,
                requireView().findViewById(R.id.ivAvatar)
            )
            //更新用户名
            requireView().findViewById<TextView>(R.id.tvName).text = loginData.nickName
        }
    }

    private fun tabClick(indicator: View, index: Int) {
        // Tapping the tab already shown returns here, so onSelect is not sent again for the
        // current page.
        if (indicator.visibility == View.VISIBLE) {
            return
        }
        requireView().findViewById<ImageView>(R.id.indicator1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.indicator2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.indicator3).visibility = View.GONE
        indicator.visibility = View.VISIBLE
        // Passing false switches the page without the scroll animation.
        requireView().findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
        fms[index].onSelect(index)
    }

    private fun loadUserInfo() {
        val map = HttpConfig.createJsonParams()
        context.jsonHttp(
            HttpConfig.userInfo(map),
            map
        ) { isSuccess: Boolean, json: String ->
            val mUserInfo = JsonUtil.getBean(
                json,
                UserInfoBean::class.java
            )
            // Any failure leaves the stored info and header unchanged: a request error, JSON that
            // cannot be parsed, a failed httpCheck or null data.
            if (isSuccess && mUserInfo != null) {
                if (mUserInfo.httpCheck() && mUserInfo.data != null) {
                    //保存用户的信息
                    JiaJiaLeApplication.saveUserInfo(context, mUserInfo.data)
                    bindData()
                }
            }
        }
    }
}
