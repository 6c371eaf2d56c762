package app.di2;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sylatec.core.base.DaggerAppCompatActivity;
import com.sylatec.core.base.DaggerFragment;

import inject.Checks;

/**
 * Injects core Android types from an {@link Application} that implements {@link dagger.android.c_2 }
 * or {@link dagger.android.support.b_2 }.
 *
 * <p>To use, call {@link #inject(DaggerAppCompatActivity)} or {@link #inject(DaggerFragment)}
 */
public class AndroidInjection {

    /**
     * Injects {@code activity} using an injector obtained via its {@link Application}. If the {@link
     * Application} implements {@link dagger.android.c_2 }, {@link dagger.android.c_2#b()}
     * is used.
     *
     * @throws RuntimeException      if the {@link Application} doesn't implement {@link
     *                               dagger.android.c_2 }
     */
    public static void inject(DaggerAppCompatActivity activity) {
        // The injector is looked up through the activity's application on every call, and a null
        // injector is rejected before use.
        Checks.notNull(activity, "activity");
        Application application = activity.getApplication();
        if (!(application instanceof dagger.android.c_2)) {
            throw new RuntimeException(
                    String.format(
                            "%s does not implement %s",
                            application.getClass().getCanonicalName(),
                            dagger.android.c_2.class.getCanonicalName()));
        }
        dagger.android.b_2<Activity> activityInjector = ((dagger.android.c_2) application).b();
        Checks.notNull(
                activityInjector,
                "%s.activityInjector() returned null",
                application.getClass());

        activityInjector.b(activity);
    }

    /**
     * Injects {@code fragment} using an injector obtained via its containing {@link Fragment}, {@link
     * Activity} or {@link Application}. The first of these types that's encountered that implements
     * {@link dagger.android.support.b_2 } is used.
     *
     * @throws IllegalArgumentException if no containing {@link Fragment}, {@link Activity} or {@link
     *                                  Application} is an instance of {@link dagger.android.support.b_2 }
     */
    public static void inject(DaggerFragment fragment) {
        Checks.notNull(fragment, "fragment");
        // The search never returns null. It either finds a holder or throws, so the log below can
        // read the holder's class.
        dagger.android.support.b_2 hasFragmentInjector = findSupportFragmentInjector(fragment);

        // The message is only formatted when the dagger.android tag is loggable at DEBUG.
        if (Log.isLoggable("dagger.android", Log.DEBUG)) {
            Log.d(
                    "dagger.android",
                    String.format(
                            "An injector for %s was found in %s",
                            fragment.getClass().getCanonicalName(),
                            hasFragmentInjector.getClass().getCanonicalName()));
        }

        dagger.android.b_2<Fragment> fragmentInjector = hasFragmentInjector.j_();
        Checks.notNull(
                fragmentInjector,
                "%s.supportFragmentInjector() returned null",
                hasFragmentInjector.getClass());

        fragmentInjector.b(fragment);
    }

    /**
     * Search order is parent fragments from nearest outward, then the hosting activity, then its
     * application. The first match wins.
     */
    private static dagger.android.support.b_2 findSupportFragmentInjector(Fragment fragment) {
        Fragment parentFragment = fragment;
        // The fragment itself is never tested, because the loop starts at its parent.
        while ((parentFragment = parentFragment.getParentFragment()) != null) {
            if (parentFragment instanceof dagger.android.support.b_2) {
                return (dagger.android.support.b_2) parentFragment;
            }
        }
        // The fragment must be attached. A null activity fails at getApplication below.
        Activity activity = fragment.getActivity();
        if (activity instanceof dagger.android.support.b_2) {
            return (dagger.android.support.b_2) activity;
        }
        if (activity.getApplication() instanceof dagger.android.support.b_2) {
            return (dagger.android.support.b_2) activity.getApplication();
        }
        throw new IllegalArgumentException(
                String.format("No injector was found for %s", fragment.getClass().getCanonicalName()));
    }
}
