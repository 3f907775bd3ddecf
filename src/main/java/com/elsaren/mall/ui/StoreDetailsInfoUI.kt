/*
 * Shows a store's detail screen for the store id passed in the "ID" extra. The content stays
 * hidden until a details request succeeds; the screen then fills in the logo, name, fan count,
 * address, introduction and creation date, and wires up the share and view-all buttons. The follow
 * button sends a collect request with type 2. On success it flips the local collection flag and
 * count, posts a MallCollectionEvent and refreshes the button label. Both requests go through
 * dialogJsonHttp and report failures with showError.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.showError
import com.base.library.bean.BaseBean
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.view.RatingView
import org.greenrobot.eventbus.EventBus

class StoreDetailsInfoUI : FullUI() {
    /**
     * Assigned only inside a successful details response; the share callback and
     * collectAndSubscribe read and change it.
     */
    lateinit var data: StoreDetailsBean.StoreDetails
    lateinit var storeId: String
    /**
     * Created on the first share tap and reused for every later tap.
     */
    var shareDialog: ShareDialog? = null
    companion object {
        /**
         * The id travels in the "ID" extra; when it is null, onCreate turns it into an empty
         * string.
         */
        fun start(context: Context, storeId: String? = null) {
            val intent = Intent(context, StoreDetailsInfoUI::class.java)
            intent.putExtra("ID", storeId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_store_details_info)
        setDayStatus()
        // The empty-string fallback means storeId is always initialized before either request adds
        // it to params.
        storeId = intent.getStringExtra("ID") ?: ""
        // The rating is always drawn at a progress of 3, not taken from the loaded data.
        setRatingProgress(findViewById(R.id.mall_rating), 3)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.mall_btnCollect).setOnClickListener {
            collectAndSubscribe(findViewById<TextView>(R.id.mall_btnCollect), 2)
        }
        val layout = findViewById<LinearLayout>(R.id.contentView)
        // Stays hidden until loadData2 receives valid data, so unfilled fields are never shown.
        layout.visibility = View.GONE
        loadData2()
    }

    private fun setRatingProgress(rating: RatingView, progress: Int) {
        // Both gap values are given in dp and converted to pixels for the current screen.
        rating.setRatingGap(DisplayUtil.dp2px(3f), DisplayUtil.dp2px(12f))
        rating.setRatingResource(R.drawable.mall_rating)
        rating.setCheckProgress(progress)
    }

    private fun loadData2() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", storeId)
        dialogJsonHttp(true, HttpConfig.storeDetails(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            // A transport failure, unparsable JSON, a failed httpCheck or a missing data object
            // all show the error and leave the content hidden.
            if (!success || bean == null || !bean.httpCheck() || bean.data == null)
                showError(result, bean)
            else {
                data = bean.data!!
                val layout = findViewById<LinearLayout>(R.id.contentView)
                layout.visibility = View.VISIBLE
                // The button is selected only when the flag is exactly "1", and its label follows
                // that selection.
                findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection() == "1"
                findViewById<TextView>(R.id.mall_btnCollect).text = if (findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
                BaseGlideApp.load(this, data.logo, findViewById<ImageView>(R.id.mall_store_logo))
                findViewById<TextView>(R.id.mall_tvFans).text = "${bean.data!!.collectionNum}人关注"
                findViewById<TextView>(R.id.mall_tvStoreName).text = bean.data!!.storeName
                // Province and city are joined with no separator.
                findViewById<TextView>(R.id.mall_store_info_address).text = data.province + data.city
                findViewById<TextView>(R.id.mall_store_introduction).text = data.introduction
                findViewById<TextView>(R.id.store_time).text = data.createDate

                findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    if (shareDialog == null) {
                        // The callback receives the chosen platform and builds a web share from
                        // shareUrl, storeName, the logo path inserted into the thumbnail URL, and
                        // information. It reads data when a platform is picked.
                        shareDialog = ShareDialog(this) { media: SHARE_MEDIA ->
                            val web = UMWeb(data.shareUrl)
                            web.title = data.storeName
                            val url = String.format("https://storage.example/%s", data.logo)
                            web.setThumb(UMImage(this, url))
                            web.description = data.information
                            ShareAction(this).setPlatform(media)
                                .withMedia(web)
                                .setCallback(null).share()
                        }
                    }
                    shareDialog!!.show()
                }

                findViewById<TextView>(R.id.mall_store_all).setOnClickListener {
                    StoreSearchResultUI.startUI(this, storeId, null, null)
                }
            }
        }, true)
    }

    private fun collectAndSubscribe(view: View, type: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", storeId)
        // The follow button always passes 2; the type 3 branch below updates the subscription
        // fields instead.
        params.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (!success || bean == null || !bean.httpCheck())
                showError(result, bean)
            else {
                if (type == 2) { //收藏
                    // At this point view.isSelected still holds the state from before the request.
                    // For example, a selected button with collectionNum 10 yields isCollection "0"
                    // and a count of 9; a null count stays null.
                    data.isCollection = if (view.isSelected) "0" else "1"
                    data.collectionNum = data.collectionNum?.plus(if (view.isSelected) -1 else 1)
                    findViewById<TextView>(R.id.mall_tvFans).text = "${data.collectionNum}人关注"
                    // The event carries the old selection, so true means the store was followed
                    // before this request.
                    EventBus.getDefault().post(MallCollectionEvent(view.isSelected, storeId))
                }
                if (type == 3) { //订阅
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    data.subscriptionNum = data.subscriptionNum?.plus(if (view.isSelected) -1 else 1)
                }
                // The toggle must come after the updates above, because they read the old
                // selection.
                view.isSelected = !view.isSelected
                // Selection and label are re-derived from data, so they match the stored flag and
                // not just the toggle.
                findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection() == "1"
                findViewById<TextView>(R.id.mall_btnCollect).text = if (findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
            }
        })
    }
}
