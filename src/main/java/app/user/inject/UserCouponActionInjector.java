package app.user.inject;

import user.repository.UserRepository;

public final class UserCouponActionInjector {
    /**
     * Writes the field directly: the UserRepository becomes userDataManager.
     */
    public static void injectUserDataManager(UserCouponAction instance, UserRepository userRepository) {
        instance.userDataManager = userRepository;
    }
}
