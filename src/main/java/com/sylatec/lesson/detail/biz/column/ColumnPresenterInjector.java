/*
 * Writes the given DetailDataManager into a ColumnPresenter's dataManager field, overwriting any
 * earlier value.
 */
package com.sylatec.lesson.detail.biz.column;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ColumnPresenterInjector {
  public static void injectDataManager(ColumnPresenter instance, DetailDataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
