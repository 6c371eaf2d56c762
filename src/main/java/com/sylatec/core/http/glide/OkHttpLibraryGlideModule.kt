/*
 * Makes Glide load GlideUrl images over OkHttp by swapping in OkHttp's URL loader when Glide
 * builds its component registry.
 */
package com.sylatec.core.http.glide

import com.bumptech.glide.load.model.GlideUrl

import android.content.Context

import com.bumptech.glide.module.LibraryGlideModule

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import java.io.InputStream

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry

class OkHttpLibraryGlideModule : LibraryGlideModule() {
	
	/**
	 * replace removes every loader already registered for the GlideUrl-to-InputStream pair, so
	 * only OkHttpUrlLoader serves those loads.
	 */
	override fun registerComponents(
		context: Context,
		glide: Glide,
		registry: Registry
	) {
		// Pairs GlideUrl models with InputStream data through OkHttpUrlLoader.Factory, passed to
		// registry.replace.
		registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
	}
}
