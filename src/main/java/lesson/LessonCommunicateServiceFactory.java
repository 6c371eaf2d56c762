/*
 * A Dagger factory for CouponApi: each get() resolves the Repository provider and hands the result
 * to the module's create method, so every call asks the module again. Instances come only from
 * create(), as the constructor is private.
 */
package lesson;

import app.data.Repository;
import app.lesson.di.LessonServiceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lesson.provider.CouponApi;

/**
 * Yields the CouponApi that LessonServiceProvider builds through the module-communication
 * Repository.
 */
public final class LessonCommunicateServiceFactory implements Factory<CouponApi> {
  private final LessonServiceProvider module;
  private final Provider<Repository> repository;

  private LessonCommunicateServiceFactory(LessonServiceProvider module, Provider<Repository> repository) {
    this.module = module;
    this.repository = repository;
  }

  @Override
  public CouponApi get() {
    // A null from the module fails here with a NullPointerException carrying this message, because
    // the binding is not marked @Nullable.
    return Preconditions.checkNotNull(module.createLessonCommunicateService(repository.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LessonCommunicateServiceFactory create(LessonServiceProvider module,
      Provider<Repository> repository) {
    return new LessonCommunicateServiceFactory(module, repository);
  }
}
