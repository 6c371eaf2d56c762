package com.sylatec.core.http.glide

import com.bumptech.glide.load.model.GlideUrl as g_2

import android.content.Context

import com.bumptech.glide.module.LibraryGlideModule as a_2

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import java.io.InputStream

import com.bumptech.glide.Glide as e_2
import com.bumptech.glide.Registry as j_2

class OkHttpLibraryGlideModule : a_2() {
	
	override fun registerComponents(
		context: Context,
		glide: e_2,
		registry: j_2
	) {
		// Pairs g_2 models with InputStream data through OkHttpUrlLoader.Factory, passed to
		// registry.b.
		registry.replace(g_2::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
	}
}
