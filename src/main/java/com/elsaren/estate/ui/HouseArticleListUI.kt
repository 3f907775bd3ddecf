/*
 * Shows a paged, pull-to-refresh list of articles for one house, and tapping a row opens that
 * article's link in a web screen. start passes the house id and type as extras; onCreate reads
 * them, sets up the list with ArticleAdapter, then starts an initial refresh. Each pull calls
 * loadArticle, which posts id, page and a page size of 10 to the endpoint chosen by type. It then
 * replaces the rows on a refresh or appends them for later pages.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.layout_estate_pullview.*

class HouseArticleListUI : EstateFullActionBarOrangeUI() {

    companion object
    {
        fun start(context : Context, type: HouseType, houseId : String?)
        {
            val intent = Intent(context, HouseArticleListUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    // Binds one article per row, showing its title, creation date and summary, and looks the text
    // views up by id on every bind.
    private class ArticleAdapter(context: Context) : BaseRecyclerAdapter<ArticleBean.Article>(context)
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_house_article, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleBean.Article) {

            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.summary

            // The listener is set again on every bind, so a recycled row opens the link of the
            // article it currently shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    EstateWebUI.start(mContext, bean.link)
                }
            })
        }
    }

    private lateinit var adapter : ArticleAdapter
    private lateinit var type : HouseType
    private var houseId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        houseId = intent.getStringExtra("ID")
        // This cast throws if the activity is started without a Type extra, because the target is
        // non-null; a missing ID only leaves houseId null.
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "最新动态")

        // The same 16dp value is used for the border around the list and for the gap between
        // articles.
        val padding = DisplayUtil.dp2px(16f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setBorder(padding)
                    .setDivider(padding)
        )
        adapter = ArticleAdapter(this)
        pullView.adapter = adapter
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {

            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadArticle(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)
    }

    private fun loadArticle(isRefresh : Boolean, page : Int)
    {
        val obj = HttpConfig.createJsonParams()
        obj.addProperty("id", houseId)
        obj.addProperty("page", page)
        obj.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.houseArticleList(type, obj), obj) { isSuccess, data ->
            val dto = JsonUtil.getBean(data, ArticleBean::class.java)
            if (isSuccess && dto != null && dto.httpCheck() && dto.data != null)
            {
                // hasNext(page) on the parsed data tells the pull view whether another page can be
                // loaded after this one.
                pullView.loadFinish(isRefresh, dto.data!!.hasNext(page))
                if (isRefresh)
                {
                    adapter.resetNotify(dto.data!!.items)
                }
                else
                {
                    adapter.addNotify(dto.data!!.items)
                }
            }
            else
            {
                showError(data, dto)
                // On any failure the adapter is left unchanged, and loadError is told whether the
                // refresh or the next-page load failed.
                pullView.loadError(isRefresh)
            }
        }
    }
}
