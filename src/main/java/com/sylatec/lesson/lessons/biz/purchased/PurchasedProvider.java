/*
 * Builds PurchasedPresenter objects for a Dagger graph. create wraps a LessonRepository provider,
 * and get delegates to newInstance. newInstance constructs the presenter with its no-argument
 * constructor and then assigns mDataManager through PurchasedMembersInjector. Every get yields a
 * fresh presenter and calls provider.get once more.
 */
package com.sylatec.lesson.lessons.biz.purchased;

import lesson.home.repository.LessonRepository;

public final class PurchasedProvider implements dagger.internal.Factory<PurchasedPresenter>  {
    private final javax.inject.Provider<LessonRepository> provider;

    public PurchasedProvider(javax.inject.Provider<LessonRepository> provider) {
        this.provider = provider;
    }

    public PurchasedPresenter get() {
        return newInstance(provider);
    }

    public static PurchasedPresenter newInstance(javax.inject.Provider<LessonRepository> provider) {
        PurchasedPresenter instance = new PurchasedPresenter();
        PurchasedMembersInjector.injectMembers(instance, provider.get());
        return instance;
    }

    public static PurchasedProvider create(javax.inject.Provider<LessonRepository> provider) {
        return new PurchasedProvider(provider);
    }
}
