/*
 * Builds OrderCouponPresenter objects for a Dagger graph. create wraps a PayRepository provider,
 * and get delegates to newInstance. newInstance constructs the presenter with its no-argument
 * constructor and then assigns mDataManager through CouponMembersInjector. Each get returns a new
 * presenter and calls provider.get again.
 */
package com.sylatec.lesson.pay.biz.coupon;

import app.pay.repository.PayRepository;

public final class CouponProvider implements dagger.internal.Factory<OrderCouponPresenter>  {
    private final javax.inject.Provider<PayRepository> provider;

    public CouponProvider(javax.inject.Provider<PayRepository> provider) {
        this.provider = provider;
    }

    public OrderCouponPresenter get() {
        return newInstance(provider);
    }

    public static OrderCouponPresenter newInstance(javax.inject.Provider<PayRepository> provider) {
        OrderCouponPresenter instance = new OrderCouponPresenter();
        CouponMembersInjector.injectMembers(instance, provider.get());
        return instance;
    }

    public static CouponProvider create(javax.inject.Provider<PayRepository> provider) {
        return new CouponProvider(provider);
    }
}
