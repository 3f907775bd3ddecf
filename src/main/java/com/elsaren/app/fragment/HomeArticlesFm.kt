/*
 * Shows one app module's home page: a header holding an advert list, up to four child-module
 * entries and a loading/error block, above a paged list of articles loaded over HTTP.
 * setHomeModuleData stores the module; once initViews has run it also fills the header adapters
 * and can start a page-1 load, and initViews replays any module stored earlier. loadData cancels
 * the request already tagged with this fragment, then on success replaces or appends articles and
 * hides the loading block, or else shows the error text. The loading block stays visible until a
 * load succeeds, and onSelect retries only while it is visible.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.bean.AppBanner
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.holders.ArticlesHolder
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.ui.AppArticlesHomeUI
import kotlinx.android.synthetic.main.fm_app_home_default.*
import kotlin.math.min

class HomeArticlesFm : BaseFm(), HomeModuleFmInter {
    override fun getLayout(): Int {
        return R.layout.fm_app_home_default
    }

    /**
     * Requests page 1 again when the tab is selected, but only after init, only while no load has
     * succeeded yet (loading block visible), and only when the spinner is hidden, so a request
     * that is still running is not restarted.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        if (blockLoading.visibility != View.VISIBLE) return
        val ivLoading = headerView.findViewById<ImageView>(R.id.ivLoading)
        if (ivLoading.visibility == View.VISIBLE) return
        loadData(true, 1)
    }

    override fun initViews() {
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        //列表底部留出58dp空白
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context).setBorder(0, 0, 0, DisplayUtil.dp2px(58f))
        )

        //广告组
        val header = LayoutInflater.from(context).inflate(R.layout.header_app_home_default, pullView.swipeRecyclerView, false)
        header.findViewById<RecyclerView>(R.id.rvAdvert).layoutManager = LinearLayoutManager(header.context)
        // With nested scrolling off, the inner advert list does not scroll by itself, so the outer
        // list takes the scroll.
        header.findViewById<RecyclerView>(R.id.rvAdvert).isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(header.context)
        header.findViewById<RecyclerView>(R.id.rvAdvert).adapter = advertAdapter

        //子模块
        header.findViewById<RecyclerView>(R.id.rvChildModule).layoutManager = GridLayoutManager(header.context, 4)
        header.findViewById<RecyclerView>(R.id.rvChildModule).isNestedScrollingEnabled = false
        // The grid has four columns and HomeChildModuleAdapter caps its count at four, so child
        // modules fill at most one row.
        childAdapter = HomeChildModuleAdapter(header.context)
        header.findViewById<RecyclerView>(R.id.rvChildModule).adapter = childAdapter

        GlideApp.with(this)
            .load(R.mipmap.ic_loading)
            .into(header.findViewById<ImageView>(R.id.ivLoading))
        // The header starts with its loading block showing and its spinner hidden.
        header.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
        header.findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE

        // headerView must be set before isInit becomes true, because onSelect, showLoading,
        // showError and setHomeModuleData all read it.
        headerView = header
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = ArticlesAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(false, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // The page number comes from the pull view, so loads it starts can be refreshes or
                // appends.
                loadData(isRefresh, page)
            }
        })
        // isInit turns true only after every lateinit field is assigned; the call after it applies
        // any module stored before init and loads page 1.
        isInit = true
        setHomeModuleData(module, true)
    }


    /**
     * Before init this only stores the module and returns this, so calls can be chained.
     */
    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeArticlesFm {
        this.module = module
        if (isInit) {
            // A null or empty adGroup hides rvAdvert, and the same rule hides rvChildModule when
            // the module list is null or empty.
            advertAdapter.resetNotify(module?.adGroup)
            headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility =
                if (module?.adGroup.isNullOrEmpty()) View.GONE else View.VISIBLE

            childAdapter.resetNotify(module?.module)
            headerView.findViewById<RecyclerView>(R.id.rvChildModule).visibility =
                if (module?.module.isNullOrEmpty()) View.GONE else View.VISIBLE

            // With refresh false only the header is rebound and no request is sent.
            if (refresh) {
                //列表为空时显示加载中
                if (adapter.itemCount == 0) headerView.findViewById<ImageView>(R.id.ivLoading)
                    .visibility = View.VISIBLE

                loadData(true, 1)
            }
        }
        return this
    }

    //页面信息
    private var module: AppModule? = null
    /**
     * Guards every use of the lateinit adapters and headerView, which exist only after initViews.
     */
    private var isInit: Boolean = false
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter
    private lateinit var childAdapter: HomeChildModuleAdapter

    //语录
    private lateinit var adapter: ArticlesAdapter
    private lateinit var headerView: View

    //显示运行中提示
    private fun showLoading() {
        // This does nothing once a load has succeeded and hidden the loading block, so later page
        // loads show no spinner here.
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        if (blockLoading.visibility != View.VISIBLE) return
        val ivLoading = headerView.findViewById<ImageView>(R.id.ivLoading)
        ivLoading.visibility = View.VISIBLE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    //显示错误提示
    private fun showError(error: String) {
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        // After a successful load this also does nothing, and a failure is then reported only
        // through pullView.loadError.
        if (blockLoading.visibility != View.VISIBLE) return
        val ivLoading = headerView.findViewById<ImageView>(R.id.ivLoading)
        ivLoading.visibility = View.GONE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        headerView.findViewById<TextView>(R.id.tvError).text = error
    }


    //加载数据
    private fun loadData(isRefresh: Boolean, page: Int) {
        showLoading()
        // Cancelling first makes the newest load win; for example, an onSelect retry replaces a
        // page-1 request still pending from setHomeModuleData.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.v2HomePageData(params), params, { isSuccess, result ->
            val base = JsonUtil.getBean<HomePageBeanV2>(result, HomePageBeanV2::class.java)
            // Success needs all three: a successful call, a result that parses into
            // HomePageBeanV2, and base.httpCheck() passing.
            if (isSuccess && base != null && base.httpCheck()) {
                // A refresh replaces the list and a later page appends to it; the items may be
                // null.
                if (isRefresh) adapter.resetNotify(base.data?.items) else adapter.addNotify(base.data?.items)
                // hasNext(page) decides whether the pull view offers another page, and null data
                // counts as no next page.
                pullView.loadFinish(isRefresh, base.data?.hasNext(page) ?: false)
                // Hiding the loading block here turns off showLoading, showError and the onSelect
                // retry for the rest of the fragment's life.
                headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
            } else {
                // The error text is built by getError from the raw result and the parsed bean,
                // which may be null.
                val error = context.getError(result, base)
                showError(error)
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }


    //显示子模块节点
    inner class HomeChildModuleAdapter(context: Context) : BaseRecyclerAdapter<AppBanner>(context) {
        override fun getItemCount(): Int {
            // For example, six banners show four entries, and two banners show two.
            return min(4, super.getItemCount())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_module_child, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val bean = getItem(position)
            val context = holder.itemView.context
            BaseGlideApp.load(context, bean?.icon, holder.getView<ImageView>(R.id.ivIcon))
            holder.setText(R.id.tvChildName, bean?.name)
            // The click opens AppArticlesHomeUI with the item's sortCode, or an empty string when
            // the code or the item is null.
            holder.itemView.setOnClickListener {
                AppArticlesHomeUI.startUI(
                    holder.itemView.context,
                    bean?.sortCode ?: ""
                )
            }
        }
    }

    //语录Adapter
    private inner class ArticlesAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData?>(context) {
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // articleType "2" gives type 4 whatever the template is; otherwise templateType "1",
            // "2" or "3" map to 1–3, and any other value, null included, gives 5. For example,
            // articleType "1" with templateType "3" gives 3.
            return if (item?.articleList?.articleType == "2") 4
            else when (item?.articleList?.templateType) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                else -> 5
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // ArticlesHolder.getInstance builds the holder for each of the five view types.
            return ArticlesHolder.getInstance(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item = getItem(position)
            // The view type is worked out again here, so each holder is bound with the bind method
            // that matches the layout getInstance created for it.
            when (getItemViewType(position)) {
                1 -> (holder as ArticlesHolder).bindArticles1(item?.articleList)
                2 -> (holder as ArticlesHolder).bindArticles2(item?.articleList)
                3 -> (holder as ArticlesHolder).bindArticles3(item?.articleList)
                4 -> (holder as ArticlesHolder).bindArticles4(item?.articleList)
                else -> (holder as ArticlesHolder).bindArticles5(item?.articleList)
            }
        }
    }

}
