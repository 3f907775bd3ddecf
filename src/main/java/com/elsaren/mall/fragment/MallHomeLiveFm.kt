/*
 * Shows a fixed list of ten live-stream cards in a pull-to-load list, and requests a paged
 * recommended-goods list for the chosen category to drive the list's loading, finished and error
 * states. initViews wires the PullRecyclerView, the LiveAdapter and the EventBus registration. The
 * pull listener and the login event route into loadData or loadGoodsList, which post cateId, page
 * and pageSize; the callback then hides the loading block and shows either the list or an error.
 * setCategoryId and setType are chained onto the fragment before use: categoryId goes into every
 * request, and type picks which player screen a tap on any card opens. CategoryPageAdapter splits
 * categories into pages of ten, each shown as a five-column grid.
 */
package com.elsaren.mall.fragment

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
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.live.ui.UserLivePlayerBackUI
import com.live.ui.UserLivePlayerNoticeUI
import com.live.ui.UserLivePlayerUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallCategoryBean.Category
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.SearchResultUI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallHomeLiveFm : JiaJiaLeFm() {

  private val layoutId = R.layout.mall_fm_home_live

  override val layout: Int
    get() = layoutId

  private var isInit = false

  private lateinit var adapter: LiveAdapter

  /**
   * Read by loadGoodsList on every request and sent as cateId, so a change takes effect from the
   * next load; it stays null until setCategoryId is called.
   */
  private var categoryId: String? = null

  /**
   * Returned by LiveAdapter.getItemViewType for every row, so one value governs all ten cards: 0,
   * 1 and 2 each choose a player route on tap, and any other value makes taps do nothing.
   */
  private var type = 0

  /**
   * Shows the overlay with its spinner and hides the error block, the reverse of showError, which
   * reuses the same overlay container.
   */
  private fun showLoading() {
    requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
    requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
    requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
  }

  /**
   * Keeps the blockLoading container visible but swaps its spinner for the error block with the
   * given message, so errors appear where the loading state was.
   */
  private fun showError(error: String) {
    requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
    requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
    requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tvError).text = error
  }

  override fun initViews() {
    setDayStatus()
    // Paired with the unregister in onDestroy; without it cityEvent and loginEvent are never
    // delivered.
    EventBus.getDefault().register(this)

    requireView().findViewById<PullRecyclerView>(R.id.pullView).apply {
      swipeRecyclerView.layoutManager =
          LinearLayoutManager(this@MallHomeLiveFm.context, LinearLayoutManager.VERTICAL, false)

      val leftRightPadding = DisplayUtil.dp2px(15F)
      val topBottomPadding = DisplayUtil.dp2px(10F)
      swipeRecyclerView.addItemDecoration(
          LinearDecoration(this@MallHomeLiveFm.context).setBorder(
              leftRightPadding,
              topBottomPadding,
              leftRightPadding,
              leftRightPadding
          ).setSize(15F)
      )

      // Kept in the field as well so loadData and the request callback can clear it with
      // resetNotify(null).
      this@MallHomeLiveFm.adapter = LiveAdapter(this@MallHomeLiveFm.context)
      setAdapter(this@MallHomeLiveFm.adapter)

      setPullEnable(false, true)
      setPullListener(object : PullRecyclerView.PullListener {
        // A refresh pull goes through loadData with isPull true, which keeps the list on screen
        // and restarts at page 1 with init true; a load-more pull calls loadGoodsList directly
        // with the listener's page and init false, so pending requests are not cancelled.
        override fun onLoadData(pullRefresh: Boolean, page: Int) {
          if (pullRefresh) loadData(true, pullRefresh) else loadGoodsList(
              false,
              true,
              pullRefresh,
              page
          )
        }
      })
    }
  }

  override fun onSelect(index: Int, button: HomeTabButton?) {
  }

  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  /**
   * Starts a first-page load; with isPull false it first clears the adapter and hides the list so
   * only the overlay shows until the callback makes the list visible again, while with isPull true
   * the list stays on screen.
   */
  private fun loadData(
    isPull: Boolean,
    isRefresh: Boolean
  ) {
    if (!isPull) adapter.resetNotify(null)

    if (!isPull) requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE

    loadGoodsList(true, isPull, isRefresh, 1)
  }

  private class CategoryPageAdapter(context: Context) :
      BaseRecyclerAdapter<List<Category>>(context) {

    // Splits the categories into pages of 10 for the paged grid
    fun setData(categories: List<Category>?) {
      val pages = ArrayList<List<Category>>()
      var page: ArrayList<Category> = ArrayList()
      // Index 0 always opens the first page, so 23 categories give pages of 10, 10 and 3; null or
      // empty input leaves pages empty and resetNotify receives an empty list.
      categories?.forEachIndexed { index, category ->
        if (index % 10 == 0) {
          page = ArrayList()
          pages.add(page)
        }
        page.add(category)
      }
      resetNotify(pages)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
      val itemView = LayoutInflater.from(mContext)
          .inflate(R.layout.mall_item_category_recycler, parent, false)

      // Each page hosts its own five-column grid, so a full page of ten lays out as two rows of
      // five.
      itemView.findViewById<RecyclerView>(R.id.categoryRecycler).layoutManager =
          GridLayoutManager(itemView.context, 5)
      itemView.findViewById<RecyclerView>(R.id.categoryRecycler).addItemDecoration(
          GridDecoration(itemView.context).setSize(0F, 13F)
      )
      // Turned off so the inner grid does not take part in nested scrolling with the outer list.
      itemView.findViewById<RecyclerView>(R.id.categoryRecycler).isNestedScrollingEnabled = false
      // The grid adapter is created once per holder and reused; binding only swaps its data.
      itemView.findViewById<RecyclerView>(R.id.categoryRecycler).adapter =
          CategoryGridAdapter(itemView.context)

      return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: List<Category>) {
      (holder.itemView.findViewById<RecyclerView>(R.id.categoryRecycler).adapter as? CategoryGridAdapter)
          ?.resetNotify(bean)
    }

    private inner class CategoryGridAdapter(mContext: Context) : BaseRecyclerAdapter<Category>(mContext) {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.mall_item_category, parent, false)
        )
      }

      override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
        BaseGlideApp.loadCircle(
            mContext,
            bean.icon,
            holder.itemView.findViewById(R.id.ivCategory)
        )
        holder.itemView.findViewById<TextView>(R.id.tvCategory).text = bean.name
        // A tap opens the search results screen, searching by the category's name, not an id.
        holder.itemView.setOnClickListener {
          SearchResultUI.startUI(mContext, bean.name)
        }
      }
    }
  }

  /**
   * Returns this so it can be chained with setType when the fragment is created.
   */
  fun setCategoryId(categoryId: String?): MallHomeLiveFm {
    this.categoryId = categoryId
    return this
  }

  /**
   * Also chainable; the click handler calls getItemViewType at tap time, so a later change alters
   * where already bound cards lead, while their look stays the same because every view type
   * inflates one layout.
   */
  fun setType(type: Int): MallHomeLiveFm {
    this.type = type
    return this
  }

  private fun loadGoodsList(
    init: Boolean,
    isPull: Boolean,
    isRefresh: Boolean,
    page: Int = 1
  ) {
    // Only a first-page load cancels requests tagged with this fragment, so an older page cannot
    // land after a reload; load-more requests leave pending ones running.
    if (init) HttpManager.cancelHttpWithTag(this)

    val params = HttpConfig.createJsonParams()
    params.addProperty("cateId", categoryId)
    params.addProperty("page", page)
    // Page size is fixed at 10, and page numbering starts at 1.
    params.addProperty("pageSize", 10)

    context.jsonHttp(
        "http://clientshopapi.example/api/Goods/GetRecommendGoodsPageList",
        params,
        { success, json ->
          run {
            // The overlay is hidden on every response before branching; the error branch shows it
            // again through showError when the load is not a pull.
            requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility =
              View.GONE

            val bean = JsonUtil.getBean(json, CommodityBean::class.java)
            // Counts as success only when the request succeeded, the JSON parsed to a
            // CommodityBean, its httpCheck passes and data is non-null.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
              requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
              // loadFinish receives the refresh flag and data's hasNext(page) result for this page
              // number.
              requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(
                  isRefresh,
                  bean.data!!.hasNext(page)
              )
            } else {
              // A failed first-page load also empties the adapter.
              if (init) adapter.resetNotify(null)
              // Pull failures go to the list's own loadError; a non-pull load instead shows the
              // overlay with the text getError builds from the raw JSON and the bean.
              if (isPull) {
                requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
              } else {
                val error = context.getError(json, bean)
                showError(error)
              }
            }
          }
        },
        tag = this
    )
  }

  @Subscribe
  fun cityEvent(city: City) {
    refresh()
  }

  @Subscribe
  fun loginEvent(event: LoginEvent) {
    // Only a login carrying loginData reloads, as a pull with init, so pending requests are
    // cancelled while the list stays visible.
    if (event.loginData != null) {
      loadData(true, true)
    }
  }

  fun refresh() {

  }

  /**
   * Inner so it can read the fragment's type; its rows do not come from adapter data, because the
   * count is fixed at ten and each card's content and tap target depend on position alone.
   */
  inner class LiveAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
    override fun getItemViewType(position: Int): Int {
      return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
      // All branches inflate the same layout, so type changes only tap behaviour, not appearance.
      return when (viewType) {
        0 -> RecyclerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mall_item_live, parent, false)
        )

        1 -> RecyclerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mall_item_live, parent, false)
        )

        else -> RecyclerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mall_item_live, parent, false)
        )
      }
    }

    override fun getItemCount(): Int {
      return 10
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
      // Position picks live, notice or playback, and type picks the route: type 0 opens an
      // activity through mContext, which must be a BaseUI or the cast throws, while types 1 and 2
      // go through the JiaJiaLeApplication helpers. For example, position 1 with type 1 passes "1"
      // to openEstateUserLivePlayerUi, and position 0 passes "0".
      holder.itemView.setMultipleClick {
        when (position) {
          0 -> {
            when (getItemViewType(position)) {
              0 -> (mContext as BaseUI).openUI(UserLivePlayerUI::class.java)
              1 -> (mContext.applicationContext as JiaJiaLeApplication).openEstateUserLivePlayerUi(
                  context,
                  "0"
              )

              2 -> (mContext.applicationContext as JiaJiaLeApplication).openCollegeUserLivePlayerUi(
                  context
              )
            }
          }
          1 -> {
            when (getItemViewType(position)) {
              0 -> (mContext as BaseUI).openUI(UserLivePlayerNoticeUI::class.java)
              1 -> (mContext.applicationContext as JiaJiaLeApplication).openEstateUserLivePlayerUi(
                  context,
                  "1"
              )

              2 -> (mContext.applicationContext as JiaJiaLeApplication).openCollegeUserLivePlayerNoticeUI(
                  context
              )
            }
          }
          2 -> {
            when (getItemViewType(position)) {
              0 -> (mContext as BaseUI).openUI(UserLivePlayerBackUI::class.java)
              1 -> (mContext.applicationContext as JiaJiaLeApplication).openEstateUserLivePlayerBackUI(
                  context
              )

              2 -> (mContext.applicationContext as JiaJiaLeApplication).openCollegeUserLivePlayerBackUI(
                  context
              )
            }
          }
          else -> {
            when (getItemViewType(position)) {
              0 -> (mContext as BaseUI).openUI(UserLivePlayerUI::class.java)
              1 -> (mContext.applicationContext as JiaJiaLeApplication).openEstateUserLivePlayerUi(
                  context,
                  "0"
              )

              2 -> (mContext.applicationContext as JiaJiaLeApplication).openCollegeUserLivePlayerUi(
                  context
              )
            }
          }
        }
      }
      // Every branch sets the tag text, background and icon, and the non-playback branches set
      // tvContent visible again, because a recycled holder may come from position 2, where
      // tvContent was hidden.
      when (position) {
        0 -> {
          holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
          // Live card: the tag reads "直播" (live), with the live icon, and tvContent shows the
          // viewer count text.
          holder.itemView.findViewById<TextView>(R.id.ivTag).text = "直播"
          holder.itemView.findViewById<TextView>(R.id.ivTag)
              .setBackgroundResource(R.drawable.mall_shape_ff416f_radius5)
          holder.itemView.findViewById<TextView>(R.id.tvContent).text = "7622 人"
          holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(
              0,
              0,
              R.mipmap.ic_mall_live_tag,
              0
          )
        }
        1 -> {
          holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
          holder.itemView.findViewById<TextView>(R.id.ivTag).text = "预告"
          // A preview card ("预告") clears the compound icon that a recycled live card may still
          // carry.
          holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(
              0,
              0,
              0,
              0
          )
          holder.itemView.findViewById<TextView>(R.id.ivTag)
              .setBackgroundResource(R.drawable.mall_shape_6805c3_radius5)
          holder.itemView.findViewById<TextView>(R.id.tvContent).text = "10.20直播"
        }
        2 -> {
          // A playback card ("回放") hides tvContent, so its text is left unchanged.
          holder.itemView.findViewById<TextView>(R.id.ivTag).text = "回放"
          holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(
              0,
              0,
              R.mipmap.ic_mall_live_tag,
              0
          )
          holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
          holder.itemView.findViewById<TextView>(R.id.ivTag)
              .setBackgroundResource(R.drawable.mall_shape_1b86ff_radius5)
        }
        else -> {
          // Positions 3 to 9 are bound like position 0.
          holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(
              0,
              0,
              R.mipmap.ic_mall_live_tag,
              0
          )
          holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
          holder.itemView.findViewById<TextView>(R.id.ivTag).text = "直播"
          holder.itemView.findViewById<TextView>(R.id.ivTag)
              .setBackgroundResource(R.drawable.mall_shape_ff416f_radius5)
          holder.itemView.findViewById<TextView>(R.id.tvContent).text = "7622 人"
        }
      }
    }
  }
}
