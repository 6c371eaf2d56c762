/*
 * Wires injection for the application on top of an outer component that supplies Retrofit.
 * Builder.coreComponent must be called before build, which runs initialize once to create every
 * provider. The Retrofit adapter feeds a cached UserService, and that feeds a cached
 * UserRepository. injectApplication installs dispatching injectors built from class-to-factory
 * maps for the startup activity, the main activity and Fragment. Each map lookup yields a fresh
 * subcomponent builder that must be seeded before build. The lifecycle callbacks and each startup
 * activity receive the same UserRepository instance.
 */
package app.di3;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.di3.FragmentSubcomponentBase.FragmentSubcomponent;
import app.di3.MainActivitySubcomponentBase.MainActivitySubcomponent;
import app.di3.StartupActivitySubcomponentBase.StartupActivitySubcomponent;
import app.user.di.UserModule;
import app.user.di.UserServiceFactory;

import com.sylatec.core.base.BaseApplicationInjectors;
import com.sylatec.gaia.AppFieldInjector;
import com.sylatec.gaia.AppLifecycleCallbacks;
import com.sylatec.gaia.GaiaApplication;
import com.sylatec.gaia.MainActivity;
import com.sylatec.gaia.StartupActivity;
import com.sylatec.gaia.StartupActivityInjector;
import com.sylatec.gaia.user.data.remote.UserService;

import java.util.Collections;
import java.util.Map;

import retrofit2.Retrofit;

import user.repository.UserRepository;
import user.repository.UserServiceProvider;

public final class AppComponent implements AppInjector {

    private AppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each get returns a new builder, so every startup activity injection goes through its own
     * builder and subcomponent.
     */
    private javax.inject.Provider<StartupActivitySubcomponent.StartupActivitySubcomponentBuilder> startupInjectorFactory;

    private javax.inject.Provider<MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainInjectorFactory;

    private javax.inject.Provider<FragmentSubcomponent.FragmentSubcomponentBuilder> fragmentInjectorFactory;

    /**
     * Reads Retrofit from the outer component on every get and caches nothing; the UserService
     * factory is the only holder of it.
     */
    private RetrofitProvider retrofitProvider;

    /**
     * Memoized by DoubleCheck, so Retrofit is asked for the service only on the first get, and
     * that UserService is reused after.
     */
    private javax.inject.Provider<UserService> userServiceProvider;

    /**
     * Also memoized: the lifecycle callbacks and every startup activity get this single
     * UserRepository from this component.
     */
    private javax.inject.Provider<UserRepository> userRepositoryProvider;

    /**
     * Built anew on each call. The raw Provider casts let the builder providers stand in for the
     * wildcard factory type the map expects, and the map is sized for its two entries.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Activity>, javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>> activityInjectorMap() {
        return dagger.internal.MapBuilder.<Class<? extends Activity>, javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>>newMapBuilder(2)
                .put(StartupActivity.class, (javax.inject.Provider) startupInjectorFactory)
                .put(MainActivity.class, (javax.inject.Provider) mainInjectorFactory)
                .build();
    }

    /**
     * Each call wraps a freshly built map in a new dispatching injector, so repeated calls never
     * share an injector instance.
     */
    private app.di2.DispatchingInjector<Activity> activityInjector() {
        return app.di2.InjectorFactory.newInstance(activityInjectorMap());
    }

    /**
     * Single-entry immutable map whose only key is Fragment.class itself, pointing at the fragment
     * builder provider.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Fragment>, javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
        return Collections.<Class<? extends Fragment>, javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>>>singletonMap(
                Fragment.class, (javax.inject.Provider) fragmentInjectorFactory);
    }

    private app.di2.DispatchingInjector<Fragment> fragmentInjector() {
        return app.di2.InjectorFactory.newInstance(fragmentInjectorMap());
    }

    /**
     * Order matters: retrofitProvider must exist before the UserService factory wraps it, and the
     * UserService provider before the repository factory wraps that. The builder providers depend
     * on nothing and can come first. builder.appComponent is non-null here because build refuses
     * to proceed without it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.startupInjectorFactory =
                new javax.inject.Provider<StartupActivitySubcomponentBase.StartupActivitySubcomponent.StartupActivitySubcomponentBuilder>() {
                    @Override
                    public StartupActivitySubcomponentBase.StartupActivitySubcomponent.StartupActivitySubcomponentBuilder get() {
                        return new StartupActivitySubcomponentBuilderImpl();
                    }
                };
        this.mainInjectorFactory =
                new javax.inject.Provider<MainActivitySubcomponentBase.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
                    @Override
                    public MainActivitySubcomponentBase.MainActivitySubcomponent.MainActivitySubcomponentBuilder get() {
                        return new MainActivitySubcomponentBuilderImpl();
                    }
                };
        this.fragmentInjectorFactory =
                new javax.inject.Provider<FragmentSubcomponentBase.FragmentSubcomponent.FragmentSubcomponentBuilder>() {
                    @Override
                    public FragmentSubcomponentBase.FragmentSubcomponent.FragmentSubcomponentBuilder get() {
                        return new FragmentSubcomponentBuilderImpl();
                    }
                };
        this.retrofitProvider = new RetrofitProvider(builder.appComponent);
        this.userServiceProvider =
                dagger.internal.DoubleCheck.provider(UserServiceFactory.create(builder.userModule, retrofitProvider));
        this.userRepositoryProvider =
                dagger.internal.DoubleCheck.provider(UserServiceProvider.create(userServiceProvider));
    }

    @Override
    public void injectApplication(GaiaApplication app) {
        injectGaiaApplication(app);
    }

    @Override
    public void injectLifecycleCallbacks(AppLifecycleCallbacks app) {
        injectAppLifecycleCallbacks(app);
    }

    /**
     * Installs both dispatching injectors on the application through static setters; every call
     * builds new maps and new injectors.
     */
    private GaiaApplication injectGaiaApplication(GaiaApplication instance) {
        BaseApplicationInjectors.setActivityInjector(instance, activityInjector());
        BaseApplicationInjectors.setFragmentInjector(instance, fragmentInjector());
        return instance;
    }

