package com.sylatec.lesson.pay.biz;

import app.pay.repository.PayRepository;

public final class PayProvider implements ct.c_2<PayPresenter>  {
    private final du.a_2<PayRepository> provider;

    public PayProvider(du.a_2<PayRepository> provider) {
        this.provider = provider;
    }

    @Override
    public Object b() {
        return get();
    }

    public PayPresenter get() {
        return newInstance(provider);
    }

    /**
     * The repository is injected only after the constructor returns, so PayPresenter's constructor
     * sees no injected repository.
     */
    public static PayPresenter newInstance(du.a_2<PayRepository> provider) {
        PayPresenter instance = new PayPresenter();
        PayMembersInjector.injectMembers(instance, provider.b());
        return instance;
    }

    public static PayProvider create(du.a_2<PayRepository> provider) {
        return new PayProvider(provider);
    }
}
