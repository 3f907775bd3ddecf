package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

/**
 * 我的委托: one page of the member's sell / rent-out / find-a-house requests.
 */
class EstateMySubmitBean : BaseBean() {
    var data: Page<EstateMySubmit>? = null

    /**
     * Passed between screens as an intent extra, so it is Serializable.
     */
    class EstateMySubmit : Serializable {
        var id: String? = null
        /** "1" 卖房, "2" 出租, "3" 找房 (HouseSubmitType) */
        var type: String? = null
        var typeName: String? = null
        var buildingName: String? = null
        var amount: String? = null
        var createDate: String? = null
    }
}
