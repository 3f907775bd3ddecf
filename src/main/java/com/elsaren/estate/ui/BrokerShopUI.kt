/*
 * Shows one broker's shop. onCreate sets up the views and listeners, then calls loadInfo, which
 * fetches the broker by the "ID" extra. When that succeeds it stores the broker, fills in the
 * name, phone and avatar, shows the content, and clicks the second-hand tab; the tab click starts
 * a reset load of page 1 through loadHouse, and both tab counts are then fetched. The broker field
 * is the shared state that the chat, phone, share and house requests read. The share dialog sends
 * poster pictures, a WeChat mini-program card, or a web link, depending on the platform picked.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.google.gson.reflect.TypeToken
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.StringListBean
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.Broker
import com.elsaren.estate.bean.BrokerBean
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

class BrokerShopUI : EstateFullActionBarOrangeUI() {
	/**
	 * Stays null until loadInfo succeeds; rightClick returns early while it is null, and the house
	 * requests then send a null agentId.
	 */
	private var broker: Broker? = null
	private lateinit var adapter: HouseListAdapter
	/**
	 * Built on the first share click and reused after that, so the dialog and its callback are
	 * created only once.
	 */
	private var shareDialog: ShareDialog? = null

	companion object {
		/**
		 * loadInfo reads the id back from the "ID" extra; a null id is stored as is.
		 */
		fun start(context: Context, id: String?) {
			val intent = Intent(context, BrokerShopUI::class.java)
			intent.putExtra("ID", id)
			context.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.ui_estate_broker_shop)

		MobclickAgent.onEvent(JiaJiaLeApplication.instance, "042") //经纪人微店

		titleHelper.showBack(true, 0)
		titleHelper.showTitle(true, "经纪人微店")
		titleHelper.showRightImage(true, R.mipmap.estate_title_share)

		findViewById<View>(R.id.bottomLayout).setShadow()

		// Hidden until the broker details load, so a failed load leaves only the title bar and the
		// bottom layout showing.
		findViewById<View>(R.id.contentView).visibility = View.GONE

		findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
		findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this).setSize(0.5f).setColor(R.color.divider).footerLine(true))
		val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
		emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无房源"
		adapter = HouseListAdapter(this)
		findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyView)
		findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
		// Pull and page loads never reset the list; a refresh replaces the items and a load-more
		// appends them, using whichever tab is selected at that moment.
		findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
			override fun onLoadData(isRefresh: Boolean, page: Int) {
				loadHouse(false, isRefresh, page)
			}
		})

		findViewById<View>(R.id.btnSecond).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				tabClick(view, findViewById<View>(R.id.tabSecond))
			}
		})
		findViewById<View>(R.id.btnRental).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				tabClick(view, findViewById<View>(R.id.tabRental))
			}
		})


		findViewById<View>(R.id.btnChat).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				// isNullOrEmpty is also true when broker itself is null, so the toast covers an
				// unloaded broker as well as a missing chat id.
				if (broker?.imId.isNullOrEmpty()) {
					showToast("您的联系人未在线，请电话联系")
					return
				}
				val map = HashMap<String, Any>()
				map["menuType"] = "Other"
				// broker is known to be non-null here because the imId check above passed.
				NimUIKit.startChatUI(this@BrokerShopUI, SessionTypeEnum.P2P, broker!!.imId ?: "", map)
			}
		})
		findViewById<View>(R.id.btnPhone).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				val phone = broker!!.tel
				val intent = Intent(Intent.ACTION_DIAL)
				intent.data = Uri.parse("tel:$phone")
				startActivity(intent)
			}
		})

		loadInfo()
	}

	override fun rightClick(v: View) {
		if (broker == null) return
		if (shareDialog == null) {
			shareDialog = ShareDialog(this, true) {
				when {
					// MORE fetches poster pictures, WEIXIN sends a mini-program card built from
					// shareUrl2, and every other platform shares shareUrl as a web page.
					it == SHARE_MEDIA.MORE -> loadSharePictures()
					it == SHARE_MEDIA.WEIXIN -> {
						val share = " 上示例居，过星级户主生活"
						// shareUrl2 is used both as the card's web page and as its path; a null
						// value becomes an empty string in both places.
						val minProgram = UMMin(broker!!.shareUrl2 ?: "")
						if (broker?.shareIcon.isNullOrEmpty()) {
							minProgram.setThumb(UMImage(this, R.mipmap.logo))
						} else {
							minProgram.setThumb(UMImage(this, broker!!.shareIcon))
						}
						minProgram.title = broker!!.shareTitle ?: getString(R.string.app_name)
						minProgram.description = broker!!.shareDesc ?: share
						minProgram.setPath(broker!!.shareUrl2 ?: "")
						minProgram.userName = "MINI_PROGRAM_USER_NAME"
						ShareAction(this).withMedia(minProgram)
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(null)
								.share()
					}
					else -> {
						val share = " 上示例居，过星级户主生活"
						// With no web link nothing is shared on the other platforms, and no
						// message is shown.
						if (broker?.shareUrl.isNullOrEmpty()) return@ShareDialog
						val umWeb = UMWeb(broker!!.shareUrl)
						if (broker?.shareIcon.isNullOrEmpty()) {
							umWeb.setThumb(UMImage(this, R.mipmap.logo))
						} else {
							umWeb.setThumb(UMImage(this, broker!!.shareIcon))
						}
						umWeb.title = broker!!.shareTitle ?: getString(R.string.app_name)
						umWeb.description = broker!!.shareDesc ?: share
						ShareAction(this).setPlatform(it).withMedia(umWeb).setCallback(null).share()
					}
				}
			}
		}
		shareDialog!!.show()
	}

	private fun tabClick(btnView: View, divider: View) {
		// Clicking the tab that is already selected does nothing, so it does not reload the list.
		if (btnView.isSelected) return
		findViewById<View>(R.id.btnSecond).isSelected = false
		findViewById<View>(R.id.tabSecond).isSelected = false
		findViewById<View>(R.id.btnRental).isSelected = false
		findViewById<View>(R.id.tabRental).isSelected = false
		// loadHouse reads btnSecond.isSelected to choose the house type, so the selection has to
		// be set before the load below.
		btnView.isSelected = true
		divider.isSelected = true
		findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
		// A reset load clears the list and cancels any requests tagged with this activity.
		// loadInfo asks for the counts after this click, so this cancel does not reach those count
		// requests.
		loadHouse(true, true, 1)
	}

	private fun loadInfo() {
		val jsonParams = HttpConfig.createJsonParams()
		jsonParams.addProperty("id", intent.getStringExtra("ID"))
		dialogJsonHttp(true, HttpConfig.brokerDetails(jsonParams), jsonParams, { success, result ->
			val bean = JsonUtil.getBean(result, BrokerBean::class.java)
			// All three must hold: transport success, httpCheck, and non-null data. Otherwise
			// showError gets the raw result and a bean that may be null.
			if (success && bean?.httpCheck() == true && bean.data != null) {
				findViewById<View>(R.id.contentView).visibility = View.VISIBLE
				broker = bean.data

				val data = bean.data
				findViewById<TextView>(R.id.tvName).text = data.name
				findViewById<TextView>(R.id.tvName2).text = data.name
				findViewById<TextView>(R.id.tvPhone).text = data.tel
				findViewById<TextView>(R.id.tvPhone2).text = data.tel

				BaseGlideApp.loadCircleAvatar(this, data.headIcon, findViewById(R.id.ivAvatar))
				BaseGlideApp.loadCircleAvatar(this, data.headIcon, findViewById(R.id.ivAvatar2))

				// Fires tabClick on the second-hand tab, which loads its first page only if that
				// tab was not already selected.
				findViewById<View>(R.id.btnSecond).callOnClick()
				loadHouseNum(HouseType.Second)
				loadHouseNum(HouseType.Rental)
			} else {
				showError(result, bean)
			}
		})
	}


	/**
	 * isReset is true only from tabClick; isRefresh tells the list whether to replace or append;
	 * page is passed to hasNext.
	 */
	private fun loadHouse(isReset: Boolean, isRefresh: Boolean, page: Int) {
		if (isReset) adapter.resetNotify(null)
		if (isReset) HttpManager.cancelHttpWithTag(this) //仅第一页需要取消之前的

		val jsonParams = HttpConfig.createJsonParams()
		jsonParams.addProperty("agentId", broker?.id)

		val isSecond = findViewById<View>(R.id.btnSecond).isSelected
		// The type is fixed when the request is built, and the callback uses this captured value,
		// so the parsing always matches the endpoint that was called.
		val houseType = if (isSecond) HouseType.Second else HouseType.Rental
		jsonHttp(HttpConfig.brokerHouseList(houseType, jsonParams), jsonParams, { success, result ->
			val token = if (houseType == HouseType.Second) {
				// A separate TypeToken per type lets Gson build the right item class; the cast to
				// HouseListBean<HouseBean> is not checked at runtime.
				object : TypeToken<HouseListBean<HouseResidentSecond>>() {}
			} else {
				object : TypeToken<HouseListBean<HouseResidentRental>>() {}
			}
			val bean = JsonUtil.getTypeBean(result, token) as HouseListBean<HouseBean>?
			if (success && bean?.httpCheck() == true && bean.data != null) {
				// hasNext(page) tells the list whether another page can be loaded after this one.
				findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
				if (isRefresh) {
					adapter.resetNotify(bean.data!!.items)
				} else {
					adapter.addNotify(bean.data!!.items)
				}
			} else {
				showError(result, bean)
				// loadError is told whether a refresh or a load-more failed.
				findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
			}
		})
	}


	/**
	 * Calls the same list endpoint as loadHouse but uses only totalCount, for the tab labels; for
	 * example, totalCount 12 on Second gives "二手房(12)". Any type other than Second labels the
	 * rental button.
	 */
	private fun loadHouseNum(houseType: HouseType) {
		val jsonParams = HttpConfig.createJsonParams()
		jsonParams.addProperty("agentId", broker?.id)

		jsonHttp(HttpConfig.brokerHouseList(houseType, jsonParams), jsonParams, { success, result ->
			val token = if (houseType == HouseType.Second) {
				object : TypeToken<HouseListBean<HouseResidentSecond>>() {}
			} else {
				object : TypeToken<HouseListBean<HouseResidentRental>>() {}
			}
			// Same unchecked generic cast as in loadHouse; the items are ignored here.
			val bean = JsonUtil.getTypeBean(result, token) as HouseListBean<HouseBean>?
			if (success && bean?.httpCheck() == true && bean.data != null) {
				when (houseType) {
					HouseType.Second -> findViewById<TextView>(R.id.btnSecond).text = "二手房(${bean.data?.totalCount})"
					else -> findViewById<TextView>(R.id.btnRental).text = "租房(${bean.data?.totalCount})"
				}
			} else {
				showError(result, bean)
			}
		})
	}

	private fun loadSharePictures() {
		val pictureContainerType = 30
		val jsonParams = HttpConfig.createJsonParams()
		jsonParams.addProperty("id", broker?.id)
		jsonParams.addProperty("type", pictureContainerType)
		// A null or empty list of pictures shows a toast; otherwise the list goes to the
		// application's poster dialog, which needs the application to be a JiaJiaLeApplication.
		dialogJsonHttp(true, HttpConfig.loadSharePicture(jsonParams), jsonParams, { success, result ->
			val bean = JsonUtil.getBean(result, StringListBean::class.java)
			if (success && bean?.httpCheck() == true) {
				if (bean.data.isNullOrEmpty()) {
					showToast("没有可分享的图片")
					return@dialogJsonHttp
				}
				(application as JiaJiaLeApplication).showPosterDialog(this, bean.data)
			} else {
				showError(result, bean)
			}
		})
	}
}
