/*
 * Holds the full record for a single case, not a page. It adds the address, province and city,
 * building and case types, contact and person type, and info text with a link to the summary
 * fields, all nullable.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CaseDetailsBean : BaseBean() {

    val data: CaseDetails? = null

    class CaseDetails {

        val id: String? = null

        val refId: String? = null

        val refName: String? = null

        val refAvatar: String? = null

        val title: String? = null

        val logo: String? = null

        /**
         * Pictures stay one raw string here, with no parsed list as GalleryInfo has.
         */
        val pictures: String? = null

        val address: String? = null

        val provinceName: String? = null

        val cityName: String? = null

        val houseArea: String? = null

        val roomType: String? = null

        val styleType: String? = null

        val buildingType: String? = null

        val priceInfo: String? = null

        val caseType: String? = null

        val info: String? = null

        val refType: String? = null

        val tel: String? = null

        val personType: String? = null

        val infoLink: String? = null

        /**
         * Share data is a nested ShareInfo, not flat strings.
         */
        val share: ShareInfo? = null

    }


}
