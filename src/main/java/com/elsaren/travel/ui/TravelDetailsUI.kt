/*
 * Loads one group-tour product and fills the details screen from it, using the id passed in the
 * launch intent. start stores that id, which may be null, under "TraveId". onCreate hides the
 * content and calls loadDetailsInfo, which posts the id through a request that shows a loading
 * dialog. On a valid reply the content appears and is filled with the countdown, images, prices
 * and HTML rules. Its two buttons open a call dialog that leads to the dialer, or pass the bean on
 * to JoinGroupUI. On failure the dialog is closed, the error is shown and the content stays
 * hidden.
 */
package com.elsaren.travel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import com.base.library.showError
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.travel.Dialog.CallDialog
import com.elsaren.travel.R
import com.elsaren.travel.bean.TravelDetailsBean
import kotlinx.android.synthetic.main.ui_travel_details.*

/**
 * 拼团详情
 */
class TravelDetailsUI : TravelFullActionbarUI() {
    companion object {
        fun start(context: Context,id : String? = null){
            val intent = Intent(context, TravelDetailsUI::class.java)
            intent.putExtra("TraveId",id)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_travel_details)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true,"拼团详情")
        }
        // The content stays hidden until a valid reply fills it, so empty fields are never
        // displayed.
        contentView.visibility = View.GONE

        loadDetailsInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun loadDetailsInfo() {
        val param = JsonObject()
        // Without an id, getStringExtra gives null, and Gson then writes the property as JSON
        // null.
        param.addProperty("id", intent.getStringExtra("TraveId"))
        dialogJsonHttp(true, "http://api.example/api/Tourism/GetProductInfo", param, { isSuccess, response ->
            val bean = JsonUtil.getBean(response, TravelDetailsBean::class.java)
           if (isSuccess && bean != null && bean.httpCheck() && bean.data != null){
               contentView.visibility = View.VISIBLE

               if (bean.data.deadline != null) {
                   val deadline = bean.data.deadline
                   val longDead = CommonUtil.parseDate(deadline, "yyyy-MM-dd HH:mm")!!.time
                   val system = System.currentTimeMillis()
                   Log.i("测试测试", "deadline: " + deadline + ", longDead:" + longDead + ", system:" + system + "， 差：" + (longDead - system))

                   // Whole days are counted by integer division of the milliseconds left. For
                   // example, 3.5 days left gives 302400000 / 86400000 = 3. A deadline already
                   // past is clamped to 0.
                   travel_tv_countdate.text = "拼团结束仅剩"+ (Math.max(0L, longDead - system) / (24 * 60 * 60 * 1000)) +"天"
               }

               BaseGlideApp.load(this,bean.data.picture, banner)
               tvName.text = bean.data.adviserName
               tvTitle.text = bean.data.name
               tvPrice.text = "￥"+bean.data.salesPrice+"起"
               tvDiscount.text ="已优惠"+bean.data.offerPrice
               BaseGlideApp.loadCircleAvatar(this,bean.data.adviserHeadIcon, ivAvatar)
               tvDate.text = bean.data.cityName+"  "+bean.data.travelTime+" 出游"
               // ruleDetail and instructions arrive as HTML markup, and Html.fromHtml turns the
               // tags into styled text.
               tvRegulation.text = Html.fromHtml(bean.data.ruleDetail)
               tvCostNotice.text = Html.fromHtml(bean.data.instructions)
               btnChat.setOnClickListener {
                   CallDialog(this@TravelDetailsUI, bean.data.adviserTel)
                           .setConfirmClick(View.OnClickListener {
                               // Open the dialer with the adviser's number
                               val dial = Intent(Intent.ACTION_DIAL)
                               dial.data = Uri.parse("tel:" + bean.data.adviserTel)
                               this@TravelDetailsUI.startActivity(dial)
                           })
                           .show()
               }
               btnGo.setOnClickListener {
                   // The whole parsed bean is passed on, so JoinGroupUI receives the product data
                   // loaded here.
                   JoinGroupUI.start(this@TravelDetailsUI,bean)
               }
           }else{
               // The loading dialog is closed explicitly on this path before the error is shown.
               this.closeLoadingDialog()
               showError(response, bean)
           }
        }, true)
    }
}
