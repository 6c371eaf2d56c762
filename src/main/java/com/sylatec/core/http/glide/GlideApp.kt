package com.sylatec.core.http.glide

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The entry point Glide's annotation processor would generate from an AppGlideModule (no processor runs in this build):
 * the same requests as Glide.with.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)
}
