/*
 * Shows one comment as a list header and pages through its replies below it in a pull-to-refresh
 * list. onCreate reads the extras written by startUI, builds the header and adapter, and starts a
 * refresh; the pull view then drives loadData with its own page numbers. Replying, liking,
 * reporting and sharing each send a HttpConfig request, and successful replies and row likes
 * reload page 1 so counts come from the server. The header like count lives in tvLikeNum's text,
 * which setCollections reads back and adjusts on each toggle, with the header btnZan mirroring it.
 */
package com.elsaren.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.expansion.setClickText
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.app.R
import com.elsaren.app.bean.ArticleReplyListBean
import com.elsaren.app.bean.ArticlesCollectionBean
import com.elsaren.app.bean.ArticlesInfoBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.dialog.ArticlesShareDialog
import com.elsaren.app.dialog.InputTextMsgDialog
import com.elsaren.estate.bean.ReportBean
import com.elsaren.estate.dialog.ReportDialog
import kotlinx.android.synthetic.main.ui_articles_reply.*
import java.io.Serializable

/**
 * 文章评论详情
 */
class ArticlesReplyUI : AppFullActionbarUI() {
    /**
     * Created on the first report request and reused afterwards, so categories set on it once stay
     * available.
     */
    private var reportDialog: ReportDialog<String>? = null
    /**
     * Becomes true once complaint categories have been fetched and set on reportDialog; showReport
     * then shows the dialog instead of fetching again.
     */
    private var load = false
    /**
     * Id of the comment whose replies are listed; sent as commentId when paging, mainId when
     * replying, relationId when reporting and headerId when liking the header comment.
     */
    private var id: String? = null
    /**
     * Article id, sent as headerId with each new reply.
     */
    private var articlesId: String? = null
    private lateinit var adapter: ArticlesReplyAdapter
    private lateinit var headerView: View
    /**
     * The comment shown in the header; its likeNum and isLike seed both header like controls.
     */
    var myBean: ArticleReplyListBean.Reply? = null
    /**
     * Supplies share URL, title, thumbnail and description; may be null because startUI accepts
     * null.
     */
    var articlesInfoBean: ArticlesInfoBean? = null
    /**
     * Built on the first share tap and kept, so later taps reuse the same dialog.
     */
    var shareDialog: ArticlesShareDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_articles_reply)
        titleHelper.showRightImage(false)
        titleHelper.showBack(true, 0)
        // Keys must match those written by startUI; a missing string extra gives null.
        id = intent.getStringExtra("ID")
        articlesId = intent.getStringExtra("ArticlesId")
        // Casting to a nullable type lets a missing extra pass as null.
        articlesInfoBean = intent.getSerializableExtra("ArticlesInfoBean") as ArticlesInfoBean?
        myBean = intent.getSerializableExtra("APP_BEAN") as ArticleReplyListBean.Reply?
        //头部
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // Inflated with the recycler as parent for layout params but not attached; addHeaderView
        // attaches it.
        headerView = LayoutInflater.from(this!!).inflate(R.layout.header_articles_reply, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        //空布局
        val emptyView = LayoutInflater.from(this!!).inflate(R.layout.layout_empty, pullView, false)!!
        // Message shown when the reply list is empty.
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无回复"
        //适配器
        adapter = ArticlesReplyAdapter(this!!)
        pullView.setAdapter(adapter, emptyView!!)

        //设置适配器
        pullView.setAdapter(adapter, emptyView!!)
        //设置回调
        pullView.setPullEnable(true, true)
        // The pull view decides isRefresh and the page number; this screen only forwards them.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isRefresh, page)
            }
        })
        //获取数据
        pullView.pullRefreshing(true)
        //头部信息
        BaseGlideApp.loadCircleAvatar(this, myBean?.headIcon, headerView.findViewById<ImageView>(R.id.iv))
        // Header text comes from myBean; a missing bean leaves these fields empty.
        headerView.findViewById<TextView>(R.id.tv).text = myBean?.memberName
        headerView.findViewById<TextView>(R.id.tvMsg).text = myBean?.contents
        headerView.findViewById<TextView>(R.id.tvDate).text = myBean?.createDate
        // Sending text posts a type "1" reply whose parent is the header comment's commentId, or
        // an empty string if it has none.
        findViewById<TextView>(R.id.tv1).setMultipleClick {
            val dialog = InputTextMsgDialog(this, R.style.dialogBase)
            dialog.setmOnTextSendListener { msg ->
                addComment(msg, "1", myBean?.commentId ?: "")
            }
            dialog.show()
        }
        //点赞
        headerView.findViewById<TextView>(R.id.btnZan).text = if (myBean?.likeNum == "0") "赞" else myBean?.likeNum

        // Any isLike other than "0", including null, marks the button as liked.
        headerView.findViewById<TextView>(R.id.btnZan).isSelected = myBean?.isLike != "0"
        // Both header like controls call setCollections without a view, so the result updates both
        // of them together.
        headerView.findViewById<TextView>(R.id.btnZan).setMultipleClick {
            setCollections(id ?: "", "2")
        }
        //头部点赞
        findViewById<TextView>(R.id.tvLikeNum).text = if (myBean?.likeNum == "0") "0" else myBean?.likeNum
        findViewById<TextView>(R.id.tvLikeNum).visibility = if (myBean?.likeNum == "0") View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.iv1).isSelected = myBean?.isLike != "0"
        findViewById<ImageView>(R.id.iv1).setMultipleClick {
            setCollections(id ?: "", "2")
        }
        //分享
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            // Lazy creation keeps one dialog and one share callback for the screen's lifetime.
            if (shareDialog == null) {
                shareDialog = ArticlesShareDialog(this) { shareType ->
                    if (shareType.type == SHARE_MEDIA.MORE) {
                        when (shareType.icon) {
                            R.mipmap.ic_articles_share_7 -> showReport()
                            R.mipmap.ic_articles_share_6 -> {
                                val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip: ClipData = ClipData.newPlainText("youmi", articlesInfoBean?.data?.shareUrl ?: "")
                                clipboard.setPrimaryClip(clip)
                                showToast("已复制到剪贴板")
                            }
                        }
                    } else {
                        // Builds a web share card from article data; setCallback(null) means no
                        // share result comes back to this screen.
                        var web = UMWeb(articlesInfoBean?.data?.shareUrl)
                        web.setTitle(articlesInfoBean?.data?.title)//标题
                        web.setThumb(UMImage(this, String.format("https://images.example/%s", articlesInfoBean?.data?.indexPicture)))  //缩略图
                        web.setDescription(articlesInfoBean?.data?.abstract)//描述
                        ShareAction(this)
                                .setPlatform(shareType.type)
                                .withMedia(web)
                                .setCallback(null)
                                .share()
                    }
                }
            }
            shareDialog?.show()

        }
    }

    /**
     * Requests ten replies per page for this comment. A refresh replaces the adapter content and
     * retitles the screen with the total count; other pages are appended. loadFinish gets
     * hasNext(page), or false when data is missing, and any failure calls loadError so the pull
     * view can end its loading state.
     */
    private fun loadData(isRefresh: Boolean, page: Int) {
        var params = HttpConfig.createJsonParams()
        params.addProperty("commentId", id)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getExpoCommentSubPageList(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, ArticleReplyListBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                if (isRefresh) {
                    // For example, a totalCount of 12 shows "12条回复"; a missing data object puts
                    // "null" in front instead.
                    titleHelper.showTitle(true, "${bean.data?.totalCount}条回复")
                    adapter.resetNotify(bean.data?.items)
                } else
                    adapter.addNotify(bean.data?.items)
                pullView.loadFinish(isRefresh, bean.data?.hasNext(page) ?: false)
            } else {
                getError(result, bean)
                showError(result, bean)
                pullView.loadError(isRefresh)
            }
        }, 0L, this)
    }

    /**
     * Callers pass commentType "1" for replies to the header comment and "2" for replies to a list
     * row. mainId falls back to "0" when id is null. On success it reloads page 1, so the new
     * reply appears and the title count updates, and then it shows the server message.
     */
    fun addComment(contents: String, commentType: String, parentId: String) {
        var params = HttpConfig.createJsonParams()
        params.addProperty("headerId", articlesId)
        params.addProperty("contents", contents)
        params.addProperty("commentType", commentType)
        params.addProperty("mainId", id ?: "0")
        params.addProperty("parentId", parentId)
        dialogJsonHttp(true, HttpConfig.addComment(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                loadData(true, 1)
                showToast(bean.getMessage())
            } else
                showError(result, bean)
        })
    }

    /**
     * Opens the complaint dialog, creating it on first use with addReport as its selection
     * handler.
     */
    fun showReport() {
        //投诉
        if (reportDialog == null)
            reportDialog = ReportDialog(this, {
                addReport(it)
            })
        // On the first call the dialog is shown by getType only after the categories arrive.
        if (load) {
            reportDialog!!.show()
        } else {
            getType()
        }
    }

    /**
     * Fetches the complaint categories and needs non-null data. On success it sets load, gives the
     * dialog its title and items, and shows it. On failure it closes the loading dialog and leaves
     * load false, so the next report tap tries again.
     */
    private fun getType() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.getExpoComplaintCateList(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, ReportBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                load = true
                reportDialog?.setData("请选择投诉原因", bean.data!!)
                reportDialog!!.show()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, true)
    }

    /**
     * cateId comes from the ReportDialog callback; type "2" with relationId id reports this
     * comment.
     */
    private fun addReport(cateId: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", "2")
        params.addProperty("relationId", id)
        params.addProperty("complaintCate", cateId)
        dialogJsonHttp(true, HttpConfig.addExpoComplaint(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, true)
    }

    /**
     * Works in two modes chosen by myTextView. With no view it handles the header: state "0" means
     * unliked, so the counter goes down by one, otherwise up by one, and both header controls are
     * selected unless the state is "0". For example, "3" with state "1" becomes "4", and "1" with
     * state "0" becomes "0", which hides tvLikeNum and shows the label. With a view, that row's
     * button is set and page 1 reloads for fresh counts.
     */
    fun setCollections(headerId: String, type: String, myTextView: View? = null) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.setExpoCollections(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, ArticlesCollectionBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                if (myTextView == null) {
                    headerView.findViewById<TextView>(R.id.btnZan).isSelected = bean.data?.state != "0"
                    findViewById<ImageView>(R.id.iv1).isSelected = headerView.findViewById<TextView>(R.id.btnZan).isSelected
                    when (bean.data?.state) {
                        "0" -> {
                            // Reads the current count back from tvLikeNum's text, so that text
                            // must always stay a plain integer.
                            findViewById<TextView>(R.id.tvLikeNum).text = "${findViewById<TextView>(R.id.tvLikeNum).text.toString().toInt() - 1}"
                            headerView.findViewById<TextView>(R.id.btnZan).text = findViewById<TextView>(R.id.tvLikeNum).text
                        }
                        else -> {
                            findViewById<TextView>(R.id.tvLikeNum).text = "${findViewById<TextView>(R.id.tvLikeNum).text.toString().toInt() + 1}"
                            headerView.findViewById<TextView>(R.id.btnZan).text = findViewById<TextView>(R.id.tvLikeNum).text
                        }
                    }
                    findViewById<TextView>(R.id.tvLikeNum).visibility = if (findViewById<TextView>(R.id.tvLikeNum).text.toString() == "0") View.GONE else View.VISIBLE
                    // Applies the zero rule again after the when, replacing the number with the
                    // word label whenever the count is 0.
                    headerView.findViewById<TextView>(R.id.btnZan).text = if (findViewById<TextView>(R.id.tvLikeNum).text.toString() == "0") "赞" else findViewById<TextView>(R.id.tvLikeNum).text
                }
                if (myTextView != null) {
                    myTextView.isSelected = bean.data?.state != "0"
                    loadData(true, 1)
                }
            } else {
                showError(result, bean)
            }
        })
    }

    //内容
    inner class ArticlesReplyAdapter(mContext: Context) : BaseRecyclerAdapter<ArticleReplyListBean.Reply>(mContext) {
        /**
         * As an inner class it can call the activity's addComment and setCollections from row
         * handlers.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.header_articles_reply_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleReplyListBean.Reply) {
            BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tv).text = bean.memberName
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            // Type "1" shows the text alone. Other types append the parent comment, so "ok"
            // replying to A's "hi" shows "ok@A: hi", and setClickText colors the "@A:" part.
            when (bean.commentType) {
                "1" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).text = bean.contents
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).text = "${bean.contents}@${bean.parent?.memberName}: ${bean.parent?.contents}"
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).setClickText(ContextCompat.getColor(this@ArticlesReplyUI, R.color.c_fb0a00), holder.itemView.findViewById<TextView>(R.id.tvMsg).text.toString(), "@${bean.parent?.memberName}:")
                }
            }
            // Replies to this row with type "2" and its commentId as parent, or "0" if missing;
            // the hint names the person being answered.
            holder.itemView.findViewById<TextView>(R.id.tvHuiFu).setMultipleClick {
                val dialog = InputTextMsgDialog(holder.itemView.context, R.style.dialogBase)
                dialog.setmOnTextSendListener { msg ->
                    addComment(msg, "2", bean.commentId ?: "0")
                }
                dialog.setHint("回复 ${bean.memberName}")
                dialog.show()
            }
//            点赞
            holder.itemView.findViewById<TextView>(R.id.btnZan).text = if (bean.likeNum == "0") "赞" else bean.likeNum

            // Uses the same rule as the header: any isLike other than "0" marks the button as
            // liked.
            holder.itemView.findViewById<TextView>(R.id.btnZan).isSelected = bean.isLike != "0"

            holder.itemView.findViewById<TextView>(R.id.btnZan).setMultipleClick {
                // Passing the clicked view puts setCollections into row mode, which reloads the
                // list instead of adjusting the header counter.
                setCollections(bean.commentId ?: "", "2", it)
            }
        }

    }

    companion object {
        /**
         * Writes the extras onCreate reads back under the same keys; both beans are passed as
         * Serializable, and articlesInfoBean may be null.
         */
        fun startUI(context: Context, id: String, articlesId: String, bean: ArticleReplyListBean.Reply, articlesInfoBean: ArticlesInfoBean?) {
            val intent = Intent(context, ArticlesReplyUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("ArticlesId", articlesId)
            intent.putExtra("ArticlesInfoBean", articlesInfoBean as Serializable?)
            intent.putExtra("APP_BEAN", bean as Serializable)
            context.startActivity(intent)
        }
    }
}
