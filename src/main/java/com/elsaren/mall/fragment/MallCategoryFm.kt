/*
 * Shows a two-level product category browser: a list of top-level tabs and, for the selected tab,
 * a list of sub-categories, each holding a three-column grid of leaf categories. loadCategory
 * posts a request, and a non-empty result goes to TabAdapter, which selects the first entry and
 * pushes its children into TabChAdapter; tapping another tab does the same through the tabChange
 * callback. LoadingHelper's isLoading and isSuccess flags are shared by initViews, onSelect and
 * the request callback. Tapping a leaf opens SearchResultUI with that leaf's name.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.MallCategoryBean.Category
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.SearchMatchingUI
import com.elsaren.mall.ui.SearchResultUI

class MallCategoryFm : JiaJiaLeFm() {
    override fun getLayout(): Int = R.layout.mall_fm_category

    /**
     * Runs each time this home tab is selected; a reload starts only when no request is in flight
     * and no earlier load has succeeded, so a failed first load gets retried here.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        super.onSelect(index, button)
        setNightStatus()
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadCategory()
                MobclickAgent.onEvent(JiaJiaLeApplication.instance, "008")
            }
        }
    }


    private lateinit var loadingHelper: LoadingHelper
    private lateinit var tabAdapter: TabAdapter
    private lateinit var tabChAdapter: TabChAdapter
    private lateinit var tabChItemAdapter: TabChItemAdapter
    override fun initViews() {
        initStatusBarHeight(view!!.findViewById<FrameLayout>(R.id.titleLayout))
        // The trailing block is the action LoadingHelper is given for running loadCategory again.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view!!.findViewById(R.id.contentView)) {
            loadCategory()
        }
        // ---------------------------------- Tab ----------------------------------
        view!!.findViewById<RecyclerView>(R.id.tabRecycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The callback reads tabChAdapter, which is only assigned further down; this works because
        // the callback runs on a tap, after initViews has finished.
        tabAdapter = TabAdapter(context) {
            tabChAdapter.resetNotify(it.children)
        }
        view!!.findViewById<RecyclerView>(R.id.tabRecycler).adapter = tabAdapter
        // ---------------------------------- Fm ----------------------------------
        tabChAdapter = TabChAdapter(context)
        view!!.findViewById<RecyclerView>(R.id.categoryRecycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.categoryRecycler).adapter = tabChAdapter

        // Called after both adapters exist, because the success path in loadCategory goes through
        // TabAdapter.resetNotify, which uses tabChAdapter.
        loadCategory()

        view!!.findViewById<ImageView>(R.id.btnQrCode).setOnClickListener {
            JiaJiaLeApplication.instance.openQrCodeUI(context)
        }
        view!!.findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            context.openUI(SearchMatchingUI::class.java)
        }
        initMoreClick(view!!.findViewById<ImageView>(R.id.btnMore))
    }

    /**
     * 获取商品分类列表
     */
    private fun loadCategory() {
        // Set before the request so that onSelect will not start a second one while this one is
        // pending.
        loadingHelper.isLoading = true
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("cate", 2)
        jsonParams.addProperty("client", 1)
        context.jsonHttp("http://api.example/api/Goods/GetGoodsCateTreeList", jsonParams) { success, json ->
            val bean = JsonUtil.getBean(json, MallCategoryBean::class.java)
            // A network success with a null or empty data list is treated the same as a failure
            // and shows the error view.
            if (success && bean != null && bean.httpCheck() && bean.data != null && bean.data!!.isNotEmpty()) {
                loadingHelper.showContentView()
                loadingHelper.isLoading = false
                loadingHelper.isSuccess = true

                tabAdapter.resetNotify(bean.data)
            } else {
                val error = context.getError(json, bean)
                // Only isLoading is cleared here; isSuccess is left as it was, so onSelect still
                // allows a retry after a first-time failure.
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(error)
                context.showError(json, bean)
            }
        }
    }

    inner class TabAdapter(context: Context, val tabChange: (MallCategoryBean.Category) -> Unit) : BaseRecyclerAdapter<Category>(context) {

        /**
         * Compared with == in onBindViewHolder to decide which row is drawn as selected.
         */
        var selectTab: Category? = null
        /**
         * A non-empty list selects its first entry and fills the child list before the base
         * refresh; a null or empty list leaves both the selection and the child list unchanged.
         */
        override fun resetNotify(resetBeans: List<Category>?) {
            if (resetBeans != null && resetBeans.size > 0) {
                selectTab = resetBeans[0]
                tabChAdapter.resetNotify(selectTab!!.children)
            }
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_class_tab, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing; any other tap updates the
                // selection, pushes that tab's children through tabChange and redraws every row so
                // the old highlight clears.
                if (holder.itemView.isSelected) {
                    return@setOnClickListener
                }
                selectTab = bean
                tabChange.invoke(bean)
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, bean)
        }

    }

    inner class TabChAdapter(context: Context) : BaseRecyclerAdapter<Category>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val tabHolder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_class_ch, parent, false))
            // The three-column grid layout is set once per created holder; only the adapter
            // changes on each bind.
            tabHolder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv_2).layoutManager = GridLayoutManager(mContext, 3)
            return tabHolder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
            holder.itemView.findViewById<TextView>(R.id.mall_class_tab_ch).text = bean.name
            // A new adapter is made on every bind and stored in the shared field, so the field
            // only ever refers to the grid of the most recently bound row.
            tabChItemAdapter = TabChItemAdapter(mContext)
            holder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv_2).adapter = tabChItemAdapter
            tabChItemAdapter.resetNotify(bean.children)
            super.onBindViewHolder(holder, bean)
        }

    }

    /**
     * Declared as a nested class rather than inner, so it has no access to the fragment and works
     * only through mContext.
     */
    class TabChItemAdapter(context: Context) : BaseRecyclerAdapter<Category>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_class_ch_ch, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
            holder.itemView.findViewById<TextView>(R.id.mall_category_tv).text = bean.name

            val icon = bean.icon
            BaseGlideApp.load(mContext, icon, holder.itemView.findViewById(R.id.mall_category_iv))
            holder.itemView.setOnClickListener {
                // Uses name!!, so a leaf with a null name throws when tapped.
                SearchResultUI.startUI(mContext, bean.name!!)
            }
            super.onBindViewHolder(holder, bean)
        }

    }
}
