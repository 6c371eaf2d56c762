package com.sylatec.core.base

import android.os.Bundle
import app.di2.AndroidInjection

/**
 * A screen injected through the application's merged activity injector before it is created.
 */
open class DaggerAppCompatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }
}
