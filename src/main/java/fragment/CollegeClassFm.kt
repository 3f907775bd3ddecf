/*
 * Shows a two-level course category tree from the server as a pull-to-refresh list with a grid
 * header above it. loadCateTree posts an empty JSON object, parses the reply into CourseCateBean
 * and gives the same top-level list to two adapters. ClassHeadAdapter shows each category as a
 * picture tile in a three-column header grid. HomeAdapter shows each category as a titled row
 * holding a five-column grid of its children. Tapping a tile or a child opens FreeZoneUi.
 * initViews must run before onSelect or a pull, because it creates loadingHelper, headerView and
 * both adapters, which are lateinit.
 */
package fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.getError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.bean.CourseCateBean
import com.elsaren.college.ui.CollegeSearchUi
import com.elsaren.college.ui.FreeZoneUi

class CollegeClassFm : BaseFm() {
    override fun getLayout() = R.layout.fm_college_class

    private lateinit var loadingHelper: LoadingHelper

    /**
     * Runs when this tab is chosen. It does nothing while a request is in flight or once
     * loadingHelper reports success, so choosing the tab again after a good load does not fetch
     * again. After a failure, choosing the tab retries behind the full-screen loading view.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (loadingHelper.isLoading) return
        if (loadingHelper.isSuccess) return
        loadingHelper.showLoadingView()
        loadCateTree(false)
    }

    override fun initViews() {
        setNightStatus()
        getView<View>(R.id.searchBg).setOnClickListener {
            context.openUI(CollegeSearchUi::class.java)
        }

        getView<View>(R.id.fm_search).visibility = View.VISIBLE
        initStatusBarHeight(getView<LinearLayout>(R.id.titleLayout))
        // loadingHelper switches between the loadingLayout views and pullView, and it carries the
        // isLoading and isSuccess flags that onSelect reads.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), getView<PullRecyclerView>(R.id.pullView))
        getView<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        getView<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // Each pull ignores requestCount and page and reloads the whole tree with isPull set
            // to true, so the result is reported through pullView and not through the full-screen
            // views.
            override fun onLoadData(requestCount: Boolean, page: Int) {
                loadCateTree(true)
            }
        })

        val view = getView<View>(R.id.titleSearch)

        // Tapping this icon finishes the host activity and does not open a scanner.
        view.findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            context.finish()
        }

        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The header is inflated without attaching it (false) and is then added with
        // addHeaderView, so it scrolls together with the category rows.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_college_fm_class, getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        adapter = HomeAdapter()
        getView<PullRecyclerView>(R.id.pullView).adapter = adapter
        val dp = DisplayUtil.dp2px(8f)
        classHeaddapter = ClassHeadAdapter()
        // The tile grid has three columns with 8dp gaps both ways. Nested scrolling is off so the
        // inner grid does not scroll by itself inside the outer list.
        headerView.findViewById<RecyclerView>(R.id.college_class_rv_head).layoutManager = GridLayoutManager(context, 3)
        headerView.findViewById<RecyclerView>(R.id.college_class_rv_head).isNestedScrollingEnabled = false
        headerView.findViewById<RecyclerView>(R.id.college_class_rv_head)
                .addItemDecoration(GridDecoration(context).setDivider(dp, dp))
        headerView.findViewById<RecyclerView>(R.id.college_class_rv_head).adapter = classHeaddapter
    }
    /**
     * Holds the inflated header that contains college_class_rv_head. It is set once in initViews.
     */
    private lateinit var headerView : View

     private fun initBanner(){
        val b = mutableListOf<String>(
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542179799" +
                        "&di=606c04489c7ce5cd6ebf8e22476bec16&imgtype=jpg&er=1&src=http%3A%2F%2Fyou" +
                        "img1.c-ctrip.com%2Ftarget%2Ftg%2F143%2F839%2F115%2Fd2d2d34027484763ac1b941b" +
                        "1c04c09d.jpg",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1541585093916&di=" +
                        "889f392587b9b469fc38c6de665173e3&imgtype=0&src=http%3A%2F%2Fyouimg1.c-ctrip.com%2" +
                        "Ftarget%2Ftg%2F081%2F704%2F450%2F51b28944071b4686b610f292f4062223.jpg",
                "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3736985533,3112081967&fm=26" +
                        "&gp=0.jpg",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1542179861" +
                        "&di=ef7f2671128c8c2942bd6f9391b4762b&imgtype=jpg&er=1&src=http%3A%2F%2Fpic" +
                        "4.40017.cn%2Fscenery%2Fdestination%2F2016%2F11%2F01%2F18%2FAA5206_740x3" +
                        "50_00.jpg",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1541585161194&di=" +
                        "53b1ff9079e3e3fdff7ef579f53cd42c&imgtype=0&src=http%3A%2F%2Fqcloud.dpfile.com%2" +
                        "Fpc%2FeNHR9ySTzoorSUJvSOu47gApanzacSMEtdNgUBpeY4t6X-SGifYn7dkErBNhKP0ATYGVDmosZWTL" +
                        "al1WbWRW3A.jpg",
                "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3738283764,2081804890&fm=26" +
                        "&gp=0.jpg")
    }

