/*
 * Shows a car home screen: a pull-to-refresh list of articles topped by a header that holds four
 * nested lists (a fixed menu grid, a horizontal banner row, a brand grid and a horizontal used-car
 * row). Loading is a chain of two requests: loadBanner fills the banner row and, only on success,
 * calls loadIndex, which fills the used-car row, the articles and the brands. A failure at either
 * step goes to showError. Pull-triggered loads only toast on failure and keep the current content,
 * while first loads switch the page to the error view. The shared LoadingHelper flag set at the
 * start of loadBanner is what onSelect checks to avoid starting a second chain.
 */
package com.elsaren.car.fragment

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeDefaultTitleFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.Article
import com.elsaren.mall.bean.BannerBean
import com.elsaren.car.bean.BrandOutput
import com.elsaren.car.bean.CarGrid
import com.elsaren.car.bean.CarIndexBean
import com.elsaren.car.bean.NearByStoreType
import com.elsaren.car.bean.OldCar
import com.elsaren.car.config.HttpConfig
import com.elsaren.car.ui.CarBuyUi
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.car.ui.CarNearbyStoreUi
import com.elsaren.car.ui.CarRulesUi
import com.elsaren.car.ui.CarSaleUi
import com.elsaren.car.ui.CarSecondInforUi
import com.elsaren.car.ui.CarWiKiUi
import kotlinx.android.synthetic.main.fm_car_home.*

import org.greenrobot.eventbus.EventBus

/**
 * Several click handlers cast the context to CarHomeUI, so this fragment must be hosted by that
 * activity or those clicks throw ClassCastException.
 */
