package com.sylatec.lesson.lessons.biz.purchased;

import lesson.home.repository.LessonRepository;

public final class PurchasedProvider implements ct.c_2<PurchasedPresenter>  {
    private final du.a_2<LessonRepository> provider;

    public PurchasedProvider(du.a_2<LessonRepository> provider) {
        this.provider = provider;
    }

    @Override
    public Object b() {
        return get();
    }

    public PurchasedPresenter get() {
        return newInstance(provider);
    }

    /**
     * Creates a new presenter per call and sets the repository only after construction, so the
     * constructor cannot rely on dataManager.
     */
    public static PurchasedPresenter newInstance(du.a_2<LessonRepository> provider) {
        PurchasedPresenter instance = new PurchasedPresenter();
        PurchasedMembersInjector.injectMembers(instance, provider.b());
        return instance;
    }

    public static PurchasedProvider create(du.a_2<LessonRepository> provider) {
        return new PurchasedProvider(provider);
    }
}
