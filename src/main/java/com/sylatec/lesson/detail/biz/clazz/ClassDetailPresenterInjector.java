/*
 * Writes the given DetailDataManager into a ClassPresenter's mDataManager field, replacing any
 * earlier value.
 */
package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailPresenterInjector {
  public static void injectDataManager(ClassPresenter instance,
      DetailDataManager dataManager) {
    instance.mDataManager = dataManager;
  }
}