    private fun loadCateTree(isPull: Boolean) {
        // Marks the request as in flight so that onSelect will not start a second one.
        loadingHelper.isLoading = true
        context.jsonHttp("http://api.college.example/api/College/GetCateTree", JsonObject()) { isSuccess, jsonStr ->
            val bean = JsonUtil.getBean(jsonStr, CourseCateBean::class.java)
            // A network failure, a body JsonUtil cannot parse and a bean that fails httpCheck all
            // go through the same error path.
            if (!isSuccess || bean == null || !bean.httpCheck()) {
                showError(isPull, jsonStr, bean)
                return@jsonHttp
            }

            // Both adapters are reset with the same top-level list. The header shows each category
            // as a tile and the main list shows it as a section with its children.
            adapter.resetNotify(bean.data)
            classHeaddapter.resetNotify(bean.data)

            // After a pull, only the pull indicator is finished. On a first load, loadingHelper
            // swaps the loading view for the content.
            if (isPull) getView<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
            else loadingHelper.showContentView()
        }
    }

    private fun showError(isPull: Boolean, jsonStr: String?, bean: BaseBean?) {
        // loadError runs for both kinds of load and a toast always shows the message. The
        // full-screen error view appears only when the load was not a pull, so content that is
        // already shown stays visible after a failed refresh.
        getView<PullRecyclerView>(R.id.pullView).loadError(true)

        val error = getError(context, jsonStr, bean)
        showToast(context, error)
        if(!isPull) loadingHelper.showErrorView(error)
        // Clearing the flag lets the next onSelect try again.
        loadingHelper.isLoading = false
    }

    /**
     * Fills the main list, one row per top-level category. It is created in initViews.
     */
    private lateinit var adapter: HomeAdapter
    private lateinit var classHeaddapter : ClassHeadAdapter

    /**
     * Each row shows the category name and a nested grid of that category's children.
     */
    private inner class HomeAdapter : BaseRecyclerAdapter<CourseCateBean.CourseCate>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_class, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CourseCateBean.CourseCate) {
            holder.itemView.findViewById<TextView>(R.id.tv_class_title).text = bean.cateName
            // Every bind makes a new GridLayoutManager and a new HomeItemAdapter for the nested
            // grid, so a recycled row never keeps the previous category's children.
            holder.itemView.findViewById<RecyclerView>(R.id.college_class_rv).layoutManager = GridLayoutManager(context, 5)

            holder.itemView.findViewById<RecyclerView>(R.id.college_class_rv).isNestedScrollingEnabled = false

            holder.itemView.findViewById<RecyclerView>(R.id.college_class_rv).adapter=
                    HomeItemAdapter()
            (holder.itemView.findViewById<RecyclerView>(R.id.college_class_rv).adapter as HomeItemAdapter).resetNotify(bean.children)
        }
    }

    inner class HomeItemAdapter :
            BaseRecyclerAdapter<CourseCateBean.Children>(context){

        /**
         * A child passes null as the second argument, then its name and id. The header tile
         * instead passes its id second and its name third.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CourseCateBean.Children) {
            holder.itemView.findViewById<TextView>(R.id.tv_class_it_title).text=bean.cateName
            holder.itemView.setOnClickListener {
                FreeZoneUi.start(mContext,null,bean.cateName,bean.cateId)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.college__class_it_it,
                            parent,false)
            )
        }
    }

    /**
     * Binds each top-level category as a header tile. The tile shows the category's picture with
     * 5F rounded corners and its name. Tapping it opens FreeZoneUi for that category.
     */
    inner class ClassHeadAdapter : BaseRecyclerAdapter<CourseCateBean.CourseCate>(context){
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CourseCateBean.CourseCate) {
            holder.itemView.findViewById<TextView>(R.id.tv_head_title).text =
                    bean.cateName
            // The picture value is put into the image host URL through %s, so it must be a
            // relative path and not a full URL.
            GlideUtil.loadRound(
                    mContext,
                    "https://images.college.example/%s".format(bean.picture),
                    holder.itemView.findViewById(R.id.ivBg),
                    5F
            )
            holder.itemView.setOnClickListener {
                FreeZoneUi.start(mContext,bean.cateId,bean.cateName)
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.college_head_item,
                    parent, false))
        }
    }

}
