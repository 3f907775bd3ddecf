package com.elsaren.financial.config

/**
 * Shared key names. Each value equals its constant's name, so both sides of a lookup should use
 * the constant.
 */
object FinancialConfig {

    /**
     * 首页
     *
     * List
     */
    public const val Index = "Index"

    /**
     * 产品
     *
     * Bean
     *
     */
    public const val Bean = "Bean"

    /**
     * 产品id
     *
     * ID
     */
    public const val ID = "ID"
}
