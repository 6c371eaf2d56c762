package com.provider;

import app.service.ProviderRegistry;
import app.user.inject.UserCouponAction;
import app.user.inject.UserProvider;

/**
 * The user module's provider and its action, as the module-communication library's processor
 * would list them; loaded by ProviderRegistry for the suffix "user".
 */
public final class PrividerMapuser {
    public static void init() {
        UserProvider provider = new UserProvider();
        provider.registerAction(new UserCouponAction());
        ProviderRegistry.register("user", provider);
    }
}
