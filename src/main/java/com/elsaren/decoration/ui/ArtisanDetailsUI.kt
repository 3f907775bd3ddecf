/*
 * Shows one artisan's profile above a paged list of their cases, with call, share and favourite
 * actions. onCreate builds the list with an inflated header, then loadData fetches the profile for
 * the "ID" extra. Only on success does it fill details, reveal the content and start a pull
 * refresh, which runs loadCase with the profile id. The lateinit details is shared by both call
 * buttons, sharing, case paging and favouriting, so each of them needs loadData to have succeeded
 * first.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.MaxRecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.CaseAdapter
import com.elsaren.decoration.adapter.PersonalLabelAdapter
import com.elsaren.decoration.bean.CaseLiseBean
import com.elsaren.decoration.bean.PersonalInfoBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.ui_decoration_artisan_details.*

class ArtisanDetailsUI : DecorationFullActionbarUI() {

    private lateinit var headerView: View
    private lateinit var adapter: CaseAdapter
    private lateinit var labelAdapter: PersonalLabelAdapter
    // Assigned only in the success branch of loadData; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var details: PersonalInfoBean.PersonalInfo

    companion object {
        /**
         * The id travels as the "ID" extra, is read back in onCreate and is sent as "id" in the
         * profile request; it may be null.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, ArtisanDetailsUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_artisan_details)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "019")

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "详情")

        // Stays hidden until loadData gets a valid profile and makes it visible.
        contentView.visibility = View.GONE

        // The same 10dp serves as both the outer border and the gap between case items.
        val decorationWith = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(decorationWith).setDivider(decorationWith))
        // Inflated against the list for layout params but not attached, because addHeaderView
        // attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_decoration_artisan_details, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = CaseAdapter(this)
        pullView.setAdapter(adapter)
        headerView.findViewById<TextView>(R.id.btnCall).setOnClickListener {
            val phone = details.tel
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            startActivity(intent)
        }
        // The flexbox manager wraps tags into rows, and the 41dp cap limits how much height they
        // take; nested scrolling is off so the tag list does not take scroll gestures from the
        // outer list.
        headerView.findViewById<MaxRecyclerView>(R.id.tagRecycler).setMaxHeight(DisplayUtil.dp2px(41f))
        headerView.findViewById<MaxRecyclerView>(R.id.tagRecycler).layoutManager = FlexboxLayoutManager(this)
        headerView.findViewById<MaxRecyclerView>(R.id.tagRecycler).setNestedScrollingEnabled(false)
        headerView.findViewById<MaxRecyclerView>(R.id.tagRecycler).addItemDecoration(GridDecoration(this).setDivider(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f)))
        labelAdapter = PersonalLabelAdapter(this)
        headerView.findViewById<MaxRecyclerView>(R.id.tagRecycler).adapter = labelAdapter
        // Enables both refresh and load-more; each pull passes its page number through to
        // loadCase.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadCase(isRefresh, page)
            }
        })
        btnShare.setOnClickListener {
            showShareDialog()
        }
        btnCollect.setOnClickListener {
            // The current selected state is passed as isFav, and collection uses it to choose
            // which request to send.
            collection(btnCollect.isSelected)
        }
        btnContact.setOnClickListener {
            val phone = details.tel
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            startActivity(intent)
        }
        loadData(intent.getStringExtra("ID"))
    }

    private var shareDialog: ShareDialog? = null
    // The dialog is built once and reused; its callback reads details each time a platform is
    // picked, so it shares the current link and name.
    private fun showShareDialog() {
        if (shareDialog == null) {
            shareDialog = ShareDialog(this) { media ->
                val umWeb = UMWeb(details.link)
                umWeb.setThumb(UMImage(this, R.mipmap.logo))
                umWeb.setTitle(getString(R.string.app_name))
                umWeb.setDescription(details.name)
                ShareAction(this).setPlatform(media).withMedia(umWeb).setCallback(null).share()
            }
        }
        shareDialog!!.show()
    }

    // Requests 10 cases for details.id. A refresh replaces the adapter's list, and a later page is
    // appended. hasNext(page) tells the pull view whether more pages remain. On any failure the
    // pull view is told to stop loading and the list is left unchanged.
    private fun loadCase(isRefresh: Boolean, page: Int = 1) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("refId", details.id)
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.caseList(jsonObject), jsonObject) { flag, result ->
            val bean = JsonUtil.getBean(result, CaseLiseBean::class.java)
            if (!flag || bean == null || !bean.httpCheck() || bean.data == null) {
                showError(result, bean)
                pullView.loadError(isRefresh)
            } else {
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            }
        }
    }

    private fun loadData(id: String?) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", id)
        dialogJsonHttp(true, HttpConfig.personalInfo(jsonObject), jsonObject) { flag, result ->
            val bean = JsonUtil.getBean(result, PersonalInfoBean::class.java)
            if (!flag || bean == null || !bean.httpCheck() || bean.data == null) {
                showError(result, bean)
            } else {
                details = bean.data
                contentView.visibility = View.VISIBLE
                BaseGlideApp.loadCircleAvatar(this, bean.data.avatar, headerView.findViewById(R.id.ivAvatar))
                headerView.findViewById<TextView>(R.id.tvName).text =
                    bean.data.name
                // A null province becomes an empty string, so the text then begins with a space
                // before cityName.
                headerView.findViewById<TextView>(R.id.tvAddress).text =
                    (bean.data.province ?: "") + " " + bean.data.cityName
                labelAdapter.resetNotify(bean.data.tagList)
                btnCollect.isSelected = bean.data.isFav
                // The first case page is requested only here, after details is set, because
                // loadCase reads details.id.
                pullView.pullRefreshing(true)
            }
        }
    }

    // Also receives the current selected state, and HttpConfig.collection builds the request from
    // it.
    private fun collection(isFav: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", 3)
        params.addProperty("id", details.id)
        dialogJsonHttp(true, HttpConfig.collection(isFav, params), params) { flag, result ->
            val b = JsonUtil.getBean(result, BaseBean::class.java)
            if (!flag || b == null || !b.httpCheck()) {
                showError(result, b)
            } else {
                // Local state and the button flip only after the server confirms, so a failed
                // request leaves both unchanged.
                details.isFav = !isFav
                btnCollect.isSelected = details.isFav
            }
        }
    }
}
