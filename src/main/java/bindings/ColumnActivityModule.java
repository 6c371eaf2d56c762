package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.detail.biz.column.ColumnActivity;

/**
 * Holder for the ColumnActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class ColumnActivityModule {

    public interface ColumnActivitySubcomponent extends AndroidInjector<ColumnActivity> {

        abstract class Factory extends AndroidInjector.Builder<ColumnActivity> {
        }
    }
}
