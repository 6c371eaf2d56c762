/*
 * Writes a LessonRepository into a DownloadedClassPresenter's dataManager field, and the factory's
 * build calls it right after construction.
 */
package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

public final class DownloadedClassPresenterInjector {
  /**
   * Assigns dataManager directly, replacing any value set earlier.
   */
  public static void injectRepository(DownloadedClassPresenter instance,
      LessonRepository dataManager) {
    instance.dataManager = dataManager;
  }
}
