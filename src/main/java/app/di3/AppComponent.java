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

/**
 * Wires StartupActivity, MainActivity and fragments, drawing Retrofit from the app.di.AppComponent
 * given to the Builder.
 */
public final class AppComponent implements AppInjector {

    private AppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private du.a_2<StartupActivitySubcomponent.StartupActivitySubcomponentBuilder> startupInjectorFactory;

    private du.a_2<MainActivitySubcomponent.MainActivitySubcomponentBuilder> mainInjectorFactory;

    private du.a_2<FragmentSubcomponent.FragmentSubcomponentBuilder> fragmentInjectorFactory;

    private RetrofitProvider retrofitProvider;

    private du.a_2<UserService> userServiceProvider;

    private du.a_2<UserRepository> userRepositoryProvider;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Activity>, du.a_2<dagger.android.b_2.b_3<? extends Activity>>> activityInjectorMap() {
        // Only StartupActivity and MainActivity get entries here. A new activity needs a factory
        // field, its set-up in initialize and an entry here.
        return ct.d_2.<Class<? extends Activity>, du.a_2<dagger.android.b_2.b_3<? extends Activity>>>a(2)
                .a(StartupActivity.class, (du.a_2) startupInjectorFactory)
                .a(MainActivity.class, (du.a_2) mainInjectorFactory)
                .a();
    }

