/*
 * Handles the response of the recommendation header request for MallLineCenterRecommendFm by
 * parsing the raw string into MallOnLineRecommendBean. On a valid result it refills the fragment's
 * adapters, banner, category pager, page indicator and advert image, hides the loading block, and
 * only then requests the paged recommendation list with the same isRefresh and page values. On
 * failure it builds an error message from the result and bean and shows it through the fragment.
 */
package com.elsaren.mall.fragment

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.base.library.getError
import com.base.library.utils.JsonUtil
import com.base.library.view.PageIndicator
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.config.resetNotify
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallOnLineRecommendBean

class LoadDataCallback(
    private val fm: MallLineCenterRecommendFm, private val isRefresh: Boolean, private val page: Int) :
    (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, result: String) {
        val bean = JsonUtil.getBean(result, MallOnLineRecommendBean::class.java)
        // httpCheck runs only when bean is non-null, so a failed request with a parsable body
        // still takes the error branch.
        if (success && bean != null && bean.httpCheck()) {
            //推荐商品
            fm.recommentAdapter.resetNotify(bean.data?.chosenGoodsList)
            //展馆
            fm.museumAdapter.resetNotify(bean.data?.expoCityGroupList)
            //标题
            fm.headerView.findViewById<ImageView>(R.id.ivOnlineRecommendGoodsTitle).visibility = View.VISIBLE
            /* 轮播图 */
            fm.banner.resetNotify(fm.bannerAdapter, bean.data?.banner, (bean.data?.banner?.size?:0) > 1)
            /* 分类 */
            fm.categoryPageAdapter.setData(bean.data?.buttonList)
            fm.headerView.findViewById<RecyclerView>(R.id.viewPager).scrollToPosition(0)
            fm.headerView.findViewById<PageIndicator>(R.id.pageIndicator).setIndicatorIcon(R.drawable.mall_page_indicator,
                0, fm.categoryPageAdapter.itemCount)
            // The indicator hides for zero or one category page: itemCount 1 gives GONE, and 2
            // gives VISIBLE.
            fm.headerView.findViewById<PageIndicator>(R.id.pageIndicator).visibility = if (fm.categoryPageAdapter.itemCount < 2) View.GONE else View.VISIBLE
            /* 广告图 */
            if (!bean.data?.adList.isNullOrEmpty()) {
                val context = fm.context
                val picture = bean.data?.adList!![0]!!.picture
                BaseGlideApp.load(context, picture, fm.headerView.findViewById<ImageView>(R.id.ivAdvert))
                fm.headerView.findViewById<ImageView>(R.id.ivAdvert).setOnClickListener(fm.LoadDataClickListener(bean))
            }
            fm.view!!.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
            // The list request is issued only after the header succeeded, so a failed header never
            // leads to a list load.
            fm.getRecommendPageList(isRefresh, page)
        } else {
            val message = getError(fm.context, result, bean)
            fm.showError(message)
        }
    }
}
