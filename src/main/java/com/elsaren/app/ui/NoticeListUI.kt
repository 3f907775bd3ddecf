/*
 * Shows notices split into category tabs, loaded by a chain of three requests: first permissions,
 * then the categories, which are filtered through those permissions into the tab strip, then one
 * page of notices for the selected tab. Every tab selection and every tab reload goes through
 * TabAdapter's tabClick callback, which resets the list to page one and posts a NoticeEvent.
 * Pull-to-refresh restarts the whole chain from the permissions request, while load-more only asks
 * for the next page. permissionData carries the first reply into the second request, and the tab
 * adapter's selectBean supplies the applicationId of every list request.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.CategoryPermissionBean
import com.elsaren.app.bean.NoticeListBean
import com.elsaren.app.bean.NotifyExtras
import com.elsaren.app.bean.OpenModuleBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.NoticeEvent
import org.greenrobot.eventbus.EventBus

class NoticeListUI : AppFullActionbarUI() {
    companion object {
        /*启动方法*/
        fun start(context: Context, notify: NotifyExtras?) {
            val intent = Intent(context, NoticeListUI::class.java)
            // This extra key must match the one resetNotify reads back to preselect the push's
            // module tab; notify may be null.
            intent.putExtra("NotifyExtras", notify)
            // On Android, starting an activity from a non-Activity context, such as a service or
            // receiver, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var tabAdapter: TabAdapter
    private lateinit var adapter: NoticeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_notice_list)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "通知")

        /*tab*/
        findViewById<RecyclerView>(R.id.tabRecycler).visibility = View.GONE
        // The tab strip starts hidden and is shown only after loadNoticeCategory gets a valid
        // reply.
        val tabSpace = DisplayUtil.dp2px(5f)
        findViewById<RecyclerView>(R.id.tabRecycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tabRecycler).addItemDecoration(LinearDecoration(this)
                .setBorder(tabSpace, 0, tabSpace, 0))
        // Runs after each tab tap and each resetNotify. It calls pullRefreshing(false), the
        // counterpart of the pullRefreshing(true) made before the first load. It then reloads page
        // one for the selected tab, clearing the list if that fails, and posts a NoticeEvent.
        tabAdapter = TabAdapter {
            findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
            loadNoticeList(true, true)
            EventBus.getDefault().post(NoticeEvent())
        }
        findViewById<RecyclerView>(R.id.tabRecycler).adapter = tabAdapter

        /*列表*/
        val padding = DisplayUtil.dp2px(11f)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setBorder(padding)
                .setDivider(padding))
        val emptyLayout = LayoutInflater.from(this).inflate(R.layout.ui_notice_layput_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        adapter = NoticeAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyLayout)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // A refresh rebuilds permissions and tabs first, and the list reload then comes from
            // resetNotify's tabClick. Load-more keeps the tabs and requests only the given page,
            // without cancelling other requests.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                if (isRefresh) {
                    loadMenus()
                } else {
                    loadNoticeList(false, isRefresh, page)
                }
            }
        })
        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)

        // tabAdapter and adapter must already be assigned here, because this chain ends in
        // loadNoticeList, which reads tabAdapter.selectBean.
        loadMenus()
    }

    /**
     * Assigned only on a successful loadMenus, so a later failure keeps the previous value. It is
     * passed to getVisibleModel, which chooses the categories that become tabs.
     */
    private var permissionData: CategoryPermissionBean.PermissionData? = null

    /*先加载权限，成功后再加载通知分类*/
    private fun loadMenus() {
        // The request body is an empty JSON object. Any failure, including a reply that does not
        // parse, ends the chain with loadError(true), so no categories and no list are requested.
        jsonHttp(HttpConfig.categoryIndex, JsonObject(), { success, result ->
            var bean = JsonUtil.getBean(result, CategoryPermissionBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                permissionData = bean.data
                loadNoticeCategory()
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                showError(result, bean)
            }
        })
    }

    private fun loadNoticeCategory() {
        val params = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.getNoticeCategory(params), params, { success, result ->
            var bean = JsonUtil.getBean(result, OpenModuleBean::class.java)
            // Besides the success checks, this needs a non-null data payload. On success the strip
            // becomes visible, and resetNotify picks the selected tab and triggers the list load.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<RecyclerView>(R.id.tabRecycler).visibility = View.VISIBLE
                tabAdapter.resetNotify(bean.getVisibleModel(permissionData))
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                showError(result, bean)
            }
        })
    }

    private fun loadNoticeList(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // A reset first cancels every request HttpManager holds under this activity's tag, before
        // the new page-one request is made; load-more never does this.
        if (isReset) HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        // applicationId is null when no tab is selected, for example when the category list came
        // back empty.
        params.addProperty("applicationId", tabAdapter.selectBean?.value)
        params.addProperty("page", page)
        // Pages hold 10 items. page defaults to 1 for tab reloads, while load-more passes the page
        // number supplied by PullRecyclerView.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getNoticeList(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, NoticeListBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext(page) tells the pull view whether another page follows. A refresh
                // replaces the rows, and a later page is appended to them.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                // Only a reset clears the rows on failure, so a failed tab switch does not leave
                // the previous tab's notices on screen, while a failed load-more keeps the pages
                // already shown.
                if (isReset) {
                    adapter.resetNotify(null)
                }
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                showError(result, bean)
            }
        })
    }

    inner class TabAdapter(val tabClick: () -> Unit) : BaseRecyclerAdapter<OpenModuleBean.OpenModule>(this@NoticeListUI) {

        var selectBean: OpenModuleBean.OpenModule? = null

        /**
         * The first load selects the tab of the opened push's module, else the first tab. If the
         * list is empty, selectBean stays null and tabClick still runs. Later loads point
         * selectBean at the new object with the same value, so the `selectBean == bean` check in
         * onBindViewHolder still matches.
         */
        override fun resetNotify(resetBeans: List<OpenModuleBean.OpenModule>?) {
            if (selectBean == null) {
                if (resetBeans != null && resetBeans.isNotEmpty()) {
                    // The push extras were stored by start(). When no tab's value equals their
                    // applicationId, the first tab is chosen.
                    val notify = intent.getSerializableExtra("NotifyExtras") as NotifyExtras?
                    selectBean = resetBeans.firstOrNull { it.value == notify?.applicationId } ?: resetBeans[0]
                }
                super.resetNotify(resetBeans)
                tabClick()
                return
            }
            if (resetBeans != null) {
                for (open in resetBeans) {
                    // If no new tab has the selected value, selectBean keeps the old object, so no
                    // row shows as selected while the list still loads for the old value.
                    if (selectBean!!.value == open.value) {
                        selectBean = open
                        break
                    }
                }
            }
            super.resetNotify(resetBeans)
            tabClick()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_notice_category, parent, false);
            return RecyclerHolder(view);
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OpenModuleBean.OpenModule) {
            // Selection is decided by equality. A selected tab sets isHide, which stays true on
            // that object after the user moves to another tab, so its unread badge does not come
            // back until a reload brings new objects.
            holder.itemView.isSelected = selectBean == bean
            if (holder.itemView.isSelected) {
                bean.isHide = true
            }
            // Counts above 99 are capped in the text: 150 shows "99+" and 7 shows "7". A count of
            // 0 hides the badge.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).text = if (bean.unReadNum > 99) "99+" else bean.unReadNum.toString()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).visibility = if (bean.unReadNum == 0 || bean.isHide) View.GONE else View.VISIBLE
            if (holder.itemView.isSelected) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).visibility = View.GONE
            }

            if (holder.itemView.isSelected) {
                // The selected tab uses the sp17 dimension and the others use sp14.
                // getDimensionPixelSize already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                holder.itemView.findViewById<TextView>(R.id.tvTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, this@NoticeListUI.resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, this@NoticeListUI.resources.getDimensionPixelSize(R.dimen.sp14).toFloat())
            }
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the selected tab does nothing. Otherwise every row is rebound so the
                    // old tab loses its highlight, and then the list reloads for the new tab.
                    if (holder.itemView.isSelected) return
                    selectBean = bean
                    notifyDataSetChanged()
                    tabClick()
                }
            })
        }
    }

    private inner class NoticeAdapter : BaseRecyclerAdapter<NoticeListBean.Notice>(this@NoticeListUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_notice_list, parent, false);
            return RecyclerHolder(view);
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NoticeListBean.Notice) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            // Visibility is set both ways because holders are reused: a row without content may
            // have hidden this view for a later row that has content.
            if (bean.content.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.content
            }
        }
    }
}
