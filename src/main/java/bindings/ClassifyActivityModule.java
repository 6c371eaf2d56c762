package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity;

/**
 * Holder for the ClassifyActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class ClassifyActivityModule {

    public interface ClassifyActivitySubcomponent extends AndroidInjector<ClassifyActivity> {

        abstract class Factory extends AndroidInjector.Builder<ClassifyActivity> {
        }
    }
}
