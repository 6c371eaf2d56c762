package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.download.ClassesListActivity;

/**
 * Holder for the ClassesListActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class ClassesListActivityModule {

    public interface ClassesListActivitySubcomponent extends AndroidInjector<ClassesListActivity> {

        abstract class Factory extends AndroidInjector.Builder<ClassesListActivity> {
        }
    }
}
