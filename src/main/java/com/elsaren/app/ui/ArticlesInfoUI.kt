/*
 * Shows the detail screen for one article, identified by the "ID" extra, with its comments.
 * onCreate wires the views and calls loadData. When the detail request succeeds, the code fills
 * the list header with the author, title, counts, an optional video player and the HTML body in a
 * WebView. It then attaches the share listener and loads comment page 1. Pull gestures page
 * through more comments. Likes, reports and comments are sent through request helpers, and their
 * callbacks either adjust the like counter in place or reload the first comment page. While the
 * locally built article page is showing, a JavaScript bridge gathers image URLs and opens a
 * preview. The video player's lifecycle follows the activity's.
 */
package com.elsaren.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.initDefaultSetting
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.CompleteView
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.TitleView
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.lanbetec.library.ui.PreviewUI
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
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
import com.elsaren.estate.bean.ReportBean
import com.elsaren.estate.dialog.ReportDialog

/**
 * 资讯
 */
class ArticlesInfoUI : AppFullActionbarUI() {
    /**
     * Read from the "ID" intent extra in onCreate and sent as the article or header id in every
     * request.
     */
    private var articleId: String? = null
    var articlesInfoBean: ArticlesInfoBean? = null
    private lateinit var adapter: ArticlesReplyAdapter
    lateinit var headerView: View
    var shareDialog: ArticlesShareDialog? = null
    private var reportDialog: ReportDialog<String>? = null
    private var mVideoView: VideoView<AbstractPlayer>? = null
    /**
     * Becomes true after the complaint categories load once, so later report taps reuse the filled
     * dialog instead of refetching.
     */
    private var load = false

    /**
     * Image URLs in the order the page script reports them through setImage. openImage uses this
     * list to find the preview start index.
     */
    private var urlList = mutableListOf<String>()

    @Volatile
    private var articleContentShown = false

    /**
     * Exposed to page script under the name "imagelistener". Both methods do nothing unless the
     * local article HTML is the current page.
     */
    inner class WebJs {
        @JavascriptInterface
        fun openImage(url: String) {
            // Opens the preview at the first list entry equal to url. For example, with urls [a,
            // b, c] and url b, it starts at index 1. An unknown url opens nothing.
            if (!articleContentShown) return
            for ((index, imgUrl) in urlList.withIndex()) {
                if (imgUrl == url) {
                    PreviewUI.start(this@ArticlesInfoUI, urlList, index)
                    break
                }
            }
        }

        @JavascriptInterface
        fun setImage(url: String) {
            if (!articleContentShown) return
            urlList.add(url)
        }
    }

