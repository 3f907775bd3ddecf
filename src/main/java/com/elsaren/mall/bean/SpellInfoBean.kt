/*
 * Holds the response for a single offer record as a BaseBean subclass, whose data carries the
 * goods, price and timing text plus the members who have joined. Every property has a private
 * setter and nothing here assigns one, so outside code only reads them. Each stays null, or 0 for
 * lessNumber, unless it is filled by other means.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SpellInfoBean : BaseBean() {
    var data: SpellInfo? = null
        private set

    class SpellInfo {
        var assembleId: String? = null
            private set
        var attributeText: String? = null
            private set
        var closeTime: String? = null
            private set
        var createDate: String? = null
            private set
        var goodsId: String? = null
            private set
        var introduce: String? = null
            private set
        var isParticipation: String? = null
            private set
        /**
         * lessNumber is a non-null Int starting at 0, unlike the other fields, which start as
         * null.
         */
        var lessNumber = 0
            private set
        /**
         * A missing member list stays null rather than empty, so readers must handle both cases.
         */
        var memberList: List<Member>? = null
            private set
        var name: String? = null
            private set
        var originalPrice: String? = null
            private set
        var picture: String? = null
            private set
        var salesPrice: String? = null
            private set
        var status: String? = null
            private set
        var url: String? = null
            private set
    }

    class Member {
        var headIcon: String? = null
            private set
        var isHead: String? = null
            private set
        var memberId: String? = null
            private set
        var realName: String? = null
            private set
    }
}
