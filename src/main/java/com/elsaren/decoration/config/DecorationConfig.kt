/*
 * Groups six string constants, each holding exactly the text of its own name.
 */
package com.elsaren.decoration.config

object DecorationConfig {
    const val ID = "ID"
    const val Logo = "Logo"
    const val Title = "Title"
    const val Type = "Type"
    const val index = "index"
    const val bean = "bean"
}
