package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.download.CourseActivity;

/**
 * Holder for the CourseActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class CourseActivityModule {

    public interface CourseActivitySubcomponent extends AndroidInjector<CourseActivity> {

        abstract class Factory extends AndroidInjector.Builder<CourseActivity> {
        }
    }
}
