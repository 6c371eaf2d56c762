package app.user.di;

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
import app.user.inject.UserProfileInjector;

import data.Repository;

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

/**
 * Wires the user screens. It needs an app.di.AppComponent for both Retrofit and Repository.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserComponent implements UserInjector {
  // Go by the types, not the names. This field makes UserProfileActivity builders, and
  // userProfileSubcomponentBuilderProvider makes UserMainFragment builders.
  private du.a_2<UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder> userMainSubcomponentBuilderProvider;

  private du.a_2<AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder> accountBindSubcomponentBuilderProvider;

  private du.a_2<MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder> myPurchasedSubcomponentBuilderProvider;

  private du.a_2<UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder> userProfileSubcomponentBuilderProvider;

  // userApiProvider yields Retrofit, userMainApiProvider yields Repository, and
  // userMainRepositoryProvider yields PurchasedRoutes, whatever their names suggest.
  private RetrofitProvider userApiProvider;

  private du.a_2<UserService> userServiceProvider;

  private du.a_2<UserRepository> userRepositoryProvider;

  private RepositoryProvider userMainApiProvider;

  private du.a_2<PurchasedRoutes> userMainRepositoryProvider;

  private UserComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }


  private Map<Class<? extends Activity>, du.a_2<dagger.android.b_2.b_3<? extends Activity>>> activityInjectorMap(
      ) {
    // Three activities are mapped. Adding one needs a factory field, its set-up in initialize and
    // an entry here.
    return ct.d_2.<Class<? extends Activity>, du.a_2<dagger.android.b_2.b_3<? extends Activity>>>a(3).a(UserProfileActivity.class, (du.a_2) userMainSubcomponentBuilderProvider).a(AccountBindActivity.class, (du.a_2) accountBindSubcomponentBuilderProvider).a(MyPurchasedActivity.class, (du.a_2) myPurchasedSubcomponentBuilderProvider).a();
  }

  private bh.b_2<Activity> activityInjector() {
    return bh.c_2.a(activityInjectorMap());
  }

  private Map<Class<? extends Fragment>, du.a_2<dagger.android.b_2.b_3<? extends Fragment>>> fragmentInjectorMap(
      ) {
    // Only UserMainFragment has a fragment factory in this component.
    return Collections.<Class<? extends Fragment>, du.a_2<dagger.android.b_2.b_3<? extends Fragment>>>singletonMap(UserMainFragment.class, (du.a_2) userProfileSubcomponentBuilderProvider);
  }

  private bh.b_2<Fragment> fragmentInjector() {
    return bh.c_2.a(fragmentInjectorMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each factory returns a new builder per call, so builders never share a stored activity or
    // fragment.
    this.userMainSubcomponentBuilderProvider = new du.a_2<UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder>() {
      @Override
      public UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder b() {
        return new UserProfileActivitySubcomponentBuilderImpl();
      }
    };
    this.accountBindSubcomponentBuilderProvider = new du.a_2<AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder>() {
      @Override
      public AccountBindActivitySubcomponent.AccountBindActivitySubcomponentBuilder b() {
        return new AccountBindActivitySubcomponentBuilderImpl();
      }
    };
    this.myPurchasedSubcomponentBuilderProvider = new du.a_2<MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder>() {
      @Override
      public MyPurchasedActivitySubcomponent.MyPurchasedActivitySubcomponentBuilder b() {
        return new MyPurchasedActivitySubcomponentBuilderImpl();
      }
    };
    this.userProfileSubcomponentBuilderProvider = new du.a_2<UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder>() {
      @Override
      public UserMainFragmentSubcomponent.UserMainFragmentSubcomponentBuilder b() {
        return new UserMainFragmentSubcomponentBuilderImpl();
      }
    };
    // Two chains, each step reading the field set just above it: Retrofit to UserService to
    // UserRepository, and Repository to PurchasedRoutes. Moving a line above its input leaves that
    // input null.
    this.userApiProvider = new RetrofitProvider(builder.appComponent);
    this.userServiceProvider = ct.b_2.a(UserServiceFactory.create(builder.userModule, userApiProvider));
    this.userRepositoryProvider = ct.b_2.a(UserServiceProvider.create(userServiceProvider));
    this.userMainApiProvider = new RepositoryProvider(builder.appComponent);
    // Both chains share the same builder.userModule instance.
    this.userMainRepositoryProvider = ct.b_2.a(UserMainApiProvider.create(builder.userModule, userMainApiProvider));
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

  private BootstrapInjector injectBootstrapInjector(BootstrapInjector instance) {
    // BootstrapInjector receives the activity and fragment injectors built from the maps above,
    // rebuilt on each call.
    BaseActivityInjectors.setActivityInjector(instance, activityInjector());
    BaseActivityInjectors.setFragmentInjector(instance, fragmentInjector());
    return instance;
  }

  private UserCouponAction injectUserCouponAction(UserCouponAction instance) {
    // UserCouponAction receives the UserRepository as its userDataManager.
    UserProfileInjector.injectUserService(instance, userRepositoryProvider.b());
    return instance;
  }

  private ShadowLoginActivity injectShadowLoginActivity(ShadowLoginActivity instance) {
    ShadowLoginActivityInjector.injectUserManager(instance, userRepositoryProvider.b());
    return instance;
  }

  private static class RetrofitProvider implements du.a_2<Retrofit> {
    private final AppComponent appComponent;

    RetrofitProvider(AppComponent appComponent) {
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

  private static class RepositoryProvider implements du.a_2<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository b() {
      return provideRepository();
    }

    /**
     * Asks the app.di component for the Repository on every call; nothing is kept here.
     */
    public Repository provideRepository() {
      return ct.f_2.a(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private UserModule userModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Builder has no setter for userModule, so build always uses a fresh UserModule. It throws if
     * appModule was never called.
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

    public Builder appModule(AppComponent appComponent) {
      this.appComponent = ct.f_2.a(appComponent);
      return this;
    }
  }

  private final class UserProfileActivitySubcomponentBuilderImpl extends UserProfileActivitySubcomponentBuilder {
    private UserProfileActivity activity;

    @Override
    public UserProfileActivitySubcomponent b() {
      // Throws unless a(...) received an activity first; the injector never reads it.
      if (activity == null) {
        throw new IllegalStateException(UserProfileActivity.class.getCanonicalName() + " must be set");
      }
      return new UserProfileActivitySubcomponentInjector(this);
    }

    @Override
    public void a(UserProfileActivity instance) {
      this.activity = ct.f_2.a(instance);
    }
  }

  private final class UserProfileActivitySubcomponentInjector implements UserProfileActivitySubcomponent {
    private UserProfileActivitySubcomponentInjector(UserProfileActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void b(UserProfileActivity arg0) {
      injectUserProfileActivity(arg0);
    }

    /**
     * Makes a new ProfileEditPresenter for each injection.
     */
    private ProfileEditPresenter createPresenter(
        ) {
      return injectUserManager(SettingsHelperFactory.create());
    }

    private ProfileEditPresenter injectUserManager(ProfileEditPresenter instance) {
      SettingsHelperInjector.injectUserManager(instance, userRepositoryProvider.b());
      return instance;
    }

    private UserProfileActivity injectUserProfileActivity(UserProfileActivity instance) {
      // The presenter gets its UserRepository before it is handed to the activity, so the activity
      // never holds one without it.
      MvpBaseActivityPresenterInjector.setPresenter(instance, createPresenter());
      return instance;
    }
  }

  private final class AccountBindActivitySubcomponentBuilderImpl extends AccountBindActivitySubcomponentBuilder {
    private AccountBindActivity activity;

    @Override
    public AccountBindActivitySubcomponent b() {
      if (activity == null) {
        throw new IllegalStateException(AccountBindActivity.class.getCanonicalName() + " must be set");
      }
      return new AccountBindActivitySubcomponentInjector(this);
    }

    @Override
    public void a(AccountBindActivity instance) {
      this.activity = ct.f_2.a(instance);
    }
  }

  private final class AccountBindActivitySubcomponentInjector implements AccountBindActivitySubcomponent {
    private AccountBindActivitySubcomponentInjector(AccountBindActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void b(AccountBindActivity arg0) {
      injectAccountBindActivity(arg0);
    }

    /**
     * A new SettingsPresenter per injection, given its UserRepository before setPresenter runs.
     */
    private SettingsPresenter createPresenter(
        ) {
      return injectUserManager(SettingsPresenterFactory.create());
    }

    private SettingsPresenter injectUserManager(SettingsPresenter instance) {
      SettingsPresenterInjector.injectUserManager(instance, userRepositoryProvider.b());
      return instance;
    }

    private AccountBindActivity injectAccountBindActivity(AccountBindActivity instance) {
      MvpBaseActivityPresenterInjector.setPresenter(instance, createPresenter());
      return instance;
    }
  }

  private final class MyPurchasedActivitySubcomponentBuilderImpl extends MyPurchasedActivitySubcomponentBuilder {
    private MyPurchasedActivity activity;

    @Override
    public MyPurchasedActivitySubcomponent b() {
      if (activity == null) {
        throw new IllegalStateException(MyPurchasedActivity.class.getCanonicalName() + " must be set");
      }
      return new MyPurchasedActivitySubcomponentInjector(this);
    }

    @Override
    public void a(MyPurchasedActivity instance) {
      this.activity = ct.f_2.a(instance);
    }
  }

  private final class MyPurchasedActivitySubcomponentInjector implements MyPurchasedActivitySubcomponent {
    private MyPurchasedActivitySubcomponentInjector(MyPurchasedActivitySubcomponentBuilderImpl builder) {
    }

    @Override
    public void b(MyPurchasedActivity arg0) {
      injectMyPurchasedActivity(arg0);
    }

    private MyPurchasedActivity injectMyPurchasedActivity(MyPurchasedActivity instance) {
      // MyPurchasedActivity gets PurchasedRoutes, not the UserRepository.
      MyPurchasedActivityInjector.injectRepository(instance, userMainRepositoryProvider.b());
      return instance;
    }
  }

  private final class UserMainFragmentSubcomponentBuilderImpl extends UserMainFragmentSubcomponentBuilder {
    private UserMainFragment fragment;

    @Override
    public UserMainFragmentSubcomponent b() {
      if (fragment == null) {
        throw new IllegalStateException(UserMainFragment.class.getCanonicalName() + " must be set");
      }
      return new UserMainFragmentSubcomponentImpl(this);
    }

    @Override
    public void a(UserMainFragment instance) {
      this.fragment = ct.f_2.a(instance);
    }
  }

  private final class UserMainFragmentSubcomponentImpl implements UserMainFragmentSubcomponent {
    /**
     * Built per subcomponent, and each fragment build makes a new subcomponent, so this provider
     * is not shared between fragments.
     */
    private du.a_2<MainPresenter> mainPresenterProvider;

    private UserMainFragmentSubcomponentImpl(UserMainFragmentSubcomponentBuilderImpl builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final UserMainFragmentSubcomponentBuilderImpl builder) {
      // MainPresenterFactory takes the providers themselves, so both repositories are resolved
      // only when a presenter is made.
      this.mainPresenterProvider = ct.b_2.a(MainPresenterFactory.create(userRepositoryProvider, userMainRepositoryProvider));
    }

    @Override
    public void b(UserMainFragment arg0) {
      injectUserMainFragment(arg0);
    }

    private UserMainFragment injectUserMainFragment(UserMainFragment instance) {
      // The fragment gets the component-wide fragment injector, whose map lists only
      // UserMainFragment.
      DaggerFragmentInjector.setFragmentInjector(instance, fragmentInjector());
      BaseFragmentPresenterInjector.setPresenter(instance, mainPresenterProvider.b());
      return instance;
    }
  }
}
