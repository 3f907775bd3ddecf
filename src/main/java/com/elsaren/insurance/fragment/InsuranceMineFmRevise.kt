/*
 * Shows the user's "我的" page: a collapsing app bar whose title bar fades in while scrolling, and a
 * pager of three child fragments switched by tab buttons. initViews wires the title helper, the
 * pager, the scroll and layout listeners and the tab buttons, then fills the avatar and name from
 * the cached login data. Each onSelect resets the status bar and requests user info until one
 * request succeeds; the response is saved to the application and bindData reads it back. The inner
 * adapters bind Order items to row layouts and open a detail screen on tap.
 */
package com.elsaren.insurance.fragment

import android.content.Context
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.config.DefaultSuspendTitleHelper
import com.base.library.fragment.BaseFm
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.MyViewPage
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.OrderListBean.Order
import com.elsaren.insurance.config.HttpConfig
import com.elsaren.insurance.ui.MyInsuranceCarUI
import com.elsaren.insurance.ui.ReservationDetailsUI
import kotlinx.android.synthetic.main.fm_insurance_mine_revise.*
import kotlinx.android.synthetic.main.item_insurance_mine_appoint.view.tvCarCode
import kotlinx.android.synthetic.main.item_insurance_mine_insurance.view.*

//我的-我的保单、我的预约、我的服务
class InsuranceMineFmRevise : JiaJiaLeFm() {

    // Becomes true only after a user info response passes every check in loadUserInfo, so onSelect
    // keeps requesting on each selection until then.
    private var isSuccess: Boolean = false
    private lateinit var titleHelper: DefaultSuspendTitleHelper
    // The list order defines the tab indexes 0, 1 and 2 that tabClick uses for both the pager item
    // and the child onSelect call.
    private val fms = ArrayList<BaseFm>()

    override fun getLayout(): Int {
        return R.layout.fm_insurance_mine_revise
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Runs before the early return, so every selection restores the light status bar even when
        // user info is already loaded.
        setDayStatus()
        if (isSuccess)
            return

        loadUserInfo()
    }

    override fun initViews() {
        titleHelper = DefaultSuspendTitleHelper(getView(R.id.titleLayout) as ViewGroup, getView(R.id.titleLayout),
                object : DefaultSuspendTitleHelper.TitleClickListener {
                    override fun titleClick(v: View) {
                        super.titleClick(v)
                    }

                    override fun leftClick(v: View) {
                        context.finish()
                    }
                })
        // The !! throws if the helper found no title layout.
        initStatusBarHeight(titleHelper.titleLayout!!)
        titleHelper.tvTitle?.text = "我的"
        titleHelper.showBack(false)

        fms.add(MineInsuranceFm())
        fms.add(MineAppointFm())
        fms.add(MineServiceFm())
        viewPager.adapter = SupportFragmentAdapter(childFragmentManager, fms)
        app_bar.addOnOffsetChangedListener(mscrollListener)
        // Runs the scroll listener once with offset 0 after titleLayout has been measured. If it
        // ran before measuring, height would be 0, so the check 0 < 0 fails and alpha stays 255,
        // leaving the title opaque instead of transparent. The listener is removed after that
        // first call.
        titleLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mscrollListener.onOffsetChanged(app_bar, 0)
                titleLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        btnAll.setOnClickListener { tabClick(indicator1, 0) }
        btnAppoint.setOnClickListener { tabClick(indicator2, 1) }
        btnService.setOnClickListener { tabClick(indicator3, 2) }

        bindData()
        initMoreClick(ImgMore)
    }

