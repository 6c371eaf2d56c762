package com.sylatec.core.base;

import android.support.v4.app.Fragment;
import app.di2.DispatchingInjector;

public final class DaggerFragmentInjector {
  public static void setFragmentInjector(DaggerFragment instance, DispatchingInjector<Fragment> injector) {
    instance.setChildFragmentInjector(injector);
  }
}
