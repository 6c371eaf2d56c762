package com.sylatec.core.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import app.di2.DispatchingInjector;

public final class BaseApplicationInjectors {
  public static void setActivityInjector(BaseApplication instance, DispatchingInjector<Activity> injector) {
    instance.dispatchingActivityInjector = injector;
  }

  public static void setFragmentInjector(BaseApplication instance, DispatchingInjector<Fragment> injector) {
    instance.supportFragmentInjector = injector;
  }
}
