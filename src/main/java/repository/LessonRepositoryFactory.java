/*
 * A Dagger factory that resolves the lessons service on each get() and passes it to the
 * LessonRepository constructor.
 */
package repository;

import com.sylatec.lesson.lessons.data.remote.LessonsService;
import dagger.internal.Factory;
import javax.inject.Provider;
import lesson.home.repository.LessonRepository;

/**
 * Builds a LessonRepository from the lessons service on each get().
 */
public final class LessonRepositoryFactory implements Factory<LessonRepository> {
  private final Provider<LessonsService> lessonsService;

  private LessonRepositoryFactory(Provider<LessonsService> lessonsService) {
    this.lessonsService = lessonsService;
  }

  @Override
  public LessonRepository get() {
    // Each get() returns a new repository, built around whatever service the provider yields.
    return new LessonRepository(lessonsService.get());
  }

  public static LessonRepositoryFactory create(Provider<LessonsService> lessonsService) {
    return new LessonRepositoryFactory(lessonsService);
  }
}
