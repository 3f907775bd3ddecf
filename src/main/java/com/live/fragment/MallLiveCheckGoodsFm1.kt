/*
 * A fragment that shows a vertical, pull-enabled list of ten goods rows. initViews must run once
 * the view exists: it sets a linear layout manager and a spacing decoration on the inner recycler,
 * then creates and attaches the adapter. The adapter ignores any data. It always reports ten rows,
 * each inflated from the same row layout. setCategoryId only stores the id and returns the
 * fragment, and onSelect reacts to nothing.
 */
package com.live.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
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
import android.view.View

class MallLiveCheckGoodsFm1 : JiaJiaLeFm() {
    private var isInit: Boolean = false


    override fun getLayout(): Int {
        return R.layout.mall_live_check_goods_1
    }

    /**
     * Assigned only in initViews, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter


    private var banner: ConvenientBanner<BannerBean.Banner>? = null
    private var headerView: View? = null

    private var advertAdapter: JiaJiaLeAdvertAdapter? = null
    private var bannerAdapter: MallBannerAdapter? = null

    private var mallHomeBean: MallHomeBean? = null

    private var categoryId: String? = null
    /**
     * Returns this so the id can be set in the same expression that creates the fragment, e.g.
     * MallLiveCheckGoodsFm1().setCategoryId(id).
     */
    fun setCategoryId(categoryId: String?): MallLiveCheckGoodsFm1 {
        this.categoryId = categoryId
        return this
    }


    override fun initViews() {
        // requireView throws IllegalStateException if the fragment's view has not been created
        // yet.
        val pullView = requireView().findViewById<PullRecyclerView>(R.id.pullView)

        pullView.swipeRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Both sizes are dp converted to pixels for the screen density; the 8dp value fills only
        // the second border slot and the 15dp value the other three.
        val w = DisplayUtil.dp2px(15f);
        val h = DisplayUtil.dp2px(8f)

        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(context)
                        .setBorder(w, h, w, w)
                        .setSize(8f)
        )



        adapter = Adapter(context)

        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)

    }


    /**
     * An inner class, so rows are built with the fragment's context even though the item type is
     * String.
     */
    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

            // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
            // still supplies layout params.
            val view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_live_check_goods,
                    parent,
                    false
            )
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Only the base class binding runs, so every row shows the row layout's own content.
            super.onBindViewHolder(holder, position)

        }

        override fun getItemCount(): Int {
            // Fixed at 10, so the row count never follows any list held by the base adapter.
            return 10
        }
    }


    /**
     * Tab selection has no effect on this fragment.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {


    }

}
