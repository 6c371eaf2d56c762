package com.sylatec.core.base;

import com.sylatec.core.base.mvp.BasePresenter;

public final class MvpBaseActivityPresenterInjector {
  public static <P extends BasePresenter<?>> void setPresenter(MvpBaseActivity<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}
