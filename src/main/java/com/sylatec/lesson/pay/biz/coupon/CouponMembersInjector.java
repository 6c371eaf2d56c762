/*
 * Stores the given PayRepository into OrderCouponPresenter's mDataManager field for
 * CouponProvider.newInstance.
 */
package com.sylatec.lesson.pay.biz.coupon;

import app.pay.repository.PayRepository;

public final class CouponMembersInjector  {

    public static void injectMembers(OrderCouponPresenter instance, PayRepository dataManager) {
        instance.mDataManager = dataManager;
    }
}
