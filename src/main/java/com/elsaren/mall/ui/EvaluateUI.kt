/*
 * Screen for reviewing one item of an order, where the user gives a star score, text and up to
 * nine photos. start() launches it with the order id and item, and onCreate sets up the rating,
 * the photo grid and the GalleryManager callbacks. submit() checks the text, uploads any photos
 * through OSSHelper, and then post() sends the review. On success it posts an OrderEvent and
 * finishes with RESULT_OK. The adapter's list is shared with GalleryUI through ImagesEvent, so
 * EventBus stays registered from onCreate until onDestroy.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.expansion.isEmpty
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.config.glide.OSSHelper
import com.elsaren.mall.R
import com.elsaren.mall.adapter.EvaluateImageAdapter
import com.elsaren.mall.bean.OrderCommodity
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.view.RatingView
import kotlinx.android.synthetic.main.ui_mall_evaluate.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 评价界面
 */
class EvaluateUI : MallActionBarUI() {

    companion object {
        /**
         * The context must be a BaseUI because it is cast before startActivityForResult. The
         * commodity may be null, and then the name, picture and orderGoodsId are left empty.
         */
        fun start(context: Context,
                  requestCode: Int,
                  orderId: String,
                  commodity: OrderCommodity? = null) {
            Intent(context, EvaluateUI::class.java)
                    .putExtra("ID", orderId)
                    .putExtra("BEAN", commodity)
                    .run {
                        (context as BaseUI).startActivityForResult(this, requestCode)
                    }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_evaluate)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_order_list_btn_evaluate)
        titleHelper.showRightText(true, "提交")
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this, R.color.c_fb0a00))
        titleHelper.setActionBarLine(true)
        orderId = intent.getStringExtra("ID")
        // The cast is to a nullable type, so a missing "BEAN" extra gives null instead of
        // throwing.
        goodsbean = intent.getSerializableExtra("BEAN") as OrderCommodity?

        btnAnonymity.isSelected = true
        btnSubmit.setOnClickListener { submit() }
        // The button starts selected, so reviews are anonymous by default and post() sends
        // isAnonymous 1 unless the user toggles it.
        btnAnonymity.setOnClickListener { btnAnonymity.isSelected = !btnAnonymity.isSelected }

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.isNestedScrollingEnabled = false
        val space = DisplayUtil.dp2px(8f)
        recyclerView.addItemDecoration(GridDecoration(this).setDivider(space, space))
        // The adapter is capped at 9 images, and tapping it opens the gallery menu with the
        // adapter itself as the tag.
        adapter = EvaluateImageAdapter(this, 9) { galleryManager.showMenuDialog(adapter) }
        recyclerView.adapter = adapter

        ossHelper = OSSHelper(this)
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun toDefaultGallery(tag: Any?): Boolean {
                // The tag here is the adapter, so the event tag is adapter.hashCode(), which is
                // the key onImageEvent checks. The current image list goes along so GalleryUI can
                // show what is already picked.
                GalleryUI.start(this@EvaluateUI, ImagesEvent(tag?.hashCode() ?: 0, 9, adapter.datas))
                return false
            }

            override fun photoResult(tag: Any?, path: String) {
                // A single captured or picked photo path is appended to the grid.
                adapter.addNotify(path)
            }
        })

        // The score defaults to five stars, and the view is made clickable so the user can change
        // it.
        setRatingProgress(workRating, 5)
        workRating.clickble = true

        // This must run before GalleryUI can post ImagesEvent, or the picked images would never
        // reach onImageEvent.
        EventBus.getDefault().register(this)

        tvName.text = goodsbean?.goodsName
        val picture = goodsbean?.picture
        BaseGlideApp.loadRound(this, picture, ivIcon, 10f)
    }

    private fun setRatingProgress(rating: RatingView, progress: Int) {
        rating.setRatingGap(DisplayUtil.dp2px(5f), DisplayUtil.dp2px(20f))
        rating.setRatingResource(R.drawable.mall_rating)
        rating.setCheckProgress(progress)
    }

    override fun rightClick(v: View) {
        submit()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // GalleryManager needs the forwarded result to deliver photoResult for camera or picker
        // returns.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

    private lateinit var adapter: EvaluateImageAdapter
    private lateinit var galleryManager: GalleryManager
    private lateinit var ossHelper: OSSHelper

    private var goodsbean: OrderCommodity? = null
    private lateinit var orderId: String

    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        // Only events tagged with this adapter's hash replace its list, so image events meant for
        // other screens are ignored.
        if (adapter.hashCode() == event.tag) adapter.resetNotify(event.images)
    }

    private fun submit() {
        // With empty text, the field's hint is shown as the toast and nothing is sent.
        if (etContent.isEmpty()) {
            showToast(etContent.hint)
            return
        }
        val evaluateParams = JsonObject()
        evaluateParams.addProperty("orderGoodsId", goodsbean?.id)
        evaluateParams.addProperty("score", workRating.checkProgress)
        evaluateParams.addProperty("contents", etContent.text.toString())

        val list = adapter.datas
        // With no photos the upload is skipped and the review is posted without a "pictures"
        // property.
        if (list == null || list.isEmpty()) {
            post(evaluateParams)
            return
        }
        val dialog = showLoadingDialog(true, false)
        // Cancelling the loading dialog aborts the OSS upload and then clears this listener.
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }
        ossHelper.upLoadList(list, object : OSSHelper.UpLoadListener {
            override fun progress(successCount: Int, count: Int) {
                // For example, after 2 of 5 uploads the message is filled with "2/5".
                val msgFormat = getString(R.string.mall_uploading, "$successCount/$count")
                dialog.setMessage(String.format(msgFormat))
            }

            override fun callback(success: Boolean, urlList: List<String>?, message: String) {
                if (!success) {
                    this@EvaluateUI.showToast(R.string.service_error)
                    // The listener is cleared before cancel(), so this cancel does not also run
                    // the upload-abort listener set above.
                    dialog.resetCancelListener()
                    dialog.cancel()
                } else {
                    // The uploaded URLs are joined into one string by toStr and added to the same
                    // JSON that post() will send.
                    evaluateParams.addProperty("pictures", urlList?.toStr())
                    post(evaluateParams)
                }
            }
        })
    }

    private fun post(evaluateParams: JsonObject) {
        val args = HttpConfig.createJsonParams()
        args.addProperty("orderId", orderId)
        args.addProperty("isAnonymous", if (btnAnonymity.isSelected) 1 else 0)
        val array = JsonArray()
        // The single item review is wrapped in a one-element goodsCommentList array.
        array.add(evaluateParams)
        args.add("goodsCommentList", array)
        dialogJsonHttp(true, HttpConfig.sendEvaluate(args), args) { b, s ->
            val bean = JsonUtil.getBean(s, BaseBean::class.java)
            // Success needs the request to succeed, the body to parse into BaseBean, and httpCheck
            // to pass. Otherwise showError reports the response.
            if (b && bean != null && bean.httpCheck()) {
                // Listeners are told that this order was evaluated before the screen closes.
                EventBus.getDefault().post(OrderEvent(OrderMenu.Evaluate, orderId))
                showToast(bean.getMessage())
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(s, bean)
            }
        }
    }
}
