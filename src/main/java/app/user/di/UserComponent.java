/*
 * Wires user-feature injection on top of an outer component that supplies Retrofit and a
 * Repository. initialize builds one cached UserService, UserRepository and PurchasedRoutes, plus
 * providers that hand out a new subcomponent builder for every activity or fragment. Three
 * activities and UserMainFragment are reached by class through dispatching injectors installed on
 * a BootstrapInjector. UserCouponAction and ShadowLoginActivity are injected directly with the
 * shared repository. Subcomponents reuse this component's cached providers, and the main-fragment
 * one adds a MainPresenter cached per subcomponent. Builder.coreComponent must be called before
 * build.
 */
package app.user.di;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.MapBuilder;
import dagger.android.AndroidInjector;
import app.di2.DispatchingInjector;
import app.di2.InjectorFactory;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.bootstrap.BootstrapInjector;
import app.di.AppComponent;
import app.user.di.AccountBindActivitySubcomponentBase.AccountBindActivitySubcomponent;
import app.user.di.AccountBindActivitySubcomponentBase.AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder;
import app.user.di.MyPurchasedActivitySubcomponentBase.MyPurchasedActivitySubcomponent;
import app.user.di.MyPurchasedActivitySubcomponentBase.MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder;
import app.user.di.UserMainFragmentSubcomponentBase.UserMainFragmentSubcomponent;
import app.user.di.UserMainFragmentSubcomponentBase.UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder;
import app.user.di.UserProfileActivitySubcomponentBase.UserProfileActivitySubcomponent;
import app.user.di.UserProfileActivitySubcomponentBase.UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder;
import app.user.inject.PurchasedRoutes;
import app.user.inject.UserCouponAction;
import app.user.inject.UserCouponActionInjector;

import app.data.Repository;

import com.sylatec.core.base.BaseActivityInjectors;
import com.sylatec.core.base.BaseFragmentPresenterInjector;
import com.sylatec.core.base.DaggerFragmentInjector;
import com.sylatec.core.base.MvpBaseActivityPresenterInjector;
import com.sylatec.gaia.user.biz.login.ShadowLoginActivity;
import com.sylatec.gaia.user.biz.login.ShadowLoginActivityInjector;
import com.sylatec.gaia.user.biz.main.MainPresenter;
import com.sylatec.gaia.user.biz.main.MainPresenterFactory;
import com.sylatec.gaia.user.biz.main.UserMainFragment;
import com.sylatec.gaia.user.biz.settings.AccountBindActivity;
import com.sylatec.gaia.user.biz.settings.MyPurchasedActivity;
import com.sylatec.gaia.user.biz.settings.MyPurchasedActivityInjector;
import com.sylatec.gaia.user.biz.settings.ProfileEditPresenter;
import com.sylatec.gaia.user.biz.settings.SettingsHelperFactory;
import com.sylatec.gaia.user.biz.settings.SettingsHelperInjector;
import com.sylatec.gaia.user.biz.settings.SettingsPresenter;
import com.sylatec.gaia.user.biz.settings.SettingsPresenterFactory;
import com.sylatec.gaia.user.biz.settings.SettingsPresenterInjector;
import com.sylatec.gaia.user.biz.settings.UserProfileActivity;
import com.sylatec.gaia.user.data.remote.UserService;

import java.util.Collections;
import java.util.Map;

import retrofit2.Retrofit;

