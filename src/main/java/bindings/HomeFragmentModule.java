package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.home.HomeFragment;

/**
 * Holder for the HomeFragment subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class HomeFragmentModule {

    public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {

        abstract class Factory extends AndroidInjector.Builder<HomeFragment> {
        }
    }
}
