package com.sylatec.core.base

import android.content.Context
import android.support.v4.app.Fragment
import app.di2.AndroidInjection
import app.di2.DispatchingInjector
import dagger.android.AndroidInjector
import dagger.android.support.HasSupportFragmentInjector

/**
 * A fragment injected when attached. Its child fragments are injected by the injector its own
 * subcomponent gave it, else by the application's.
 */
open class DaggerFragment : Fragment(), HasSupportFragmentInjector {

    var childFragmentInjector: DispatchingInjector<Fragment>? = null

    override fun onAttach(context: Context?) {
        AndroidInjection.inject(this)
        super.onAttach(context)
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return childFragmentInjector
                ?: (requireActivity().application as HasSupportFragmentInjector).supportFragmentInjector()
    }
}
