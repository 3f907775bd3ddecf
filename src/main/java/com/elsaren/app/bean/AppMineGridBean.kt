/*
 * Immutable pairing of an Int icon value with a display name.
 */
package com.elsaren.app.bean

class AppMineGridBean(val icon: Int, val name: String)
