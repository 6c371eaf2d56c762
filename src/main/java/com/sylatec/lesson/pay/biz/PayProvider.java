/*
 * Builds PayPresenter objects for a Dagger graph. create wraps a PayRepository provider, and get
 * delegates to newInstance. newInstance constructs the presenter with its no-argument constructor
 * and then sets its repository through PayMembersInjector. Every get yields a fresh presenter.
 */
package com.sylatec.lesson.pay.biz;

import app.pay.repository.PayRepository;

public final class PayProvider implements dagger.internal.Factory<PayPresenter>  {
    private final javax.inject.Provider<PayRepository> provider;

    public PayProvider(javax.inject.Provider<PayRepository> provider) {
        this.provider = provider;
    }

    public PayPresenter get() {
        return newInstance(provider);
    }

    public static PayPresenter newInstance(javax.inject.Provider<PayRepository> provider) {
        PayPresenter instance = new PayPresenter();
        PayMembersInjector.injectMembers(instance, provider.get());
        return instance;
    }

    public static PayProvider create(javax.inject.Provider<PayRepository> provider) {
        return new PayProvider(provider);
    }
}
