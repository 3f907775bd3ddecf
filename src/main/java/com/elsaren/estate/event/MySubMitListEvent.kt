/*
 * Declares a class with no properties or methods.
 */
package com.elsaren.estate.event

class MySubMitListEvent
