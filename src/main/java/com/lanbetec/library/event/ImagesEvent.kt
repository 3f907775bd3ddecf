/*
 * A Serializable holder for a tag, a max value and a replaceable, nullable list of image paths.
 */
package com.lanbetec.library.event

import java.io.Serializable

class ImagesEvent(val tag:Int,val max: Int ,var images: List<String>?) : Serializable
