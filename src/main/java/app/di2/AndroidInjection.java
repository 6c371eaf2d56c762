package app.di2;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sylatec.core.base.DaggerAppCompatActivity;
import com.sylatec.core.base.DaggerFragment;

import dagger.android.AndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;
import dagger.internal.Preconditions;

/**
 * Injects core Android types from an {@link Application} that implements {@link HasActivityInjector }
 * or {@link HasSupportFragmentInjector }.
 *
 * <p>To use, call {@link #inject(DaggerAppCompatActivity)} or {@link #inject(DaggerFragment)}
 */
public class AndroidInjection {

    /**
     * Injects {@code activity} using an injector obtained via its {@link Application}. If the {@link
     * Application} implements {@link HasActivityInjector }, {@link HasActivityInjector#activityInjector()}
     * is used.
     *
     * @throws RuntimeException      if the {@link Application} doesn't implement {@link
     *                               HasActivityInjector }
     */
    public static void inject(DaggerAppCompatActivity activity) {
        // The injector is looked up through the activity's application on every call, and a null
        // injector is rejected before use.
        Preconditions.checkNotNull(activity, "activity");
        Application application = activity.getApplication();
        if (!(application instanceof HasActivityInjector)) {
            throw new RuntimeException(
                    String.format(
                            "%s does not implement %s",
                            application.getClass().getCanonicalName(),
                            HasActivityInjector.class.getCanonicalName()));
        }
        AndroidInjector<Activity> activityInjector = ((HasActivityInjector) application).activityInjector();
        Preconditions.checkNotNull(
                activityInjector,
                "%s.activityInjector() returned null",
                application.getClass());

        activityInjector.inject(activity);
    }

    /**
     * Injects {@code fragment} using an injector obtained via its containing {@link Fragment}, {@link
     * Activity} or {@link Application}. The first of these types that's encountered that implements
     * {@link HasSupportFragmentInjector } is used.
     *
     * @throws IllegalArgumentException if no containing {@link Fragment}, {@link Activity} or {@link
     *                                  Application} is an instance of {@link HasSupportFragmentInjector }
     */
    public static void inject(DaggerFragment fragment) {
        Preconditions.checkNotNull(fragment, "fragment");
        // The search never returns null. It either finds a holder or throws, so the log below can
        // read the holder's class.
        HasSupportFragmentInjector hasFragmentInjector = findSupportFragmentInjector(fragment);

        // The message is only formatted when the dagger.android tag is loggable at DEBUG.
        if (Log.isLoggable("dagger.android", Log.DEBUG)) {
            Log.d(
                    "dagger.android",
                    String.format(
                            "An injector for %s was found in %s",
                            fragment.getClass().getCanonicalName(),
                            hasFragmentInjector.getClass().getCanonicalName()));
        }

        AndroidInjector<Fragment> fragmentInjector = hasFragmentInjector.supportFragmentInjector();
        Preconditions.checkNotNull(
                fragmentInjector,
                "%s.supportFragmentInjector() returned null",
                hasFragmentInjector.getClass());

        fragmentInjector.inject(fragment);
    }

    /**
     * Search order is parent fragments from nearest outward, then the hosting activity, then its
     * application. The first match wins.
     */
    private static HasSupportFragmentInjector findSupportFragmentInjector(Fragment fragment) {
        Fragment parentFragment = fragment;
        // The fragment itself is never tested, because the loop starts at its parent.
        while ((parentFragment = parentFragment.getParentFragment()) != null) {
            if (parentFragment instanceof HasSupportFragmentInjector) {
                return (HasSupportFragmentInjector) parentFragment;
            }
        }
        // The fragment must be attached. A null activity fails at getApplication below.
        Activity activity = fragment.getActivity();
        if (activity instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity;
        }
        if (activity.getApplication() instanceof HasSupportFragmentInjector) {
            return (HasSupportFragmentInjector) activity.getApplication();
        }
        throw new IllegalArgumentException(
                String.format("No injector was found for %s", fragment.getClass().getCanonicalName()));
    }
}
