package com.base.library.bean

/**
 * 菜单项
 */
class MenuBean constructor( val name: String, val icon: Int,val extension: Any? = null )
