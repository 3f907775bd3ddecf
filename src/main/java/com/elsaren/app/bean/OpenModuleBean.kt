/*
 * Holds the modules a city has opened and filters them against a
 * CategoryPermissionBean.PermissionData. getVisibleModelNotMemberShop keeps a module when its
 * value equals the applicationId of one of seven non-mall ModuleTypes and the matching member flag
 * is "1". getVisibleModel keeps only Mall modules, and only when memberShop is "1". Both methods
 * return null if data or the permission is null; otherwise they return a new list in data order.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.emun.ModuleType

class OpenModuleBean : BaseBean() {
    val data: List<OpenModule>? = null

    class OpenModule {
        val name: String? = null
        val value: String? = null
        /**
         * unReadNum starts at 0 and isHide starts at false; both are var, so they can change after
         * loading.
         */
        var unReadNum: Int = 0
        var isHide = false  // 是否集合或者展开
    }

    /**
     * 获取城市拥有可看模块，这里显示的是不是入驻的
     */
    fun getVisibleModelNotMemberShop(categoryIndex: CategoryPermissionBean.PermissionData?): List<OpenModule>? {
        // Returning null rather than an empty list means callers must tell "no data or permission"
        // apart from "nothing visible".
        if (data == null)
            return null
        if (categoryIndex == null)
            return null
        val list: MutableList<OpenModule> = mutableListOf()
        // The branches are exclusive, so each module is added at most once. For example, memberCar
        // "1" with value equal to Car.applicationId adds the module; memberCar "0" or null skips
        // it. Only a flag exactly equal to "1" counts.
        data.forEach {
            if (categoryIndex.memberHouse == "1" && it.value == ModuleType.Estate.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberDecoration == "1" && it.value == ModuleType.Decoration.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberCar == "1" && it.value == ModuleType.Car.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberFinancial == "1" && it.value == ModuleType.Financial.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberTourism == "1" && it.value == ModuleType.Tourism.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberInsurance == "1" && it.value == ModuleType.Insurance.applicationId) {
                list.add(it)
            } else if (categoryIndex.memberCollege == "1" && it.value == ModuleType.SchoolOfBusiness.applicationId) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 获取城市拥有的权限可看入驻的
     */
    fun getVisibleModel(categoryIndex: CategoryPermissionBean.PermissionData?): List<OpenModule>? {
        if (data == null)
            return null
        if (categoryIndex == null)
            return null
        val list: MutableList<OpenModule> = mutableListOf()
        // The result holds only Mall modules; it is empty when memberShop is not "1" or when no
        // module matches.
        data.forEach {
            if (categoryIndex.memberShop == "1" && it.value == ModuleType.Mall.applicationId) {
                list.add(it)
            }
        }
        return list
    }

}
