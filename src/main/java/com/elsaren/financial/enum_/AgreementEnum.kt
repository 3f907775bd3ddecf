/*
 * Pairs each agreement document's display title with its category code string. Being Serializable,
 * a value can be put into a Bundle or Intent extra.
 */
package com.elsaren.financial.enum_

import java.io.Serializable

enum class AgreementEnum(public val title: String, public val category: String) : Serializable {
    Read("新手必读", "2"),
    InvestAgreement("投资须知", "4"),
    Agreement("示例用户服务协议", "5"),
    ProductImage("理财宣传图", "6")
}
