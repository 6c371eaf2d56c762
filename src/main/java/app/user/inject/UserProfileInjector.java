package app.user.inject;

import user.repository.UserRepository;

public final class UserProfileInjector {
    /**
     * Writes the field directly: the UserRepository becomes userDataManager, whatever the
     * parameter name says.
     */
    public static void injectUserService(UserCouponAction instance, UserRepository userService) {
        instance.userDataManager = userService;
    }
}
