/*
 * Marks the app's Glide module, from which Glide generates the GlideApp entry point.
 */
package com.base.library.config.glide

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class MyAppGlideModule : AppGlideModule()
