/*
 * Renders the home catalogue grid, where each AppCatalogueGrid entry shows an icon and its module
 * type's name, and turns a tap into navigation to that module's home screen. Most modules open
 * directly through BaseUI.openUI, so the adapter's context must be a BaseUI or the cast throws.
 * The Mall entry first runs an account update request through dialogJsonHttp. On success it copies
 * the current login fields into MallApplication.loginData and then starts MallHomeUI; on failure
 * it shows the error. Types not listed do nothing.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.emun.ModuleType
import com.elsaren.app.R
import com.elsaren.app.bean.AppCatalogueGrid
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.college.ui.CollegeHomeUi
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.mall.MallApplication
import com.elsaren.mall.bean.LoginBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.travel.ui.TravelHomeUI

class AppCatalogueAdapter(mContext: Context) : BaseRecyclerAdapter<AppCatalogueGrid>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_catalogues, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: AppCatalogueGrid) {
        holder.setImageRes(R.id.ivIcon, bean.icon)
        holder.setText(R.id.tvTitle, bean.type.typeName)
        // The target screen is chosen from bean.type when the row is tapped. For example,
        // ModuleType.Car opens CarHomeUI.
        holder.itemView.setMultipleClick{
            when (bean.type) {
                ModuleType.SchoolOfBusiness -> (mContext as BaseUI).openUI(CollegeHomeUi::class.java)
                ModuleType.Decoration -> (mContext as BaseUI).openUI(DecorationHomeUI::class.java)
                ModuleType.Car -> (mContext as BaseUI).openUI(CarHomeUI::class.java)
                ModuleType.Tourism -> (mContext as BaseUI).openUI(TravelHomeUI::class.java)
                ModuleType.Insurance -> (mContext as BaseUI).openUI(InsuranceHomeUI::class.java)
                ModuleType.Estate -> (mContext as BaseUI).openUI(EstateHomeUI::class.java)
                ModuleType.Mall -> {
                    (mContext as BaseUI).dialogJsonHttp(true, HttpConfig.accountUpdate(JsonObject())
                            , JsonObject(), { isRequestSuccess: Boolean, result: String ->
                        val baseBean = JsonUtil.getBean(result, BaseBean::class.java)
                        // Both the request flag and a parsable BaseBean are required. A successful
                        // request whose body does not parse still goes to showError.
                        if (isRequestSuccess && baseBean != null) {
                            // Each successful tap creates a new LoginData that replaces the
                            // previous one. Every field is copied from
                            // JiaJiaLeApplication.loginData and becomes null if that is null.
                            MallApplication.loginData = LoginBean.LoginData()
                            MallApplication.loginData!!.token = JiaJiaLeApplication.loginData?.token
                            MallApplication.loginData!!.imId = JiaJiaLeApplication.loginData?.imId
                            MallApplication.loginData!!.imToken = JiaJiaLeApplication.loginData?.imToken
                            MallApplication.loginData!!.nickName = JiaJiaLeApplication.loginData?.nickName
                            MallApplication.loginData!!.headIcon = JiaJiaLeApplication.loginData?.headIcon
                            MallApplication.loginData!!.account = JiaJiaLeApplication.loginData?.account
                            // The mall home screen starts only after the copied login data is in
                            // place.
                            MallHomeUI.start(mContext)
                        } else{
                            // Both the raw result and the parsed bean, which may be null, are
                            // passed on to build the error message.
                            mContext.showError(result, baseBean)
                        }
                    })
                }
                ModuleType.Financial -> (mContext as BaseUI).openUI(FinancialHomeUI::class.java)
                else -> {
                }
            }
        }
    }
}
