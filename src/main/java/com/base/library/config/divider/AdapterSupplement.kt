package com.base.library.config.divider

/**
 * 带头部的适配器：GridDecoration 只给内容项画分割线
 */
interface AdapterSupplement {
    /** 头部数量 */
    val headerCount: Int

    /** 内容项数量（不含头部） */
    val contentCount: Int
}
