/*
 * Stores the given LessonRepository into the presenter's mDataManager field for
 * PurchasedProvider.newInstance.
 */
package com.sylatec.lesson.lessons.biz.purchased;

import lesson.home.repository.LessonRepository;

public final class PurchasedMembersInjector {
    public static void injectMembers(PurchasedPresenter instance, LessonRepository dataManager) {
        instance.mDataManager = dataManager;
    }
}
