/*
 * Summarizes one company, with distance and counts kept as strings, not numbers.
 */
package com.elsaren.decoration.bean

class Company {

    val id: String? = null

    val name: String? = null

    val logo: String? = null

    val distance: String? = null

    val caseCount: String? = null

    val koubeiCount: String? = null

    val casePicture: String? = null

}
