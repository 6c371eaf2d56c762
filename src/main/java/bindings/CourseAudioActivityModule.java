package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity;

/**
 * Holder for the CourseAudioActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class CourseAudioActivityModule {

    public interface CourseAudioActivitySubcomponent extends AndroidInjector<CourseAudioActivity> {

        abstract class Factory extends AndroidInjector.Builder<CourseAudioActivity> {
        }
    }
}
