/*
 * Holds a key, optional value and extras; toString shows the key or empty.
 */
package com.base.library.bean

/**
 * key-value
 */
class KeyValue constructor(var key: String?, var value: String? = null, val extras: Any? = null) {

    override fun toString(): String {
        return key ?: ""
    }
}