    val mscrollListener = object : AppBarLayout.OnOffsetChangedListener {
        // dy is the app bar offset, which is 0 or negative while collapsing. With a title height
        // of 200 and dy -50, scrollHeight is 50 and alpha is 50/200*255 = 63. With dy -150 it is
        // 191 and the dark status bar applies. With dy -250 alpha stays 255.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, dy: Int) {
            Log.e("Offset", dy.toString())
            val height = titleLayout.measuredHeight//标题栏的高度
            val scrollHeight = Math.abs(dy)
            // Below API 23 only the alpha changes, not the status bar style or the icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (scrollHeight > height / 2) {//滑动超过标题栏一半高度时切换为深色状态栏和图标
                    setNightStatus()
                    ImgMore.setImageResource(R.mipmap.title_jiajiale_more_black)
                } else {
                    setDayStatus()
                    ImgMore.setImageResource(R.mipmap.title_jiajiale_more_white)
                }
            }
            var alpha = 255 // 透明度
            if (scrollHeight < height) { //在完全透明和完全不透明之间按滑动距离渐变
                alpha = (scrollHeight * 1.0f / height * 255).toInt()
            }

            // The background takes an integer alpha from 0 to 255, while the views take the same
            // ratio as a float from 0 to 1.
            titleLayout.background.alpha = alpha
            tvTitle.alpha = alpha / 255f
            actionBarLine.alpha = alpha / 255f
        }
    }

    private fun bindData() {
        // If no login data is cached, the avatar and name keep whatever they already show.
        val userInfo = JiaJiaLeApplication.getLoginData()

        if (userInfo != null) {
            BaseGlideApp.loadCircleAvatar(context, userInfo.headIcon, ivAvatar)
            tvName.text = userInfo.nickName
        }
    }

    private fun tabClick(indicator: View, index: Int) {
        // Tapping the tab that is already shown does nothing, so the child's onSelect is not
        // called again.
        if (indicator.visibility == View.VISIBLE) return
        this.view?.requestLayout()
        indicator1.visibility = View.GONE
        indicator2.visibility = View.GONE
        indicator3.visibility = View.GONE
        indicator.visibility = View.VISIBLE

        // Switches pages without the smooth-scroll animation. Then the child fragment at the same
        // index gets onSelect, which only works for indexes 0 to 2.
        viewPager.setCurrentItem(index, false)
        fms.get(index).onSelect(index)
        when (index) {
            0 -> viewPager.setBackgroundColor(resources.getColor(R.color.transparent))
            1 -> viewPager.setBackgroundColor(resources.getColor(R.color.transparent))
            2 -> viewPager.setBackgroundColor(resources.getColor(R.color.white))
        }
    }

    private fun loadUserInfo() {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.userInfo(params), params
        ) { isSuccess, result ->
            val resp: UserInfoBean? = JsonUtil.getBean<UserInfoBean>(result, UserInfoBean::class.java)
            // If any check fails, the field stays false and the next onSelect sends the request
            // again.
            if (isSuccess && resp != null && resp.httpCheck() && resp.data != null) {
                this.isSuccess = true
                JiaJiaLeApplication.saveUserInfo(context, resp.data)
                bindData()
            }
        }
    }

    //我的保险单
    inner class MineInsuranceAdapter(context: Context) : BaseRecyclerAdapter<Order>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_mine_insurance, parent, false))
        }

        /**
         * Tapping a row opens ReservationDetailsUI for that order's orderId.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: Order) {
            holder.itemView.tvName.text = bean.name
            holder.itemView.tvDate.text = "下单时间:" + bean.createDate
            holder.itemView.tvState.text = bean.stateName
            holder.itemView.setOnClickListener {
                ReservationDetailsUI.start(mContext, bean.orderId)
            }
        }
    }

    //我的预约
    inner class MineAppointAdapter(context: Context) : BaseRecyclerAdapter<Order>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_mine_appoint, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Order) {
            holder.itemView.tvCarCode.text = bean.name
            holder.itemView.tvDate.text = "下单时间:" + bean.createDate
            // Maps "0" to 待联系 and "1" to 已联系; any other state value shows 已取消.
            holder.itemView.tvState.text = when (bean.state) {
                "0" -> "待联系"
                "1" -> "已联系"
                else -> {
                    "已取消"
                }
            }

            holder.itemView.setOnClickListener {
                // Unlike the policy list, tapping an appointment row opens MyInsuranceCarUI with
                // the orderId.
                MyInsuranceCarUI.start(mContext, bean.orderId)
            }
        }
    }

    //我的服务
    private inner class MineServiceAdapter(context: Context) : BaseRecyclerAdapter<Order>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.fm_insurance_mine_service, parent, false))
        }

        /**
         * Reports one row whatever data is set, so a single fm_insurance_mine_service view is
         * shown.
         */
        override fun getItemCount(): Int {
            return 1
        }
    }
}