class CarHomeFm : JiaJiaLeDefaultTitleFm() {
    override fun getLayout() = layoutId
    private val layoutId = R.layout.fm_car_home
    /**
     * The lateinit fields below are assigned in initViews; onSelect reads loadingHelper, so it
     * must not run before initViews or it throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var headerView: View
    private lateinit var headerView2: View
    private lateinit var carMenuAdapter: CarMenuAdapter
    private lateinit var carImageAdapter: CarImageAdapter
    private lateinit var carBrandAdapter: CarBrandAdapter
    private lateinit var carTwoAdapter: CarTwoAdapter
    private lateinit var adapter: HomeAdapter
    /**
     * Retries the first load on tab selection only when no request is running and the helper does
     * not report success; isPullLoad is false, so a failure here shows the full error view.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (!loadingHelper.isLoading()) {
            if (!loadingHelper.isSuccess()) {
                loadingHelper.showLoadingView()
                loadBanner(false)
            }
        }
    }

    override fun initViews() {
        setNightStatus()
        titleHelper.fullBar?.setBackgroundColor(Color.WHITE)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "家家乐")
        titleHelper.tvTitle?.setTextColor(getColor(R.color.c_252525))
        titleHelper.setActionBarLine(true)

        // The helper swaps between the loading layout and pullView, which holds the real content.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), pullView)
        pullView.setPullEnable(true, false)
        // Each pull restarts the whole chain from the banner request; isFirst and totalCount are
        // ignored, so there is no paging.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isFirst: Boolean, totalCount: Int) {
                loadBanner(true)
            }
        })

        val recyclerView: SwipeMenuRecyclerView =
            pullView.swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context).footerLine(true)
        )

        // attachToRoot is false because addHeaderView attaches the header itself.
        headerView = LayoutInflater.from(context).inflate(
            R.layout.car_header_fm_home, pullView.swipeRecyclerView, false
        )
        recyclerView.addHeaderView(headerView)

        adapter = HomeAdapter()
        pullView.adapter = adapter
        // The labels double as action keys: CarMenuAdapter matches these exact strings in its
        // when, so a label changed here without changing its branch there leaves that item doing
        // nothing on click.
        val menuList = mutableListOf<CarGrid>()
        menuList.add(CarGrid(R.mipmap.car_menu_1, "热销新车"))
        menuList.add(CarGrid(R.mipmap.car_menu_2, "二手车推荐"))
        menuList.add(CarGrid(R.mipmap.car_menu_3, "快速买车"))
        menuList.add(CarGrid(R.mipmap.car_menu_4, "快速卖车"))
        menuList.add(CarGrid(R.mipmap.car_menu_5, "快速洗车"))
        menuList.add(CarGrid(R.mipmap.car_menu_6, "汽车保养"))
        menuList.add(CarGrid(R.mipmap.car_menu_7, "汽车维修"))
        menuList.add(CarGrid(R.mipmap.car_menu_8, "查违章"))

        carMenuAdapter = CarMenuAdapter(context)
        val rv1 = headerView.findViewById<RecyclerView>(R.id.rv1)
        // Four columns with the eight menu items gives two rows.
        rv1.layoutManager = GridLayoutManager(context, 4)
        rv1.adapter = carMenuAdapter
        // The header lists live inside the outer list, so nested scrolling is turned off for each
        // of them.
        rv1.isNestedScrollingEnabled = false
        carMenuAdapter.resetNotify(menuList)

        val rv2 = headerView.findViewById<RecyclerView>(R.id.rv2)
        rv2.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // One 11dp value, converted to pixels once, serves as both the side border and the divider
        // gap for the two horizontal rows.
        val dp11 = DisplayUtil.dp2px(11F)
        rv2.addItemDecoration(
            LinearDecoration(context).setBorder(dp11, 0, dp11, 0).setDivider(dp11)
        )
        carImageAdapter = CarImageAdapter(context)
        rv2.adapter = carImageAdapter
        rv2.isNestedScrollingEnabled = false
        carBrandAdapter = CarBrandAdapter(context)
        val rv3 = headerView.findViewById<RecyclerView>(R.id.rv3)
        rv3.layoutManager = GridLayoutManager(context, 4)
        rv3.adapter = carBrandAdapter
        rv3.isNestedScrollingEnabled = false

        carTwoAdapter = CarTwoAdapter(context)
        val rv4 = headerView.findViewById<RecyclerView>(R.id.rv4)
        rv4.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv4.addItemDecoration(
            LinearDecoration(context).setBorder(dp11, 0, dp11, 0).setDivider(dp11)
        )
        rv4.adapter = carTwoAdapter
        rv4.isNestedScrollingEnabled = false

        // Tab 1 is also opened by the new-car menu item and brand clicks, and tab 2 by the
        // used-car menu item, so these indices must stay in step with those handlers.
        headerView.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            (context as CarHomeUI).tabSelect(1)
        }
        headerView.findViewById<TextView>(R.id.tv_two_more).setOnClickListener {
            (context as CarHomeUI).tabSelect(2)
        }
        headerView.findViewById<TextView>(R.id.tv_wiki_more).setOnClickListener {
            context.openUI(CarWiKiUi::class.java)
        }
        // The first load uses the full-page loading view rather than the pull indicator.
        loadingHelper.showLoadingView()
        loadBanner(false)
    }

    /**
     * Sets the loading flag before the request so that onSelect does not start a parallel chain
     * while this one is in flight.
     */
    private fun loadBanner(isPullLoad: Boolean) {
        loadingHelper.setLoading(true)
        val httpUrl = "http://api.example/api/Car/GetBannerList"
        val json = HttpConfig.createJsonParams()
        context.jsonHttp(httpUrl, json, { result: Boolean, obj: String ->
            val bannerBean = JsonUtil.getBean(obj, BannerBean::class.java)
            // Treated as failure when the request fails, the body does not parse into a bean
            // (null), or the bean's own httpCheck rejects it.
            if (!(result && null != bannerBean && bannerBean.httpCheck())) {
                showError(isPullLoad, obj, bannerBean)
                return@jsonHttp
            }
            // Banners are applied before the index request, so if that second request fails the
            // banner row already shows the new data.
            carImageAdapter.resetNotify(bannerBean.data)
            loadIndex(isPullLoad)

        })
    }

    /**
     * Always stops the pull indicator with an error and toasts the message; only a non-pull load
     * also replaces the page with the error view. The loading flag is cleared last, so onSelect
     * can retry afterwards.
     */
    private fun showError(isPullLoad: Boolean, obj: String, bean: BaseBean?) {
        pullView.loadError(true)
        val error = context.getError(obj, bean)
        context.showToast(error)
        if (!isPullLoad) {
            loadingHelper.showErrorView(error)
        }
        loadingHelper.setLoading(false)
    }

    /**
     * Second step of the chain, reached only after a successful banner load; it posts an empty
     * JSON object as its parameters.
     */
    private fun loadIndex(isPullLoad: Boolean) {
        context.jsonHttp(
            "http://api.example/api/Car/GetIndex", JsonObject(),
            { result: Boolean, obj: String ->
                val bannerBean = JsonUtil.getBean(obj, CarIndexBean::class.java)
                if (!(result && null != bannerBean && bannerBean.httpCheck())) {
                    showError(isPullLoad, obj, bannerBean)
                    return@jsonHttp
                }
                // Each list is read through the nullable data, so a response without data passes
                // null to all three adapters.
                carTwoAdapter.resetNotify(bannerBean.data?.oldCarList)
                adapter.resetNotify(bannerBean.data?.articleList)
                carBrandAdapter.resetNotify(bannerBean.data?.brandList)
                // A pull load ends by finishing the pull indicator; a first load ends by switching
                // from the loading view to the content.
                if (isPullLoad) {
                    pullView.loadFinish(true, false)
                } else {
                    loadingHelper.showContentView()
                }
            })
    }

