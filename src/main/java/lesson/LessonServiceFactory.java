/*
 * A Dagger factory that resolves Retrofit on each get() and asks the module to create the
 * LessonsService from it; the private constructor leaves create() as the only way in.
 */
package lesson;

import app.lesson.di.LessonServiceProvider;
import com.sylatec.lesson.lessons.data.remote.LessonsService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Yields the LessonsService that LessonServiceProvider builds from Retrofit.
 */
public final class LessonServiceFactory implements Factory<LessonsService> {
  private final LessonServiceProvider module;
  private final Provider<Retrofit> retrofit;

  private LessonServiceFactory(LessonServiceProvider module, Provider<Retrofit> retrofit) {
    this.module = module;
    this.retrofit = retrofit;
  }

  @Override
  public LessonsService get() {
    // The module must not return null; Preconditions turns a null into a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.createLessonService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LessonServiceFactory create(LessonServiceProvider module, Provider<Retrofit> retrofit) {
    return new LessonServiceFactory(module, retrofit);
  }
}
