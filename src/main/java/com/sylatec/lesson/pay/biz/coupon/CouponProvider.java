package com.sylatec.lesson.pay.biz.coupon;

import app.pay.repository.PayRepository;

public final class CouponProvider implements ct.c_2<OrderCouponPresenter>  {
    private final du.a_2<PayRepository> provider;

    public CouponProvider(du.a_2<PayRepository> provider) {
        this.provider = provider;
    }

    @Override
    public Object b() {
        return get();
    }

    public OrderCouponPresenter get() {
        return newInstance(provider);
    }

    /**
     * Builds an OrderCouponPresenter; each get() returns a new instance and asks the provider for
     * the repository again.
     */
    public static OrderCouponPresenter newInstance(du.a_2<PayRepository> provider) {
        OrderCouponPresenter instance = new OrderCouponPresenter();
        CouponMembersInjector.injectMembers(instance, provider.b());
        return instance;
    }

    public static CouponProvider create(du.a_2<PayRepository> provider) {
        return new CouponProvider(provider);
    }
}
