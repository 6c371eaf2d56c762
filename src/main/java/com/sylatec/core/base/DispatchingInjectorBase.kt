/*
 * Abstract base holding two injected dispatching injectors, which it returns as Dagger's activity
 * and support-fragment injectors. Subclasses supply inject for a BaseApplication.
 */
package com.sylatec.core.base

import android.app.Activity
import android.support.v4.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import app.di2.DispatchingInjector
import javax.inject.Inject

abstract class DispatchingInjectorBase : HasActivityInjector, HasSupportFragmentInjector {
  @Inject
  open lateinit var dispatchingActivityInjector: DispatchingInjector<Activity>
  @Inject
  open lateinit var supportFragmentInjector: DispatchingInjector<Fragment>

  abstract fun inject(application: BaseApplication)

  /**
   * The injected object is returned as is, and this throws if injection has not yet run.
   */
  override fun activityInjector(): AndroidInjector<Activity> {
    return dispatchingActivityInjector as AndroidInjector<Activity>
  }

  override fun supportFragmentInjector(): AndroidInjector<Fragment> {
    return supportFragmentInjector as AndroidInjector<Fragment>
  }
}
