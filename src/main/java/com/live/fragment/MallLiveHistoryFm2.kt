/*
 * A fragment that lists ten history rows in a vertical pull-enabled recycler. initViews, which
 * needs the created view, sets a layout manager and item spacing on the inner recycler before
 * creating and attaching the adapter. The adapter has no data source. It reports a constant ten
 * rows and inflates one history row layout for each. The category id is stored only through the
 * chainable setter, and tab selection is ignored.
 */
package com.live.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.MallHomeBean

class MallLiveHistoryFm2 : JiaJiaLeFm() {
    private var isInit: Boolean = false


    override fun getLayout(): Int {
        return R.layout.mall_live_fm_2
    }

    /**
     * Set only in initViews; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter


    private var banner: ConvenientBanner<BannerBean.Banner>? = null
    private var headerView: View? = null

    private var advertAdapter: JiaJiaLeAdvertAdapter? = null
    private var bannerAdapter: MallBannerAdapter? = null

    private var mallHomeBean: MallHomeBean? = null

    private var categoryId: String? = null
    /**
     * Returns this so the setter can be chained onto construction of the fragment.
     */
    fun setCategoryId(categoryId: String?): MallLiveHistoryFm2 {
        this.categoryId = categoryId
        return this
    }


    override fun initViews() {
        // requireView throws IllegalStateException when the view has not been created yet.
        val pullView = requireView().findViewById<PullRecyclerView>(R.id.pullView)

        pullView.swipeRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // 15dp and 8dp are converted to pixels; the 8dp value goes in the second border slot and
        // 15dp in the other three.
        val w = DisplayUtil.dp2px(15f);
        val h = DisplayUtil.dp2px(8f)

        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(context)
                        .setBorder(w, h, w, w)
                        .setSize(8f)
        )



        adapter = Adapter(context)

        pullView.setAdapter(adapter)
        // Called after setAdapter, so both pull flags apply to a view that already has its
        // adapter.
        pullView.setPullEnable(true, true)

    }


    /**
     * With no onBindViewHolder override, the base adapter's binding is all that runs for each row.
     */
    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

            // attachToRoot is false because the RecyclerView adds the row itself; passing parent
            // still gives it proper layout params.
            val view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_live_history_goods,
                    parent,
                    false
            )
            return RecyclerHolder(view)
        }

        override fun getItemCount(): Int {
            // Constant 10, independent of any items held by the base adapter.
            return 10
        }
    }


    /**
     * Does nothing when a tab is selected.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {


    }

}
