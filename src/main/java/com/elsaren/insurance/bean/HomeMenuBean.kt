package com.elsaren.insurance.bean

/**

 * 菜单
 */
class HomeMenuBean(
        /**图标*/
        val icon: Int,
        /**名称*/
        val menu: String,
        /*页面跳转*/
        val intentClass: Class<*>? = null)
