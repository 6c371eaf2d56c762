/*
 * Writes the given DetailDataManager into a CoursePlayerPresenter's mDataManager field, replacing
 * any earlier value.
 */
package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailHelperInjector {
  public static void injectDataManager(CoursePlayerPresenter instance,
      DetailDataManager dataManager) {
    instance.mDataManager = dataManager;
  }
}
