/*
 * Wraps a BaseBean.Page of Store entries as a response's data, which has a public setter.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StoreBean : BaseBean() {
    var data: BaseBean.Page<Store>? = null
}
