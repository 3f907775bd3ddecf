/*
 * A fragment whose screen has a swipe-refresh layout and a loading/error overlay. initViews only
 * sets the refresh indicator colour. Two private helpers switch the overlay between a spinner
 * state and an error state. They look up views through requireView on every call, so they work
 * only while the fragment's view exists.
 */
package com.live.fragment

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.view.SwipeRefreshLayout
import com.elsaren.mall.R
import com.elsaren.mall.adapter.HomeCommodityAdapter
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.MallHomeBean

class MallLiveHistoryFm1 : JiaJiaLeFm() {
    private var isInit: Boolean = false

    override fun getLayout(): Int {
        return R.layout.mall_live_fm_1
    }


    private var banner: ConvenientBanner<BannerBean.Banner>? = null
    private var headerView: View? = null

    private var advertAdapter: JiaJiaLeAdvertAdapter? = null
    private var bannerAdapter: MallBannerAdapter? = null

    private var categoryId: String? = null
    /**
     * Chainable setter that only stores the id and returns the fragment.
     */
    fun setCategoryId(categoryId: String?): MallLiveHistoryFm1 {
        this.categoryId = categoryId
        return this
    }


    private var adapter: HomeCommodityAdapter? = null

    private var mallHomeBean: MallHomeBean? = null


    /**
     * blockLoading stays visible in both states; only ivLoading and blockError swap, so this and
     * showError are two states of one overlay.
     */
    private fun showLoading() {
        requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    /**
     * E.g. showError("x") leaves blockLoading visible, hides ivLoading, and shows blockError with
     * tvError reading "x".
     */
    private fun showError(error: String) {
        requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvError).text = error

    }

    override fun initViews() {


        // run makes the SwipeRefreshLayout the receiver; setColorSchemeResources takes a colour
        // resource id, not a resolved colour value.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullLayout).run {
            setColorSchemeResources(R.color.loadingColor)


        }
    }


    /**
     * Empty, so selecting a tab changes nothing here.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {


    }
}
