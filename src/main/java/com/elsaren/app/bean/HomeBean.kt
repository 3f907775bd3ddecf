/*
 * Home screen response whose data holds adverts, announcements and module catalogues. sort()
 * orders adverts and modules in place. getVisibleModel then filters the modules against a
 * PermissionData and keeps their order, so calling sort first yields a sorted visible list.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.emun.ModuleType

import com.elsaren.app.bean.CategoryPermissionBean.PermissionData

class HomeBean : BaseBean() {
    var data: Data? = null
        private set

    class Data {
        var advertisingList: MutableList<Advertising>? = null
            private set
        var announcementList: List<Announcement>? = null
            private set
        var modulePictureList: MutableList<AppCatalogue>? = null
            private set

        /**
         * Returns null when the module list or the permissions are missing. Otherwise it keeps
         * each catalogue whose applicationId matches a ModuleType whose flag is exactly "1", and
         * drops catalogues with unmatched ids. Example: memberHouse "1", memberCar "0" and modules
         * [Estate, Car, Mall] give [Estate].
         */
        fun getVisibleModel(categoryIndex: PermissionData?): List<AppCatalogue>? {
            if (modulePictureList == null) {
                return null
            }
            if (categoryIndex == null) {
                return null
            }
            val list = mutableListOf<AppCatalogue>()
            for (catalogue in modulePictureList!!) {
                // Each branch adds the same catalogue, so when picks at most one branch and no
                // catalogue is added twice.
                when {
                    categoryIndex.memberHouse == "1" && catalogue.applicationId == ModuleType.Estate.applicationId -> list.add(catalogue)
                    categoryIndex.memberDecoration == "1" && catalogue.applicationId == ModuleType.Decoration.applicationId -> list.add(catalogue)
                    categoryIndex.memberCar == "1" && catalogue.applicationId == ModuleType.Car.applicationId -> list.add(catalogue)
                    categoryIndex.memberFinancial == "1" && catalogue.applicationId == ModuleType.Financial.applicationId -> list.add(catalogue)
                    categoryIndex.memberTourism == "1" && catalogue.applicationId == ModuleType.Tourism.applicationId -> list.add(catalogue)
                    categoryIndex.memberInsurance == "1" && catalogue.applicationId == ModuleType.Insurance.applicationId -> list.add(catalogue)
                    categoryIndex.memberCollege == "1" && catalogue.applicationId == ModuleType.SchoolOfBusiness.applicationId -> list.add(catalogue)
                    categoryIndex.memberShop == "1" && catalogue.applicationId == ModuleType.Mall.applicationId -> list.add(catalogue)
                }
            }
            return list
        }

        fun sort() {
            // sortBy is stable, so adverts with equal sortCode keep their received order.
            advertisingList?.sortBy { it.sortCode }
            modulePictureList?.forEach {
                it.pictureList?.sortBy { p -> p.sortCode }
                // Modules of unknown applications are placed last
                it.sort = when (it.applicationId) {
                    ModuleType.Estate.applicationId -> ModuleType.Estate.sort
                    ModuleType.Decoration.applicationId -> ModuleType.Decoration.sort
                    ModuleType.Car.applicationId -> ModuleType.Car.sort
                    ModuleType.Financial.applicationId -> ModuleType.Financial.sort
                    ModuleType.Tourism.applicationId -> ModuleType.Tourism.sort
                    ModuleType.Insurance.applicationId -> ModuleType.Insurance.sort
                    ModuleType.Mall.applicationId -> ModuleType.Mall.sort
                    ModuleType.SchoolOfBusiness.applicationId -> ModuleType.SchoolOfBusiness.sort
                    else -> 100
                }
            }
            // Runs after every sort value is set; the stable sort keeps ties, such as two modules
            // both given 100, in list order.
            modulePictureList?.sortBy { it.sort }
        }
    }

    class Advertising {
        var title: String? = null
            private set
        var picture: String? = null
            private set
        var link: String? = null
            private set
        /**
         * An Int, so advert ordering is numeric; it stays 0 when unset.
         */
        var sortCode: Int = 0
            private set
    }
}
