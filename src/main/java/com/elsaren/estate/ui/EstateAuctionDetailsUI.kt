/*
 * Shows the detail page of one auction lot. onCreate sets the layout, back button and title, then
 * reads the "ID" string extra. initView prepares the image banner, and initData fills the price
 * rows, loads the banner pages and styles the status label and submit button. initView must run
 * before initData, because initData uses the banner and adapter fields that initView assigns. The
 * value of the "ID" extra is what picks the status branch in initData.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BannerAdapter
import com.base.library.expansion.setColorText
import com.bigkoo.convenientbanner.ConvenientBanner
import com.elsaren.estate.R

class EstateAuctionDetailsUI : EstateDefaultActionBarUI(), View.OnClickListener {

    /**
     * lateinit, assigned in initView; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var banner: ConvenientBanner<String>

    private lateinit var bannerAdapter: BannerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_auction_details)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "拍品详情")

        // getStringExtra returns null when the extra is missing, and a null value falls into the
        // else branch of the status switch in initData.
        val id = intent.getStringExtra("ID")

        initView()
        initData(id)
    }

    private fun initView() {
        banner = findViewById(R.id.banner)
        // The two drawables are handed to the banner as its page indicator images.
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked))
        bannerAdapter = BannerAdapter(this)
    }

    private fun initData(status: String?) {
        // Each row gets a label, a value and the color resource c_252525 through setColorText.
        // These values are fixed strings and are not read from the intent.
        findViewById<TextView>(R.id.tvStartPrice).setColorText("起拍价：", "2363807元", R.color.c_252525)
        findViewById<TextView>(R.id.tvAuctionPeriod).setColorText("竞拍周期：", "1天", R.color.c_252525)
        findViewById<TextView>(R.id.tvDelayedPeriod).setColorText("延时周期：", "5分钟", R.color.c_252525)
        findViewById<TextView>(R.id.tvType).setColorText("类型：", "拍卖", R.color.c_252525)


        // The banner gets one page per list entry, so these four identical URLs give four pages.
        val list = ArrayList<String>()
        list.add("http://imgs.julive.com/i?p=eyJpbWdfcGF0aCI6IlwvVXBsb2FkXC9zcGlkZXJfcHJvamVjdF9pbWdcLzJcLzMwMTM3MTMyXC81NmNiYzhiYzMzZmI4OTdiMTI0N2I3ZWRlMzFiZDExYS5qcGciLCJpbWdfcGFyYW1fYXJyIjp7InNpemUiOiJvcmlnaW4ifX0=")
        list.add("http://imgs.julive.com/i?p=eyJpbWdfcGF0aCI6IlwvVXBsb2FkXC9zcGlkZXJfcHJvamVjdF9pbWdcLzJcLzMwMTM3MTMyXC81NmNiYzhiYzMzZmI4OTdiMTI0N2I3ZWRlMzFiZDExYS5qcGciLCJpbWdfcGFyYW1fYXJyIjp7InNpemUiOiJvcmlnaW4ifX0=")
        list.add("http://imgs.julive.com/i?p=eyJpbWdfcGF0aCI6IlwvVXBsb2FkXC9zcGlkZXJfcHJvamVjdF9pbWdcLzJcLzMwMTM3MTMyXC81NmNiYzhiYzMzZmI4OTdiMTI0N2I3ZWRlMzFiZDExYS5qcGciLCJpbWdfcGFyYW1fYXJyIjp7InNpemUiOiJvcmlnaW4ifX0=")
        list.add("http://imgs.julive.com/i?p=eyJpbWdfcGF0aCI6IlwvVXBsb2FkXC9zcGlkZXJfcHJvamVjdF9pbWdcLzJcLzMwMTM3MTMyXC81NmNiYzhiYzMzZmI4OTdiMTI0N2I3ZWRlMzFiZDExYS5qcGciLCJpbWdfcGFyYW1fYXJyIjp7InNpemUiOiJvcmlnaW4ifX0=")

        // Binds the adapter to the URL list. banner and bannerAdapter must already be set, which
        // initView does.
        banner.setPages(bannerAdapter, list)

        // Matches by string equality: "1" gives the c_ff3e14 label and the bid text on the button,
        // and "2" gives the c_06c1ae label and the register-and-pay-deposit text. Any other value,
        // null included, shows the ended state.
        when (status) {
            "1" -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundColor(getResColor(R.color.c_ff3e14))
                findViewById<TextView>(R.id.tvStatus).text = "正在进行"
                findViewById<TextView>(R.id.btnSubmit).text = "出价"
            }
            "2" -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundColor(getResColor(R.color.c_06c1ae))
                findViewById<TextView>(R.id.tvStatus).text = "即将开始"
                findViewById<TextView>(R.id.btnSubmit).text = "报名交保证金"
            }
            else -> {
                findViewById<TextView>(R.id.tvStatus).setBackgroundColor(getResColor(R.color.c_737373))
                findViewById<TextView>(R.id.tvStatus).text = "已经结束"
                // GONE removes the button from layout, so it takes no space, instead of only
                // hiding it.
                findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
            }
        }

    }

    /**
     * Compares the clicked view with each view found by id. The first branch that equals it is
     * taken, and a view not in the list falls through with no action.
     */
    override fun onClick(view: View) {
        when (view) {
            findViewById<TextView>(R.id.btnStatus) -> {

            }
            findViewById<TextView>(R.id.tvAuctionRecord) -> {

            }
            findViewById<ImageView>(R.id.btnPhone) -> {

            }
            findViewById<TextView>(R.id.headerQuestions) -> {

            }
            findViewById<TextView>(R.id.tvQuestions) -> {

            }
            findViewById<TextView>(R.id.tvAnswer) -> {

            }
            findViewById<TextView>(R.id.btnAllIssue) -> {

            }
            findViewById<TextView>(R.id.btnNotice) -> {

            }
            findViewById<TextView>(R.id.btnExplain) -> {

            }
            findViewById<TextView>(R.id.btnSubmit) -> {

            }
        }
    }
}
