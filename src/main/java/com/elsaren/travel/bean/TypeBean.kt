/*
 * Pairs a fixed title with a town-attribute list that starts empty.
 */
package com.elsaren.travel.bean

import java.io.Serializable
import java.util.ArrayList

class TypeBean(val title: String) : Serializable {
    /**
     * Starts as an empty ArrayList, never null, and can be appended to or replaced.
     */
    var townlist: MutableList<TownAttrsList> = ArrayList()
}
