/*
 * Screen for posting a question: on open it fetches tags from the server and shows them in a
 * four-column grid, with the content view hidden until that request succeeds. Each tag bean
 * carries its own selection flag, toggled by taps, so the adapter's data is the only record of
 * what is chosen. The post button checks that title and description are filled, sends them with
 * the selected tag names, and on success shows a dialog whose callback finishes the screen.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.bean.LabelBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSuccessDialog
import kotlinx.android.synthetic.main.ui_estate_issue_post.*

class IssuePostUI : EstateFullActionBarOrangeUI() {

    private lateinit var adapter: TagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_estate_issue_post)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "039")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "提问")
        // Shown again only in the success branch of loadTags, so after a failed load the content
        // stays hidden.
        contentView.visibility = View.GONE

        tagRecycler.layoutManager = GridLayoutManager(this, 4)
        // One 13dp value, converted to pixels, is used for both divider directions of the grid.
        val px = DisplayUtil.dp2px(13f)
        tagRecycler.addItemDecoration(
            GridDecoration(this)
                .setDivider(
                    px,
                    px
                )
        )
        // The adapter is created before loadTags runs, because the load callback calls resetNotify
        // on it and the lateinit field must already be set.
        adapter = TagAdapter()
        tagRecycler.adapter = adapter
        btnPost.setOnClickListener {
            post()
        }
        loadTags()
    }

    private fun loadTags() {
        val params = JsonObject()
        dialogJsonHttp(
            true,
            HttpConfig.issueTag(params),
            params,
            { isSuccess: Boolean, result: String ->
                val bean: LabelBean? = JsonUtil.getBean(result, LabelBean::class.java)
                // A response counts only when the request succeeded, the JSON parsed into a
                // LabelBean and its own check passes; otherwise the raw result and the possibly
                // null bean go to showError.
                if (isSuccess && bean != null && bean.httpCheck()) {
                    adapter.resetNotify(bean.data)
                    contentView.visibility = View.VISIBLE
                } else {
                    showError(result, bean)
                }
            }
        )
    }

    private fun post() {
        // Validation stops at the first empty field and uses that field's hint as the toast text,
        // so one tap shows at most one message.
        if (etIssueTitle.isEmpty()) {
            showToast(etIssueTitle.hint)
            return
        }
        if (etDescription.isEmpty()) {
            showToast(etDescription.hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("title", etIssueTitle.text.toString())
        params.addProperty("content", etDescription.text.toString())
        // When no tag is selected getTags returns null, and Gson's addProperty then stores a JSON
        // null under tags.
        params.addProperty("tags", adapter.getTags())
        dialogJsonHttp(
            true,
            HttpConfig.issuePost(params),
            params,
            { isSuccess: Boolean, result: String ->
                val bean: BaseBean? = JsonUtil.getBean(result, BaseBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    // finish is handed to the dialog as its callback, so the screen closes through
                    // the dialog rather than straight after the response.
                    EstateSuccessDialog(this) { finish() }.show()
                } else {
                    showError(result, bean)
                }
            }
        )
    }

    private inner class TagAdapter : BaseRecyclerAdapter<LabelBean.Label>(this@IssuePostUI) {

        override fun onBindViewHolder(holder: RecyclerHolder, bean: LabelBean.Label) {
            holder.setText(R.id.tvTag, bean.name)
            // Selected look comes from the bean's flag, so each rebind after a toggle redraws the
            // current state.
            holder.itemView.isSelected = bean.isSelect
            holder.itemView.setOnClickListener {
                // The flag is changed on the bean itself and the whole list is redrawn; getTags
                // later reads these same flags.
                bean.isSelect = !bean.isSelect
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_estate_tag_issue_post, parent, false)
            return RecyclerHolder(view)
        }

        // Names of the selected tags joined by commas, or null when none is selected
        fun getTags(): String? {
            var tags = ""
            val datas = getDatas()
            if (datas != null) {
                for (bean in datas) {
                    if (bean.isSelect) {
                        tags = "$tags,${bean.name}"
                    }
                }
            }
            // Every selected name was prefixed with a comma, so selecting A and C builds ",A,C"
            // and substring(1) returns "A,C"; with no selection or null data the string stays
            // empty.
            return tags.length.let {
                if (it > 0) {
                    tags.substring(1)
                } else {
                    null
                }
            }
        }
    }

}
