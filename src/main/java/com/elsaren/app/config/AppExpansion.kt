/*
 * Two Context extension functions turn a module code or a banner record into one screen launch and
 * report with a Boolean whether anything was started. openBigModule compares a single code against
 * each ModuleType's applicationId. openChildModule first looks at the banner's target, then picks
 * a module by applicationId and a screen by code. Both return false when no branch matches, so
 * callers can fall back to other handling.
 */
package com.elsaren.app.config

import android.content.Context
import android.content.Intent

import com.base.library.ui.WebUI
import com.fensator.app.bean.AppBanner
import com.fensator.app.emun.ModuleType
import com.elsaren.app.ui.AppArticlesHomeUI
import com.elsaren.app.ui.LiveManagerUi
import com.elsaren.app.ui.OnlineExpoTradingCenterUi
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.college.live.ui.CollegeAnchorWorkspaceUI
import com.elsaren.college.ui.CollegeHomeUi
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.decoration.ui.FreeDesignUI
import com.elsaren.decoration.ui.FreeQuoteUI
import com.elsaren.decoration.ui.QuanWuUI
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateCalculatorUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.estate.ui.EstateIssueHomeUI
import com.elsaren.estate.ui.HouseFindUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.HouseSellUI
import com.elsaren.estate.ui.RentalEditUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.travel.ui.TravelHomeUI
import com.live.ui.AnchorWorkspaceUI

/**
 * Activity分发
 */
fun Context.openBigModule(code: String?): Boolean {
    // The branches are tested top to bottom and the first equal applicationId wins; an unknown
    // code reaches else, and the function returns false without starting anything.
    when {
        ModuleType.Estate.applicationId == code -> EstateHomeUI.start(this)
        ModuleType.Mall.applicationId == code -> MallHomeUI.start(this)
        ModuleType.Decoration.applicationId == code -> DecorationHomeUI.start(this)
        ModuleType.Car.applicationId == code -> CarHomeUI.start(this)
        ModuleType.Insurance.applicationId == code -> InsuranceHomeUI.start(this)
        ModuleType.Financial.applicationId == code -> FinancialHomeUI.start(this)
        ModuleType.SchoolOfBusiness.applicationId == code -> CollegeHomeUi.start(this)
        ModuleType.Tourism.applicationId == code -> TravelHomeUI.start(this)
        ModuleType.Articles.applicationId == code -> AppArticlesHomeUI.startUI(this,"0")
        else -> return false
    }
    // Reached only after a branch has made its start call, because the else branch has already
    // returned.
    return true
}

/**
 * The target is checked before the applicationId. A banner with target "link" and the Estate
 * applicationId therefore opens its url in WebUI, not an estate screen.
 */
fun Context.openChildModule(childModule: AppBanner): Boolean {
    // "verlink" and "link" are tested separately but make the same WebUI.start call with the
    // banner's title and url.
    if (childModule.target == "verlink"){
        WebUI.start(this,childModule.title,childModule.url )
    }else if (childModule.target == "link"){
        WebUI.start(this,childModule.title,childModule.url)
    }else if (childModule.applicationId == ModuleType.Estate.applicationId) {
        when {
            childModule.code == ModuleType.Estate.applicationId -> EstateHomeUI.start(this)
            // NewHouse, SaleHouse and RentHouse all open HouseListUI, differing only in the
            // HouseType passed.
            childModule.code == "NewHouse" -> HouseListUI.start(this, HouseType.New)
            childModule.code == "SaleHouse" -> HouseListUI.start(this, HouseType.Second)
            childModule.code == "RentHouse" -> HouseListUI.start(this, HouseType.Rental)
            childModule.code == "RentalReg" -> RentalEditUI.startUI(this)
            childModule.code == "SellHouseReg" -> HouseSellUI.startUI(this)
            childModule.code == "FindHouse" -> HouseFindUI.startUI(this)
            childModule.code == "Questions" -> EstateIssueHomeUI.startUI(this)
            childModule.code == "Baike" -> CyclopediaUI.startUI(this)
            childModule.code == "HouseCalculation" -> EstateCalculatorUI.startUI(this)
            else -> return false
        }
    } else if (childModule.applicationId == ModuleType.Mall.applicationId) {
        // Mall never returns false. Expo, Live and LiveAnchor are started with explicit Intents,
        // and any other code opens SearchResultUI with the banner's name as the query.
        when {
            childModule.code == ModuleType.Mall.applicationId -> MallHomeUI.start(this)
            childModule.code == "expo" -> startActivity(Intent(this, OnlineExpoTradingCenterUi::class.java))
            childModule.code == "Live" -> startActivity(Intent(this, LiveManagerUi::class.java))
            childModule.code == "LiveAnchor" -> startActivity(Intent(this, AnchorWorkspaceUI::class.java))
            else -> SearchResultUI.startUI(this, childModule.name)
        }
    } else if (childModule.applicationId == ModuleType.Decoration.applicationId) {
        when {
            childModule.code == ModuleType.Decoration.applicationId -> DecorationHomeUI.start(this)
            childModule.code == "ApplyQuote" -> FreeQuoteUI.startUI(this)
            childModule.code == "ApplyDesign" -> FreeDesignUI.startUI(this)
            childModule.code == "QuanWu" -> QuanWuUI.startUI(this)
            else -> return false
        }
    } else if (childModule.applicationId == ModuleType.Articles.applicationId) {
        // Articles accepts only its own applicationId as the code; any sub-code returns false.
        if (childModule.code == ModuleType.Articles.applicationId) {
            AppArticlesHomeUI.startUI(this,"0")
        } else {
            return false
        }
    } else if(childModule.applicationId == ModuleType.SchoolOfBusiness.applicationId){
        // SchoolOfBusiness opens its home for any code but LiveAnchor (the lecturer's live workspace), so any banner
        // for it succeeds.
        if (childModule.code == "LiveAnchor") startActivity(Intent(this, CollegeAnchorWorkspaceUI::class.java))
        else CollegeHomeUi.start(this, 0)
    }else {
        // An unrecognised applicationId combined with a target other than the two link values ends
        // here.
        return false
    }
    // Every path that did not return early has made exactly one start call.
    return true
}
