/*
 * Shows a paged list of user evaluations for one house, lets the user agree with an evaluation or
 * report it, and opens the screen for posting a new evaluation. The house id and type arrive as
 * intent extras, and onCreate reads them before any request is built. The pull view's listener
 * drives every page load through loadEvaluate, which either replaces or appends adapter items.
 * After a successful post, the list refreshes again through onActivityResult. Reporting shares one
 * lazily created dialog, whose complaint categories are fetched once and then reused for every
 * later report.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.adapter.ImageOssAdapter
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.EvaluateBean
import com.elsaren.estate.bean.ReportBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.ReportDialog
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_evaluate_list.*

class EvaluateListUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * The extra keys "ID" and "Type" must match the ones onCreate reads; houseId may be null
         * and is then stored as a null extra.
         */
        fun start(context: Context, houseType: HouseType, houseId: String?) {
            val intent = Intent(context, EvaluateListUI::class.java)
            intent.putExtra("ID", houseId)
            intent.putExtra("Type", houseType)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: AllEvaluateAdapter
    private var houseId: String? = null

    private lateinit var houseType: HouseType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("ID")
        // The cast needs the "Type" extra to be present, so this screen has to be opened through
        // start or with the same extras.
        houseType = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_evaluate_list)
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "用户评价")
        val context = this

        // The list gets 0.5dp dividers, and the inflated layout carrying the "no user evaluations
        // yet" message is handed to the pull view together with the adapter.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        val view = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        view.findViewById<TextView>(R.id.tvMessage).text = "暂无用户评价"
        adapter = AllEvaluateAdapter(context)
        pullView.setAdapter(adapter, view)

        // Both pull directions are enabled, and this listener is the only caller of loadEvaluate;
        // pullRefreshing(true) then triggers the first load as a refresh.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadEvaluate(isRefresh, page)
            }

        })
        pullView.pullRefreshing(true)

        // The request code passed here is the one onActivityResult checks, so only results from
        // this post screen trigger a reload.
        btnPostEvaluate.setOnClickListener { EvaluatePostUI.start(this, houseType, houseId, evaluatePostCode) }
    }

    private var evaluatePostCode = 101

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reload happens only for this request code together with RESULT_OK; a cancelled post
        // leaves the list as it is.
        if (requestCode == evaluatePostCode && resultCode == Activity.RESULT_OK) {
            pullView.pullRefreshing(true)
        }
    }


    // Each request asks for 10 items of the given page. The pull view learns whether more pages
    // exist through hasNext(page); a refresh replaces the items and a load-more appends them. On
    // failure the error is shown and loadError lets the pull view end the refresh or load-more
    // that was in progress.
    private fun loadEvaluate(isRefresh: Boolean, page: Int) {
        val obj = HttpConfig.createJsonParams()
        obj.addProperty("id", houseId)
        obj.addProperty("page", page)
        obj.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.houseEvaluateList(houseType, obj), obj, { isOk, result ->
            val bean = JsonUtil.getBean<EvaluateBean>(result, EvaluateBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
            } else {
                showError(this, result, bean)
                pullView.loadError(isRefresh)
            }
        })
    }


    // The adapter is an inner class so its click handlers can call the activity's request helpers
    // and showReport.
    inner class AllEvaluateAdapter(context: Context) : BaseRecyclerAdapter<EvaluateBean.Evaluate>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_evaluate_all, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateBean.Evaluate) {
            // An evaluation the user already agreed with shows as selected and disabled, so it
            // cannot be agreed a second time from this row.
            holder.itemView.findViewById<TextView>(R.id.tvUp).isSelected = bean.isAgree == 1
            holder.itemView.findViewById<TextView>(R.id.tvUp).isEnabled = bean.isAgree != 1
            BaseGlideApp.loadCircleAvatar(mContext, bean.member?.headIcon, holder.itemView.findViewById(R.id.ivAvatar))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.member?.nickName
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.content
            holder.itemView.findViewById<TextView>(R.id.tvDown).text = bean.disagreeNum
            holder.itemView.findViewById<TextView>(R.id.tvUp).text = bean.agreeNum.toString()
            // Holders are recycled, so the nested three-column image grid is configured only the
            // first time, while it has no adapter; later binds just replace the picture list
            // instead of stacking more decorations.
            val recycler = holder.itemView.findViewById<RecyclerView>(R.id.imageRecycler)
            val adapter = recycler.adapter as ImageOssAdapter?
            if (adapter == null) {
                val padding = DisplayUtil.dp2px(5f)
                recycler.layoutManager = GridLayoutManager(mContext, 3)
                recycler.addItemDecoration(GridDecoration(mContext).setDivider(padding, padding))
                recycler.isNestedScrollingEnabled = false
                recycler.adapter = ImageOssAdapter(mContext, bean.pictureList as MutableList<String>?)
            } else {
                adapter.resetNotify(bean.pictureList)
            }

            // On success the bound bean is updated in place and the list is rebound without a
            // reload; for example, agreeNum 4 becomes 5 and isAgree 1 disables the button.
            holder.itemView.findViewById<TextView>(R.id.tvUp).setOnClickListener {
                val obj = HttpConfig.createJsonParams()
                obj.addProperty("id", bean.id)

                dialogJsonHttp(true, HttpConfig.upDown(true, obj), obj, { isOk, result ->
                    val callbackBean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (isOk && callbackBean != null && callbackBean.httpCheck()) {
                        showToast(this@EvaluateListUI, callbackBean.getMessage())
                        bean.isAgree = 1
                        bean.agreeNum = bean.agreeNum + 1
                        notifyDataSetChanged()
                    } else
                        showError(this@EvaluateListUI, result, callbackBean)
                })
            }

            holder.itemView.findViewById<ImageView>(R.id.iv_report).setOnClickListener{
                // The evaluation id must be non-null here.
                showReport(bean.id!!)
            }
        }
    }

    // One dialog serves every report, and load records whether its complaint categories have
    // already been fetched.
    private var reportDialog: ReportDialog<String>? = null
    private var load = false
    // Id of the evaluation currently being reported; the dialog is reused across items
    private var reportId: String? = null

    // The dialog callback is built only once, so it reads reportId when a category is picked
    // rather than the captured s; this way the report goes to the item tapped most recently.
    internal fun showReport(s: String) {
        reportId = s
        if (reportDialog == null)
            reportDialog = ReportDialog(this, { addReport(it, reportId ?: s) })

        // The first call fetches the categories and shows the dialog once they arrive; later calls
        // show it at once.
        if (load)
            reportDialog!!.show()
        else
            getType()
    }

    private fun getType() {
        // The dialog is filled with the "please select a complaint reason" title and the fetched
        // categories. On failure load stays false, so the next tap fetches again.
        dialogJsonHttp(true, "http://api.estate.example/api/QA/ComplaintCateList", HttpConfig.createJsonParams(), { isOk, result ->
            val bean = JsonUtil.getBean<ReportBean>(result, ReportBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                load = true
                reportDialog?.setData("请选择投诉原因", bean.data)
                reportDialog!!.show()
            } else {
                closeLoadingDialog()
                showError(this, result, bean)
            }
        }, true)
    }

    // The complaint links the evaluation id as relationId to the category chosen in the dialog,
    // and a success shows the server's message as a toast.
    private fun addReport(complaintCate: String, id: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", 1)
        params.addProperty("relationId", id)
        params.addProperty("complaintCate", complaintCate)
        dialogJsonHttp(true, HttpConfig.AddComplaint(params), params, { isOk, result ->
            val bean = JsonUtil.getBean<ReportBean>(result, ReportBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                showToast(this, bean.getMessage())
            } else {
                closeLoadingDialog()
                showError(this, result, bean)
            }
        }, true)
    }
}
