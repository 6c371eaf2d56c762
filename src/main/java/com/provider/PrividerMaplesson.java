package com.provider;

import app.service.ProviderRegistry;
import lesson.provider.LessonProvider;
import lesson.provider.PurchasedBadgeAction;
import lesson.provider.PurchasedSubFragmentAction;

/**
 * The lesson module's provider and its actions, as the module-communication library's processor
 * would list them; loaded by ProviderRegistry for the suffix "lesson".
 */
public final class PrividerMaplesson {
    public static void init() {
        LessonProvider provider = new LessonProvider();
        provider.registerAction(new PurchasedBadgeAction());
        provider.registerAction(new PurchasedSubFragmentAction());
        ProviderRegistry.register("lesson", provider);
    }
}
