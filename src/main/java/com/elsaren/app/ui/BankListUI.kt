/*
 * Shows the user's bank cards in a pull-to-refresh list whose footer opens the add-card flow. When
 * started with a BankCardEvent it works as a card picker: tapping a card stores it in the event,
 * posts it on EventBus and closes the screen. Without an event, taps on cards do nothing. The list
 * stays hidden until a load succeeds, and every pull-down or return from the add-card screen with
 * RESULT_OK reloads the whole list.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.BankCardAdapter
import com.elsaren.app.bean.BankCardBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.BankCardEvent
import kotlinx.android.synthetic.main.layout_app_pullview.*
import org.greenrobot.eventbus.EventBus

/**
 * 银行卡列表
 */
class BankListUI : AppFullActionbarUI() {

  companion object {
    /**
     * A null event means the list is only for browsing.
     */
    fun start(context: Context, event: BankCardEvent? = null) {
      context.startActivity(Intent(context, BankListUI::class.java).apply {
        this.putExtra("Event", event)
      })
    }
  }

  private lateinit var adapter: BankCardAdapter
  private var event: BankCardEvent? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.event = intent.getParcelableExtra("Event")
    setContentView(R.layout.layout_app_pullview)
    this.titleHelper.showRightImage(false, 0)
    this.titleHelper.showBack(true, 0)
    this.titleHelper.showTitle(true, "我的银行卡")
    // Hidden so an empty list is not shown before the first response arrives.
    this.pullView.visibility = View.GONE
    this.pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
    this.pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))

    val footer = LayoutInflater.from(this).inflate(R.layout.footer_app_bank_list, this.pullView.swipeRecyclerView, false)!!
    // Request code 1 is matched in onActivityResult to refresh after a card was added.
    footer.setOnClickListener { this.openUI(1, AddBankCard1::class.java) }
    this.pullView.swipeRecyclerView.addFooterView(footer)
    this.adapter = BankCardAdapter(this) { card ->
      val event = this.event
      // Picker mode only; the chosen card travels back inside the same event object.
      if (event != null) {
        event.card = card
        EventBus.getDefault().post(event)
        finish()
      }
    }
    this.pullView.setAdapter(this.adapter)
    // Load-more is off because loadBankCards ignores paging.
    this.pullView.setPullEnable(true, false)
    this.pullView.setPullListener(object : PullRecyclerView.PullListener {
      override fun onLoadData(isPullDown: Boolean, page: Int) {
        // isPullDown and page are ignored; each call fetches the full card list.
        loadBankCards()
      }
    })
    this.loadBankCards()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      this.pullView.pullRefreshing(true)
    }
  }

  private fun loadBankCards() {
    val params = HttpConfig.createJsonParams()
    dialogJsonHttp(true, HttpConfig.bankCardList(params), params, { success: Boolean, data: String ->
      val bean = JsonUtil.getBean(data, BankCardBean::class.java)
      if (success && bean != null && bean.httpCheck()) {
        this.pullView.loadFinish(true, false)
        // resetNotify replaces the shown cards with the new response.
        this.adapter.resetNotify(bean.data)
        this.pullView.visibility = View.VISIBLE
      } else {
        // A list never loaded successfully stays hidden after an error.
        this.pullView.loadError(true)
        this.showError(data, bean)
      }
    })
  }
}
