/*
 * Builds the page holders for a ConvenientBanner carousel, loading each Banner's picture and
 * deciding where a tap on it leads. The banner library inflates getLayoutId, passes the view to
 * createHolder, then calls updateUI with the page's Banner. The inner holder shares the adapter's
 * mContext for both image loading and navigation. A tap with a link goes to the application-wide
 * bannerClick; a tap without one opens a screen chosen by the banner's title.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.BannerBean.Banner
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.CommercialHomeUI
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateCalculatorUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.estate.ui.EstateIssueHomeUI
import com.elsaren.estate.ui.EstateMapHouseUI
import com.elsaren.estate.ui.HouseFindUI
import com.elsaren.estate.ui.HouseListIndustrialUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.HouseSellUI
import com.elsaren.estate.ui.RentalEditUI

/**
 * mContext is cast in the click handlers: most local targets need it to be a BaseUI and "Agent"
 * needs an EstateHomeUI, so any other Context throws ClassCastException on those taps.
 */
class EstateBannerAdapter(val mContext: Context) :
    CBViewHolderCreator {

    override fun createHolder(itemView: View): Holder<Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int = R.layout.item_banner_image

    /**
     * Declared inner so that updateUI can reach the adapter's mContext.
     */
    inner class BannerHolder(itemView: View) : Holder<Banner>(itemView) {
        private var holder = RecyclerHolder(itemView)

        /**
         * Runs on every bind, so the click listener is replaced each time and always captures the
         * Banner currently shown.
         */
        override fun updateUI(bean: Banner) {
            val view = holder.getView<ImageView>(R.id.ivBanner)
            BaseGlideApp.load(mContext, bean.picture, view)
            view.setOnClickListener {
                // A null or empty link selects local navigation by title. For example, link ""
                // with title "Map" opens the map screen for new houses, while any non-empty link
                // ignores the title.
                if (bean.link.isNullOrEmpty()) {
                    //本地跳转
                    if (!bean.title.isNullOrEmpty()) {
                        // Titles are compared exactly and case-sensitively; a null, empty or
                        // unmatched title makes the tap do nothing. "Agent" switches EstateHomeUI
                        // to tab index 1 instead of opening a new screen.
                        when (bean.title) {
                            "FindHouse" -> {//找房
                                (mContext as BaseUI).openUI(HouseFindUI::class.java)
                            }
                            "Business" -> {//商圈
                                (mContext as BaseUI).openUI(CommercialHomeUI::class.java)
                            }
                            "SellHouseReg" -> {//我要卖房
                                (mContext as BaseUI).openUI(HouseSellUI::class.java)
                            }
                            "HouseCalculation" -> {//房贷计算
                                (mContext as BaseUI).openUI(EstateCalculatorUI::class.java)
                            }
                            "NewHouse" -> {//新房
                                // HouseListUI.start takes the plain Context, so these list entries
                                // work without a BaseUI cast.
                                HouseListUI.start(mContext,HouseType.New)
                            }
                            "SaleHouse" -> {//二手房
                                HouseListUI.start(mContext,HouseType.Second)
                            }
                            "Industry" -> {//工商业
                                HouseListIndustrialUI.start(mContext,HouseType.IndustrialSell)
                            }
                            "RentHouse" -> {//租房
                                HouseListUI.start(mContext,HouseType.Rental)
                            }
                            "Map" -> {//找房图示
                                // The map entry always starts on the new-house type, whatever the
                                // banner holds.
                                EstateMapHouseUI.start(mContext as BaseUI,HouseType.New)
                            }
                            "RentalReg" -> {//房屋租金登记
                                (mContext as BaseUI).openUI(RentalEditUI::class.java)
                            }
                            "Agent" -> {//房产大师
                                (mContext as EstateHomeUI).tabSelect(1)
                            }
                            "Baike" -> {//房地产百科
                                (mContext as BaseUI).openUI(CyclopediaUI::class.java)
                            }
                            "Questions" -> {//房地产问答
                                (mContext as BaseUI).openUI(EstateIssueHomeUI::class.java)
                            }
                        }
                    }
                } else {
                    //路由跳转
                    JiaJiaLeApplication.instance.bannerClick(mContext, bean.link)
                }
            }
        }

        /**
         * Left empty because views are looked up through holder inside updateUI.
         */
        override fun initView(itemView: View) {

        }

    }
}
