/*
 * Hosts a four-tab car home screen in which a tab group and a view pager stay in step by index.
 * Position i in the fragment list is the pager page and tab for index i. Tab changes move the
 * pager and pass select, unselect and reselect calls to the matching fragment. An optional "index"
 * extra picks the starting tab. Values of -1 or 4 and above leave the default.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.car.R
import com.elsaren.car.fragment.CarHomeFm
import com.elsaren.car.fragment.CarHomeLoveFm
import com.elsaren.car.fragment.NewCarHomeFm
import com.elsaren.car.fragment.SecondCarHomeFm

class CarHomeUI:JiaJiaLeFullUI(){

    companion object {
        fun start(context: Context,index:Int?=null){
            val intent = Intent(context, CarHomeUI::class.java)
            // A null index is stored as a null extra; reading it back with getIntExtra then gives
            // the -1 default.
            intent.putExtra("index",index)
            context.startActivity(intent)
        }
    }

    /**
     * Filled in onCreate in a fixed order, and that order sets each fragment's tab index (0 to 3).
     */
    private val fms= mutableListOf<BaseFm>()

    private val tabChangeListener = object :HomeTabGroup.OnCheckedChangeListener{
        // Jumps the pager to the tapped index, tells that fragment it was selected, and asks its
        // view, if it has one, to lay out again.
        override fun onSelect(index: Int, button: HomeTabButton?) {
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index,false)
            fms[index].onSelect(index, button)
            fms[index].view?.requestLayout()
        }
        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }
        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }
    }
    fun tabSelect(position:Int){
        // Ignores positions past the last fragment, so a value of 4 or more with four tabs does
        // nothing.
        if(position>=fms.size) return
        findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(position,true)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_car_home)
        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabChangeListener)

        fms.add(CarHomeFm())
        fms.add(NewCarHomeFm())
        fms.add(SecondCarHomeFm())
        fms.add(CarHomeLoveFm())
        // Missing or null extras read back as -1, which means keep the default tab.
        val index = intent.getIntExtra("index", -1)

        findViewById<MyViewPage>(R.id.viewPager).setAdapter(
            SupportFragmentAdapter(
                supportFragmentManager,
                fms
            ) {
                // Runs from the adapter's callback to mark the tab. It uses the same bounds as
                // below; for example, index 2 checks the third tab, and index 7 is ignored.
                if(index!=-1 && index<4){
                    findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck( index, true)
                }
            }
        )
        // Moves the pager to the requested page at once, separately from marking the tab in the
        // adapter callback.
        if(index!=-1 && index<4){
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index,false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
