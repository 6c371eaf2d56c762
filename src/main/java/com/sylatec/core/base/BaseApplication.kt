/*
 * Application base that stores itself in a static field during onCreate and then builds the
 * AppComponent. It exposes its two dispatching injectors as Dagger's activity and support-fragment
 * injectors. The static accessors get, instance and requireApplication all return that same stored
 * object, and they throw if called before onCreate.
 */
package com.sylatec.core.base

import android.app.Activity
import android.support.multidex.MultiDexApplication
import android.support.v4.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import app.di.AppComponent
import app.di.AppComponentImpl
import app.di2.DispatchingInjector
import javax.inject.Inject

open class BaseApplication : MultiDexApplication(), HasActivityInjector, HasSupportFragmentInjector {

  /**
   * Throws if read before onCreate has built the component.
   */
  lateinit var coreComponent: AppComponent
    private set

  /**
   * These are lateinit and onCreate here does not fill them, so the injector methods throw until
   * something injects them.
   */
  @Inject
  lateinit var dispatchingActivityInjector: DispatchingInjector<Activity>
  @Inject
  lateinit var supportFragmentInjector: DispatchingInjector<Fragment>

  override fun onCreate() {
    super.onCreate()
    // Assigned before the component is built, so the accessors work from that point on.
    mApplication = this

    coreComponent()
  }

  private fun coreComponent() {
    coreComponent = AppComponentImpl.builder().setApplication(this).build()
  }


  open fun onInit() {

  }

  override fun activityInjector(): AndroidInjector<Activity> {
    return dispatchingActivityInjector as AndroidInjector<Activity>
  }

  override fun supportFragmentInjector(): AndroidInjector<Fragment> {
    return supportFragmentInjector as AndroidInjector<Fragment>
  }

  companion object {

    @JvmStatic
    lateinit var mApplication: BaseApplication

    fun get(): BaseApplication {
      return mApplication
    }

    @JvmStatic
    val instance: BaseApplication
      get() = mApplication

    @JvmStatic
    fun requireApplication(): BaseApplication {
      return mApplication
    }
  }

}
