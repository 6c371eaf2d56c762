/*
 * Writes the given LessonRepository into a ClassifyPresenter's dataManager field, replacing any
 * earlier value.
 */
package com.sylatec.lesson.lessons.biz.classify;

import lesson.home.repository.LessonRepository;

public final class ClassifyPresenterInjector {
  public static void injectRepository(ClassifyPresenter instance, LessonRepository dataManager) {
    instance.dataManager = dataManager;
  }
}
