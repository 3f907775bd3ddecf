/*
 * Holds the college application object, reachable statically, along with the Application passed to
 * onCreate and a shared media service binder.
 */
package com.elsaren.college

import android.app.Application
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.college.music.MediaService

class CollegeApplication : JiaJiaLeApplication() {
    companion object {
        @get:JvmName("instance")
        val instance: CollegeApplication by lazy {
            CollegeApplication()
        }

        @JvmStatic fun getInstance(): CollegeApplication = instance
    }

    override fun onCreate(applicationContext: Application) {
        this.context = applicationContext
    }

    var context: Application? = null

    var mMyBinder: MediaService.MyBinder? = null
}
