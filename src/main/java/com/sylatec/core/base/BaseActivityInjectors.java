package com.sylatec.core.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import app.di2.DispatchingInjector;

public final class BaseActivityInjectors {
  public static void setActivityInjector(DispatchingInjectorBase instance, DispatchingInjector<Activity> injector) {
    instance.setDispatchingActivityInjector(injector);
  }

  public static void setFragmentInjector(DispatchingInjectorBase instance, DispatchingInjector<Fragment> injector) {
    instance.setSupportFragmentInjector(injector);
  }
}
