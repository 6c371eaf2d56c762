/*
 * Stores the given LessonRepository into the presenter's dataManager field for
 * HomeProvider.newInstance.
 */
package com.sylatec.lesson.lessons.biz.home;

import lesson.home.repository.LessonRepository;

public final class HomeMembersInjector  {

    public static void injectMembers(HomePresenter instance, LessonRepository dataManager) {
        instance.dataManager = dataManager;
    }
}