    // Scrolls so that the target item lines up with the start of the list
    class TopSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }


    /**
     * Inner rather than nested so it can take the fragment's context; each article row shows
     * title, date and picture and opens the article URL in a web page titled "车百科".
     */
    private inner class HomeAdapter : BaseRecyclerAdapter<Article>(context) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(
                R.layout.car_home_item,
                parent,
                false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Article) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = bean.createDate
            BaseGlideApp.load(
                mContext,
                bean.picture,
                holder.itemView.findViewById<ImageView>(R.id.iv_car)
            )
            holder.itemView.setOnClickListener {
                WebUI.start(mContext, "车百科", bean.url)
            }
        }
    }


    /**
     * Fixed eight-item menu; the click action is chosen by the item's display name, not its
     * position.
     */
    class CarMenuAdapter(mContext: Context) : BaseRecyclerAdapter<CarGrid>(mContext) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.car_item_home_catalogues,
                parent,
                false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarGrid) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setMultipleClick {
                // Labels with no matching branch do nothing. The two tab branches cast mContext to
                // CarHomeUI and switch tabs inside the host instead of opening a new screen.
                when (bean.name) {
                    "查违章" -> CarRulesUi.start(mContext)
                    "汽车保养" -> CarNearbyStoreUi.start(mContext, NearByStoreType.Maintain)
                    "汽车维修" -> CarNearbyStoreUi.start(mContext, NearByStoreType.Repair)
                    "快速买车" -> CarBuyUi.start(mContext)
                    "快速卖车" -> CarSaleUi.start(mContext)
                    "快速洗车" -> CarNearbyStoreUi.start(mContext, NearByStoreType.Wash)
                    "二手车推荐" -> {
                        (mContext as CarHomeUI).tabSelect(2)
                    }
                    "热销新车" -> {
                        (mContext as CarHomeUI).tabSelect(1)
                    }
                }
            }
        }
    }

    /**
     * Banner row; each item shows a picture and may open a web page.
     */
    class CarImageAdapter(mContext: Context) :
        BaseRecyclerAdapter<BannerBean.Banner>(
            mContext
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.car_item_home_image,
                parent,
                false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: BannerBean.Banner
        ) {
            BaseGlideApp.load(
                mContext,
                bean.picture,
                holder.itemView.findViewById<ImageView>(R.id.iv_car)
            )
            holder.itemView.setOnClickListener {
                // Banners with a null or empty link ignore clicks, and a web page opens only when
                // a link is present.
                if (bean.link.isNullOrEmpty().not())
                    WebUI.start(mContext, bean.title, bean.link)
            }
        }
    }

    /**
     * Brand grid; a click jumps to tab 1 and then hands the brand object to any subscriber on the
     * default EventBus.
     */
    class CarBrandAdapter(mContext: Context) :
        BaseRecyclerAdapter<BrandOutput>(mContext) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.car_item_home_brand,
                parent,
                false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: BrandOutput
        ) {
            holder.itemView.findViewById<TextView>(R.id.tvName)
                .setText(bean.name)
            BaseGlideApp.load(
                mContext,
                bean.img,
                holder.itemView.findViewById<ImageView>(R.id.ivIcon)
            )
            holder.itemView.setOnClickListener {
                (mContext as CarHomeUI).tabSelect(1)
                // Posted after the tab switch, so the tab that receives the brand has already been
                // selected when the event is delivered.
                EventBus.getDefault().post(bean)
            }
        }
    }

    /**
     * Used-car row; each item shows name, price and index picture, and a click opens the detail
     * screen for that car's id.
     */
    class CarTwoAdapter(mContext: Context) :
        BaseRecyclerAdapter<OldCar>(mContext) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.car_home_item_two,
                parent,
                false
            )
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: OldCar
        ) {
            holder.itemView.findViewById<TextView>(R.id.tv_name)
                .setText(bean.name)
            // The price is shown as the raw salesPrice with the "万" unit appended, so 12.5 is
            // displayed as "12.5万".
            holder.itemView.findViewById<TextView>(R.id.tv_price)
                .setText("${bean.salesPrice}万")
            BaseGlideApp.load(
                mContext,
                bean.indexPicture,
                holder.itemView.findViewById<ImageView>(R.id.iv)
            )
            holder.itemView.setOnClickListener {
                CarSecondInforUi.start(mContext, bean.id)
            }
        }
    }
}
