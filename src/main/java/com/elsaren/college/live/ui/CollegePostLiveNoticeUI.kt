/*
 * Composes a live-stream notice from a cover image, a grid of extra images, a start and a finish
 * date-time, and a remark with a character counter. One GalleryManager serves both the cover view
 * ivCheck and the image grid. Its listener tells the two apart by the view passed as the tag to
 * showMenuDialog. For the grid, the image list is edited in GalleryUI and comes back over
 * EventBus, where it is matched by this activity's hashCode. Activity results must be forwarded to
 * GalleryManager, and the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.elsaren.college.live.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.lengthLinkage
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.GlideUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.factory.PickerFactory
import com.elsaren.college.R
import com.elsaren.college.ui.CollegeFullActionbarUI

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollegePostLiveNoticeUI : CollegeFullActionbarUI() {

    private lateinit var galleryManager: GalleryManager

    private lateinit var galleryAdapter: GalleryAddAdapter

    /**
     * The tag is this activity's hashCode, so onImageEvent accepts only events that carry it back.
     * The grid's current images are copied into this event just before GalleryUI is started.
     */
    private val imageEvent: ImagesEvent = ImagesEvent(hashCode(), 3, null)

    /**
     * Built on the first tap of btnDate and reused on later taps.
     */
    private var timePicker: TimePickerView? = null

    /**
     * Same lazy build-and-reuse pattern, for btnFinishDate.
     */
    private var timePicker1: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_live_post_notice)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "发起预告")
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {

            // Any View tag other than the cover (in practice the grid's RecyclerView) loads the
            // adapter's images into imageEvent, opens GalleryUI and returns false. The cover and
            // non-View tags fall back to the interface default.
            override fun toDefaultGallery(tag: Any?) = when {
                tag is View && tag != findViewById<ImageView>(R.id.ivCheck) -> {
                    imageEvent.images = galleryAdapter.getDatas()
                    GalleryUI.start(this@CollegePostLiveNoticeUI, imageEvent)
                    false
                }
                else -> super.toDefaultGallery(tag)
            }

            // The picked path is stored in the tag view's contentDescription. A cover pick is
            // loaded into ivCheck, and any other view appends the path to the grid adapter.
            override fun photoResult(tag: Any?, path: String) {
                (tag as? View)?.let {
                    it.contentDescription = path
                    when {
                        it == findViewById<ImageView>(R.id.ivCheck) -> {
                            GlideUtil.load(this@CollegePostLiveNoticeUI, path, it as ImageView)//封面
                            val ivAdd = findViewById<ImageView>(R.id.ivAdd)
                            // The visibility check means ivAdd is hidden only on the first cover
                            // pick. tvUp copies ivAdd's visibility, so both become GONE together.
                            if (ivAdd.visibility == View.VISIBLE) {
                                findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
                                findViewById<TextView>(R.id.tvUp).visibility = findViewById<ImageView>(R.id.ivAdd).visibility
                            }
                        }
                        else -> galleryAdapter.addNotify(path)
                    }
                }
            }
        })

        // 16dp gap used both horizontally and vertically between the three-column grid cells.
        val space = DisplayUtil.dp2px(16.0f)
        findViewById<RecyclerView>(R.id.galleryRecycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.galleryRecycler).addItemDecoration(GridDecoration(this).setDivider(space, space))
        // The add callback passes the RecyclerView as the tag, which sends the result to addNotify
        // instead of the cover branch.
        galleryAdapter = GalleryAddAdapter(this, 3) {
            galleryManager.showMenuDialog(findViewById<RecyclerView>(R.id.galleryRecycler))
        }
        findViewById<RecyclerView>(R.id.galleryRecycler).adapter = galleryAdapter

        findViewById<View>(R.id.ivCheck).setMultipleClick { galleryManager.showMenuDialog(it) }
        findViewById<View>(R.id.btnDate).setMultipleClick {
            showDatePicker()
        }
        findViewById<View>(R.id.btnFinishDate).setMultipleClick {
            showDatePicker1()
        }

        // Shows et2's current length in tvRemarkCount through the "%s/200" format.
        findViewById<EditText>(R.id.et2).lengthLinkage(findViewById<TextView>(R.id.tvRemarkCount), "%s/200")
        // Registered here so the list returned from GalleryUI reaches onImageEvent. This must stay
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets GalleryManager handle the results of the activities it launched, which is how picks
        // reach photoResult.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }


    private fun showDatePicker() {
        if (timePicker == null)
            timePicker = PickerFactory.getDatePickerlevel(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // Formats the chosen time to minute precision, e.g. "yyyy-MM-dd HH:mm". If
                    // CommonUtil.time returns null, the button shows an empty string.
                    val str: String = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm") ?: ""
                    findViewById<TextView>(R.id.btnDate).text = str
                }
            }, null, null)
        timePicker!!.show()
    }

    private fun showDatePicker1() {
        if (timePicker1 == null)
            timePicker1 = PickerFactory.getDatePickerlevel(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val str: String = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm") ?: ""
                    findViewById<TextView>(R.id.btnFinishDate).text = str
                }
            }, null, null)
        timePicker1!!.show()
    }

    /**
     * Replaces both the cached images and the grid contents with the returned list, but only for
     * events tagged with this activity's hashCode.
     */
    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        if (event.tag == hashCode()) {
            imageEvent.images = event.images
            galleryAdapter.resetNotify(event.images)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
