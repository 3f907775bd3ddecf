/*
 * Handles the article-detail response by parsing the raw text into an ArticlesInfoBean and, on
 * success, filling the activity's header and content views. It also wires the play button, the
 * share button and the video player, then starts loading comments. The bean is stored on the
 * activity first, because the comment and share actions read it from there. A failure of any check
 * passes the raw message and the possibly null bean to showError.
 */
package com.elsaren.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.constraint.ConstraintLayout
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.app.R
import com.elsaren.app.bean.ArticlesInfoBean
import com.elsaren.app.dialog.ArticlesShareDialog

class LoadDataCallback(private val ui: ArticlesInfoUI):Function2<Boolean,String,Unit>{
    override fun invoke(result: Boolean, msg: String) {
        // Parsing comes before the result check so that showError can still receive a bean parsed
        // from a failed call.
        val bean = JsonUtil.getBean(msg, ArticlesInfoBean::class.java)
        if (result && bean != null && bean.httpCheck() && bean.data != null) {
            ui.articlesInfoBean = bean
            // The popup is attached only when the right title button exists; the two true flags
            // are passed through unchanged.
            ui.titleHelper.ivRight?.apply {
                ui.initPopButton(ui,this,true,true)
            }
            ui.findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE
            // Video articles show the player, all others the web content
            ui.headerView.findViewById<ConstraintLayout>(R.id.videoLayout).visibility = if (ui.intent.getBooleanExtra("IsVideo", false)) View.VISIBLE else View.GONE
            ui.headerView.findViewById<WebView>(R.id.webView).visibility = if (ui.intent.getBooleanExtra("IsVideo", false)) View.GONE else View.VISIBLE
            // The body arrives as an HTML string and is rendered directly rather than loaded from
            // a URL.
            ui.headerView.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, bean.data?.contents, "text/html;charset=utf-8", "utf-8", null)
            ui.headerView.findViewById<TextView>(R.id.tvTitle).text = bean.data.title
            ui.headerView.findViewById<TextView>(R.id.tvDate).text = bean.data.createDate
            ui.headerView.findViewById<TextView>(R.id.tvSource).text = "来源：" + bean.data.source
            ui.headerView.findViewById<TextView>(R.id.tvReadNum).text = "阅读数：" + bean.data.pv
            BaseGlideApp.load(ui, bean.data?.indexPicture, ui.headerView.findViewById<ImageView>(R.id.iv1))
            // Tapping play hides the play icon, the cover picture and its background so the player
            // beneath shows, then starts playback.
            ui.headerView.findViewById<ImageView>(R.id.ivPlay).setMultipleClick {
                ui.headerView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
                ui.headerView.findViewById<ImageView>(R.id.iv1).visibility = View.GONE
                ui.headerView.findViewById<ImageView>(R.id.ivBg).visibility = View.GONE
                ui.headerView.findViewById<VideoView<*>>(R.id.player).start()
            }
            ui.findViewById<ImageView>(R.id.iv2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The share dialog is built once and cached on the activity, so later taps
                    // reuse it, and its callback keeps the bean captured at that first build.
                    if(ui.shareDialog==null){
                        val dialog = ArticlesShareDialog(ui) {
                            // MORE entries are told apart by icon resource: one opens the report
                            // flow, the other copies the share link, or an empty string if the
                            // link is null.
                            if(it.type==SHARE_MEDIA.MORE){
                                when (it.icon) {
                                    R.mipmap.ic_articles_share_7 -> {
                                        ui.showReport()
                                    }
                                    R.mipmap.ic_articles_share_6 -> {
                                        val clipboard =
                                            ui.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                                clipboard.setPrimaryClip(
                                                    ClipData.newPlainText(
                                                        "youmi",
                                                        bean.data.shareUrl ?: ""
                                                    )
                                                )
                                                ui.showToast("已复制到剪贴板")

                                    }
                                }
                            }else{
                                // Any other entry is a real platform: the link is shared as a web
                                // card with title, cover thumbnail and abstract, with no result
                                // callback.
                                var web = UMWeb(bean.data.shareUrl)
                                web.title = bean.data.title
                                web.thumb = UMImage(ui,String.format("https://media.example/%s",bean.data.indexPicture))
                                web.description = bean.data.`abstract`
                                ShareAction(ui).setPlatform(it.type).withMedia(
                                    web
                                ).setCallback(null)
                                    .share()
                            }
                        }
                        ui.shareDialog = dialog
                    }

                    ui.shareDialog!!.show()
                }
            })
            // The URL is set even for non-video articles, whose player sits inside the hidden
            // video layout.
            ui.headerView.findViewById<VideoView<*>>(R.id.player).setUrl(String.format("https://media.example/%s",bean.data?.video))
            val controller = StandardVideoController(ui)
            controller.addDefaultControlComponent("标题", false)
            ui.headerView.findViewById<VideoView<*>>(R.id.player).setVideoController(controller)
            ui.findViewById<TextView>(R.id.tvLikeNum).text = bean.data.likeNum ?: "0"
            // Any isLike other than the string 0, null included, shows as liked.
            ui.findViewById<ImageView>(R.id.iv1).isSelected = bean.data.isLike != "0"
            // The count is hidden when empty or 0; a null likeNum has already become 0 above.
            ui.findViewById<TextView>(R.id.tvLikeNum).visibility = if (ui.findViewById<TextView>(R.id.tvLikeNum).text.isNullOrEmpty() || ui.findViewById<TextView>(R.id.tvLikeNum).text.toString() == "0") View.GONE else View.VISIBLE
            // Comments load only after the article itself loaded, starting at page 1.
            ui.loadComment(true, 1)
        } else {
            ui.showError(msg,bean)
        }
    }

}
