/*
 * Builds a Dagger object graph that gives the lesson, detail, download and payment screens their
 * presenters, and gives an AudioPlaybackController its data manager. A Builder takes an
 * AppComponent and fills in three default modules. The constructor then wires every provider once:
 * Retrofit, Gson and Repository come from the AppComponent, and DoubleCheck wraps the services,
 * the DetailDataManager and both repositories so each exists once per component.
 * inject(AppInjector) installs two dispatching injectors, keyed by Activity class and by Fragment
 * class, whose values are providers of new subcomponent builders. A builder, once seeded with its
 * screen, builds a subcomponent that sets that screen's presenter from the shared repositories.
 */
package app.component;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.inject.AppInjector;
import app.audio.notification.AudioPlaybackController;
import audio.AudioPlaybackControllerInjector;
import bindings.ClassActivityModule;
import bindings.ClassesListActivityModule;
import bindings.ClassifyActivityModule;
import bindings.ColumnActivityModule;
import bindings.CourseActivityModule;
import bindings.CourseAudioActivityModule;
import bindings.HomeFragmentModule;
import bindings.OrderCouponActivityModule;
import bindings.PayActivityModule;
import bindings.PurchasedFragmentModule;
import bindings.PurchasedSubFragmentModule;
import com.sylatec.core.base.BaseActivityInjectors;
import com.sylatec.core.base.BaseFragmentPresenterInjector;
import com.sylatec.core.base.DaggerFragmentInjector;
import com.sylatec.core.base.MvpBaseActivityPresenterInjector;
import com.sylatec.core.base.mvp.MvpActivityPresenterInjector;
import com.sylatec.lesson.detail.biz.clazz.ClassActivity;
import com.sylatec.lesson.detail.biz.clazz.ClassDetailHelperFactory;
import com.sylatec.lesson.detail.biz.clazz.ClassPresenter;
import com.sylatec.lesson.detail.biz.clazz.ClassDetailPresenterFactory;
import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity;
import com.sylatec.lesson.detail.biz.clazz.CoursePlayerPresenter;
import com.sylatec.lesson.detail.biz.column.ColumnActivity;
import com.sylatec.lesson.detail.biz.column.ColumnPresenter;
import com.sylatec.lesson.detail.biz.column.ColumnPresenterFactory;
import com.sylatec.lesson.detail.data.DetailDataManager;
import com.sylatec.lesson.detail.data.DetailDataManagerFactory;
import com.sylatec.lesson.detail.data.remote.DetailService;
import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity;
import com.sylatec.lesson.lessons.biz.classify.ClassifyPresenter;
import com.sylatec.lesson.lessons.biz.classify.ClassifyPresenterFactory;
import com.sylatec.lesson.lessons.biz.download.ClassesListActivity;
import com.sylatec.lesson.lessons.biz.download.CourseActivity;
import com.sylatec.lesson.lessons.biz.download.CourseDownloadPresenter;
import com.sylatec.lesson.lessons.biz.download.CourseDownloadPresenterFactory;
import com.sylatec.lesson.lessons.biz.download.DownloadedClassPresenterFactory;
import com.sylatec.lesson.lessons.biz.download.DownloadedClassPresenterInjector;
import com.sylatec.lesson.lessons.biz.download.DownloadedClassPresenter;
import com.sylatec.lesson.lessons.biz.home.HomeFragment;
import com.sylatec.lesson.lessons.biz.home.HomePresenter;
import com.sylatec.lesson.lessons.biz.home.HomeProvider;
import com.sylatec.lesson.lessons.biz.purchased.PurchasedFragment;
import com.sylatec.lesson.lessons.biz.purchased.PurchasedPresenter;
import com.sylatec.lesson.lessons.biz.purchased.PurchasedProvider;
import com.sylatec.lesson.lessons.biz.purchased.PurchasedSubFragment;
import com.sylatec.lesson.lessons.data.remote.LessonsService;
import com.sylatec.lesson.pay.biz.PayActivity;
import com.sylatec.lesson.pay.biz.PayPresenter;
import com.sylatec.lesson.pay.biz.PayProvider;
import com.sylatec.lesson.pay.biz.coupon.CouponProvider;
import com.sylatec.lesson.pay.biz.coupon.OrderCouponActivity;
import com.sylatec.lesson.pay.biz.coupon.OrderCouponPresenter;
import com.sylatec.lesson.pay.data.remote.PayService;
import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Provider;

