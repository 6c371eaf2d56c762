/*
 * Builds ClassifyPresenter objects: get delegates to provideClassifyPresenter, which constructs
 * the presenter with no arguments and then sets its dataManager from the repository provider
 * through ClassifyPresenterInjector. The create method wraps a provider in a new factory, and each
 * get returns a new presenter.
 */
package com.sylatec.lesson.lessons.biz.classify;

import lesson.home.repository.LessonRepository;

public final class ClassifyPresenterFactory implements dagger.internal.Factory<ClassifyPresenter> {
  private final javax.inject.Provider<LessonRepository> repository;

  public ClassifyPresenterFactory(javax.inject.Provider<LessonRepository> repository) {
    this.repository = repository;
  }

  @Override
  public ClassifyPresenter get() {
    return provideClassifyPresenter(repository);
  }

  public static ClassifyPresenter provideClassifyPresenter(javax.inject.Provider<LessonRepository> repository) {
    ClassifyPresenter instance = new ClassifyPresenter();
    ClassifyPresenterInjector.injectRepository(instance, repository.get());
    return instance;
  }

  public static ClassifyPresenterFactory create(javax.inject.Provider<LessonRepository> repository) {
    return new ClassifyPresenterFactory(repository);
  }
}
