package com.sylatec.core.base;

import com.sylatec.core.base.mvp.BasePresenter;

public final class BaseFragmentPresenterInjector {
  public static <P extends BasePresenter<?>> void setPresenter(BaseFragment<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}