import lesson.provider.CouponApi;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import app.data.Repository;
import detail.DetailServiceFactory;
import lesson.detail.di.DetailServiceModule;
import app.di.AppComponent;
import app.di2.DispatchingInjector;
import app.di2.InjectorFactory;
import lesson.LessonCommunicateServiceFactory;
import lesson.LessonServiceFactory;
import app.lesson.di.LessonServiceProvider;
import pay.PayServiceFactory;
import app.pay.di.PayServiceProvider;
import app.pay.repository.PayRepository;
import payment.PayRepositoryFactory;
import lesson.home.repository.LessonRepository;
import repository.LessonRepositoryFactory;
import retrofit2.Retrofit;

/**
 * Implements ApplicationComponent. Its nested builder and subcomponent classes are inner classes,
 * so each subcomponent reads this object's provider fields directly rather than receiving copies.
 */
public final class DaggerLessonComponent implements ApplicationComponent {
  /**
   * This field and the ten below it hold providers whose get() returns a new, unseeded
   * subcomponent builder on every call. They are not memoized, because each builder stores the one
   * screen instance it is seeded with. They are read only through activityInjectors() and
   * fragmentInjectors().
   */
  private Provider<ClassifyActivityModule.ClassifyActivitySubcomponent.Factory>
      classifyInjectorFactory;

  private Provider<ColumnActivityModule.ColumnActivitySubcomponent.Factory>
      columnInjectorFactory;

  private Provider<ClassActivityModule.ClassActivitySubcomponent.Factory> classInjectorFactory;

  private Provider<CourseAudioActivityModule.CourseAudioActivitySubcomponent.Factory>
      courseAudioInjectorFactory;

  private Provider<PayActivityModule.PayActivitySubcomponent.Factory> payInjectorFactory;

  private Provider<OrderCouponActivityModule.OrderCouponActivitySubcomponent.Factory>
      orderCouponInjectorFactory;

  private Provider<CourseActivityModule.CourseActivitySubcomponent.Factory> courseInjectorFactory;

  private Provider<ClassesListActivityModule.ClassesListActivitySubcomponent.Factory>
      classesListInjectorFactory;

  private Provider<HomeFragmentModule.HomeFragmentSubcomponent.Factory> homeInjectorFactory;

  private Provider<PurchasedFragmentModule.PurchasedFragmentSubcomponent.Factory>
      purchasedInjectorFactory;

  private Provider<PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent.Factory>
      purchasedSubInjectorFactory;

  private RetrofitProvider retrofitProvider;

  /**
   * Assigned with DoubleCheck in initialize, so the first get() builds the DetailService and later
   * calls return that same object. Every DoubleCheck-wrapped field below works the same way.
   */
  private Provider<DetailService> detailServiceProvider;

  private GsonProvider gsonProvider;

  /**
   * Shared by the Column, Class and CourseAudio subcomponents and by
   * injectAudioPlaybackController, so all of them receive one DetailDataManager per component.
   */
  private Provider<DetailDataManager> detailDataManagerProvider;

  private Provider<LessonsService> lessonsServiceProvider;

  /**
   * Shared by the Classify, Course, ClassesList, Home and PurchasedSub subcomponents, which all
   * end up with the same LessonRepository.
   */
  private Provider<LessonRepository> lessonRepositoryProvider;

  private Provider<PayService> payServiceProvider;

  private RepositoryProvider repositoryProvider;

  private Provider<CouponApi> couponApiProvider;

  private Provider<PayRepository> payRepositoryProvider;