    /**
     * The map is rebuilt on each call from fields set in initialize, which the constructor always
     * runs first.
     */
    private bh.b_2<Activity> activityInjector() {
        return bh.c_2.a(activityInjectorMap());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends Fragment>, du.a_2<dagger.android.b_2.b_3<? extends Fragment>>> fragmentInjectorMap() {
        // One immutable entry, keyed by Fragment.class itself.
        return Collections.<Class<? extends Fragment>, du.a_2<dagger.android.b_2.b_3<? extends Fragment>>>singletonMap(
                Fragment.class, (du.a_2) fragmentInjectorFactory);
    }

    private bh.b_2<Fragment> fragmentInjector() {
        return bh.c_2.a(fragmentInjectorMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Each factory returns a new builder on every call, so the activity or fragment given to
        // one builder is never seen by another injection.
        this.startupInjectorFactory =
                new du.a_2<StartupActivitySubcomponentBase.StartupActivitySubcomponent.StartupActivitySubcomponentBuilder>() {
                    @Override
                    public StartupActivitySubcomponentBase.StartupActivitySubcomponent.StartupActivitySubcomponentBuilder b() {
                        return new StartupActivitySubcomponentBuilderImpl();
                    }
                };
        this.mainInjectorFactory =
                new du.a_2<MainActivitySubcomponentBase.MainActivitySubcomponent.MainActivitySubcomponentBuilder>() {
                    @Override
                    public MainActivitySubcomponentBase.MainActivitySubcomponent.MainActivitySubcomponentBuilder b() {
                        // Despite its name, MainActivitySubcomponentImpl is the builder type: it
                        // extends MainActivitySubcomponentBuilder.
                        return new MainActivitySubcomponentImpl();
                    }
                };
        this.fragmentInjectorFactory =
                new du.a_2<FragmentSubcomponentBase.FragmentSubcomponent.FragmentSubcomponentBuilder>() {
                    @Override
                    public FragmentSubcomponentBase.FragmentSubcomponent.FragmentSubcomponentBuilder b() {
                        return new FragmentSubcomponentBuilderImpl();
                    }
                };
        // The order matters. Each provider below takes the one built before it, and a field read
        // before it is assigned would still be null.
        this.retrofitProvider = new RetrofitProvider(builder.appComponent);
        this.userServiceProvider =
                ct.b_2.a(UserServiceFactory.create(builder.userModule, retrofitProvider));
        this.userRepositoryProvider =
                ct.b_2.a(UserServiceProvider.create(userServiceProvider));
    }

    @Override
    public void injectApplication(GaiaApplication app) {
        injectApplication2(app);
    }

    @Override
    public void injectGaia(AppLifecycleCallbacks app) {
        injectMainApp(app);
    }

    private GaiaApplication injectApplication2(GaiaApplication instance) {
        // Sets both injectors on the application. They come from the maps above, so only the
        // listed activity classes and Fragment.class have entries.
        BaseApplicationInjectors.setActivityInjector(instance, activityInjector());
        BaseApplicationInjectors.setFragmentInjector(instance, fragmentInjector());
        return instance;
    }

    private AppLifecycleCallbacks injectMainApp(AppLifecycleCallbacks instance) {
        AppFieldInjector.injectUserManager(instance, userRepositoryProvider.b());
        return instance;
    }

    private static class RetrofitProvider implements du.a_2<Retrofit> {
        /**
         * Fully qualified, because this class has the same simple name.
         */
        private final app.di.AppComponent appComponent;

        RetrofitProvider(app.di.AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit b() {
            return provideRetrofit();
        }

        /**
         * Asks the app.di component for Retrofit on every call; nothing is kept here.
         */
        public Retrofit provideRetrofit() {
            return ct.f_2.a(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder {
        private UserModule userModule;
        private app.di.AppComponent appComponent;

        private Builder() {
        }

        /**
         * Builder has no setter for userModule, so build always uses a fresh UserModule.
         */
        public AppInjector build() {
            if (userModule == null) {
                this.userModule = new UserModule();
            }
            // appModule must be called before build, or build throws IllegalStateException.
            if (appComponent == null) {
                throw new IllegalStateException(app.di.AppComponent.class.getCanonicalName() + " must be set");
            }
            return new AppComponent(this);
        }

        public Builder appModule(app.di.AppComponent appComponent) {
            this.appComponent = ct.f_2.a(appComponent);
            return this;
        }
    }

    private final class StartupActivitySubcomponentBuilderImpl
            extends StartupActivitySubcomponent.StartupActivitySubcomponentBuilder {
        private StartupActivity activity;

        @Override
        public StartupActivitySubcomponent b() {
            // Throws unless a(...) received an activity first. The injector built here never reads
            // that activity.
            if (activity == null) {
                throw new IllegalStateException(StartupActivity.class.getCanonicalName() + " must be set");
            }
            return new StartupActivitySubcomponentInjector(this);
        }

        @Override
        public void a(StartupActivity instance) {
            this.activity = ct.f_2.a(instance);
        }
    }

    private final class StartupActivitySubcomponentInjector implements StartupActivitySubcomponent {
        private StartupActivitySubcomponentInjector(StartupActivitySubcomponentBuilderImpl builder) {
        }

        @Override
        public void b(StartupActivity arg0) {
            injectStartupActivity(arg0);
        }

        private StartupActivity injectStartupActivity(StartupActivity instance) {
            // Each injection asks userRepositoryProvider again rather than holding a repository
            // here.
            StartupActivityInjector.injectUserManager(instance, AppComponent.this.userRepositoryProvider.b());
            return instance;
        }
    }

    private final class MainActivitySubcomponentImpl
            extends MainActivitySubcomponent.MainActivitySubcomponentBuilder {
        private MainActivity activity;

        @Override
        public MainActivitySubcomponent b() {
            if (activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainActivitySubcomponentInjectorImpl(this);
        }

        @Override
        public void a(MainActivity instance) {
            this.activity = ct.f_2.a(instance);
        }
    }

    private final class MainActivitySubcomponentInjectorImpl
            implements MainActivitySubcomponent {
        private MainActivitySubcomponentInjectorImpl(MainActivitySubcomponentImpl builder) {
        }

        /**
         * Injecting MainActivity sets nothing.
         */
        @Override
        public void b(MainActivity arg0) {
        }
    }

    private final class FragmentSubcomponentBuilderImpl
            extends FragmentSubcomponent.FragmentSubcomponentBuilder {
        private Fragment fragment;

        @Override
        public FragmentSubcomponent b() {
            return buildSubcomponent();
        }

        public FragmentSubcomponent buildSubcomponent() {
            if (fragment == null) {
                throw new IllegalStateException(Fragment.class.getCanonicalName() + " must be set");
            }
            // Despite its name, StartupActivitySubcomponentImpl is the FragmentSubcomponent, not a
            // startup-activity one.
            return new StartupActivitySubcomponentImpl(this);
        }

        @Override
        public void a(Fragment instance) {
            this.fragment = ct.f_2.a(instance);
        }
    }

    private final class StartupActivitySubcomponentImpl implements FragmentSubcomponent {
        private StartupActivitySubcomponentImpl(FragmentSubcomponentBuilderImpl builder) {
        }

        /**
         * Injecting a fragment sets nothing.
         */
        @Override
        public void b(Fragment arg0) {
        }
    }
}
