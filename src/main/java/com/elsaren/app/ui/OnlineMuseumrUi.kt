/*
 * Shows one category's page from a cateId and title passed in the launching Intent: a pull list
 * whose header holds a video player and a horizontal row of recommended goods, followed by groups
 * that each show up to three goods in a grid. onCreate builds the header and both list levels,
 * then calls loadData. loadData fetches the category in one request and pushes the results into
 * the video, the images and both adapters. The player lives in headerView, so the lifecycle
 * methods and back handling reach it there and depend on onCreate having run first. The companion
 * start method writes the two extras that onCreate reads.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.expansion.setMoneyStr
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.controller.LoadingHelper
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.OnLineCityBean
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import kotlin.math.min

class OnlineMuseumrUi : FullUI() {

    /**
     * Inflated once in onCreate; loadData, the lifecycle overrides and onBackPressed all look up
     * the player through it, so none of them may run before onCreate assigns it.
     */
    private lateinit var headerView:View
    private lateinit var adapter: MuseumAdapter

    /**
     * Adapter for the horizontal recommended-goods row inside the header, filled from
     * recommendGoodsList.
     */
    private lateinit var recommentAdapter: RecommentAdapter

    /**
     * 当前界面分组的id
     */
    private var id:String? = null

    /**
     * Switches the page between its loading, error and content states, wrapping loadingLayout and
     * the pull list.
     */
    private lateinit var loadingHelper: LoadingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_online_museum)
        setDayStatus()
        initStatusBarHeight(findViewById(R.id.titleLayout))
        loadingHelper = LoadingHelper(this,findViewById(R.id.loadingLayout),findViewById(R.id.pullView))
        // Stays null if the caller omitted the extra; it is still sent unchanged as cateId on
        // every load.
        id = intent.getStringExtra("ID")

        findViewById<ImageView>(R.id.btnBack).setMultipleClick {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("Title")
        val dp10 = DisplayUtil.dp2px(10F)
        val dp11 = DisplayUtil.dp2px(11F)
        findViewById<PullRecyclerView>(R.id.pullView)
            .setPadding(0,0,0,dp10)
        //列表
        findViewById<PullRecyclerView>(R.id.pullView)
            .swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Separates the group rows with a 25dp divider in the list background colour.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addItemDecoration(
                LinearDecoration(this)
                    .setDivider(DisplayUtil.dp2px(25F))
                    .setColor(R.color.c_fff7f1)
            )
        //列表头布局
        headerView = LayoutInflater.from(this).inflate(R.layout.header_app_online_museum,findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView,false)

        headerView.findViewById<RecyclerView>(R.id.rvRecomment).layoutManager =
            LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // A zero divider with 11dp left and right borders insets only the first and last
        // recommended card from the screen edges.
        headerView.findViewById<RecyclerView>(R.id.rvRecomment)
            .addItemDecoration(LinearDecoration(this)
                .setDivider(0)
                .setBorder(dp11,0,dp11,0))
        // Keeps the horizontal row from taking part in nested scrolling with the outer pull list.
        headerView.findViewById<RecyclerView>(R.id.rvRecomment)
            .isNestedScrollingEnabled = false
        recommentAdapter = RecommentAdapter()
        headerView.findViewById<RecyclerView>(R.id.rvRecomment)
            .adapter = recommentAdapter
        findViewById<PullRecyclerView>(R.id.pullView)
            .swipeRecyclerView.addHeaderView(headerView)

        //分组列表
        adapter = MuseumAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        //设置加载监听
        findViewById<PullRecyclerView>(R.id.pullView)
            .setPullEnable(false,true)
        findViewById<PullRecyclerView>(R.id.pullView)
            .setPullListener(object : PullRecyclerView.PullListener {
                // The page number is ignored, so every load callback re-requests the whole
                // category rather than a next page.
                override fun onLoadData(refresh: Boolean, page: Int) {
                    loadData(refresh)
                }
            })

        //视频播放处理
        headerView.findViewById<ImageView>(R.id.ivPlay).setMultipleClick {
            headerView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            headerView.findViewById<ImageView>(R.id.iv1).visibility = View.GONE
            headerView.findViewById<ImageView>(R.id.ivBg).visibility = View.GONE
            headerView.findViewById<VideoView<*>>(R.id.player).start()
        }

        val controller = StandardVideoController(this)
        // The title text is passed literally, so the controller always shows that fixed Chinese
        // word rather than the page title.
        controller.addDefaultControlComponent("标题",false)

        headerView.findViewById<VideoView<*>>(R.id.player).setVideoController(controller)
        headerView.findViewById<VideoView<*>>(R.id.player).screenScaleType = 3

        // The first load uses refresh = false, so a failure here replaces the page with the full
        // error view.
        loadingHelper.showLoadingView()
        loadData(false)
    }


    /**
     * 加载数据
     */
    private fun loadData(refresh: Boolean){
        // Requests are tagged with this activity (the final argument below), so cancelling by tag
        // drops any earlier load still in flight and keeps a stale response from overwriting a
        // newer one.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId",id)
        jsonHttp(HttpConfig.getCityIndex(params) , params,{ success ,result ->
            val bean = JsonUtil.getBean(result, OnLineCityBean::class.java)
            // Treated as a failure when the transport failed, the JSON did not parse into a bean,
            // or the bean's own httpCheck rejects it.
            if (!success || null == bean || !bean.httpCheck()){
                showError(result, bean)
                findViewById<PullRecyclerView>(R.id.pullView).loadError(refresh)
                val error = getError(result, bean)
                // On a refresh only the list reports the error and the existing content stays; on
                // a first load the error view takes over the page.
                if (!refresh){
                    loadingHelper.showErrorView(error)
                }
                return@jsonHttp
            }

            // Marks the helper as loaded, so the page leaves the loading state and shows the
            // content.
            loadingHelper.showContentView()
            loadingHelper.setLoading(false)
            loadingHelper.isSuccess = true

            headerView.findViewById<VideoView<*>>(R.id.player)
                .setUrl("https://oss.example/${bean.data?.video}")
            GlideApp.with(this).load("https://oss.example/${bean.data?.videoPicture}")
                .into(headerView.findViewById<ImageView>(R.id.iv1))
            GlideApp.with(this).load("https://oss.example/${bean.data?.backPicture}")
                .into(findViewById<ImageView>(R.id.bgView))

            // Both adapters replace their whole data set with the lists from this response.
            adapter.resetNotify(bean.data?.specialtyList)
            recommentAdapter.resetNotify(bean.data?.recommendGoodsList)

            findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true,false)
        },0,this)
    }

    /**
     * Each row is one group: a title image that opens that group's screen and a grid of its goods.
     */
    inner class MuseumAdapter :BaseRecyclerAdapter<OnLineCityBean.ExpoCityGroupOutput>(this@OnlineMuseumrUi){
        /**
         * The inner grid is set up once per holder, so a recycled holder keeps its
         * RecommentItemAdapter and binding only swaps the data.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val recyclerHolder =RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_onlinecenter_museum,parent,false))
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv)
                .layoutManager = GridLayoutManager(parent.context,3)
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv)
                .addItemDecoration(GridDecoration(parent.context)
                    .setSize(8F,0F))
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv)
                .isNestedScrollingEnabled = false
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv)
                .adapter = RecommentItemAdapter()

            return recyclerHolder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            // Opens the group screen with this group's cateId, name and picture.
            holder.itemView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener {
                OnMuseumClassUi.start(mContext,bean.cateId, bean.name,bean.picture)
            }
            // The cast holds because onCreateViewHolder always installs a RecommentItemAdapter on
            // this list.
            holder.itemView.findViewById<RecyclerView>(R.id.rv).apply {
                (this.adapter as RecommentItemAdapter).resetNotify(bean.goodsList)
            }

            BaseGlideApp.loadRound(mContext,bean.picture,holder.itemView.findViewById(R.id.ivTitle))
            BaseGlideApp.load(mContext,bean.picture2,holder.itemView.findViewById(R.id.ivTitle1))
        }

    }

    /**
     * Binds the horizontal recommended cards; tapping a card opens that commodity's detail screen.
     */
    inner class RecommentAdapter: BaseRecyclerAdapter<Commodity>(this@OnlineMuseumrUi){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_museum_recommend_goods,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.load(this@OnlineMuseumrUi, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A null salesPrice becomes an empty string, so the price reads as the bare currency
            // sign.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr(("¥${bean.salesPrice?:""}"),R.dimen.sp14)
            holder.itemView.setOnClickListener {
                CommodityDetailsUI.start(it.context, bean.goodsId)
            }
        }
    }

    /**
     * Goods cards inside a group row, shown in the three-column grid.
     */
    inner class RecommentItemAdapter : BaseRecyclerAdapter<Commodity>(this@OnlineMuseumrUi){
        /**
         * Caps the display at one grid row: five goods give min(3, 5) = 3 cards, two goods give 2,
         * and an empty list gives 0.
         */
        override fun getItemCount() = min(3,super.getItemCount())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_museum_goods,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr(("¥${bean.salesPrice?:""}"),R.dimen.sp14)
            holder.itemView.setOnClickListener {
                CommodityDetailsUI.start(mContext, bean.goodsId)
            }

        }
    }


    /**
     * Pausing here and resuming in onResume tie playback to the screen being in the foreground.
     */
    override fun onPause() {
        super.onPause()
        headerView.findViewById<VideoView<*>>(R.id.player).pause()
    }

    override fun onResume() {
        super.onResume()
        headerView.findViewById<VideoView<*>>(R.id.player).resume()

    }

    /**
     * Releases the player when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        headerView.findViewById<VideoView<*>>(R.id.player).release()
    }

    override fun onBackPressed() {
        // The normal back action runs only when the player's own back handling returns false.
        if (!headerView.findViewById<VideoView<*>>(R.id.player).onBackPressed()){
            super.onBackPressed()
        }
    }
    companion object {
        /**
         * The "ID" and "Title" keys must match the ones onCreate reads; either value may be null.
         */
        fun start(context: Context, id:String?, title:String?){
            context.startActivity(
                Intent(context,OnlineMuseumrUi::class.java)
                    .putExtra("ID",id)
                    .putExtra("Title",title)
            )
        }
    }
}
