/*
 * Confirmation screen shown after a reservation. start packs the order id, product name and share
 * URL into extras, and onCreate reads them back. One button opens the order's details and closes
 * this screen; the other opens a share dialog. The dialog is built on first use and then reused.
 * Each platform pick shares a web link titled with the product name through ShareAction.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.base.library.showToast
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.insurance.R

class ReservationSuccessUI : InsuranceFullActionbarWhiteUI() {

    private var orderId: String? = null
    private var productName: String? = null
    // 分享链接
    private var shareUrl: String? = null
    /**
     * Created on the first share tap with a valid link and kept so later taps reuse it.
     */
    private var shareDialog: ShareDialog? = null

    companion object {
        fun start(context: Context, orderId: String?, productName: String?, shareUrl: String?) {
            val intent = Intent(context, ReservationSuccessUI::class.java)
            intent.putExtra("ID", orderId)
            intent.putExtra("ProductName", productName)
            intent.putExtra("ShareUrl", shareUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra("ID")
        productName = intent.getStringExtra("ProductName")
        shareUrl = intent.getStringExtra("ShareUrl")
        setContentView(R.layout.ui_insurance_product_reservation_success)
        titleHelper.run {
            showBack(true, 0)
            showTitle(true, "预约成功")
        }

        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            showShareDialog()
        }
        findViewById<TextView>(R.id.btnOrderDetails).setOnClickListener {
            ReservationDetailsUI.start(this@ReservationSuccessUI, orderId)
            // Closes this screen once the details screen is started, so going back from details
            // skips it.
            finish()
        }
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog() {
        when {
            // A null or empty link stops here with a toast, and no dialog is built.
            shareUrl.isNullOrEmpty() -> showToast("没有分享链接")
            else -> {
                if (shareDialog == null) {
                    // The lambda receives the chosen platform and reads shareUrl and productName
                    // at the moment of sharing.
                    shareDialog = ShareDialog(this) { shareMedia ->
                        val umWeb = UMWeb(shareUrl ?: "http://www")
                        // Falls back to the app name when no product name was passed.
                        umWeb.title = productName ?: getString(R.string.app_name)
                        umWeb.setThumb(UMImage(this, R.mipmap.logo))
                        umWeb.description = productName
                        // Sends the web link with its title, thumbnail and description to the
                        // chosen platform.
                        ShareAction(this)
                                .setPlatform(shareMedia)//传入平台
                                .withMedia(umWeb)
                                .setCallback(null)
                                .share()
                    }
                }
                shareDialog!!.show()
            }
        }
    }

}
