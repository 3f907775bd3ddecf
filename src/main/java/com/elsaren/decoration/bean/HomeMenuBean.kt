/*
 * Pairs an Int icon and a menu label with a target Class.
 */
package com.elsaren.decoration.bean

class HomeMenuBean(val icon: Int, val menu: String, val intentClass: Class<*>)