  /**
   * Reachable only from Builder.build(), which first fills the default modules and rejects a
   * missing AppComponent, so initialize never sees those builder fields as null.
   */
  private DaggerLessonComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The only way to obtain a Builder, since its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new eight-entry map on each call; the 8 given to newMapBuilder matches the number of
   * put calls. The raw (Provider) casts are needed because each field is typed with its own
   * Factory subtype, and Java generics do not let Provider<SubFactory> stand in for
   * Provider<AndroidInjector.Factory<? extends Activity>>. An activity that is missing from this
   * map has no entry here to be injected through. Adding one means adding a field, its assignment
   * in initialize and a put here.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      activityInjectors() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(8)
        .put(ClassifyActivity.class, (Provider) classifyInjectorFactory)
        .put(ColumnActivity.class, (Provider) columnInjectorFactory)
        .put(ClassActivity.class, (Provider) classInjectorFactory)
        .put(CourseAudioActivity.class, (Provider) courseAudioInjectorFactory)
        .put(PayActivity.class, (Provider) payInjectorFactory)
        .put(OrderCouponActivity.class, (Provider) orderCouponInjectorFactory)
        .put(CourseActivity.class, (Provider) courseInjectorFactory)
        .put(ClassesListActivity.class, (Provider) classesListInjectorFactory)
        .build();
  }

  /**
   * Returns a new DispatchingInjector built over a fresh map on each call. injectAppInjector calls
   * it once for each injection of an AppInjector.
   */
  private DispatchingInjector<Activity> activityDispatchingInjector() {
    return InjectorFactory.newInstance(activityInjectors());
  }

  /**
   * Same pattern as activityInjectors, with three Fragment entries; the 3 passed to newMapBuilder
   * matches the puts.
   */
  private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
      fragmentInjectors() {
    return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(3)
        .put(HomeFragment.class, (Provider) homeInjectorFactory)
        .put(PurchasedFragment.class, (Provider) purchasedInjectorFactory)
        .put(PurchasedSubFragment.class, (Provider) purchasedSubInjectorFactory)
        .build();
  }

  /**
   * Called for each AppInjector injection and again for each Home, Purchased and PurchasedSub
   * fragment injection. Each caller therefore gets its own injector instance, though every
   * instance draws on the same three builder providers.
   */
  private DispatchingInjector<Fragment> fragmentDispatchingInjector() {
    return InjectorFactory.newInstance(fragmentInjectors());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each anonymous provider creates a new builder per get(). Two screens of the same class,
    // injected one after the other, therefore never share the activity or fragment held by a
    // builder.
    this.classifyInjectorFactory =
        new Provider<ClassifyActivityModule.ClassifyActivitySubcomponent.Factory>() {
          @Override
          public ClassifyActivityModule.ClassifyActivitySubcomponent.Factory get() {
            return new ClassifyActivitySubcomponentBuilder();
          }
        };
    this.columnInjectorFactory =
        new Provider<ColumnActivityModule.ColumnActivitySubcomponent.Factory>() {
          @Override
          public ColumnActivityModule.ColumnActivitySubcomponent.Factory get() {
            return new ColumnActivitySubcomponentBuilder();
          }
        };
    this.classInjectorFactory =
        new Provider<ClassActivityModule.ClassActivitySubcomponent.Factory>() {
          @Override
          public ClassActivityModule.ClassActivitySubcomponent.Factory get() {
            return new ClassActivitySubcomponentBuilder();
          }
        };
    this.courseAudioInjectorFactory =
        new Provider<CourseAudioActivityModule.CourseAudioActivitySubcomponent.Factory>() {
          @Override
          public CourseAudioActivityModule.CourseAudioActivitySubcomponent.Factory get() {
            return new CourseAudioActivitySubcomponentBuilder();
          }
        };
    this.payInjectorFactory =
        new Provider<PayActivityModule.PayActivitySubcomponent.Factory>() {
          @Override
          public PayActivityModule.PayActivitySubcomponent.Factory get() {
            return new PayActivitySubcomponentBuilder();
          }
        };
    this.orderCouponInjectorFactory =
        new Provider<OrderCouponActivityModule.OrderCouponActivitySubcomponent.Factory>() {
          @Override
          public OrderCouponActivityModule.OrderCouponActivitySubcomponent.Factory get() {
            return new OrderCouponActivitySubcomponentBuilder();
          }
        };
    this.courseInjectorFactory =
        new Provider<CourseActivityModule.CourseActivitySubcomponent.Factory>() {
          @Override
          public CourseActivityModule.CourseActivitySubcomponent.Factory get() {
            return new CourseActivitySubcomponentBuilder();
          }
        };
    this.classesListInjectorFactory =
        new Provider<ClassesListActivityModule.ClassesListActivitySubcomponent.Factory>() {
          @Override
          public ClassesListActivityModule.ClassesListActivitySubcomponent.Factory get() {
            return new ClassesListActivitySubcomponentBuilder();
          }
        };
    this.homeInjectorFactory =
        new Provider<HomeFragmentModule.HomeFragmentSubcomponent.Factory>() {
          @Override
          public HomeFragmentModule.HomeFragmentSubcomponent.Factory get() {
            return new HomeFragmentSubcomponentBuilder();
          }
        };
    this.purchasedInjectorFactory =
        new Provider<PurchasedFragmentModule.PurchasedFragmentSubcomponent.Factory>() {
          @Override
          public PurchasedFragmentModule.PurchasedFragmentSubcomponent.Factory get() {
            return new PurchasedFragmentSubcomponentBuilder();
          }
        };
    this.purchasedSubInjectorFactory =
        new Provider<PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent.Factory>() {
          @Override
          public PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent.Factory get() {
            return new PurchasedSubFragmentSubcomponentBuilder();
          }
        };
    // Every provider below that takes retrofitProvider, gsonProvider or repositoryProvider receives
    // the field's value at the moment of the call. These fields must therefore be assigned before
    // the factories that use them. Moving a create above its input hands it null, and the problem
    // only shows when that provider's get() runs.
    this.retrofitProvider = new RetrofitProvider(builder.appComponent);
    // detailServiceModule always comes from the builder, either as passed in or as the default
    // created by build().
    this.detailServiceProvider =
        DoubleCheck.provider(DetailServiceFactory.create(builder.detailServiceModule, retrofitProvider));
    // Assigned after detailServiceProvider, which does not need it, but before
    // detailDataManagerProvider, which takes both.
    this.gsonProvider = new GsonProvider(builder.appComponent);
    this.detailDataManagerProvider =
        DoubleCheck.provider(DetailDataManagerFactory.create(detailServiceProvider, gsonProvider));
    // The same lessonServiceProvider module object from the builder is also passed to
    // LessonCommunicateServiceFactory for couponApiProvider below.
    this.lessonsServiceProvider =
        DoubleCheck.provider(LessonServiceFactory.create(builder.lessonServiceProvider, retrofitProvider));
    // Reads the lessonsServiceProvider field just assigned above, so these two assignments cannot
    // swap places.
    this.lessonRepositoryProvider =
        DoubleCheck.provider(LessonRepositoryFactory.create(lessonsServiceProvider));
    // Memoized like the others. Its first get() pulls Retrofit from appComponent through
    // retrofitProvider.
    this.payServiceProvider =
        DoubleCheck.provider(PayServiceFactory.create(builder.payServiceProvider, retrofitProvider));
    // Each get() on repositoryProvider asks appComponent afresh. Only the DoubleCheck wrapper on
    // couponApiProvider makes the built value a single instance.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.couponApiProvider =
        DoubleCheck.provider(LessonCommunicateServiceFactory.create(builder.lessonServiceProvider, repositoryProvider));
    // This depends on both payServiceProvider and couponApiProvider, so both must be
    // assigned above it. PayPresenter and OrderCouponPresenter share the resulting PayRepository.
    this.payRepositoryProvider =
        DoubleCheck.provider(PayRepositoryFactory.create(payServiceProvider, couponApiProvider));
  }

  /**
   * Stores the activity and fragment dispatching injectors on the AppInjector. Each call builds
   * new maps and injectors, so injecting the same AppInjector twice replaces them with equivalent
   * new ones.
   */
  @Override
  public void inject(AppInjector appInjector) {
    injectAppInjector(appInjector);
  }

  /**
   * Gives the controller the component's single DetailDataManager.
   */
  @Override
  public void inject(AudioPlaybackController audioPlaybackController) {
    injectAudioPlaybackController(audioPlaybackController);
  }

  /**
   * Both setters receive freshly built dispatching injectors. Each one wraps the providers that
   * initialize assigned, so this must not run before the constructor has finished.
   */
  private AppInjector injectAppInjector(AppInjector instance) {
    BaseActivityInjectors.setActivityInjector(instance, activityDispatchingInjector());
    BaseActivityInjectors.setFragmentInjector(instance, fragmentDispatchingInjector());
    return instance;
  }

  private AudioPlaybackController injectAudioPlaybackController(AudioPlaybackController instance) {
    // On the first call anywhere in the component, this get() also builds the DetailService and
    // DetailDataManager, fetching Retrofit and Gson from appComponent. Later calls reuse that
    // instance.
    AudioPlaybackControllerInjector.injectDataManager(instance, detailDataManagerProvider.get());
    return instance;
  }

  /**
   * Collects the inputs for one component. Only coreComponent has a setter in this class, so the
   * three module fields below get their defaults from build().
   */
  public static final class Builder {
    /**
     * Null until build() replaces it with new DetailServiceModule(). lessonServiceProvider and
     * payServiceProvider follow the same rule.
     */
    private DetailServiceModule detailServiceModule;

    private LessonServiceProvider lessonServiceProvider;

    private PayServiceProvider payServiceProvider;

    /**
     * Required. build() throws IllegalStateException while it is still null.
     */
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Modules left unset are created with their no-arg constructors. appComponent has no default
     * and must be supplied through coreComponent; otherwise this throws IllegalStateException.
     * Each build() creates a separate component with its own memoized instances, although a reused
     * builder hands the same module objects to each.
     */
    public ApplicationComponent build() {
      // The defaults are written back into the builder. A second build() on the same builder
      // therefore reuses these module objects instead of creating new ones.
      if (detailServiceModule == null) {
        this.detailServiceModule = new DetailServiceModule();
      }
      if (lessonServiceProvider == null) {
        this.lessonServiceProvider = new LessonServiceProvider();
      }
      if (payServiceProvider == null) {
        this.payServiceProvider = new PayServiceProvider();
      }
      // Checked after the defaults are filled, so a missing AppComponent still leaves the builder
      // holding the three default modules.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLessonComponent(this);
    }

    public Builder coreComponent(AppComponent appComponent) {
      // A null argument is rejected here with NullPointerException, so build() only sees null when
      // coreComponent was never called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Its contract is shared by every subcomponent builder in this class: seedInstance must be
   * called with a non-null screen before build(). A null seed throws NullPointerException from
   * Preconditions.checkNotNull, and build() without a seed throws IllegalStateException naming the
   * screen class.
   */
  private final class ClassifyActivitySubcomponentBuilder extends ClassifyActivityModule.ClassifyActivitySubcomponent.Factory {
    private ClassifyActivity activity;

    @Override
    public ClassifyActivityModule.ClassifyActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(ClassifyActivity.class.getCanonicalName() + " must be set");
      }
      // Passes this builder to the subcomponent. The new subcomponent reads only the outer
      // component's lessonRepositoryProvider, not the seeded activity.
      return new ClassifyActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ClassifyActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract as ClassifyActivitySubcomponentBuilder, for ColumnActivity.
   */
  private final class ColumnActivitySubcomponentBuilder extends ColumnActivityModule.ColumnActivitySubcomponent.Factory {
    private ColumnActivity activity;

    @Override
    public ColumnActivityModule.ColumnActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(ColumnActivity.class.getCanonicalName() + " must be set");
      }
      return new ColumnActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ColumnActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for ClassActivity.
   */
  private final class ClassActivitySubcomponentBuilder extends ClassActivityModule.ClassActivitySubcomponent.Factory {
    private ClassActivity activity;

    @Override
    public ClassActivityModule.ClassActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(ClassActivity.class.getCanonicalName() + " must be set");
      }
      return new ClassActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ClassActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for CourseAudioActivity.
   */
  private final class CourseAudioActivitySubcomponentBuilder extends CourseAudioActivityModule.CourseAudioActivitySubcomponent.Factory {
    private CourseAudioActivity activity;

    @Override
    public CourseAudioActivityModule.CourseAudioActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(CourseAudioActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseAudioActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CourseAudioActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for PayActivity. Its subcomponent draws on
   * payRepositoryProvider.
   */
  private final class PayActivitySubcomponentBuilder extends PayActivityModule.PayActivitySubcomponent.Factory {
    private PayActivity activity;

    @Override
    public PayActivityModule.PayActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(PayActivity.class.getCanonicalName() + " must be set");
      }
      return new PayActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PayActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for OrderCouponActivity.
   */
  private final class OrderCouponActivitySubcomponentBuilder extends OrderCouponActivityModule.OrderCouponActivitySubcomponent.Factory {
    private OrderCouponActivity activity;

    @Override
    public OrderCouponActivityModule.OrderCouponActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(OrderCouponActivity.class.getCanonicalName() + " must be set");
      }
      return new OrderCouponActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OrderCouponActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for CourseActivity.
   */
  private final class CourseActivitySubcomponentBuilder extends CourseActivityModule.CourseActivitySubcomponent.Factory {
    private CourseActivity activity;

    @Override
    public CourseActivityModule.CourseActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(CourseActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CourseActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, for ClassesListActivity. The subcomponent it builds ignores the
   * builder entirely.
   */
  private final class ClassesListActivitySubcomponentBuilder extends ClassesListActivityModule.ClassesListActivitySubcomponent.Factory {
    private ClassesListActivity activity;

    @Override
    public ClassesListActivityModule.ClassesListActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(ClassesListActivity.class.getCanonicalName() + " must be set");
      }
      return new ClassesListActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ClassesListActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Same seed-then-build contract, applied to a Fragment. The field is named fragment rather than
   * activity.
   */
  private final class HomeFragmentSubcomponentBuilder extends HomeFragmentModule.HomeFragmentSubcomponent.Factory {
    private HomeFragment fragment;

    @Override
    public HomeFragmentModule.HomeFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(HomeFragment.class.getCanonicalName() + " must be set");
      }
      return new HomeFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(HomeFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Same seed-then-build contract, for PurchasedFragment.
   */
  private final class PurchasedFragmentSubcomponentBuilder extends PurchasedFragmentModule.PurchasedFragmentSubcomponent.Factory {
    private PurchasedFragment fragment;

    @Override
    public PurchasedFragmentModule.PurchasedFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(PurchasedFragment.class.getCanonicalName() + " must be set");
      }
      return new PurchasedFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PurchasedFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Same seed-then-build contract, for PurchasedSubFragment.
   */
  private final class PurchasedSubFragmentSubcomponentBuilder extends PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent.Factory {
    private PurchasedSubFragment fragment;

    @Override
    public PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(PurchasedSubFragment.class.getCanonicalName() + " must be set");
      }
      return new PurchasedSubFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PurchasedSubFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * The presenter is memoized per subcomponent, not per component. Two ClassifyActivity injections
   * through two separately built subcomponents get two ClassifyPresenters, and both of those
   * presenters wrap the one shared LessonRepository.
   */
  private final class ClassifyActivitySubcomponentImpl implements ClassifyActivityModule.ClassifyActivitySubcomponent {
    private Provider<ClassifyPresenter> presenterProvider;

    private ClassifyActivitySubcomponentImpl(ClassifyActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ClassifyActivitySubcomponentBuilder builder) {
      // Reads the outer component's lessonRepositoryProvider, which initialize has already
      // assigned, because the outer component is fully built before any subcomponent can exist.
      this.presenterProvider =
          DoubleCheck.provider(ClassifyPresenterFactory.create(lessonRepositoryProvider));
    }

    @Override
    public void inject(ClassifyActivity activity) {
      injectActivity(activity);
    }

    /**
     * Calling inject twice on the same subcomponent hands out the same presenter both times,
     * because presenterProvider is DoubleCheck-wrapped.
     */
    private ClassifyActivity injectActivity(ClassifyActivity instance) {
      MvpActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Builds a ColumnPresenter over the component-wide DetailDataManager and keeps one per
   * subcomponent.
   */
  private final class ColumnActivitySubcomponentImpl implements ColumnActivityModule.ColumnActivitySubcomponent {
    private Provider<ColumnPresenter> presenterProvider;

    private ColumnActivitySubcomponentImpl(ColumnActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ColumnActivitySubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(ColumnPresenterFactory.create(detailDataManagerProvider));
    }

    @Override
    public void inject(ColumnActivity activity) {
      injectActivity(activity);
    }

    private ColumnActivity injectActivity(ColumnActivity instance) {
      MvpActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * The factory is ClassDetailPresenterFactory, while the provided type is ClassPresenter. The
   * presenter wraps the shared DetailDataManager.
   */
  private final class ClassActivitySubcomponentImpl implements ClassActivityModule.ClassActivitySubcomponent {
    private Provider<ClassPresenter> presenterProvider;

    private ClassActivitySubcomponentImpl(ClassActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ClassActivitySubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(ClassDetailPresenterFactory.create(detailDataManagerProvider));
    }

    @Override
    public void inject(ClassActivity activity) {
      injectActivity(activity);
    }

    private ClassActivity injectActivity(ClassActivity instance) {
      MvpActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * The presenter comes from ClassDetailHelperFactory and is typed as CoursePlayerPresenter. It
   * shares the DetailDataManager with the ClassActivity and ColumnActivity presenters and with the
   * audio controller.
   */
  private final class CourseAudioActivitySubcomponentImpl implements CourseAudioActivityModule.CourseAudioActivitySubcomponent {
    private Provider<CoursePlayerPresenter> presenterProvider;

    private CourseAudioActivitySubcomponentImpl(CourseAudioActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CourseAudioActivitySubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(ClassDetailHelperFactory.create(detailDataManagerProvider));
    }

    @Override
    public void inject(CourseAudioActivity activity) {
      injectActivity(activity);
    }

    private CourseAudioActivity injectActivity(CourseAudioActivity instance) {
      MvpActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * The first presenterProvider.get() may trigger the whole payment chain: PayRepository, then
   * PayService through Retrofit, and CouponApi through Repository from appComponent.
   */
  private final class PayActivitySubcomponentImpl implements PayActivityModule.PayActivitySubcomponent {
    private Provider<PayPresenter> presenterProvider;

    private PayActivitySubcomponentImpl(PayActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PayActivitySubcomponentBuilder builder) {
      this.presenterProvider = DoubleCheck.provider(PayProvider.create(payRepositoryProvider));
    }

    @Override
    public void inject(PayActivity activity) {
      injectActivity(activity);
    }

    private PayActivity injectActivity(PayActivity instance) {
      MvpActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Uses the same memoized PayRepository as PayActivitySubcomponentImpl, so state held in that
   * repository is visible to both screens.
   */
  private final class OrderCouponActivitySubcomponentImpl implements OrderCouponActivityModule.OrderCouponActivitySubcomponent {
    private Provider<OrderCouponPresenter> presenterProvider;

    private OrderCouponActivitySubcomponentImpl(OrderCouponActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final OrderCouponActivitySubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(CouponProvider.create(payRepositoryProvider));
    }

    @Override
    public void inject(OrderCouponActivity activity) {
      injectActivity(activity);
    }

    private OrderCouponActivity injectActivity(OrderCouponActivity instance) {
      // Uses MvpBaseActivityPresenterInjector, not the MvpActivityPresenterInjector that the
      // Classify, Column, Class, CourseAudio and Pay screens use. CourseActivity and
      // ClassesListActivity use this one too.
      MvpBaseActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Builds a CourseDownloadPresenter over the shared LessonRepository, one per subcomponent.
   */
  private final class CourseActivitySubcomponentImpl implements CourseActivityModule.CourseActivitySubcomponent {
    private Provider<CourseDownloadPresenter> presenterProvider;

    private CourseActivitySubcomponentImpl(CourseActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CourseActivitySubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(CourseDownloadPresenterFactory.create(lessonRepositoryProvider));
    }

    @Override
    public void inject(CourseActivity activity) {
      injectActivity(activity);
    }

    private CourseActivity injectActivity(CourseActivity instance) {
      MvpBaseActivityPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Unlike the other activity subcomponents, this one has no presenter provider and no initialize
   * step. It builds its presenter directly when inject runs.
   */
  private final class ClassesListActivitySubcomponentImpl implements ClassesListActivityModule.ClassesListActivitySubcomponent {
    private ClassesListActivitySubcomponentImpl(ClassesListActivitySubcomponentBuilder builder) {
    }

    /**
     * Not memoized. Each injectActivity call on the same subcomponent constructs a new
     * DownloadedClassPresenter, unlike the DoubleCheck-backed presenters elsewhere.
     */
    private DownloadedClassPresenter createPresenter() {
      return injectPresenter(DownloadedClassPresenterFactory.create());
    }

    @Override
    public void inject(ClassesListActivity activity) {
      injectActivity(activity);
    }

    /**
     * The repository is set only after DownloadedClassPresenterFactory.create() has returned the
     * object. It is therefore not yet present while the presenter is being constructed.
     */
    private DownloadedClassPresenter injectPresenter(DownloadedClassPresenter instance) {
      DownloadedClassPresenterInjector.injectRepository(instance, lessonRepositoryProvider.get());
      return instance;
    }

    /**
     * Creates and injects the presenter first, then hands the finished presenter to the activity.
     * The activity never sees it without its repository.
     */
    private ClassesListActivity injectActivity(ClassesListActivity instance) {
      MvpBaseActivityPresenterInjector.setPresenter(instance, createPresenter());
      return instance;
    }
  }

  /**
   * Builds a HomePresenter over the shared LessonRepository and keeps one per subcomponent.
   */
  private final class HomeFragmentSubcomponentImpl implements HomeFragmentModule.HomeFragmentSubcomponent {
    private Provider<HomePresenter> presenterProvider;

    private HomeFragmentSubcomponentImpl(HomeFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final HomeFragmentSubcomponentBuilder builder) {
      this.presenterProvider = DoubleCheck.provider(HomeProvider.create(lessonRepositoryProvider));
    }

    @Override
    public void inject(HomeFragment fragment) {
      injectHomeFragment(fragment);
    }

    /**
     * Order of steps: the fragment first receives its own three-entry fragment dispatching
     * injector, and only then its presenter. Each HomeFragment injection gets a newly built
     * injector.
     */
    private HomeFragment injectHomeFragment(HomeFragment instance) {
      DaggerFragmentInjector.setFragmentInjector(instance, fragmentDispatchingInjector());
      BaseFragmentPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Carries no presenter. Injection only gives the fragment a fragment dispatching injector.
   */
  private final class PurchasedFragmentSubcomponentImpl implements PurchasedFragmentModule.PurchasedFragmentSubcomponent {
    private PurchasedFragmentSubcomponentImpl(PurchasedFragmentSubcomponentBuilder builder) {
    }

    @Override
    public void inject(PurchasedFragment fragment) {
      injectFragment(fragment);
    }

    /**
     * Sets a new dispatching injector built over the three fragment entries, so this fragment can
     * in turn inject HomeFragment, PurchasedFragment or PurchasedSubFragment instances.
     */
    private PurchasedFragment injectFragment(PurchasedFragment instance) {
      DaggerFragmentInjector.setFragmentInjector(instance, fragmentDispatchingInjector());
      return instance;
    }
  }

  /**
   * Builds a PurchasedPresenter over the shared LessonRepository and keeps one per subcomponent.
   */
  private final class PurchasedSubFragmentSubcomponentImpl implements PurchasedSubFragmentModule.PurchasedSubFragmentSubcomponent {
    private Provider<PurchasedPresenter> presenterProvider;

    private PurchasedSubFragmentSubcomponentImpl(PurchasedSubFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PurchasedSubFragmentSubcomponentBuilder builder) {
      this.presenterProvider =
          DoubleCheck.provider(PurchasedProvider.create(lessonRepositoryProvider));
    }

    @Override
    public void inject(PurchasedSubFragment fragment) {
      injectSubFragment(fragment);
    }

    /**
     * Same order as injectHomeFragment: the dispatching injector is set first, then the presenter.
     */
    private PurchasedSubFragment injectSubFragment(PurchasedSubFragment instance) {
      DaggerFragmentInjector.setFragmentInjector(instance, fragmentDispatchingInjector());
      BaseFragmentPresenterInjector.setPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Not memoized: every get() asks appComponent again. A null result throws NullPointerException
   * here instead of reaching the service factories. GsonProvider and RepositoryProvider behave the
   * same way.
   */
  private static class RetrofitProvider implements Provider<Retrofit> {
    /**
     * Stored unchecked. The null check happens only when provide() reads getRetrofit() from it.
     */
    private final AppComponent appComponent;

    @Override
    public Retrofit get() {
      return provide();
    }

    RetrofitProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    /**
     * Both get() and provide() return the same checked value, so callers outside the Provider
     * interface see the same null rule.
     */
    public Retrofit provide() {
      return Preconditions.checkNotNull(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by DetailDataManagerFactory through gsonProvider.
   */
  private static class GsonProvider implements Provider<Gson> {
    private final AppComponent appComponent;

    @Override
    public Gson get() {
      return provide();
    }

    GsonProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    public Gson provide() {
      // Throws NullPointerException with this message if appComponent.getGson() returns null.
      return Preconditions.checkNotNull(appComponent.getGson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by couponApiProvider. Because couponApiProvider is DoubleCheck-wrapped, the
   * CouponApi built from this Repository is kept for the life of the component.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    @Override
    public Repository get() {
      return provide();
    }

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    public Repository provide() {
      // Throws NullPointerException with this message if appComponent.getRepository() returns
      // null.
      return Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