    companion object {
        /**
         * Packs its arguments into the "Url", "ID", "Title", "IsVideo" and "Enable" extras.
         * isContent goes under "Enable".
         */
        fun start(
            context: Context,
            id: String,
            title: String?,
            url: String?,
            isVideo: Boolean? = false,
            isContent: Boolean? = null
        ) {
            val intent = Intent(context, ArticlesInfoUI::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("ID", id)
            intent.putExtra("Title", title)
            intent.putExtra("IsVideo", isVideo)
            intent.putExtra("Enable", isContent)
            context.startActivity(intent)
        }
    }

    /**
     * Clicks the iv2 share icon. Its listener is only set once the detail request succeeds, so
     * before that the click has no effect.
     */
    override fun shareClick() {
        findViewById<ImageView>(R.id.iv2).callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_articles_info)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "006")
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "资讯")
        titleHelper.showRightImage(true)
        findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE

        articleId = intent.getStringExtra("ID")
        // Starts as not liked. The real state is applied after the detail request succeeds.
        findViewById<ImageView>(R.id.iv1).isSelected = false
        findViewById<ImageView>(R.id.iv1).setMultipleClick {
            // Type "1" marks an article like. A missing id is sent as an empty string.
            setCollections(articleId ?: "", "1", it)
        }
        findViewById<TextView>(R.id.tv1).setMultipleClick {
            showReport()
        }

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Each pull forwards the refresh flag and page number to loadComment.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object :
            PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadComment(isRefresh, page)
            }
        })
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this)
        // Inflated with the recycler as parent for layout params but not attached. addHeaderView
        // then places it above the comment rows.
        headerView = LayoutInflater.from(this)
            .inflate(
                R.layout.ui_app_articles_info_head,
                findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView,
                false
            )
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addHeaderView(headerView)

        adapter = ArticlesReplyAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        val webView = headerView.findViewById<WebView>(R.id.webView)
        // Page script must call methods under "imagelistener" for image collection and preview to
        // work.
        webView.addJavascriptInterface(WebJs(), "imagelistener")
        webView.initDefaultSetting(object : WebViewClient() {
            // Every link navigation is loaded inside this WebView. Image bridging is disabled
            // first, because the new page is not the article body.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                articleContentShown = false
                view?.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // loadDataWithBaseURL with a null base URL starts the page as about:blank. That is
                // how the locally built article is told apart from navigated pages.
                articleContentShown = url == null || url == "about:blank"
            }
        })

        // Commenting requires login, and an isAllowComment of "0" blocks it with a toast.
        headerView.findViewById<TextView>(R.id.btnCommentary).setMultipleClick {
            if (JiaJiaLeApplication.isLogin) {
                if (articlesInfoBean?.data?.isAllowComment == "0") {
                    showToast("该文章已禁止评论")
                } else {
                    CommentClickAction(this).invoke(it)
                }
            } else {
                LoginUI.start(this)
            }
        }
        loadData()
    }

    /**
     * Posts articleId to the detail endpoint. On failure it shows the error and leaves contentView
     * hidden, and comments are never requested.
     */
    private fun loadData() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("articleId", articleId)
        dialogJsonHttp(
            true,
            HttpConfig.getExpoArticleDetail(params),
            params,
            { _, res ->
                val data = JsonUtil.getBean(res, ArticlesInfoBean::class.java)
                if (data != null && data.httpCheck()) {
                    articlesInfoBean = data
                    findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
                    val articlesInfoData = data.data
                    articlesInfoData?.run {
                        BaseGlideApp.loadCircleAvatar(
                            this@ArticlesInfoUI,
                            headIcon,
                            headerView.findViewById<ImageView>(R.id.iv)
                        )
                        // When isVerified is not "0", the avatar and name come from the logged-in
                        // user's info rather than the article's.
                        BaseGlideApp.loadCircleAvatar(
                            this@ArticlesInfoUI,
                            if (isVerified == "0") headIcon else JiaJiaLeApplication.userInfo?.headIcon,
                            headerView.findViewById<ImageView>(R.id.iv1)
                        )
                        headerView.findViewById<TextView>(R.id.tv).text =
                            if (isVerified == "0") {
                                memberName
                            } else {
                                JiaJiaLeApplication.userInfo?.nickName
                            }
                        headerView.findViewById<TextView>(R.id.tv1).text = title
                        headerView.findViewById<TextView>(R.id.tvDate).text = createDate
                        // A like count of "0" is shown as blank, and the next statement hides the
                        // view when it is blank or "0".
                        findViewById<TextView>(R.id.tvLikeNum).text =
                            if (likeNum == "0") "" else likeNum
                        findViewById<TextView>(R.id.tvLikeNum).visibility =
                            if (findViewById<TextView>(R.id.tvLikeNum).text.isEmpty() || findViewById<TextView>(
                                    R.id.tvLikeNum
                                ).text.toString() == "0"
                            ) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        headerView.findViewById<TextView>(R.id.tvLiuLanNum).text = "$readNum 浏览   $commentNum  留言"
                        (headerView.findViewById<View>(R.id.player) as VideoView<AbstractPlayer>).apply {
                            this@ArticlesInfoUI.mVideoView = this
                            this@ArticlesInfoUI.mVideoView?.let { player ->
                                if (isVideo == "1") {
                                    player.setUrl(video)

                                    val controller2 = StandardVideoController(this@ArticlesInfoUI)
                                    controller2.addControlComponent(ErrorView(this@ArticlesInfoUI))
                                    controller2.addControlComponent(CompleteView(this@ArticlesInfoUI))
                                    controller2.addControlComponent(
                                        TitleView(this@ArticlesInfoUI, false)
                                    )
                                    // Allows seeking, and the controller gets error, completion
                                    // and title components.
                                    controller2.setCanChangePosition(true)
                                    player.setVideoController(controller2)

                                    player.negativeAdjustVideoSize = false
                                }

                            }
                        }

                        // CSS that caps elements with class imgsize at the page width. Line breaks
                        // are stripped from the style block.
                        val css =
                            ("<style>" +
                                    ".imgsize{max-width:100%!important;width:auto!important;height:auto!important;object-fit:contain;}" +
                                    "body{width:auto;text-align:center;margin: 0;padding: 0;}" +
                                    "</style>").replace("\r\n", "")
                        // Wraps the article's HTML contents in a page with the style block. A null
                        // contents gives an empty body, and empty "<p>&nbsp;</p>" paragraphs are
                        // removed.
                        val mHtmlData =
                            ("<html><header>$css</header><body>${
                                contents ?: ""
                            }</body></html>")
                                .replace("<p>&nbsp;</p>", "")
                        headerView.findViewById<WebView>(R.id.webView)
                            .loadDataWithBaseURL(null, mHtmlData, "text/html", "UTF-8", null)
                        // The dialog is recreated on each successful load, and its chosen share
                        // type is routed to share.
                        shareDialog = ArticlesShareDialog(this@ArticlesInfoUI) { share(it) }
                        findViewById<ImageView>(R.id.iv2).setOnClickListener {
                            // Sharing requires login, otherwise the login screen opens.
                            if (JiaJiaLeApplication.isLogin) {
                                shareDialog?.show()
                            } else {
                                LoginUI.start(this@ArticlesInfoUI)
                            }
                        }
                    }
                    // Any isLike other than "0", null included, shows the article as liked.
                    findViewById<ImageView>(R.id.iv1).isSelected =
                        articlesInfoBean?.data?.isLike != "0"
                    // Comments are fetched only after the detail succeeds, starting with a
                    // refreshing page 1.
                    loadComment(true, 1)
                } else {
                    showError(res, data)
                }
            },
            false
        )
    }

    private fun share(shareType: ArticlesShareDialog.ShareType) {
        val info = articlesInfoBean?.data
        // The MORE type carries local actions chosen by icon: ic_articles_share_7 opens the report
        // flow, and ic_articles_share_6 copies shareUrl, or an empty string if it is null. Any
        // other icon does nothing.
        if (shareType.type == SHARE_MEDIA.MORE) {
            when (shareType.icon) {
                R.mipmap.ic_articles_share_7 -> showReport()
                R.mipmap.ic_articles_share_6 -> {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("youmi", info?.shareUrl ?: ""))
                    showToast("已复制到剪贴板")
                }
            }
        } else {
            // Platform shares send a web link with the article's title, abstract and a thumbnail
            // built from indexPicture. A null callback means results are not reported back.
            val web = UMWeb(info?.shareUrl)
            web.title = info?.title
            web.thumb = UMImage(this, String.format("https://media.example/%s", info?.indexPicture))
            web.description = info?.abstract
            ShareAction(this).setPlatform(shareType.type).withMedia(web).setCallback(null).share()
        }
    }

    /**
     * 举报
     */
    fun showReport() {
        // Created once and reused. Selecting a category passes its id to addReport.
        if (reportDialog == null) {
            reportDialog = ReportDialog<String>(this) {
                addReport(it)
            }
        }
        if (load) {
            reportDialog!!.show()
        } else {
            getType()
        }
    }

    /**
     * Fetches complaint categories. On success it fills and shows the report dialog. On failure
     * load stays false, so the next report tap fetches again.
     */
    private fun getType() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(
            true,
            HttpConfig.getExpoComplaintCateList(params),
            params,
            { isSuccess, res ->
                val data = JsonUtil.getBean(res, ReportBean::class.java)
                if (isSuccess && data != null && data.httpCheck() && data.data != null) {
                    load = true
                    reportDialog?.setData("请选择投诉原因", data.data)
                    reportDialog!!.show()
                } else {
                    closeLoadingDialog()
                    showError(res, data)
                }
            },
            true
        )
    }

    /**
     * Files a complaint of type "1" against this article with the chosen category, then toasts the
     * server's message.
     */
    private fun addReport(cateId: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", "1")
        params.addProperty("relationId", articleId)
        params.addProperty("complaintCate", cateId)
        dialogJsonHttp(
            true,
            HttpConfig.addExpoComplaint(params),
            params,
            { isSuccess, res ->
                val data = JsonUtil.getBean(res, BaseBean::class.java)
                if (isSuccess && data != null && data.httpCheck()) {
                    showToast(data.getMessage())
                } else {
                    closeLoadingDialog()
                    showError(res, data)
                }
            },
            true
        )
    }

    /**
     * Posts a comment on this article, sending parentId as both mainId and parentId. Success
     * reloads comment page 1 so the new comment appears.
     */
    fun addComment(contents: String?, commentType: String?, parentId: String?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", articleId)
        params.addProperty("contents", contents)
        params.addProperty("commentType", commentType)
        params.addProperty("mainId", parentId)
        params.addProperty("parentId", parentId)
        dialogJsonHttp(
            true,
            HttpConfig.addExpoComment(params),
            params,
            { isSuccess, res ->
                val data = JsonUtil.getBean(res, BaseBean::class.java)
                if (isSuccess && data != null && data.httpCheck()) {
                    loadComment(true, 1)
                    showToast(data.getMessage())
                } else {
                    showError(res, data)
                }
            }
        )
    }

    /**
     * Toggles a like. Type "1" targets the article, with headerId as the article id. An empty type
     * targets a comment, with headerId as the comment id. A returned state other than "0" marks
     * myTextView selected.
     */
    fun setCollections(headerId: String, type: String, myTextView: View) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", type)
        dialogJsonHttp(
            true,
            HttpConfig.setExpoCollections(params),
            params,
            { isSuccess, res ->
                val data = JsonUtil.getBean(res, ArticlesCollectionBean::class.java)
                if (isSuccess && data != null && data.httpCheck()) {
                    myTextView.isSelected = data.data?.state != "0"
                    if (type == "1") {
                        // Adjusts the article like counter locally rather than refetching. A blank
                        // text parses as 0, so liking from blank shows "1", and unliking from "1"
                        // gives "0", which is then hidden.
                        when (data.data?.state) {
                            "0" -> {
                                findViewById<TextView>(R.id.tvLikeNum).text =
                                    ((findViewById<TextView>(R.id.tvLikeNum).text.toString().toIntOrNull() ?: 0) - 1).toString()
                            }
                            else -> {
                                findViewById<TextView>(R.id.tvLikeNum).text =
                                    ((findViewById<TextView>(R.id.tvLikeNum).text.toString().toIntOrNull() ?: 0) + 1).toString()
                            }
                        }
                        findViewById<TextView>(R.id.tvLikeNum).visibility =
                            if (findViewById<TextView>(R.id.tvLikeNum).text.isNullOrEmpty() || findViewById<TextView>(
                                    R.id.tvLikeNum
                                ).text.toString() == "0"
                            ) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    } else {
                        // Comment likes reload page 1 so each row's count and state come from the
                        // server.
                        loadComment(true, 1)
                    }
                } else {
                    showError(res, data)
                }
            }
        )
    }

    /**
     * Binds comment rows. Listeners are set again on each bind, so recycled holders always act on
     * their current bean.
     */
    inner class ArticlesReplyAdapter(mContext: Context) :
        BaseRecyclerAdapter<ArticleReplyListBean.Reply>(mContext) {
        val ui get() = this@ArticlesInfoUI
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.header_articles_reply_item, parent, false)
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: ArticleReplyListBean.Reply
        ) {
            BaseGlideApp.loadCircleAvatar(
                mContext,
                bean.headIcon,
                holder.itemView.findViewById<ImageView>(R.id.iv)
            )
            holder.itemView.findViewById<TextView>(R.id.tv).text = bean.memberName
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            holder.itemView.findViewById<TextView>(R.id.tvMsg).text = bean.contents
            // A like count of "0" shows a text label instead of a number. Any isLike other than
            // "0" marks the button selected.
            holder.itemView.findViewById<TextView>(R.id.btnZan).text =
                if (bean.likeNum == "0") "赞" else bean.likeNum
            holder.itemView.findViewById<TextView>(R.id.btnZan).isSelected = bean.isLike != "0"
            holder.itemView.findViewById<TextView>(R.id.btnZan).setMultipleClick {
                if (JiaJiaLeApplication.isLogin) {
                    setCollections(bean.id ?: "", "", it)
                } else {
                    LoginUI.start(this@ArticlesInfoUI)
                }
            }

            // A comment with num "0" shows the reply button. Otherwise it shows a "N replies"
            // label that opens the reply detail.
            if (bean.num == "0") {
                //不展开查看
                holder.itemView.findViewById<TextView>(R.id.tvHuiFu).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHuiFu1).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvHuiFu).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHuiFu1).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHuiFu1).text =
                    bean.num + " 回复"
            }
            // Replying requires login and is blocked when the article disallows comments.
            holder.itemView.findViewById<TextView>(R.id.tvHuiFu).setMultipleClick {
                if (JiaJiaLeApplication.isLogin) {
                    if (articlesInfoBean?.data?.isAllowComment == "0") {
                        showToast("该文章已禁止评论")
                    } else {
                        ReplyCommentAction(this, holder, bean).invoke(it)
                    }
                } else {
                    LoginUI.start(this@ArticlesInfoUI)
                }
            }

            // Opening existing replies has no login or comment-permission check.
            holder.itemView.findViewById<TextView>(R.id.tvHuiFu1).setMultipleClick {
                ReplyDetailAction(this, holder, bean).invoke(it)
            }
        }
    }

    /**
     * Requests 10 comments per page. page counts from 1, and isRefresh says whether to replace or
     * append the rows.
     */
    fun loadComment(isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", articleId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.getExpoCommentPageList(params), params, { isSuccess, res ->
            val data = JsonUtil.getBean(res, ArticleReplyListBean::class.java)
            if (isSuccess && data != null && data.httpCheck() && data.data != null) {
                val pageBean = data.data!!
                // The empty placeholder is shown only when the server's totalCount is "0".
                headerView.findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                    if (pageBean.totalCount == "0") View.VISIBLE else View.GONE
                // A refresh closes the loading dialog and replaces the rows, while later pages
                // append.
                if (isRefresh) {
                    closeLoadingDialog()
                    adapter.resetNotify(pageBean.items)
                } else {
                    adapter.addNotify(pageBean.items)
                }
                // hasNext(page) tells the pull view whether more pages can load.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(
                    isRefresh, pageBean.hasNext(page)
                )
            } else {
                showError(res, data)
                // Errors are reported to the pull view so it ends its refresh or load-more state.
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        }, tag = this)
    }

    override fun onPause() {
        super.onPause()
        (headerView.findViewById<View>(R.id.player) as VideoView<AbstractPlayer>).pause()
    }

    override fun onResume() {
        super.onResume()
        (headerView.findViewById<View>(R.id.player) as VideoView<AbstractPlayer>).resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        (headerView.findViewById<View>(R.id.player) as VideoView<AbstractPlayer>).release()
    }

    /**
     * The player handles back first, and the activity only goes back when the player returns
     * false.
     */
    override fun onBackPressed() {
        if (!(headerView.findViewById<View>(R.id.player) as VideoView<AbstractPlayer>).onBackPressed()) {
            super.onBackPressed()
        }
    }
}
