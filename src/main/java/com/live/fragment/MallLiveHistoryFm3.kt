/*
 * A fragment that shows ten history rows under an inflated header, with a bottom bar holding a
 * share button. initViews needs the created view. It sets the layout manager and inflates the
 * header, adds the header and then the spacing decoration, and attaches the adapter. After that it
 * shows the bottom layout and wires two clicks. The share button asks the application to show a
 * poster dialog for a one-item image list. Tapping the header image opens PostLiveUi. The header
 * click can only be wired after the header has been inflated, so that order must hold.
 */
package com.live.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.fm.JiaJiaLeFm
import com.live.dialog.LiveShareDialog
import com.live.ui.PostLiveUi
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.MallHomeBean

class MallLiveHistoryFm3 : JiaJiaLeFm() {
    private var isInit: Boolean = false


    override fun getLayout(): Int {
        return R.layout.mall_live_fm_3
    }

    private lateinit var adapter: Adapter


    private var banner: ConvenientBanner<BannerBean.Banner>? = null
    /**
     * lateinit: it is assigned in initViews before its image gets a click handler, and reading it
     * earlier throws.
     */
    private lateinit var headerView: View

    private var advertAdapter: JiaJiaLeAdvertAdapter? = null
    private var bannerAdapter: MallBannerAdapter? = null

    private var mallHomeBean: MallHomeBean? = null

    private var categoryId: String? = null
    /**
     * Chainable setter that only stores the id.
     */
    fun setCategoryId(categoryId: String?): MallLiveHistoryFm3 {
        this.categoryId = categoryId
        return this
    }

    private var shareDialog: LiveShareDialog? = null
    override fun initViews() {
        // requireView throws IllegalStateException before the view exists.
        val pullView = requireView().findViewById<PullRecyclerView>(R.id.pullView)

        pullView.swipeRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


        // Inflated against the recycler for layout params but not attached, since addHeaderView
        // below adds it.
        headerView =
                LayoutInflater.from(context)
                        .inflate(R.layout.mall_live_fm3_head, pullView.swipeRecyclerView, false)


        pullView.swipeRecyclerView.addHeaderView(headerView)

        // The 8dp pixel value fills the second border slot and the 15dp value the other three.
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

       // bottomLayout becomes visible only once initViews runs.
       requireView().findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.btnShare).setOnClickListener {

            // Shows the poster dialog with a sample image
            val list = mutableListOf("http://pic23.nipic.com/20120811/10681617_161306289187_2.jpg")
            // The cast requires the running Application to be a JiaJiaLeApplication, otherwise it
            // throws ClassCastException.
            val application = context.application as JiaJiaLeApplication
            application.showPosterDialog(context, list)
        }


        // This lookup relies on headerView having been inflated earlier in this method.
        headerView.findViewById<ImageView>(R.id.iv).setMultipleClick {


            context.openUI(PostLiveUi::class.java)



        }

    }


    /**
     * Rows use item_mall_live_history_goods1, and the count is a constant 10 regardless of any
     * data.
     */
    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {

            // attachToRoot is false so the RecyclerView adds the row itself.
            val view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_live_history_goods1,
                    parent,
                    false
            )
            return RecyclerHolder(view)
        }

        override fun getItemCount(): Int {
            return 10
        }
    }


    /**
     * Tab selection has no effect here.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {


    }

}
