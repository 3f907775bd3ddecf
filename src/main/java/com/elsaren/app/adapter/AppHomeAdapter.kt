/*
 * Shows one home-screen card per AppCatalogue item and turns taps on its pictures into navigation
 * to the matching business module. getItemViewType groups applicationIds into three layouts, and
 * onCreateViewHolder inflates the layout for that group. onBindViewHolder loads the pictures,
 * calls bindData for the texts, then attaches click listeners chosen by the same applicationId.
 * Holders are recycled between items of one view type, so each bind sets the listeners again for
 * the item it now shows. In the Mall branch, a tap first runs an account update request and copies
 * the host login into the mall module before navigating.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.emun.ModuleType
import com.elsaren.app.R
import com.elsaren.app.bean.AppCatalogue
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.car.ui.CarWiKiUi
import com.elsaren.college.ui.CollegeHomeUi
import com.elsaren.college.ui.FreeZoneUi
import com.elsaren.decoration.ui.ArticleListUI
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.decoration.ui.FreeQuoteUI
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.mall.MallApplication
import com.elsaren.mall.bean.LoginBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.SpellCommodityListUI
import com.elsaren.travel.ui.TravelHomeUI

/**
 * The context passed in is cast to BaseUI when items are bound, so it must be a BaseUI. Any other
 * Context throws ClassCastException on the first bind.
 */
class AppHomeAdapter(context: Context) : BaseRecyclerAdapter<AppCatalogue>(context, null) {


    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder. Only their being distinct matters.
     */
    private val model1 = 1
    private val model2 = 2
    private val model3 = 3


    /**
     * Estate and SchoolOfBusiness map to 1, and Decoration and Car map to 2. Every other
     * applicationId maps to 3, including Financial, Insurance, Tourism, Mall and unknown ones. For
     * example, a Car item gets type 2 and so the model2 layout.
     */
    override fun getItemViewType(position: Int): Int {
        // The !! throws NullPointerException if the position has no item.
        val applicationId = getItem(position)!!.applicationId
        return when {
            applicationId == ModuleType.Estate.applicationId -> model1

            applicationId == ModuleType.SchoolOfBusiness.applicationId -> model1

            applicationId == ModuleType.Decoration.applicationId -> model2

            applicationId == ModuleType.Car.applicationId -> model2


            else -> model3
        }
    }

