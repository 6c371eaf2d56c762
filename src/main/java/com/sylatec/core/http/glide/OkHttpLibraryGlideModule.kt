package com.sylatec.core.http.glide

import ah.g_2

import android.content.Context

import aq.a_2

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import java.io.InputStream

import x.e_2
import x.j_2

class OkHttpLibraryGlideModule : a_2() {
	
	override fun a(
		context: Context,
		glide: e_2,
		registry: j_2
	) {
		// Pairs g_2 models with InputStream data through OkHttpUrlLoader.Factory, passed to
		// registry.b.
		registry.b(g_2::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
	}
}
