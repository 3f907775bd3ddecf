/*
 * Shows a gallery's pictures in a swipeable pager and lets the user favourite the gallery, share
 * it, or open a related designer or company page. The gallery to load comes from the launching
 * intent's "ID" extra. onCreate wires every click handler and hides the favourite icon and the
 * bottom layout. loadData then assigns galleryInfo, fills the pager adapter and reveals those
 * views. galleryInfo is lateinit and is set only by a successful load, so the handlers that read
 * it depend on that load having finished.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.bm.library.PhotoView
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.GalleryInfoBean
import com.elsaren.decoration.bean.ShareInfo
import com.elsaren.decoration.config.HttpConfig

class GalleryPreviewUI : FullUI() {

    private lateinit var galleryInfo: GalleryInfoBean.GalleryInfo

    /**
     * Makes one zoomable PhotoView per page. pictures stays null until loadData succeeds, so the
     * count is 0 and the pager creates no pages before then.
     */
    private val pictureAdapter = object : PagerAdapter() {

        var pictures: List<String>? = null

        override fun getCount(): Int {
            return pictures?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photo = PhotoView(this@GalleryPreviewUI)
            photo.enable()
            // The non-null assertion relies on pages being created only while the count is above
            // zero, which requires pictures to be set.
            BaseGlideApp.load(this@GalleryPreviewUI, pictures!![position], photo)
            container.addView(photo)
            return photo
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Each page object is the view itself, so it can be removed directly, and
            // isViewFromObject matches views by identity.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * Created on the first share tap and reused on later taps.
     */
    private var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_gallery_preview)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "018")
        setDayStatus()

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.rightImage).setOnClickListener { collection() }
        findViewById<TextView>(R.id.btnShare).setOnClickListener { showShareDialog() }
        // Both buttons pass the same refId. Which of the two is visible depends on the gallery
        // type set in loadData.
        findViewById<TextView>(R.id.btnDesigner).setOnClickListener { ArtisanDetailsUI.start(this, galleryInfo.refId) }
        findViewById<TextView>(R.id.btnCompany).setOnClickListener { CompanyDetailsUI.start(this, galleryInfo.refId) }

        // The favourite icon stays hidden until a load succeeds, the point at which galleryInfo is
        // assigned.
        findViewById<ImageView>(R.id.rightImage).visibility = View.GONE
        findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.GONE

        findViewById<ViewPager>(R.id.viewPager).adapter = pictureAdapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The counter is 1-based: selecting position 0 of 5 pictures shows "1/5".
                findViewById<TextView>(R.id.tvNum).text = String.format("%s/%s", position + 1, findViewById<ViewPager>(R.id.viewPager).adapter?.count)
            }
        })

        loadData(intent.getStringExtra("ID"))
    }

    private fun showShareDialog() {
        // A null share object and a null or empty url both show the toast instead of the dialog.
        if (galleryInfo.share?.url.isNullOrEmpty()) {
            showToast("没有分享链接")
        } else {
            if (shareDialog == null) {
                // The lambda receives the chosen platform. It reads galleryInfo.share at share
                // time and returns without sharing if share is null.
                shareDialog = ShareDialog(this) {
                    val share: ShareInfo = galleryInfo.share ?: return@ShareDialog
                    ShareAction(this)
                        .setPlatform(it)
                        .withMedia(UMWeb(share.url ?: "http://www").apply {
                            setTitle(share.title ?: getString(R.string.app_name))
                            // Falls back to the app logo when there is no icon; otherwise the icon
                            // is inserted into the image URL template.
                            setThumb(if (share.icon.isNullOrEmpty())
                                UMImage(this@GalleryPreviewUI, R.mipmap.logo)
                            else
                                UMImage(this@GalleryPreviewUI, String.format("https://oss.example/%s", share.icon)))
                            setDescription(share.desc)
                        })
                        .setCallback(null)
                        .share()
                }
            }
            shareDialog!!.show()
        }
    }

    private fun loadData(id: String?) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", id)
        // The result is accepted only if the request succeeded, the JSON parsed, httpCheck passed
        // and data is non-null. Any other outcome goes to showError.
        dialogJsonHttp(true, HttpConfig.galleryDetails(jsonObject), jsonObject, { isSuccess, json ->
            val bean = JsonUtil.getBean(json, GalleryInfoBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                galleryInfo = bean.data
                findViewById<FrameLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.rightImage).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.rightImage).isSelected = galleryInfo.isFav
                // A type of "1" shows only the designer button; any other value, including null,
                // shows only the company button.
                if (bean.data.type == "1") {
                    findViewById<TextView>(R.id.btnDesigner).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnCompany).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.btnDesigner).visibility = View.GONE
                    findViewById<TextView>(R.id.btnCompany).visibility = View.VISIBLE
                }
                pictureAdapter.pictures = galleryInfo.pictureList
                pictureAdapter.notifyDataSetChanged()
                // onPageSelected does not fire for the initial page, so the counter is set here:
                // currentItem 0 with 3 pictures gives "1/3".
                findViewById<TextView>(R.id.tvNum).text = String.format("%s/%s", findViewById<ViewPager>(R.id.viewPager).currentItem + 1, pictureAdapter.count)
            } else {
                showError(json, bean)
            }
        })
    }

    private fun collection() {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("type", 1)
        jsonObject.addProperty("id", galleryInfo.id)
        // HttpConfig.collection chooses the request from the current isFav state. The flag and the
        // icon change only after a successful response, so a failed request leaves both as they
        // were.
        dialogJsonHttp(true, HttpConfig.collection(galleryInfo.isFav, jsonObject), jsonObject, { isSuccess, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                galleryInfo.isFav = !galleryInfo.isFav
                findViewById<ImageView>(R.id.rightImage).isSelected = galleryInfo.isFav
            } else {
                showError(json, bean)
            }
        })
    }

    companion object {
        /**
         * The id is passed as the "ID" extra and may be null; onCreate sends it unchanged to
         * loadData.
         */
        fun start(context: Context, galleryId: String?) {
            Intent(context, GalleryPreviewUI::class.java).apply {
                putExtra("ID", galleryId)
                context.startActivity(this)
            }
        }
    }

}
