/*
 * Builds HomePresenter objects for a Dagger graph. create wraps a LessonRepository provider, and
 * get delegates to newInstance. newInstance constructs the presenter with its no-argument
 * constructor and then fills its repository field through HomeMembersInjector. Each get returns a
 * new presenter and asks the provider for a repository again.
 */
package com.sylatec.lesson.lessons.biz.home;

import lesson.home.repository.LessonRepository;

public final class HomeProvider implements dagger.internal.Factory<HomePresenter>  {
    private final javax.inject.Provider<LessonRepository> provider;

    public HomeProvider(javax.inject.Provider<LessonRepository> provider) {
        this.provider = provider;
    }

    public HomePresenter get() {
        return newInstance(provider);
    }

    public static HomePresenter newInstance(javax.inject.Provider<LessonRepository> provider) {
        HomePresenter instance = new HomePresenter();
        HomeMembersInjector.injectMembers(instance, provider.get());
        return instance;
    }

    public static HomeProvider create(javax.inject.Provider<LessonRepository> provider) {
        return new HomeProvider(provider);
    }
}
