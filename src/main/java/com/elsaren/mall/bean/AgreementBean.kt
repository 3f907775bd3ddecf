/*
 * Carries a single string in data on top of BaseBean.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class AgreementBean : BaseBean() {

    var data: String? = null
}
