/*
 * Holds one company's detail record: identity, legal and license data, contact, location,
 * certificates and descriptive text.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CompanyDetailsBean : BaseBean() {

    val data: CompanyDetails? = null

    class CompanyDetails {

        val id: String? = null

        /**
         * isFav is the only var in CompanyDetails, so the favourite flag can be changed after
         * loading.
         */
        var isFav: Boolean = false

        val name: String? = null

        val logo: String? = null

        val qrUrl: String? = null

        val legalName: String? = null

        val legalIdCard: String? = null

        val contactTel: String? = null

        val address: String? = null

        val provinceName: String? = null

        val cityName: String? = null

        val registerNo: String? = null

        val licenseNo: String? = null

        val certPictures: String? = null

        /**
         * The coordinates are non-null doubles that read 0.0 until set.
         */
        val lng: Double = 0.0

        val lat: Double = 0.0

        val summary: String? = null

        val deatailInfo: String? = null

    }

}
