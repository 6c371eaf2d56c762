/*
 * Stores the given PayRepository into the presenter's dataManager field for
 * PayProvider.newInstance.
 */
package com.sylatec.lesson.pay.biz;

import app.pay.repository.PayRepository;

public final class PayMembersInjector  {

    public static void injectMembers(PayPresenter instance, PayRepository dataManager) {
        instance.dataManager = dataManager;
    }
}
