/*
 * Lists the user's appointment records page by page, with pull-to-refresh and load-more handled by
 * a PullRecyclerView. The view's PullListener passes a refresh flag and a page number to
 * pullLoader, which asks for 10 records per page. A refresh replaces the adapter's rows, while a
 * later page is appended to them. The view is then told whether more pages remain. Tapping a row
 * opens an artisan or company detail page depending on the record's type.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.AppointmentRecordBean
import com.elsaren.decoration.config.HttpConfig

/**
 * 预约记录
 */
class MyAppointmentUI : DecorationFullActionbarUI() {
    private lateinit var adapter: AppointmentRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_decoration_pullview)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "020")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "预约记录")
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // The same 10dp value is used for the outer border and for the gap between items.
        val padding = DisplayUtil.dp2px(10f)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setBorder(padding).setDivider(padding))
        // Inflated against pullView only for layout parameters and not attached; setAdapter
        // receives it as the view to show when the list is empty.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_empty,findViewById<PullRecyclerView>(R.id.pullView),false)
        view.findViewById<TextView>(R.id.tvMessage).text = "暂无预约记录"
        adapter = AppointmentRecordAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter,view)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }
        })
        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
    }

    /**
     * The default page of 1 applies only when no page is passed; the listener always passes the
     * page number it tracks.
     */
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val param = JsonObject()
        param.addProperty("pageNo", page)
        param.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myAppointmentList(param), param, { flag, result ->
            val bean = JsonUtil.getBean(result, AppointmentRecordBean::class.java)
            // A missing data block counts as a failure too, and loadError gets the refresh flag so
            // the view can end the right kind of loading.
            if (!flag || bean == null || !bean.httpCheck() || bean.data == null) {
                showError(this, result, bean)
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                return@jsonHttp
            }
            // For example, a refresh shows records 1–10, and loading page 2 adds records 11–20
            // below them.
            if (isRefresh) {
                adapter.resetNotify(bean.data.items)
            } else {
                adapter.addNotify(bean.data.items)
            }
            // hasNext(page) decides whether the view still offers to load another page after this
            // one.
            findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data.hasNext(page))
        })
    }

    inner class AppointmentRecordAdapter(mContext: Context) : BaseRecyclerAdapter<AppointmentRecordBean.AppointmentRecord>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_my_appointment, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AppointmentRecordBean.AppointmentRecord) {
            BaseGlideApp.loadCircleAvatar(mContext, bean.logo, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A missing province or city name becomes an empty string, so a record with neither
            // shows a blank address.
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = (bean.provinceName ?: "") + (bean.cityName ?: "")
            // The listener is set again on every bind, so a recycled row always opens the record
            // it is showing now.
            holder.itemView.setOnClickListener {
                // Type "1" opens the artisan page and "2" opens the company page, both using
                // refId; any other type makes the tap do nothing.
                when(bean.type){
                    "1" ->{
                        ArtisanDetailsUI.start(mContext, bean.refId)
                    }
                    "2" ->{
                        CompanyDetailsUI.start(mContext, bean.refId)
                    }
                }
            }
        }
    }
}
