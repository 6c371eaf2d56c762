package com.sylatec.lesson.lessons.biz.home;

import lesson.home.repository.LessonRepository;

public final class HomeProvider implements ct.c_2<HomePresenter>  {
    private final du.a_2<LessonRepository> provider;

    public HomeProvider(du.a_2<LessonRepository> provider) {
        this.provider = provider;
    }

    @Override
    public Object b() {
        return get();
    }

    public HomePresenter get() {
        return newInstance(provider);
    }

    /**
     * Each call builds a new presenter and asks the provider for the repository again, so nothing
     * is cached between calls.
     */
    public static HomePresenter newInstance(du.a_2<LessonRepository> provider) {
        HomePresenter instance = new HomePresenter();
        HomeMembersInjector.injectMembers(instance, provider.b());
        return instance;
    }

    public static HomeProvider create(du.a_2<LessonRepository> provider) {
        return new HomeProvider(provider);
    }
}
