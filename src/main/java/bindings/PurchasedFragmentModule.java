package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.purchased.PurchasedFragment;

/**
 * Holder for the PurchasedFragment subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class PurchasedFragmentModule {

    public interface PurchasedFragmentSubcomponent extends AndroidInjector<PurchasedFragment> {

        abstract class Factory extends AndroidInjector.Builder<PurchasedFragment> {
        }
    }
}
