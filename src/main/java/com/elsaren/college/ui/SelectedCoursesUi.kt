/*
 * Opens a titled list screen on the shared freezone_home layout, taking its title from the "Title"
 * intent extra. The adapter reports a fixed count of four rows and binds nothing, so each row
 * shows the course item layout as inflated. No pull listener is attached, so the screen makes no
 * requests.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.college.R
import kotlinx.android.synthetic.main.freezone_home.*

class SelectedCoursesUi : CollegeFullActionbarUI() {
    private lateinit var adapter: HomeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, intent.getStringExtra("Title"))
        val swipeRecyclerView = FreepullView.getSwipeRecyclerView()
        swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HomeAdapter()
        // No empty view is passed here, unlike the ranking screen.
        FreepullView.setAdapter(adapter)
    }

    private inner class HomeAdapter : BaseRecyclerAdapter<String>(this@SelectedCoursesUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun getItemCount(): Int {
            // The row count stays at four whatever data the adapter holds.
            return 4
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

        }
    }

    companion object {
        /**
         * Puts memberId, title and cateId under the "MemberId", "Title" and "CateId" extras and
         * starts FreeZoneUi with them.
         */
        fun start(context: Context, memberId: String?, title: String?, cateId: String?) {
            val intent = Intent(context, FreeZoneUi::class.java)
            intent.putExtra("CateId", cateId)
            intent.putExtra("MemberId", memberId)
            intent.putExtra("Title", title)

            context.startActivity(intent)
        }
    }

}
