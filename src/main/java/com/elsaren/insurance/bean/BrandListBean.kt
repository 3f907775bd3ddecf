/*
 * Wraps a BaseBean.Page of Brand records rather than a plain list.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 品牌列表
 */
class BrandListBean : BaseBean() {
    val data: com.base.library.bean.BaseBean.Page<Brand>?=null
}