    /**
     * The first get on the repository provider, from here or from a startup activity, creates the
     * UserRepository, which in turn pulls the UserService and so Retrofit from the outer
     * component.
     */
    private AppLifecycleCallbacks injectAppLifecycleCallbacks(AppLifecycleCallbacks instance) {
        AppFieldInjector.injectUserManager(instance, userRepositoryProvider.get());
        return instance;
    }

    /**
     * Adapts the outer component's getRetrofit to a Provider. A null result makes checkNotNull
     * throw NullPointerException with the given message instead of passing null on.
     */
    private static class RetrofitProvider implements javax.inject.Provider<Retrofit> {
        private final app.di.AppComponent appComponent;

        RetrofitProvider(app.di.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            return provideRetrofit();
        }

        public Retrofit provideRetrofit() {
            return dagger.internal.Preconditions.checkNotNull(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Collects the outer component and a UserModule. There is no setter for userModule, so build
     * always fills in a new default one.
     */
    public static final class Builder {
        private UserModule userModule;
        private app.di.AppComponent appComponent;

        private Builder() {
        }

        public AppInjector build() {
            if (userModule == null) {
                this.userModule = new UserModule();
            }
            // coreComponent must be called before build, or build throws IllegalStateException.
            if (appComponent == null) {
                throw new IllegalStateException(app.di.AppComponent.class.getCanonicalName() + " must be set");
            }
            return new AppComponent(this);
        }

        /**
         * checkNotNull rejects null at once, so a null argument fails here rather than at build;
         * returns this so calls can be chained.
         */
        public Builder coreComponent(app.di.AppComponent appComponent) {
            this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Keeps the seeded activity only to satisfy the check in build. Reseeding overwrites the
     * field, and the last seeded instance is the one checked.
     */
    private final class StartupActivitySubcomponentBuilderImpl
            extends StartupActivitySubcomponent.StartupActivitySubcomponentBuilder {
        private StartupActivity activity;

        @Override
        public StartupActivitySubcomponent build() {
            // Throws unless seedInstance received an activity first. The injector built here never reads
            // that activity.
            if (activity == null) {
                throw new IllegalStateException(StartupActivity.class.getCanonicalName() + " must be set");
            }
            return new StartupActivitySubcomponentInjector(this);
        }

        @Override
        public void seedInstance(StartupActivity instance) {
            this.activity = dagger.internal.Preconditions.checkNotNull(instance);
        }
    }

    /**
     * An inner class, so it reads the outer component's shared repository provider instead of
     * holding a provider of its own.
     */
    private final class StartupActivitySubcomponentInjector implements StartupActivitySubcomponent {
        private StartupActivitySubcomponentInjector(StartupActivitySubcomponentBuilderImpl builder) {
        }

        @Override
        public void inject(StartupActivity arg0) {
            injectStartupActivity(arg0);
        }

        private StartupActivity injectStartupActivity(StartupActivity instance) {
            StartupActivityInjector.injectUserManager(instance, AppComponent.this.userRepositoryProvider.get());
            return instance;
        }
    }

    /**
     * Same seed-then-build contract as the startup builder: build throws IllegalStateException
     * unless seedInstance ran with a non-null activity.
     */
    private final class MainActivitySubcomponentBuilderImpl
            extends MainActivitySubcomponent.MainActivitySubcomponentBuilder {
        private MainActivity activity;

        @Override
        public MainActivitySubcomponent build() {
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainActivitySubcomponentInjector(this);
        }

        @Override
        public void seedInstance(MainActivity instance) {
            this.activity = dagger.internal.Preconditions.checkNotNull(instance);
        }
    }

    private final class MainActivitySubcomponentInjector
            implements MainActivitySubcomponent {
        private MainActivitySubcomponentInjector(MainActivitySubcomponentBuilderImpl builder) {
        }

        @Override
        public void inject(MainActivity arg0) {
        }
    }

    /**
     * build delegates to buildSubcomponent, which applies the same null check to the seeded
     * fragment before creating the injector.
     */
    private final class FragmentSubcomponentBuilderImpl
            extends FragmentSubcomponent.FragmentSubcomponentBuilder {
        private Fragment fragment;

        @Override
        public FragmentSubcomponent build() {
            return buildSubcomponent();
        }

        public FragmentSubcomponent buildSubcomponent() {
            if (fragment == null) {
                throw new IllegalStateException(Fragment.class.getCanonicalName() + " must be set");
            }
            return new FragmentSubcomponentInjector(this);
        }

        @Override
        public void seedInstance(Fragment instance) {
            this.fragment = dagger.internal.Preconditions.checkNotNull(instance);
        }
    }

    private final class FragmentSubcomponentInjector implements FragmentSubcomponent {
        private FragmentSubcomponentInjector(FragmentSubcomponentBuilderImpl builder) {
        }

        @Override
        public void inject(Fragment arg0) {
        }
    }
}
