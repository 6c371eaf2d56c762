package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.detail.biz.clazz.ClassActivity;

/**
 * Holder for the ClassActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class ClassActivityModule {

    public interface ClassActivitySubcomponent extends AndroidInjector<ClassActivity> {

        abstract class Factory extends AndroidInjector.Builder<ClassActivity> {
        }
    }
}
