/*
 * Screen for posting a review of a listing. The listing type and id come from the launching
 * intent, and the user attaches up to 9 pictures. The picture grid is filled both by single
 * results from GalleryManager and by whole lists returned from GalleryUI over EventBus, matched by
 * this screen's hashCode. On submit, upLoad creates a new params object and, if there are
 * pictures, uploads them through OSSHelper. post then adds the type code, id and text and sends
 * the request, which on success sets RESULT_OK and closes the screen.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.google.gson.JsonObject
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.config.glide.OSSHelper
import com.elsaren.estate.R
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_evaluate_post.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 评论发表
 */
class EvaluatePostUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * Always launches for a result so the caller sees RESULT_OK after a successful post;
         * "Type" and "ID" are the extras read in onCreate.
         */
        fun start(context: Activity, type: HouseType, houseId: String?, requestCode: Int = 0) {
            val intent = Intent(context, EvaluatePostUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("ID", houseId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The tag is this screen's hashCode, so onImageEvent only accepts gallery results meant for
     * this screen; 9 matches the adapter's limit.
     */
    private val imageEvent = ImagesEvent(hashCode(), 9, null)
    private lateinit var ossHelper: OSSHelper
    private lateinit var galleryManager: GalleryManager
    private lateinit var galleryAdapter: GalleryAddAdapter

    private lateinit var type: HouseType

    private var houseId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the screen was opened without a HouseType extra, so launch it through
        // start.
        type = intent.getSerializableExtra("Type") as HouseType
        houseId = intent.getStringExtra("ID")

        setContentView(R.layout.ui_estate_evaluate_post)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "用户评价")



        ossHelper = OSSHelper(this)
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun photoResult(tag: Any?, path: String) {
                galleryAdapter.addNotify(path)
            }

            override fun toDefaultGallery(tag: Any?): Boolean {
                // GalleryUI is handed the current picture list so it opens with what is already
                // chosen; its result returns through onImageEvent.
                imageEvent.images = galleryAdapter.datas
                GalleryUI.start(this@EvaluatePostUI, imageEvent)
                return false
            }
        })

        val margin = DisplayUtil.dp2px(5f)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(GridDecoration(this).setDivider(margin, margin))
        // The adapter's add cell opens the picture source menu; a picked photo comes back through
        // photoResult.
        galleryAdapter = GalleryAddAdapter(this, 9) {
            galleryManager.showMenuDialog(this@EvaluatePostUI)
        }
        recyclerView.adapter = galleryAdapter

        btnPost.setOnClickListener {
            upLoad()
        }





        // Paired with the unregister in onDestroy so events stop once the screen is gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 图片回调
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        if (event.tag == hashCode()) {
            this.imageEvent.images = event.images
            // Replaces the whole grid with the list edited in GalleryUI rather than appending.
            galleryAdapter.resetNotify(event.images)
        }
    }



    private lateinit var params: JsonObject

    private fun upLoad() {
        // Recreated on every tap, so a "pictures" value from an earlier attempt is not carried
        // over.
        params = HttpConfig.createJsonParams()

        if (etEvaluate.isEmpty()) {
            showToast(etEvaluate.hint)
            return
        }

        // With no pictures the request is sent at once and carries no "pictures" field.
        if (galleryAdapter.datas == null || galleryAdapter.datas!!.isEmpty()) {
            post()
            return
        }
        val dialog = showLoadingDialog(true, false)
        // Cancelling the loading dialog stops the running upload.
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }

        ossHelper.upLoadList(galleryAdapter.datas!!, object : OSSHelper.UpLoadListener {
            override fun progress(successCount: Int, count: Int) {
                dialog.setMessage("正在上传$successCount/$count")
            }

            override fun callback(success: Boolean, urlList: MutableList<String>?, message: String) {
                if (!success) {
                    showToast(R.string.service_error)
                    dialog.resetCancelListener()
                    dialog.cancel()
                    return
                }

                // Joins URLs with commas: [a, b] builds ",a,b", then the leading comma is cut to
                // give "a,b". A null or empty list leaves "" and is still sent.
                var path = ""
                urlList?.forEach {
                    path += ",$it"
                }
                if (!path.isEmpty()) {
                    path = path.substring(1)
                }
                params.addProperty("pictures", path)
                post()
            }
        })
    }

    private fun post() {
        // The tens digit follows the group (New 1x, Second/Sell 2x, Rental 3x) and the units digit
        // the kind (house 1, shop 2, office 3). Any other type adds no "type" field.
        when (type) {
            HouseType.New -> params.addProperty("type", 11)
            HouseType.ShopNew -> params.addProperty("type", 12)
            HouseType.OfficeNew -> params.addProperty("type", 13)

            HouseType.Second -> params.addProperty("type", 21)
            HouseType.ShopSell -> params.addProperty("type", 22)
            HouseType.OfficeSell -> params.addProperty("type", 23)


            HouseType.Rental -> params.addProperty("type", 31)
            HouseType.ShopRental -> params.addProperty("type", 32)
            HouseType.OfficeRental -> params.addProperty("type", 33)
            else -> {

            }
        }
        params.addProperty("id", houseId)
        params.addProperty("content",etEvaluate.text.toString())

        dialogJsonHttp(true, HttpConfig.postEvaluate(type,params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Only a successful call whose parsed BaseBean passes httpCheck counts as posted.
            // Otherwise the error is shown and the screen stays open for another try.
            if (success && bean != null && bean.httpCheck()) {
                setResult(Activity.RESULT_OK)

                EstateSuccessDialog(this, {
                    finish()
                }).show()
            } else {
                showError(result, bean)
            }
        })
    }

}
