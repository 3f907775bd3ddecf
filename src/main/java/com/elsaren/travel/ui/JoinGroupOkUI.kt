package com.elsaren.travel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.elsaren.travel.R
import com.elsaren.travel.bean.JoinBean

/**
 * 拼团登记成功: the order the registration made, and the way to the tours of "我的".
 */
class JoinGroupOkUI : TravelFullActionbarUI() {
    companion object {
        fun start(context: Context, bean: JoinBean) {
            val intent = Intent(context, JoinGroupOkUI::class.java)
            intent.putExtra("Bean", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_travel_join_group_ok)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "登记成功")
        val order = (intent.getSerializableExtra("Bean") as JoinBean?)?.data
        findViewById<TextView>(R.id.tvMessage).text = order?.msg ?: "拼团登记成功"
        findViewById<TextView>(R.id.tvOrderId).text = "订单号：${order?.orderId ?: ""}"
        // "我的" is the fourth tab of the travel home
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            TravelHomeUI.start(this, 3)
            finish()
        }
    }
}
