/*
 * Menu entry whose icon and name are both stored as integers.
 */
package com.elsaren.estate.bean

class EstateMenu(var icon: Int, var name: Int)
