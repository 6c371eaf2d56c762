package com.sylatec.core.base.mvp;

import com.sylatec.core.base.MvpBaseActivity;

public final class MvpActivityPresenterInjector {
  public static <P extends BasePresenter<?>> void setPresenter(MvpBaseActivity<P> instance, P presenter) {
    instance.setPresenter(presenter);
  }
}
