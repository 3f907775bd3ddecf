/*
 * Lets home tab fragments receive their AppModule, returning the fragment for chaining.
 */
package com.elsaren.app.fragment

import com.base.library.fragment.BaseFm
import com.elsaren.app.bean.AppModule

interface HomeModuleFmInter {
    fun setHomeModuleData(module: AppModule?, refresh: Boolean = false): BaseFm
}