    /**
     * Any viewType other than 1 or 2 falls through to the model3 layout, matching the else case of
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val holder: RecyclerHolder
        if (viewType == model1)
            holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model1, parent, false))
        else if (viewType == model2)
            holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model2, parent, false))
        else
            holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model3, parent, false))

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

        val catalogue = getItem(position)!!

        holder.setText(com.elsaren.college.R.id.tvTitle, catalogue.applicationName)
        // Layouts model1 and model2 have a top picture plus three, model3 only three
        if (getItemViewType(position) == model1 || getItemViewType(position) == model2) {
            // Picture order is fixed: index 0 is the large top image and indexes 1 to 3 fill the
            // three small slots. pictureList must be non-null and hold at least four entries here,
            // or the !! or the indexing throws.
            BaseGlideApp.load(mContext, catalogue.pictureList!![0].picture, holder.getView(R.id.ivTopPic))
            BaseGlideApp.load(mContext, catalogue.pictureList[1].picture, holder.getView(R.id.ivPic1))
            BaseGlideApp.load(mContext, catalogue.pictureList[2].picture, holder.getView(R.id.ivPic2))
            BaseGlideApp.load(mContext, catalogue.pictureList[3].picture, holder.getView(R.id.ivPic3))
        } else {
            // Layout model3 has no top image, so index 0 goes into the first small slot. The list
            // needs at least three entries.
            BaseGlideApp.load(mContext, catalogue.pictureList!![0].picture, holder.getView(R.id.ivPic1))
            BaseGlideApp.load(mContext, catalogue.pictureList[1].picture, holder.getView(R.id.ivPic2))
            BaseGlideApp.load(mContext, catalogue.pictureList[2].picture, holder.getView(R.id.ivPic3))
        }

        // bindData only writes text, so it does not depend on the listeners set below.
        bindData(holder, catalogue)

        // Listener targets depend on the layout. Model1 items (Estate, SchoolOfBusiness) register
        // on the pic1Layout to pic3Layout containers, while model2 and model3 items register on
        // the ivPic views. Only the model1 and model2 modules give the top image a listener.
        val ui = mContext as BaseUI
        when (catalogue.applicationId) {
            ModuleType.Estate.applicationId -> {
                ui?.apply {
                    // A tap on the top image opens the module's home screen. The three small
                    // entries open new houses, second-hand houses and the CyclopediaUI page.
                    holder.setOnClickListener(R.id.ivTopPic, View.OnClickListener {
                        openUI(EstateHomeUI::class.java)
                    })
                    holder.setOnClickListener(R.id.pic1Layout, View.OnClickListener {
                        HouseListUI.start(mContext, HouseType.New)
                    })
                    holder.setOnClickListener(R.id.pic2Layout, View.OnClickListener {
                        HouseListUI.start(mContext, HouseType.Second)
                    })
                    holder.setOnClickListener(R.id.pic3Layout, View.OnClickListener {
                        openUI(CyclopediaUI::class.java)
                    })
                }
            }
            // Decoration and Car use model2 and attach directly to ivTopPic and the ivPic views.
            // Some entries call the module's start with an extra integer argument and others call
            // it with none.
            ModuleType.Decoration.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivTopPic, View.OnClickListener {
                        DecorationHomeUI.start(mContext)
                    })
                    holder.setOnClickListener(R.id.ivPic1, View.OnClickListener {
                        openUI(FreeQuoteUI::class.java)
                    })
                    holder.setOnClickListener(R.id.ivPic2, View.OnClickListener {
                        openUI(ArticleListUI::class.java)
                    })
                    holder.setOnClickListener(R.id.ivPic3, View.OnClickListener {
                        DecorationHomeUI.start(mContext, 2)
                    })
                }
            }
            ModuleType.Car.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivTopPic, View.OnClickListener {
                        CarHomeUI.start(mContext)
                    })
                    holder.setOnClickListener(R.id.ivPic1, View.OnClickListener {
                        CarHomeUI.start(mContext, 1)
                    })
                    holder.setOnClickListener(R.id.ivPic2, View.OnClickListener {
                        openUI(CarWiKiUi::class.java)
                    })
                    holder.setOnClickListener(R.id.ivPic3, View.OnClickListener {
                        CarHomeUI.start(mContext, 2)
                    })
                }
            }
            // Financial, Insurance and Tourism use model3, so only the three small pictures get
            // listeners. Each opens the module home with no extra argument, or with 2 or 1 passed
            // to start.
            ModuleType.Financial.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivPic1, View.OnClickListener {
                        FinancialHomeUI.start(mContext)
                    })
                    holder.setOnClickListener(R.id.ivPic2, View.OnClickListener {
                        FinancialHomeUI.start(mContext, 2)
                    })
                    holder.setOnClickListener(R.id.ivPic3, View.OnClickListener {
                        FinancialHomeUI.start(mContext, 1)
                    })
                }
            }
            ModuleType.Insurance.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivPic1, View.OnClickListener {
                        InsuranceHomeUI.start(mContext)
                    })
                    holder.setOnClickListener(R.id.ivPic2, View.OnClickListener {
                        InsuranceHomeUI.start(mContext, 1)
                    })
                    holder.setOnClickListener(R.id.ivPic3, View.OnClickListener {
                        InsuranceHomeUI.start(mContext, 2)
                    })
                }
            }

            ModuleType.Tourism.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivPic1, View.OnClickListener {
                        TravelHomeUI.start(mContext)
                    })
                    holder.setOnClickListener(R.id.ivPic2, View.OnClickListener {
                        TravelHomeUI.start(mContext, 2)
                    })
                    holder.setOnClickListener(R.id.ivPic3, View.OnClickListener {
                        TravelHomeUI.start(mContext, 1)
                    })
                }

            }

            ModuleType.Mall.applicationId -> {
                // Syncs the account into the mall module before opening the chosen page
                val listener = object : View.OnClickListener {
                    // One listener object serves all three pictures, and view.id is read inside
                    // the callback to decide which page opens. For example, a tap on ivPic2 opens
                    // SpellCommodityListUI once the request succeeds.
                    override fun onClick(view: View) {
                        // This local cast shadows the adapter field inside onClick, because
                        // dialogJsonHttp is a BaseUI method.
                        val mContext = this@AppHomeAdapter.mContext as BaseUI
                        // The request body and the extra argument are both empty JsonObjects. The
                        // lambda receives whether the call succeeded and the raw response text.
                        mContext.dialogJsonHttp(true, HttpConfig.accountUpdate(JsonObject()), JsonObject()) { isSuccess: Boolean, result: String ->
                            val bean = JsonUtil.getBean(result, BaseBean::class.java)
                            // Navigation needs both a successful call and a response that parses
                            // to BaseBean. Otherwise showError gets the raw result and the
                            // possibly null bean, and no page opens.
                            if (isSuccess && bean != null) {
                                // Every successful tap replaces any earlier mall login with a
                                // fresh LoginData, then copies six fields from the host login. If
                                // JiaJiaLeApplication.loginData is null, each copied field becomes
                                // null through the safe calls.
                                MallApplication.loginData = LoginBean.LoginData()
                                MallApplication.loginData!!.token = JiaJiaLeApplication.loginData?.token
                                MallApplication.loginData!!.imId = JiaJiaLeApplication.loginData?.imId
                                MallApplication.loginData!!.imToken = JiaJiaLeApplication.loginData?.imToken
                                MallApplication.loginData!!.nickName = JiaJiaLeApplication.loginData?.nickName
                                MallApplication.loginData!!.headIcon = JiaJiaLeApplication.loginData?.headIcon
                                MallApplication.loginData!!.account = JiaJiaLeApplication.loginData?.account

                                // Any id other than the three pictures matches no branch here, so
                                // the sync still happens but nothing opens.
                                when (view.id) {
                                    R.id.ivPic1 ->
                                        MallHomeUI.start(this@AppHomeAdapter.mContext)
                                    R.id.ivPic2 -> {
                                        (this@AppHomeAdapter.mContext as BaseUI).openUI(SpellCommodityListUI::class.java)
                                    }
                                    R.id.ivPic3 ->
                                        MallHomeUI.start(this@AppHomeAdapter.mContext, 1)
                                }
                            } else
                                this@AppHomeAdapter.mContext.showError(result, bean)
                        }
                    }

                }
                // Mall items use model3, which has no top picture, so only the three small views
                // get the shared listener.
                holder.setOnClickListener(R.id.ivPic1, listener)
                holder.setOnClickListener(R.id.ivPic2, listener)
                holder.setOnClickListener(R.id.ivPic3, listener)
            }

            // The three course entries pass a category code and a display title to
            // FreeZoneUi.start.
            ModuleType.SchoolOfBusiness.applicationId -> {
                ui?.apply {
                    holder.setOnClickListener(R.id.ivTopPic, View.OnClickListener {
                        CollegeHomeUi.start(mContext)
                    })
                    holder.setOnClickListener(R.id.pic1Layout, View.OnClickListener {
                        FreeZoneUi.start(mContext, "mf", "免费专区")
                    })
                    holder.setOnClickListener(R.id.pic2Layout, View.OnClickListener {
                        FreeZoneUi.start(mContext, "ds", "大师课")
                    })
                    holder.setOnClickListener(R.id.pic3Layout, View.OnClickListener {
                        FreeZoneUi.start(mContext, "jx", "精选课")
                    })
                }
            }
            else -> {
                // Unknown modules get model3 and have their three picture listeners cleared. This
                // stops a recycled holder from keeping the navigation of the item it showed
                // before. The ?. after findViewById skips any view the layout lacks.
                holder.itemView.findViewById<View>(R.id.ivPic1)?.setOnClickListener(null)
                holder.itemView.findViewById<View>(R.id.ivPic2)?.setOnClickListener(null)
                holder.itemView.findViewById<View>(R.id.ivPic3)?.setOnClickListener(null)
            }
        }

    }

    /**
     * Sets each module's subtitle. Only the model1 modules (Estate and SchoolOfBusiness) also fill
     * the three title and subhead pairs. Other layouts set tvETitle alone, and an unknown
     * applicationId clears tvETitle.
     */
    private fun bindData(holder: RecyclerHolder, bean: AppCatalogue) {
        // Both model1 modules write the same seven text views, so a recycled model1 holder gets
        // all of them overwritten. The model2 and model3 modules only get tvETitle here.
        when (bean.applicationId) {
            ModuleType.Estate.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Estate.subTitle)
                holder.setText(R.id.tvTitle1, "优质新房")
                holder.setText(R.id.tvSubhead1, "好房省心购")
                holder.setText(R.id.tvTitle2, "精选二手房")
                holder.setText(R.id.tvSubhead2, "真实房产信息")
                holder.setText(R.id.tvTitle3, "购房百科")
                holder.setText(R.id.tvSubhead3, "轻松掌握楼市资讯")
            }
            ModuleType.SchoolOfBusiness.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.SchoolOfBusiness.subTitle)
                holder.setText(R.id.tvTitle1, "免费课")
                holder.setText(R.id.tvSubhead1, "精选好课新课推荐")
                holder.setText(R.id.tvTitle2, "名师课")
                holder.setText(R.id.tvSubhead2, "推荐行家 名师辅助")
                holder.setText(R.id.tvTitle3, "精选课")
                holder.setText(R.id.tvSubhead3, "精选好课 快速上手")
            }
            ModuleType.Decoration.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Decoration.subTitle)
            }
            ModuleType.Car.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Car.subTitle)
            }
            ModuleType.Financial.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Financial.subTitle)
            }
            ModuleType.Tourism.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Tourism.subTitle)
            }
            ModuleType.Insurance.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Insurance.subTitle)
            }
            ModuleType.Mall.applicationId -> {
                holder.setText(R.id.tvETitle, ModuleType.Mall.subTitle)
            }
            else -> holder.setText(R.id.tvETitle, "")
        }
    }
}