import user.repository.UserRepository;
import user.repository.UserServiceProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserComponent implements UserInjector {
  // Each get returns a new builder, so each UserProfileActivity injection gets its own builder and
  // subcomponent.
  private Provider<UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder> userProfileActivitySubcomponentBuilderProvider;

  private Provider<AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder> accountBindSubcomponentBuilderProvider;

  private Provider<MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder> myPurchasedSubcomponentBuilderProvider;

  private Provider<UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder> userMainFragmentSubcomponentBuilderProvider;

  // Fetches Retrofit from the outer component on every get and caches nothing; the UserService
  // factory is its only holder.
  private RetrofitProvider retrofitProvider;

  // Memoized with DoubleCheck: Retrofit is queried on the first get only, and that UserService is
  // shared afterwards.
  private Provider<UserService> userServiceProvider;

  // Memoized, so UserCouponAction, ShadowLoginActivity and both settings presenters all receive
  // this one UserRepository; the MainPresenter factory is given the provider itself.
  private Provider<UserRepository> userRepositoryProvider;

  // Adapter over the outer component's getRepository with no caching; the PurchasedRoutes factory
  // is its only consumer.
  private RepositoryProvider repositoryProvider;

  // Memoized, so PurchasedRoutes is built once from UserModule and the Repository, then shared by
  // MyPurchasedActivity and the MainPresenter factory.
  private Provider<PurchasedRoutes> purchasedRoutesProvider;

  private UserComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }


  // Three entries, one for each activity. The raw Provider casts let the builder providers stand
  // in for the wildcard factory type, and a new map is built on every call.
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectorMap(
      ) {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(3).put(UserProfileActivity.class, (Provider) userProfileActivitySubcomponentBuilderProvider).put(AccountBindActivity.class, (Provider) accountBindSubcomponentBuilderProvider).put(MyPurchasedActivity.class, (Provider) myPurchasedSubcomponentBuilderProvider).build();
  }

  // Wraps a freshly built map in a new dispatching injector each time, so callers never share one
  // injector instance.
  private DispatchingInjector<Activity> activityInjector() {
    return InjectorFactory.newInstance(activityInjectorMap());
  }

  // Single immutable entry: only UserMainFragment is keyed to a builder provider.
  private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap(
      ) {
    return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(UserMainFragment.class, (Provider) userMainFragmentSubcomponentBuilderProvider);
  }

  // Each call makes a new injector, so the one handed to UserMainFragment is a different instance
  // from the one on the BootstrapInjector, though both use the same map contents.
  private DispatchingInjector<Fragment> fragmentInjector() {
    return InjectorFactory.newInstance(fragmentInjectorMap());
  }

  // Providers are created in dependency order. retrofitProvider comes before the UserService
  // provider that wraps it, and that comes before the repository provider. repositoryProvider
  // comes before PurchasedRoutes. Both outer adapters read builder.appComponent, which build
  // guarantees is set.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.userProfileActivitySubcomponentBuilderProvider = new Provider<UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder>() {
      @Override
      public UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder get() {
        return new UserProfileActivitySubcomponentBuilderImpl();
      }
    };
    this.accountBindSubcomponentBuilderProvider = new Provider<AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder>() {
      @Override
      public AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder get() {
        return new AccountBindActivitySubcomponentBuilderImpl();
      }
    };
    this.myPurchasedSubcomponentBuilderProvider = new Provider<MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder>() {
      @Override
      public MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder get() {
        return new MyPurchasedActivitySubcomponentBuilderImpl();
      }
    };
    this.userMainFragmentSubcomponentBuilderProvider = new Provider<UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder>() {
      @Override
      public UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder get() {
        return new UserMainFragmentSubcomponentBuilderImpl();
      }
    };
    this.retrofitProvider = new RetrofitProvider(builder.appComponent);
    this.userServiceProvider = DoubleCheck.provider(UserServiceFactory.create(builder.userModule, retrofitProvider));
    this.userRepositoryProvider = DoubleCheck.provider(UserServiceProvider.create(userServiceProvider));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // Uses the same UserModule as the UserService factory, the default instance created in build.
    this.purchasedRoutesProvider = DoubleCheck.provider(PurchasedRoutesFactory.create(builder.userModule, repositoryProvider));
  }

  @Override
  public void inject(BootstrapInjector arg0) {
    injectBootstrapInjector(arg0);
  }

  @Override
  public void inject(UserCouponAction arg0) {
    injectUserCouponAction(arg0);
  }

  @Override
  public void inject(ShadowLoginActivity arg0) {
    injectShadowLoginActivity(arg0);
  }

  // Gives the bootstrap object dispatching injectors for the three activities and the main
  // fragment; new injector instances are built on every call.
  private BootstrapInjector injectBootstrapInjector(BootstrapInjector instance) {
    BaseActivityInjectors.setActivityInjector(instance, activityInjector());
    BaseActivityInjectors.setFragmentInjector(instance, fragmentInjector());
    return instance;
  }

  // The first get on the repository provider anywhere in this component creates the
  // UserRepository, pulling the UserService and then Retrofit.
  private UserCouponAction injectUserCouponAction(UserCouponAction instance) {
    UserCouponActionInjector.injectUserDataManager(instance, userRepositoryProvider.get());
    return instance;
  }

  private ShadowLoginActivity injectShadowLoginActivity(ShadowLoginActivity instance) {
    ShadowLoginActivityInjector.injectUserManager(instance, userRepositoryProvider.get());
    return instance;
  }

  // Adapts getRetrofit to a Provider. A null from the outer component makes checkNotNull throw
  // NullPointerException with this message rather than passing null on.
  private static class RetrofitProvider implements Provider<Retrofit> {
    private final AppComponent appComponent;

    RetrofitProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      return provideRetrofit();
    }

    public Retrofit provideRetrofit() {
      return Preconditions.checkNotNull(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same adapter pattern for getRepository. It reads the outer component again on every get and
  // leaves caching to the PurchasedRoutes provider.
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return provideRepository();
    }

    public Repository provideRepository() {
      return Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private UserModule userModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Builder has no setter for userModule, so build always uses a fresh UserModule. It throws if
     * coreComponent was never called.
     */
    public UserInjector build() {
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new UserComponent(this);
    }

    /**
     * checkNotNull rejects null immediately, so the failure surfaces here rather than in build;
     * returns this so calls can be chained.
     */
    public Builder coreComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  // Created anew for each profile activity by its provider. The seeded activity serves only the
  // null check in build, and reseeding overwrites it.
  private final class UserProfileActivitySubcomponentBuilderImpl extends UserProfileActivitySubcomponentBuilder {
    private UserProfileActivity activity;

    @Override
    public UserProfileActivitySubcomponent build() {
      // Throws unless seedInstance received an activity first; the injector never reads it.
      if (activity == null) {
        throw new IllegalStateException(UserProfileActivity.class.getCanonicalName() + " must be set");
      }
      return new UserProfileActivitySubcomponentInjector(this);
    }

    @Override
    public void seedInstance(UserProfileActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  // An inner class, so it draws on the component's shared repository provider; a new presenter is
  // made on each inject call.
  private final class UserProfileActivitySubcomponentInjector implements UserProfileActivitySubcomponent {
    private UserProfileActivitySubcomponentInjector(UserProfileActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void inject(UserProfileActivity arg0) {
      injectUserProfileActivity(arg0);
    }

    /**
     * SettingsHelperFactory.create yields the ProfileEditPresenter, and it receives the shared
     * UserRepository before it is returned.
     */
    private ProfileEditPresenter createPresenter(
        ) {
      return injectUserManager(SettingsHelperFactory.create());
    }

    private ProfileEditPresenter injectUserManager(ProfileEditPresenter instance) {
      SettingsHelperInjector.injectUserManager(instance, userRepositoryProvider.get());
      return instance;
    }

    /**
     * The presenter already has its repository when setPresenter stores it, so the activity never
     * holds a presenter without one.
     */
    private UserProfileActivity injectUserProfileActivity(UserProfileActivity instance) {
      MvpBaseActivityPresenterInjector.setPresenter(instance, createPresenter());
      return instance;
    }
  }

  // Same seed-then-build contract as the profile builder: build throws IllegalStateException
  // unless seedInstance first received a non-null activity.
  private final class AccountBindActivitySubcomponentBuilderImpl extends AccountBindActivitySubcomponentBuilder {
    private AccountBindActivity activity;

    @Override
    public AccountBindActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(AccountBindActivity.class.getCanonicalName() + " must be set");
      }
      return new AccountBindActivitySubcomponentInjector(this);
    }

    @Override
    public void seedInstance(AccountBindActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class AccountBindActivitySubcomponentInjector implements AccountBindActivitySubcomponent {
    private AccountBindActivitySubcomponentInjector(AccountBindActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void inject(AccountBindActivity arg0) {
      injectAccountBindActivity(arg0);
    }

    /**
     * A new SettingsPresenter for each injection, given the shared repository before it is
     * returned.
     */
    private SettingsPresenter createPresenter(
        ) {
      return injectUserManager(SettingsPresenterFactory.create());
    }

    private SettingsPresenter injectUserManager(SettingsPresenter instance) {
      SettingsPresenterInjector.injectUserManager(instance, userRepositoryProvider.get());
      return instance;
    }

    private AccountBindActivity injectAccountBindActivity(AccountBindActivity instance) {
      MvpBaseActivityPresenterInjector.setPresenter(instance, createPresenter());
      return instance;
    }
  }

  // Seed-then-build builder for MyPurchasedActivity; build refuses to proceed without a seeded
  // activity.
  private final class MyPurchasedActivitySubcomponentBuilderImpl extends MyPurchasedActivitySubcomponentBuilder {
    private MyPurchasedActivity activity;

    @Override
    public MyPurchasedActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(MyPurchasedActivity.class.getCanonicalName() + " must be set");
      }
      return new MyPurchasedActivitySubcomponentInjector(this);
    }

    @Override
    public void seedInstance(MyPurchasedActivity instance) {
      this.activity = Preconditions.checkNotNull(instance);
    }
  }

  private final class MyPurchasedActivitySubcomponentInjector implements MyPurchasedActivitySubcomponent {
    private MyPurchasedActivitySubcomponentInjector(MyPurchasedActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void inject(MyPurchasedActivity arg0) {
      injectMyPurchasedActivity(arg0);
    }

    private MyPurchasedActivity injectMyPurchasedActivity(MyPurchasedActivity instance) {
      // Passes the single cached PurchasedRoutes instance, so every MyPurchasedActivity shares it.
      MyPurchasedActivityInjector.injectUserCommunicateService(instance, purchasedRoutesProvider.get());
      return instance;
    }
  }

  // Builder for UserMainFragment. Its build returns the subcomponent that adds a cached
  // MainPresenter, and the seeded fragment is used only for the null check.
  private final class UserMainFragmentSubcomponentBuilderImpl extends UserMainFragmentSubcomponentBuilder {
    private UserMainFragment fragment;

    @Override
    public UserMainFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(UserMainFragment.class.getCanonicalName() + " must be set");
      }
      return new UserMainFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(UserMainFragment instance) {
      this.fragment = Preconditions.checkNotNull(instance);
    }
  }

  private final class UserMainFragmentSubcomponentImpl implements UserMainFragmentSubcomponent {
    /**
     * Memoized within this subcomponent instance only; another subcomponent instance builds its
     * own MainPresenter.
     */
    private Provider<MainPresenter> mainPresenterProvider;

    private UserMainFragmentSubcomponentImpl(UserMainFragmentSubcomponentBuilderImpl builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final UserMainFragmentSubcomponentBuilderImpl builder) {
      // The factory is given the component's cached providers, not resolved instances, for the
      // repository and the routes.
      this.mainPresenterProvider = DoubleCheck.provider(MainPresenterFactory.create(userRepositoryProvider, purchasedRoutesProvider));
    }

    @Override
    public void inject(UserMainFragment arg0) {
      injectUserMainFragment(arg0);
    }

    private UserMainFragment injectUserMainFragment(UserMainFragment instance) {
      // A new dispatching injector over the same single-entry fragment map, built at every
      // injection.
      DaggerFragmentInjector.setFragmentInjector(instance, fragmentInjector());
      // The first inject through this subcomponent creates the presenter; later injects through
      // the same subcomponent get that instance again.
      BaseFragmentPresenterInjector.setPresenter(instance, mainPresenterProvider.get());
      return instance;
    }
  }
}
